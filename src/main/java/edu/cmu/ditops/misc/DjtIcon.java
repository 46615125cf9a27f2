package edu.cmu.ditops.misc;

import com.dlsc.djt.DjtComponent;
import com.dlsc.djt.DjtConstants;
import com.dlsc.djt.DjtHotSpotAction;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.SwingUtilities;

/**
 *	The Djt icon class.  This object consists of a single image or an array of
 *	images.  Multiple images represent frames of animation.
 *	In addition, this class also functions as an image map.
 */

public class DjtIcon extends DjtComponent
{
	private Image images[];
	private volatile int current;
	private int startFrame;
	private int endFrame;
	private IconAnimationThread thread = null;
	private boolean running = false;
	private boolean forward;
	private boolean pingPong;
	private boolean loop;
	private boolean showFrameNumbers = false;
	/**
	 * Frame interval in milliseconds. 66 gives about 15 frames per second.
	 */
	private long delay = 66L;
	private boolean scale = false;
	private boolean imageMap = false;
	private DjtHotSpot spots[];
	private DjtHotSpot currentHotSpot = null;
	private Image img;
	/**
	 * 8 is the center case in paintComponent.
	 */
	private int alignment = 8;

	// Frequently needed bounds values
	private int xOff;	// x offset of the images
	private int yOff;	// y offset of the images
	private float xScale = 1;	// drawn width of the images over their own width
	private float yScale = 1;	// drawn height of the images over their own height

	/**
	 *	This icon will contain one image.
	 */
	public DjtIcon(Image image)
	{
		// Verify validity of input
		if(image == null)
			throw new IllegalArgumentException(
						"No image passed to DjtIcon:<init>!");

		images = new Image[1];
		images[0] = image;
		current = startFrame = endFrame = 0;

		// Make sure that the image is loaded...
		MediaTracker tracker = new MediaTracker(this);
		if(tracker != null)
		{
			// If the wait is interrupted, the exception is printed and construction goes on with
			// the image possibly not fully loaded.
			try
			{
				tracker.addImage(image,0);
				tracker.waitForID(0);
			}
			catch(InterruptedException e)
				{ System.err.println(e); }
		}

		enableEvents(503L);

		setOpaque( true );
	}

	/**
	 *	This icon will consist of the given images as animation frames.
	 */
	public DjtIcon(Image images[])
	{
		// Verify validity of input
		if(images == null)
			throw new IllegalArgumentException(
						"No images passed to DjtIcon:<init>!");

		// The caller's array is stored as is, so later changes to its elements show in the icon.
		this.images = images;
		current = startFrame = 0;
		endFrame = images.length - 1;

		// Make sure that these images are loaded...
		MediaTracker tracker = new MediaTracker(this);
		if(tracker != null)
		{
			try
			{
				for( int i = 0; i < images.length; i++ )
				{
					// A null element throws before any waiting, with the images before it already
					// queued in the tracker. The InterruptedException handler does not catch it.
					if ( images[i] == null )
						throw new IllegalArgumentException(
							"One of the images passed to DjtIcon:<init> is null!");
					tracker.addImage(images[i],0);
				}

				tracker.waitForAll();
			}
			catch(InterruptedException e)
				{ System.err.println(e); }
		}

		enableEvents(503L);

		setOpaque(false);
	}

	/**
	 *	This icon will find the image file specified by the path and create
	 *	an icon for it.
	 */
	public DjtIcon(String imgPath)
	{
		// Verify validity of input
		if(imgPath == null)
			throw new IllegalArgumentException(
						"Illegal image path passed to DjtIcon:<init>:"
						+imgPath);

		images = new Image[1];

		Toolkit t = Toolkit.getDefaultToolkit();
		images[0] = t.getImage(imgPath);
		if(new File(imgPath).isFile())
		{
			// Make sure that the image is loaded...
			MediaTracker tracker = new MediaTracker(this);
			if(tracker != null)
			{
				try
				{
					tracker.addImage(images[0],0);
					tracker.waitForID(0);
				}
				catch(InterruptedException e)
					{ System.err.println(e); }

				current = startFrame = endFrame = 0;
			}

			enableEvents(503L);

			setOpaque( false );
			return;
		}

		throw new IllegalArgumentException(
						"DjtIcon:<init>:No image found at "+imgPath);
	}

	/**
	 *	This icon will consist of multiple images whose paths are known by paths.
	 */
	public DjtIcon(String paths[])
	{
		if(paths == null)
			System.err.println(
						"DjtIcon:<init>:no paths passed to the constructor!");
		else
		{
			Toolkit t = Toolkit.getDefaultToolkit();
			images = new Image[paths.length];

			// Make sure that these images are loaded...
			MediaTracker tracker = new MediaTracker(this);
			if(tracker != null)
			{
				try
				{
					for(int i = 0; i < paths.length; i++)
					{
						images[i] = t.getImage(paths[i]);
						if(new File(paths[i]).isFile())
						{
							tracker.addImage(images[i],0);
							tracker.waitForAll();
						}
						else
							throw new IllegalArgumentException(
										"DjtIcon:<init>:no image found at "
										+paths[i]);
					}
				}
				catch(InterruptedException e)
					{ System.err.println(e); }

				current = startFrame = 0;
				endFrame = paths.length-1;
			}

			enableEvents(503L);
		}

		setOpaque( false );
	}

	/**
	 *	Sets the alignment of the single image contained in the icon.  All
	 *	alignment constants are listed in the constants class.
	 *
	 *	@param alignment int: the alignment
	 */
	public void setAlignment(int alignment)
	{
		if(DjtConstants.isLocation(alignment))
			this.alignment = alignment;
		else
			throw new IllegalArgumentException(
				"DjtIcon:setAlignment():unknown alignment:"+alignment);
	}

	/**
	 *	Gets the alignment of the image in this icon
	 *
	 *	@return int: the alignment
	 */
	public int getAlignment()	{ return alignment; }

	/**
	 *	Sets the hot spots on this icon.
	 */
	public void setHotSpots(DjtHotSpot hotSpots[])
	{
		imageMap = true;		// Assume if we have hotspots, we want to display
								// them.
		spots = hotSpots;
	}

	/**
	 *	Gets the hot spots on this icon.
	 */
	public DjtHotSpot[] getHotSpots()	{ return spots; }

	/**
	 *	Turn the image mapping feature on and off.
	 */
	public void setImageMap(boolean onOff)	{ imageMap = onOff; }

	/**
	 *	Tells if the image map effect is on or not for this icon
	 */
	public boolean isImageMap()		{ return imageMap; }

	/**
	 *	These overriding mouse event listeners let us intelligently handle
	 *	the changes that can happen to the image map.
	 */
	public void processMouseEvent( MouseEvent e )
	{
		super.processMouseEvent(e);
		// Clicks, presses and other plain mouse events also go through the hot spot logic, because
		// the URL handling for clicks lives there.
		processMouseMotionEvent(e);
	}

	/**
	 *	These overriding mouse event listeners let us intelligently handle
	 *	the changes that can happen to the image map.  Only when we have
	 *	an image map will image paths and audio of the hotspots will be played.
	 */
	public void processMouseMotionEvent(MouseEvent e)
	{
		super.processMouseMotionEvent(e);

		// Verify input
		if(!imageMap || spots == null)
			return;

		// Loop looking for the selected hot spot
		boolean found = false;
		for(int i = 0; i < spots.length; i++)
		{
			Shape tmpShape;

			// Spots without a shape are skipped. The rest are tested against their shape's
			// bounding rectangle in image coordinates, so a non-rectangular spot also matches in
			// the corners of its bounds.
			if( (tmpShape = spots[i].getHotSpot()) == null )
				continue;

			// The hot spot requested to be seen
			if( tmpShape.getBounds().contains(
					(int) ( ( e.getX()-xOff ) / xScale ), (int) ( ( e.getY()-yOff ) / yScale ) ) )
			{
				found = true;

				// Moving within the spot that is already current does nothing more, so the clip
				// and status message fire once per entry, but a click still shows its URL. found
				// stays true so the spot is not cleared below.
				if( currentHotSpot == spots[i] && e.getID() != MouseEvent.MOUSE_CLICKED )
					continue;

				currentHotSpot = spots[i];
				DjtHotSpotAction act = currentHotSpot.getAction();

				// A hover plays the spot's clip and sets the status, and a click shows its URL.
				// Either way the overlay is repainted and the search stops at the first matching
				// spot.
				if( e.getID() == MouseEvent.MOUSE_MOVED && act != null )
				{
					act.setAppletStatus( this );
					act.playClip( this );
				}

				if( e.getID() == MouseEvent.MOUSE_CLICKED && act != null )
					act.showURL( this );

				repaint();
				break;
			}
		}

		// We were unable to find a hot spot match, so undo any
		// current one selected
		if( !found && currentHotSpot != null )
		{
			// Leaving every spot clears the status message, and the next repaint drops the
			// overlay.
			if( currentHotSpot.getAction() != null )
				currentHotSpot.getAction().clearAppletStatus( this );

			currentHotSpot = null;
			repaint();
		}
	}

	/**
	 *	This will allow or disallow an icon to scale itself to its current
	 *	size.
	 *
	 *	@param onOff boolean: true it will scale, otherwise, it will not
	 */
	public void setScaling( boolean onOff )		{ scale = onOff; };

	/**
	 *	This tells the caller if this icon object will scale itself to its
	 *	current size.
	 *
	 *	@return boolean: true it will scale, otherwise, it will not
	 */
	public boolean isScaling()					{ return scale; };

	/**
	 *	Gets the number of images contained in this icon.
	 *
	 *	@return	int: image length
	 */
	public int getLength()		{ return images.length; }

	/**
	 *	Shows the first image in the frame sequence.
	 */
	public void first()
	{
		stop();
		running = false;
		current = 0;
		paintImmediately( 0, 0, getSize().width, getSize().height );
	}

	/**
	 *	Shows the last image in the frame sequence.
	 */
	public void last()
	{
		stop();
		running = false;
		current = endFrame;
		paintImmediately( 0, 0, getSize().width, getSize().height );
	}

	/**
	 *	Shows the next image in the frame sequence.
	 */
	public void next()
	{
		// Past endFrame this wraps to frame 0, not to startFrame. With endFrame 4 and current 4
		// the next frame is 0.
		if ( current < endFrame )
			current += 1;
		else
			current = 0;
		paintImmediately( 0, 0, getSize().width, getSize().height );
	}

	/**
	 *	Shows the previous image in the frame sequence.
	 */
	public void prev()
	{
		// At or below startFrame this wraps to endFrame.
		if ( current > startFrame )
			current -= 1;
		else
			current = endFrame;
		paintImmediately( 0, 0, getSize().width, getSize().height );
	}

	/**
	 *	This will start animation playing, moving forward from the beginning
	 */
	public void playForwardLoop()
	{
		stop();
		forward = true;
		pingPong = false;
		loop = true;
		running = true;
		thread = new IconAnimationThread( this, this );
		thread.start();
	}

	/**
	 *	This will start animation playing, backwards from the end
	 */
	public void playBackwardLoop()
	{
		stop();
		forward = false;
		pingPong = false;
		loop = true;
		running = true;
		thread = new IconAnimationThread( this, this );
		thread.start();
	}

	/**
	 *	This will start animation playing forward to the last frame.
	 *	Once the last frame is reached, the animation stops.
	 */
	public void playForward()
	{
		stop();
		forward = true;
		pingPong = false;
		loop = false;
		running = true;
		thread = new IconAnimationThread( this, this );
		thread.start();
	}

	/**
	 *	This will start animation playing in reverse from the current
	 *	frame.  Once the start frame is hit, the animation stops.
	 */
	public void playBackward()
	{
		stop();
		forward = false;
		pingPong = false;
		loop = false;
		running = true;
		thread = new IconAnimationThread( this, this );
		thread.start();
	}

	/**
	 *	This will start animation playing forward to the last frame and then
	 *	reverses to the first and then reverses again to the last and so forth
	 *	until the animation is stopped.
	 */
	public void playForwardPingPong()
	{
		stop();
		forward = true;
		pingPong = true;
		loop = false;
		running = true;
		thread = new IconAnimationThread( this, this );
		thread.start();
	}

	/**
	 *	This will start animation playing in reverse starting with the last
	 *	frame.  Once the first frame is reached, the animation is reversed
	 *	and plays forward until the last frame is hit, and then reverses again
	 *	and so forth until the animation is halted.
	 */
	public void playBackwardPingPong()
	{
		stop();
		forward = false;
		pingPong = true;
		loop = false;
		running = true;
		thread = new IconAnimationThread( this, this );
		thread.start();
	}

	/**
	 *	Shows if the animation is forward.
	 *
	 *	@Return boolean: forward status
	 */
	public boolean isForward()		{ return forward; }

	/**
	 *	Shows if the animation is ping-ponging.
	 *
	 *	@Return boolean: ping pong status
	 */
	public boolean isPingPong()		{ return pingPong; }

	/**
	 *	Shows if the animation is looping infinitly.
	 *
	 *	@Return boolean: loop status
	 */
	public boolean isLoop()			{ return loop; }

	/**
	 *	Shows if the animation is on the last frame.
	 *
	 *	@Return boolean: show end status
	 */
	public boolean showsLastFrame()
	{
		if ( current == endFrame )
			return true;
		else
			return false;
	}

	/**
	 *	Shows if the animation is on the first frame.
	 *
	 *	@Return boolean: first frame status
	 */
	public boolean showsFirstFrame()
	{
		if ( current == startFrame )
			return true;
		else
			return false;
	}

	/**
	 *	Sets the time interval between frames that are being played.  The
	 *	value is in milliseconds.
	 *
	 *	@param msecs long: milli seconds to wait between frames.
	 */
	public void setDelay(long msecs)		{ delay = msecs; }

	/**
	 *	Gets the time interval between frames.  The value is in milliseconds.
	 *
	 *	@return long: milli seconds between frames
	 */
	public long getDelay()					{ return delay; }

	/**
	 *	Ends the animation thread at its next frame and drops the reference to it.
	 */
	public void stop()
	{
		if ( thread != null )
		{
			thread.interrupt();
			thread = null;
		}
	}

	/**
	 *	Resumes the playing of an animation from where we left off.
	 */
	public void resume()
	{
		// Starts a new thread with the mode flags left as they are. In linear mode it continues
		// from the current frame.
		thread = new IconAnimationThread( this, this );
		thread.start();
	}

	/**
	 *	Checks whether or not this icon is in the middle of playing its
	 *	animation sequence.
	 *
	 *	@return	boolean: true if the animation is running, otherwise false
	 */
	public boolean isRunning()
	{
		return running;
	}

	/**
	 *	Sets the running status for this object.  This method is needed
	 *	by threads that run the animation.
	 *
	 *	@param isRunning boolean: true if the animation is running, otherwise
	 *							  it is false.
	 */
	protected void running( boolean isRunning )
	{
		running = isRunning;
	}

	/**
	 *	Paints the images on the screen.
	 *
	 *	@param	g Graphics: the graphics context to paint on
	 */
	public void paintComponent( Graphics g )
	{
		if ( g == null )
			return;

		int containerWidth = getSize().width;
		int containerHeight = getSize().height;

		// The superclass paints first, so the image, the hot spot overlay and the frame counter
		// are drawn over it in that order.
		super.paintComponent( g );

		if ( images[current] != null )
		{
			// These values are needed for a bunch of cases below
			int width = images[current].getWidth( this );
			// The constructors wait on a MediaTracker, so these sizes are normally known here
			// rather than -1.
			int height = images[current].getHeight( this );
			int x = 0;
			int y = 0;

			// Speed up unit alignment calculations
			xOff = ( containerWidth - width ) / 2;
			// xOff and yOff start as the offsets that would center the current frame, e.g. a
			// 200x100 component with a 120x60 image gives 40 and 20. Once the image is drawn they
			// hold where it was drawn, with the scale, for processMouseMotionEvent and the hot
			// spot overlay; they stay 0 until the first paint.
			yOff = ( containerHeight - height ) / 2;

			if ( !scale )
			{
				// Draw the unscaled image in the proper location
				switch ( alignment )
				{
					case 0:		// north
						x = xOff;
						y = 0;
						g.drawImage( images[current], x, y, this );
						break;

					case 2:		// south
						x = xOff;
						y = containerHeight - height;
						g.drawImage( images[current], x, y, this );
						break;

					case 3:		// east
						x = containerWidth - width;
						y = yOff;
						g.drawImage( images[current], x, y, this );
						break;

					case 1:		// west
						x = 0;
						y = yOff;
						g.drawImage( images[current], x, y, this );
						break;

					case 4:		// north west
						x = 0;
						y = 0;
						g.drawImage( images[current], x, y, this );
						break;

					case 5:		// north east
						x = containerWidth - width;
						y = 0;
						g.drawImage( images[current], x, y, this );
						break;

					case 6:		// south west
						x = 0;
						y = containerHeight - height;
						g.drawImage( images[current], x, y, this );
						break;

					case 7:		// south east
						x = containerWidth - width;
						y = containerHeight - height;
						g.drawImage( images[current], x, y, this );
						break;

					case 8:		// center
						x = xOff;
						y = yOff;
						g.drawImage( images[current], x, y, this );
						break;

					default:
						throw new IllegalArgumentException(
							"DjtIcon:paint():unknown alignment:"+
							alignment);
				}
				xOff = x;
				yOff = y;
				xScale = yScale = 1;
			}
			else
			{
				g.drawImage( images[current], 0, 0, containerWidth,
							 containerHeight, this );
				xOff = yOff = 0;
				xScale = (float) containerWidth / width;
				yScale = (float) containerHeight / height;
			}

			// Draw hotSpots if this is an image map
			if( imageMap && currentHotSpot != null )
			{
				// The overlay image is placed at the spot's location shifted and scaled as in
				// hit-testing, so both use the same image coordinates.
				Image img =  currentHotSpot.getImage();
				Point loc = currentHotSpot.getLocation();

				if( img != null && loc != null )
					g.drawImage( img, xOff + (int) ( loc.x*xScale ), yOff + (int) ( loc.y*yScale ),
								 (int) ( img.getWidth( this )*xScale ), (int) ( img.getHeight( this )*yScale ), this );
			}
		}

		// For debugging primarily
		if ( showFrameNumbers )
		{
			// Frames are shown 1-based, e.g. frame 0 of 5 reads "1/5".
			String num = (new Integer( current+1 )).toString();
			String len = (new Integer( getLength() )).toString();
			String str = num + "/" + len;

			g.setColor( Color.white );
			g.drawString( str, 5, 20 );
		}
	}

	/**
	 *      Sets the current frame number.
	 */
	public void setCurrentFrameNumber(int i)
	{
		// Accepts any frame from 0 to endFrame, so it can show frames before startFrame.
		// Out-of-range values are reported on stderr and ignored.
		if ( i < 0 || i > endFrame )
		{
			System.err.println( "Class: DjtIcon.java" );
			System.err.println( "   Method: setCurrentFrameNumber()" );
			System.err.println( "      Error: Illegal Frame# " + i );
			System.err.println( "      Range: [0," +
									(getLength() - 1) + "]" );
			return;
		}

		current = i;
		// On the event thread the new frame is drawn before the caller moves on. Swing paints on
		// the event thread only, so a frame set from the animation thread is drawn there later.
		if ( SwingUtilities.isEventDispatchThread() )
			paintImmediately( 0, 0, getSize().width, getSize().height );
		else
			repaint();
	}

	/**
	 *      Sets the Start Frame Number.
	 */
	public void setStartFrameNumber(int i)
	{
		if ( i < 0 || i >= getLength() )
		{
			System.err.println( "Class: DjtIcon.java" );
			System.err.println( "   Method: setStartFrameNumber()" );
			System.err.println( "      Error: Illegal Frame# " + i );
			System.err.println( "      Range: [0," +
									getEndFrameNumber() + "]" );
			return;
		}

		startFrame = i;

		// The current frame is moved and repainted only when it falls outside the new range.
		if ( current < startFrame )
		{
			current = startFrame;
			paintImmediately( 0, 0, getSize().width, getSize().height );
		}
	}

	/**
	 *      Sets the end frame number.
	 */
	public void setEndFrameNumber(int i)
	{
		if ( i < 0 || i >= getLength() )
		{
			System.err.println( "Class: DjtIcon.java" );
			System.err.println( "   Method: setEndFrameNumber()" );
			System.err.println( "      Error: Illegal Frame# " + i );
			System.err.println( "      Range: [" + getStartFrameNumber() +
									"," + (getLength() - 1) + "]" );
			return;
		}

		endFrame = i;

		if ( current > endFrame )
		{
			current = endFrame;
			paintImmediately( 0, 0, getSize().width, getSize().height );
		}
	}

	/**
	 *      get the Current Frame Number.
	 */
	public int getCurrentFrameNumber()	{ return current; }

	/**
	 *      get the Start Frame Number.
	 */
	public int getStartFrameNumber()	{ return startFrame; }

	/**
	 *      get the End Frame Number.
	 */
	public int getEndFrameNumber()		{ return endFrame; }

	/**
	 *	Turns the display of frame numbers on and off.
	 *
	 *	@param showIt boolean: flag to see or not see the frame numbers
	 */
	public void showFrameNumbers( boolean showIt )
	{
		showFrameNumbers = showIt;
		paintImmediately( 0, 0, getSize().width, getSize().height );
	}

	/**
	 *	Tells other layout managers how much space, we, as an icon object,
	 *	require.  If this contains an animation sequence, the current image
	 *	is used for size determinations.
	 */
	public Dimension getPreferredSize()
	{
		int width, height;

		// The size follows the current frame, so frames of different sizes change the preferred
		// size as the animation plays. With no image it is 1x1.
		if ( images[current] != null )
		{
			width = images[current].getWidth( this );
			height = images[current].getHeight( this );
		}
		else
		{
			width = 1;
			height = 1;
		}

		return new Dimension( width, height );
	}

	/**
	 *	Tells other layout managers the minimum space that we, as an icon
	 *	object, require.  If this contains an animation sequence, the
	 *	current image is used for size determinations.
	 *
	 *	@see getPreferredSize
	 */
	public Dimension getMinimumSize()	{ return getPreferredSize(); }

	/**
	 *	Handles the animation sequence in an icon frame sequence using
	 *	a separate thread.
	 */
	static class IconAnimationThread extends Thread
	{
		private DjtIcon icon;
		private long tm;
		private long delay;

		// Reference to the owning icon
		private final DjtIcon outer;

		/**
		 *	The constructor for this thread.  You must pass a reference
		 *	to the icon that wants to animate and a reference to itself.
		 */
		public IconAnimationThread( DjtIcon outer, DjtIcon icon )
		{
			super( "DjtIcon Animator" );

			this.outer = outer;

			this.icon = icon;
			// Daemon, so a running animation does not keep the JVM alive.
			setDaemon( true );
		}

		/**
		 *	Executing thread frame time calculations for the specific icon
		 *	object.
		 */
		public void run()
		{
			// stop() interrupts the thread, which then ends at its next frame without clearing the
			// running flag that a new animation may have set.
			try
			{
				tm = System.currentTimeMillis();
				// The delay and the mode flags are read once when the thread starts, so setDelay or a
				// mode change only applies to the next thread.
				delay = icon.getDelay();

				// Loop and ping-pong only run when the range holds at least two frames. Otherwise
				// control falls through to the linear pass below.
				boolean loop = icon.isLoop();
				boolean forward = icon.isForward();
				boolean pingPong = icon.isPingPong();
				int i = 0;

				// Do the loop thing
				if( loop && icon.getEndFrameNumber() - icon.getStartFrameNumber() > 0)
				{
					while ( loop )
					{
						sleep();

						if ( forward )
						{
							int start = icon.getStartFrameNumber();
							int end = icon.getEndFrameNumber();
							for( i=start; i<=end; i++ )
							{
								sleep();
								icon.setCurrentFrameNumber( i );
							}
						}
						else
						{
							int start = icon.getStartFrameNumber();
							int end = icon.getEndFrameNumber();
							for( i=end; i>=start; i-- )
							{
								sleep();
								icon.setCurrentFrameNumber( i );
							}
						}
					}
				}

				// Do the ping pong thing
				if ( pingPong && icon.getEndFrameNumber() - icon.getStartFrameNumber() > 0 )
				{
					if ( forward )
					{
						while ( pingPong )
						{
							int end = icon.getEndFrameNumber();
							int start = icon.getStartFrameNumber();
							for ( i=start; i<=end; i++ )
							{
								sleep();
								icon.setCurrentFrameNumber( i );
							}

							// The return pass leaves out both end frames so the turning frames are not
							// shown twice. With start 0 and end 3 the sequence is 0,1,2,3,2,1,0,1 and
							// so on.
							for ( i=end-1; i>start; i-- )
							{
								sleep();
								icon.setCurrentFrameNumber( i );
							}
						}
					}
					else
					{
						while ( pingPong )
						{
							int end = icon.getEndFrameNumber();
							int start = icon.getStartFrameNumber();
							for ( i=end; i>=start; i-- )
							{
								sleep();
								icon.setCurrentFrameNumber( i );
							}

							// Mirror of the forward case. With start 0 and end 3 the sequence is
							// 3,2,1,0,1,2,3,2 and so on.
							for ( i=start+1; i<end; i++ )
							{
								sleep();
								icon.setCurrentFrameNumber( i );
							}
						}
					}
				}

				// Do linear start to finish animation
				if ( forward )
				{
					// The linear pass starts from the current frame, not the start frame, so
					// playForward continues from whatever frame is shown and then clears the running
					// flag.
					int start = icon.getCurrentFrameNumber();
					int end = icon.getEndFrameNumber();
					for( i=start; i<=end; i++ )
					{
						sleep();
						icon.setCurrentFrameNumber( i );
					}

					icon.running( false );
				}
				else
				{
					// Runs backwards from the current frame down to the start frame, then clears the
					// running flag.
					int start = icon.getCurrentFrameNumber();
					int end = icon.getStartFrameNumber();
					for( i=start; i>=end; i-- )
					{
						sleep();
						icon.setCurrentFrameNumber( i );
					}

					icon.running( false );
				}
			}
			catch ( InterruptedException e ) {}
		}

		/**
		 *	Thread frame time priority for milliseconds.  Returns
		 *	when the next frame is ready to be displayed, and throws once stop()
		 *	has interrupted the thread.
		 */
		private void sleep() throws InterruptedException
		{
			// The deadline advances by one delay from the previous deadline rather than from
			// now, so time spent painting does not accumulate. With delay 66 and a start at
			// 1000 the frames fall due at 1066, 1132 and so on. If a frame finishes at 1100
			// the next wait is 32 ms, and when already late the wait is 0, so frames follow
			// back to back until caught up.
			tm += delay;
			Thread.sleep( Math.max( 0L, tm - System.currentTimeMillis() ) );
		}
	}
}
