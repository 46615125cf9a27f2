/*
 * Shows a DjtIcon image sequence with a control bar beneath it and a popup menu that chooses how
 * the Play button runs. The constructor places the icon in a center container and adds
 * PlayerControls to the south. It also hooks the popup's items to actionPerformed, which stores a
 * play mode or toggles frame numbers. When Play is clicked, PlayerControls reads that mode, starts
 * the icon and starts an UpdateSliderThread, which copies the icon's current frame into the slider
 * every 100 ms while the controls' thread field refers to it. A slider change made on any other
 * thread clears that field and ends the updater until the next Play.
 */
package edu.cmu.ditops.misc;

import com.dlsc.djt.DjtComponent;
import com.dlsc.djt.DjtFrame;
import com.dlsc.djt.DjtSystem;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A basic player for a DjtIcon (a sequence of images). 
 * The icon is the central component of this frame.
 */
public class DjtIconPlayer extends DjtComponent implements MouseListener, ActionListener {
    /**
     * Holds the icon alone in its center region; mousePressed shows the popup relative to this
     * container.
     */
    private DjtComponent iconContainer;
    private JMenuItem showNumbersMenuItem;
    private DjtIcon icon;
    private PlayerControls controls;
    private JPopupMenu popup;
    
    /**
     * Mirrors the last value sent by the popup's frame-number toggle; the slider's press and
     * release in PlayerControls call showFrameNumbers directly without updating it.
     */
    private boolean showingFrameNumbers = false;
    
    /**
     * The six play modes. PlayerControls switches on them when Play is clicked: forward modes
     * start from the first frame and backward modes from the last.
     */
    protected static final int FWD                = 1;
    protected static final int BWD                = 2;
    protected static final int FWD_PING_PONG = 3;
    protected static final int BWD_PING_PONG = 4;
    protected static final int FWD_LOOP          = 5;
    protected static final int BWD_LOOP          = 6;
    
    /**
     * PlayerControls reads this only when Play is clicked, so a choice from the menu affects the
     * next playback, not one already running.
     */
    protected int playMode = FWD;


    /**
     * Construct a player.
     * 
     * @param icon The icon to play
     */
    public DjtIconPlayer(DjtIcon icon) {
        super(false, true);
        
        if (icon != null) {
            this.icon = icon;
            this.icon.setScaling(true);
        }

        setLayout(new BorderLayout());

        iconContainer = new DjtComponent();
        add("Center", iconContainer);
        iconContainer.setLayout(new BorderLayout());
        iconContainer.add("Center", this.icon);
        // The player is passed twice; the controls read playMode through the last argument when
        // Play is clicked.
        add("South", controls = new PlayerControls(this, this.icon, this));
        
        // Must run before the next line, since popup stays null until createPopupMenu assigns it.
        createPopupMenu();
        this.icon.add(popup);
        // Listening on the icon rather than on the player means the popup opens only for mouse
        // events over the image, not over the controls.
        this.icon.addMouseListener(this);
        enableEvents(501L);
        
    }    
    
    /**
     * Returns the popup menu for this DjtIconPlayer. 
     * 
     * @return  the JPopupMenu
     */
    public JPopupMenu getPopupMenu() {
        return this.popup;
    }
    
    /**
     * Sets the popup menu for this DjtIconPlayer. 
     * 
     * @param popup  the JPopupMenu
     */
    public void setPopupMenu(JPopupMenu popup) {
        // mousePressed shows whatever menu is stored here, so a replacement appears on the next
        // popup trigger. The menu added to the icon by the constructor stays attached, and a
        // replacement's items reach actionPerformed only if the caller registers listeners for
        // them.
        this.popup = popup;
    }
    
    /**
     * Returns the icon
     */
    public DjtIcon getIcon() {
        return this.icon;
    }

    /**
     * Each item's label is also its default action command, which actionPerformed compares against
     * literal strings, so a renamed label must be renamed there too.
     */
    private void createPopupMenu() {
        this.popup = new JPopupMenu("Menu");
        
        JMenuItem forwardMenuItem = new JMenuItem("Play Forward");
        JMenuItem backwardMenuItem = new JMenuItem("Play Backward");
        JMenuItem forwardPingPongMenuItem = new JMenuItem("Ping Pong Forward");
        JMenuItem backwardPingPongMenuItem = new JMenuItem("Ping Pong Backward");
        JMenuItem forwardLoopMenuItem = new JMenuItem("Loop Forward");
        JMenuItem backwardLoopMenuItem = new JMenuItem("Loop Backward");
        
        this.popup.add(forwardMenuItem);
        this.popup.add(backwardMenuItem);
        this.popup.add(forwardPingPongMenuItem);
        this.popup.add(backwardPingPongMenuItem);
        this.popup.add(forwardLoopMenuItem);
        this.popup.add(backwardLoopMenuItem);
        
        this.popup.addSeparator();
        this.showNumbersMenuItem = new JMenuItem("Frame Numbers (On/Off)");
        this.popup.add(showNumbersMenuItem);
        
        forwardMenuItem.addActionListener(this);
        backwardMenuItem.addActionListener(this);
        forwardPingPongMenuItem.addActionListener(this);
        backwardPingPongMenuItem.addActionListener(this);
        forwardLoopMenuItem.addActionListener(this);
        backwardLoopMenuItem.addActionListener(this);
        showNumbersMenuItem.addActionListener(this);
        
    }
    
    /**
     * The comparisons are independent, and each command string appears once, so at most one branch
     * matches and an unknown command changes nothing.
     */
    public void actionPerformed(ActionEvent event) {
        String command = event.getActionCommand();
        if (command.equals("Play Forward")) 
            this.playMode = FWD;
        if (command.equals("Play Backward")) 
            this.playMode = BWD;
        if (command.equals("Loop Forward")) 
            this.playMode = FWD_LOOP;
        if (command.equals("Loop Backward")) 
            this.playMode = BWD_LOOP;
        if (command.equals("Ping Pong Forward")) 
            this.playMode = FWD_PING_PONG;
        if (command.equals("Ping Pong Backward")) 
            this.playMode = BWD_PING_PONG;
        
        // Flips the stored flag and passes it to the icon, so successive clicks alternate between
        // showing and hiding frame numbers.
        if (command.equals("Frame Numbers (On/Off)")) {
            this.showingFrameNumbers = !this.showingFrameNumbers;
            getIcon().showFrameNumbers(this.showingFrameNumbers);
        }
    }
    
    public void stop() {
    }

    /**
     * This callback and the three below it forward to mousePressed, so the popup check also runs
     * on clicks, releases, entries and exits. isPopupTrigger is true on press on some platforms
     * and on release on others.
     */
    public void mouseClicked(MouseEvent evt) {
        mousePressed(evt);
    }

    public void mouseReleased(MouseEvent evt) {
        mousePressed(evt);
    }

    public void mouseExited(MouseEvent evt) {
        mousePressed(evt);
    }

    public void mouseEntered(MouseEvent evt) {
        mousePressed(evt);
    }

    /**
     * The event comes from the icon, so its coordinates are relative to the icon and are applied
     * to iconContainer, whose center region the icon fills.
     */
    public void mousePressed(MouseEvent evt) {
        if (evt.isPopupTrigger()) {
            JPopupMenu menu = getPopupMenu();
            if (menu != null) {
                menu.show(this.iconContainer, evt.getX(), evt.getY());
            }
        }
    }
    
    
    public Dimension getPreferredSize() {
        // Matches the BorderLayout with the icon above the controls: heights add, and the wider
        // part sets the width. An icon of 320 x 240 over controls of 400 x 30 gives 400 x 270.
        int width = Math.max(this.icon.getPreferredSize().width, 
                             this.controls.getPreferredSize().width);
        int height = this.icon.getPreferredSize().height +
                     this.controls.getPreferredSize().height;
        return new Dimension(width, height);
    }

    /**
     * Contains controls for a DjtIconPlayer.
     */
    static class PlayerControls extends DjtComponent implements MouseListener, ChangeListener {
        /**
         * Receives the same DjtIconPlayer as player in the shown constructor call; mouseClicked
         * reads its playMode.
         */
        private DjtIconPlayer frame;
        private DjtNavigation play;
        private DjtNavigation pause;
        private DjtNavigation stop;
        private DjtNavigation first;
        private DjtNavigation last;
        private JSlider slider;
        private DjtIcon icon;
        private boolean forward;
        /**
         * Set by Pause and cleared by the next Play, which then resumes the icon instead of
         * jumping to the first or last frame.
         */
        private boolean paused;
        /**
         * The running updater, or null. It is volatile because the Swing thread writes it and the
         * updater reads it in its loop condition. The updater runs only while this field refers to
         * it, so nulling or replacing the field ends that thread after its current sleep.
         */
        private volatile UpdateSliderThread thread;
        private final DjtIconPlayer player;

        public PlayerControls(DjtIconPlayer player, DjtIcon icon, DjtIconPlayer frame) {
        super();
            this.player = player;
        this.forward = true;
        this.paused  = false;
        this.thread  = null;
        this.icon    = icon;
            this.frame   = frame;
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        GridBagLayout gb = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        
        // RELATIVE with a fixed gridy of 0 places each added component to the right of the
        // previous one on a single row.
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = 0;
    
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill   = GridBagConstraints.VERTICAL;
        
        setLayout(gb);
        
        this.play   = new DjtNavigation(DjtNavigation.PLAY);
        this.pause  = new DjtNavigation(DjtNavigation.PAUSE);
        this.stop   = new DjtNavigation(DjtNavigation.STOP);
        this.slider = new JSlider();
        this.slider.setBorder(DjtSystem.getBorder());
        this.first  = new DjtNavigation(DjtNavigation.LEFT);
        this.last   = new DjtNavigation(DjtNavigation.RIGHT);
        
        this.play.addMouseListener(this);
        this.pause.addMouseListener(this);
        this.stop.addMouseListener(this);
        this.first.addMouseListener(this);
        this.last.addMouseListener(this);
        this.slider.addMouseListener(this);
        this.slider.addChangeListener(this);

        this.slider.setMinimum(0);
        // The change listener is already attached, so these calls move the icon too. With 10
        // frames the slider runs 0 to 9, and the default value of 50 is clamped to 9, which calls
        // setCurrentFrameNumber(9); setValue then moves the icon back to 0.
        this.slider.setMaximum(icon.getLength() - 1);
        this.slider.setValue(0);
        
        gb.setConstraints(play,   gbc);
        gb.setConstraints(pause,  gbc);
        gb.setConstraints(stop,   gbc);
        gb.setConstraints(first,  gbc);
        gb.setConstraints(last,   gbc);
        // setConstraints stores a copy, so changing gbc here affects only the slider. A weightx of
        // 1 and BOTH let it take all extra width, and REMAINDER ends the row.
        gbc.weightx = 1;
        gbc.fill    = GridBagConstraints.BOTH;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gb.setConstraints(slider, gbc);
            
        add(play);
        add(pause);
        add(stop);
        add(first);
        add(last);
        add(slider);
        }
        
        
        /**
         * Ignores its argument: clearing the field makes whichever updater is running leave its
         * loop after its current sleep.
         */
        protected void stopThread(Thread t) {
            this.thread = null;
        }

        public void mouseClicked(MouseEvent evt) {
        Component comp = evt.getComponent();
        if (comp instanceof DjtNavigation) {
            DjtNavigation nav = (DjtNavigation)comp;
            if (nav == this.play) {
            // When not paused, each mode first jumps to the first or last frame, so Play after
            // Stop restarts the sequence.
            if (!paused) {
                        switch (frame.playMode) {
                        case DjtIconPlayer.FWD:
                            this.icon.first();
                this.icon.playForward();
                            break;
                        case DjtIconPlayer.BWD:
                            this.icon.last();
                this.icon.playBackward();
                            break;
                        case DjtIconPlayer.FWD_PING_PONG:
                            this.icon.first();
                this.icon.playForwardPingPong();
                                break;
                        case DjtIconPlayer.BWD_PING_PONG:
                            this.icon.last();
                this.icon.playBackwardPingPong();
                            break;
                        case DjtIconPlayer.FWD_LOOP:
                            this.icon.first();
                this.icon.playForwardLoop();
                                break;
                        case DjtIconPlayer.BWD_LOOP:
                            this.icon.last();
                this.icon.playBackwardLoop();
                                break;
                        }
            } else {
                // The icon continues from the frame where Pause stopped it.
                this.icon.resume();
                paused = false;
            }
            // Clearing the thread reference, as stateChanged does when the user moves the slider,
            // ends the updater and lets the next Play start a new one.
            if (thread == null) {
                // The same object is passed as both controls arguments; the thread's loop checks
                // this field through the last one.
                thread = new UpdateSliderThread(this, this.icon, this.slider, this);
                thread.start();
            }
                } // end of if (nav == this.play)
            // The updater is left running, so the slider keeps tracking the stopped icon until
            // Play resumes it.
            if (nav == this.pause) {
                    this.icon.stop();
                    paused = true;
            }
            // Unlike Pause, this leaves paused as it was. After Stop, the next Play restarts from
            // the first or last frame unless a Pause came before it.
            if (nav == this.stop) {
                    this.icon.stop();
            }
            if (nav == this.first) {
                    this.slider.setValue(0); // stateChanged() moves the icon to the first frame
                    // Needed when the slider already reads 0, since setValue then fires no change
                    // event.
                    this.icon.first();
            }
            if (nav == this.last) {
                    // The icon moves first. Setting the slider then fires stateChanged, which
                    // moves the icon to the same last index and ends the updater.
                    this.icon.last();
                this.slider.setValue(this.icon.getLength() - 1);
            }
        } // end of if (comp instanceof DjtNavigation)
        } // end of mouseClicked()

        /**
         * While the slider is pressed the icon shows frame numbers, and release hides them
         * whatever the popup's toggle was set to.
         */
        public void mousePressed(MouseEvent evt) {
            if (evt.getComponent() instanceof JSlider)
                this.icon.showFrameNumbers(true);
        }

        public void mouseReleased(MouseEvent evt) {
            if (evt.getComponent() instanceof JSlider)
                this.icon.showFrameNumbers(false);
        }

        public void mouseEntered(MouseEvent evt) {
        }

        public void mouseExited(MouseEvent evt) {
        }
       
        /**
         * Called when the *slider* state is changed; moves the icon to the slider's frame. A change
         * that the updater itself makes keeps it running.
         */
        public void stateChanged(ChangeEvent evt) {
            // Changes from the Swing thread, such as a drag or the First and Last buttons, clear
            // the field. The slider then stops following playback until Play is clicked again.
            if (this.thread != null && Thread.currentThread() != this.thread) {
            this.thread = null;
            }
            // Runs for every change, including the updater's own, where it sets the icon to the
            // frame the icon just reported.
            this.icon.setCurrentFrameNumber(this.slider.getValue());
        }


        protected void stop () {
            if (this.thread != null) {
        }
        }
        
        /**
         * Polls the icon every 100 ms and updates the slider to its current frame, until the
         * controls drop it.
         */
        static class UpdateSliderThread extends Thread {
            private DjtIcon icon;
            private JSlider slider;
            /**
             * Its thread field decides how long run() keeps looping.
             */
            private PlayerControls controls; 
            private final PlayerControls playerControls;

            public UpdateSliderThread(PlayerControls playerControls, DjtIcon icon, JSlider slider, PlayerControls controls) {
                super("DjtIconPlayer Slider Updater");
                this.playerControls = playerControls;
                this.icon   = icon;
                this.slider = slider;
                this.controls = controls;
                // Daemon status keeps this loop from holding the JVM open by itself.
                setDaemon(true);
            }

            public void run() {
                while (this.controls.thread == this) {
                if (this.slider != null && this.icon != null) {
                    int frameNum = this.icon.getCurrentFrameNumber();
                    // Writing only when the value differs avoids firing change events while the
                    // frame stays the same.
                    if (this.slider.getValue() != frameNum) {
                        this.slider.setValue(frameNum);
                    }
                }
                    try {
                        // At 100 ms the slider catches up about ten times a second. An interrupt
                        // is swallowed.
                        sleep(100);
                    } catch (Exception e) {}
            }
            }
      }// end of static inner class:UpdateSliderThread

    } // end of inner class: PlayerControls

    /**
     * Every argument is passed to DjtIcon as one image of the sequence; with none, the usage
     * message is printed and no window appears.
     */
    public static void main(String Args[]) {
        DjtFrame frame = new DjtFrame("DjtIconPlayer");
        frame.setLocation(200, 200);
        DjtIconPlayer player = null;
        if (Args.length > 0) {
            DjtIcon icon = new DjtIcon(Args);
            player = new DjtIconPlayer(icon);
        }
        if (player != null) {
            frame.getContentPane().add(player);
            // The frame is shown before sizing so that it has its decorations and getInsets
            // reports their sizes. The bounds then leave the content area at the player's
            // preferred size: 400 x 270 with a top inset of 30 and 8 elsewhere gives 416 x 308.
            frame.show();
            frame.setBounds(200, 200, player.getPreferredSize().width +
                                      frame.getInsets().left + 
                                      frame.getInsets().right, 
                                      player.getPreferredSize().height +
                                      frame.getInsets().top + 
                                      frame.getInsets().bottom);
        } else {
            System.err.println("No pictures specified!\n\tUsage: java djt.DjtIconPlayer pix0.gif pix1.gif ....");
        }
    } // end of main()

} // end of class DjtIconPlayer
