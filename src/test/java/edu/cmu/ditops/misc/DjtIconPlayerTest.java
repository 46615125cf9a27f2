/*
 * Tests the icon player's threads: Play starts an animator thread that Stop ends, and a second
 * Play still leaves only one slider updater. Thread counts are taken by name at the start of each
 * test, so threads left by earlier tests don't upset the comparison. A third test checks that main
 * refuses a picture that does not exist.
 */
package edu.cmu.ditops.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import edu.cmu.ditops.EngineFixture;

import java.awt.Component;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JMenuItem;
import javax.swing.JSlider;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The icon player (DjtIconPlayer.main): its Play and Stop controls and the icon's animation. */
class DjtIconPlayerTest {

    static DjtIconPlayer loopingPlayer() throws Exception {
        // Five blank 8 by 8 frames give the player something to step through. Loop Forward is
        // chosen from the popup menu so the animation keeps running until it is stopped.
        Image[] frames = new Image[5];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        }
        DjtIconPlayer player = new DjtIconPlayer(new DjtIcon(frames));
        for (MenuElement e : player.getPopupMenu().getSubElements()) {
            if (((JMenuItem) e).getText().equals("Loop Forward")) {
                SwingUtilities.invokeAndWait(((JMenuItem) e)::doClick);
            }
        }
        return player;
    }

    /** Clicks one of the controls: 0 Play, 1 Pause, 2 Stop, 3 First, 4 Last. */
    static void press(DjtIconPlayer player, int control) throws Exception {
        // The control is picked by its index among the DjtNavigation components that find returns.
        Component c = EngineFixture.find(player, DjtNavigation.class).get(control);
        // The click is dispatched and awaited on the event thread, so its handler has run when
        // press returns. A thread it starts may still appear later, which is why the callers poll.
        SwingUtilities.invokeAndWait(() -> c.dispatchEvent(
                new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false)));
    }

    static long threads(String name) {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals(name)).count();
    }

    @Test
    void stopEndsTheAnimation() throws Exception {
        long before = threads("DjtIcon Animator");
        DjtIconPlayer player = loopingPlayer();
        press(player, 0);
        // Polls until Play has added at least one animator thread to the count taken before.
        EngineFixture.waitFor(() -> threads("DjtIcon Animator") > before ? true : null);
        press(player, 2);
        EngineFixture.waitFor(() -> threads("DjtIcon Animator") == before ? true : null);
    }

    @Test
    void playingAgainKeepsOneSliderUpdater() throws Exception {
        long before = threads("DjtIconPlayer Slider Updater");
        DjtIconPlayer player = loopingPlayer();
        JSlider slider = EngineFixture.find(player, JSlider.class).get(0);
        press(player, 0);
        EngineFixture.waitFor(() -> slider.getValue() > 0 ? true : null);
        press(player, 0);
        // Allows time for a second updater to start, in case the second Play starts one. The count
        // then has to be exactly one above the count taken before.
        Thread.sleep(300);
        assertEquals(before + 1, threads("DjtIconPlayer Slider Updater"));
        press(player, 2);
    }

    @Test
    void aMissingPictureIsRefused() {
        assertThrows(IllegalArgumentException.class, () -> DjtIconPlayer.main(new String[] {"no-such-picture.gif"}));
    }
}
