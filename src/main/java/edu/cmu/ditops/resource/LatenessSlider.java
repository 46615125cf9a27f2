package edu.cmu.ditops.resource;

import com.dlsc.djt.DjtComponent;
import com.dlsc.djt.DjtSystem;

import edu.cmu.ditops.listener.LatenessSliderListener;
import edu.cmu.ditops.manager.TimeManager;
import edu.cmu.ditops.misc.DjtButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Slider to adjust the lateness threshold.
 *
 * Call TimeManager.showLateness, setLatenessThreshold to change.
 */

public class LatenessSlider extends DjtComponent
                            implements ChangeListener, ActionListener, LatenessSliderListener
{

  private JLabel label;
  private JSlider slider;
  private DjtButton onOffButton;

  /**
   * Construct Lateness Slider
   *
   * @param  f  frame that the slider sits on
   */
  public LatenessSlider(Frame f) {
    // Assemble the widgets in a layout
    setLayout(new BorderLayout());

    // The slider range is 1 to 10 and starts at the current threshold. JSlider rejects a starting
    // value outside that range.
    slider = new JSlider(JSlider.HORIZONTAL,1,10,TimeManager.getLatenessThreshold());
    slider.addChangeListener(this);
    slider.setBorder(DjtSystem.getBorder());
    add("Center",slider);

    label = new JLabel((new Integer(TimeManager.getLatenessThreshold()).toString()));
    label.setBorder(DjtSystem.getBorder());
    add("East",label);

    onOffButton = new DjtButton("Lateness: Off","Lateness: On");
    onOffButton.setRadioButton(true);
    onOffButton.setRadioOnColor(Color.red);
    onOffButton.addActionListener(this);
    add("West",onOffButton);

    if(TimeManager.isShowingLateness())
          onOffButton.setState(true);
    else onOffButton.setState(false);

    // Registers for TimeManager updates so external calls to showLateness and setLatenessThreshold
    // reach this widget.
    TimeManager.addClient(this);
  } // LatenessSlider constructor

  /**
   * Handle changes to the slider.
   */
  public void stateChanged(ChangeEvent e) {
    int value = slider.getValue();

    // setValue from setLatenessThreshold fires this listener as well when the value changes. An
    // external change is therefore written back to TimeManager.
    if(label!=null) {
      label.setText(new Integer(value).toString());
      TimeManager.setLatenessThreshold(value);
    }
  } // stateChanged

  /**
   * Handle clicking the on/off button.
   */
  public void actionPerformed(ActionEvent e) {
    // Every action source is assumed to be a DjtButton.
    DjtButton b = (DjtButton)e.getSource(); 
    if(b==onOffButton) {
      if(onOffButton.getState())
           TimeManager.showLateness(true);
      else TimeManager.showLateness(false);
    }
  } // actionPerformed

  /**
   * Set showing lateness current state.
   */
  public void showLateness(boolean status) {
    // Updates are skipped until both slider and label exist. Only the button state and its repaint
    // change.
    if(slider!=null&&label!=null) { 
      if(status) { 
        onOffButton.setState(true);
        onOffButton.repaint();
      } else {
        onOffButton.setState(false);
        onOffButton.repaint();
      }
    }
  } // showLateness

  /**
   * Set lateness threshold when updated externally.
   */
  public void setLatenessThreshold(int l) {
    if(slider!=null&&label!=null) {
      slider.setValue(l);
      label.setText(new Integer(l).toString());
    }
  } // setLatenessThreshold

} // LatenessSlider class
