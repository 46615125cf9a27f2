/*
 * Opens a small Memory Usage window and starts itself from the constructor. Every 500 ms it
 * updates a progress bar and a label with heap figures. Used memory is totalMemory minus
 * freeMemory, and the bar's maximum is reset to the current total on each pass.
 */
package edu.cmu.ditops;

import edu.cmu.ditops.common.DitopsFrame;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

class MemThread extends Thread {
  protected JProgressBar bar;
  protected JLabel label;
  public MemThread() {
    super("DITOPS - Memory Thread");
    DitopsFrame memFrame = new DitopsFrame("Memory Usage");
    bar = new JProgressBar();
    bar.setBorderPainted(true);
    memFrame.getContentPane().setLayout(new GridLayout(2,1,10,10));
    memFrame.getContentPane().add(bar);
    memFrame.getContentPane().add(label = new JLabel("???"));
    memFrame.setBounds(10,600,200,100);
    memFrame.setDispose(true);
    memFrame.show();
    this.start();
  }

  public void run() {
    Runtime runtime = Runtime.getRuntime();
    // The loop has no exit condition; an interrupt is only logged and the loop carries on.
    do {
      int total = (int)runtime.totalMemory();
      int free =  (int)runtime.freeMemory();
      bar.setMinimum(0);
      bar.setMaximum(total);
      bar.setValue(total - free);
      label.setText("Free: " + free + " Total:" + total);
      try { sleep(500); } catch (InterruptedException e) {
        System.err.println("DitopsMenu:MemThread:run():" + e);
      }
    } while(true);
  }
}
