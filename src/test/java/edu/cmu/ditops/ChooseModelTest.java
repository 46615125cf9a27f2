package edu.cmu.ditops;

import static org.junit.jupiter.api.Assertions.assertEquals;

import edu.cmu.ditops.misc.ModelChooser;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ChooseModelTest {
    @Test
    void nilOpensModelChooserAndStartsTheChosenModel() throws Exception {
        try (EngineFixture f = new EngineFixture()) {
            f.client("nil");
            ModelChooser chooser = EngineFixture.window(ModelChooser.class);
            JList<?> list = EngineFixture.find(chooser.getContentPane(), JList.class).get(0);
            JButton start = EngineFixture.find(chooser.getContentPane(), JButton.class).stream()
                    .filter(b -> "Start".equals(b.getText())).findFirst().get();
            SwingUtilities.invokeAndWait(() -> {
                list.setSelectedValue("ACS", false);
                start.doClick();
            });
            assertEquals(ACSMenu.class, f.mainWindow().getClass());
        }
    }
}
