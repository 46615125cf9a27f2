/*
 * Starts the client with DitopsUI.main against the port of a fixture built with null, and expects
 * it to end through an ExitException whose status is -1.
 */
package edu.cmu.ditops;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class NoEngineTest {
    @Test
    void nothingListeningExitsWithMinusOne() throws Exception {
        try (EngineFixture f = new EngineFixture(null)) {
            String[] args = {"localhost", Integer.toString(f.port), "TRANSCOM"};
            assertEquals(-1, assertThrows(EngineFixture.ExitException.class, () -> DitopsUI.main(args)).status);
        }
    }
}
