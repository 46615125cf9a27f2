package edu.cmu.ditops.order;

import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.gantt.DjtGanttToolBar;
import com.dlsc.djt.table.DjtTable;

import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class BarrelOrderToolBar3 extends DjtGanttToolBar {
	
	public JSlider layoverSlide;
	public JSlider costSlide;
	public JSlider distanceSlide;
	
	protected Vector visibleMissions;
	protected MissionParameters[] allMissions;
	protected ComparisonSheet sheet;
	
	/**
	* Contains the parameters for a mission at issue
	*/
	protected class MissionParameters {
		protected final static int DAYMINUTES = 24*60;
		protected final static int HOURMINUTES = 60;
		
		// The mission diagram
		protected DjtDiagram mission;
		/**
		* The Layover Time for this particular mission
		*/
		protected int layover;
		/**
		* The distance traveled during this mission
		*/
		protected int distance;
		/**
		* The cost reduction factor:
		* such that if original cost = 100 then new cost = costReduction*100
		*/
		protected float costReduction;
		
		/**
		* Creates MissionParameters for the given mission.
		*
		* @param		mission		The mission from which the parameters
		*						are to be taken.
		*/
		public MissionParameters(DjtDiagram mission) {
			OrderEntry entry;
			String[] annotation;
			StringTokenizer tok;
			
			this.mission = mission;
			entry = (OrderEntry)mission.getEntry();
			
			if (entry != null && !mission.getName().trim().equals("CANCEL")) {
				annotation = entry.getAnnotation();
				
				// The second token is the layover time
				tok = new StringTokenizer(annotation[1]);
				tok.nextToken();
				layover = timeToInt(tok.nextToken());
				
				// The third token is the distance
				tok = new StringTokenizer(annotation[2]);
				// The first two tokens are skipped and the third is read as an integer.
				tok.nextToken(); tok.nextToken();
				distance = Integer.parseInt(tok.nextToken());
				
				// The third token is the cost reduction
				tok = new StringTokenizer(annotation[3]);
				tok.nextToken(); tok.nextToken();
				costReduction = Float.valueOf(tok.nextToken()).floatValue();
				
			} else {
				// Cancelled or entry-less missions get these values; they pass every slider filter
				// while real layovers and distances stay above -100 and reductions below 100.
				layover = -100;
				distance = -100;
				costReduction = 100f;
			}
		}
		
		/**
		* A convenience method for parsing a "days/hours" time into hours.
		*/
		protected int timeToInt(String in) {
			// Both '/' and ':' split the value: "1/06" gives 1*24+6 = 30 and "2:03" gives 51.
			// Extra tokens are ignored.
			StringTokenizer tok = new StringTokenizer(in, "/:");
			return (Integer.parseInt(tok.nextToken())*24 + 
					Integer.parseInt(tok.nextToken()));
		}
		
		
		public int getLayover() { return layover; }
		public void setLayover(int l) { layover = l; }
		public int getDistance() { return distance; }
		public void setDistance(int i) { distance = i; }
		public float getCostReduction() { return costReduction; }
		public void setCostReduction(float f) { costReduction = f; }
		public OrderDiagram getMission() { return (OrderDiagram)mission; }
	}

	/**
	* Keeps track of changes in the sliders so that they can update
	* the visible missions.
	*/
	protected class SliderListener implements ChangeListener {
		public void stateChanged(ChangeEvent e) {
			// The filter runs only once the value stops adjusting, so dragging does not rebuild
			// the sheet at each step.
			if (!((JSlider)e.getSource()).getValueIsAdjusting()) {
				setVisibleMissions();
				showMissions();
			}
		}
	}
	
	public BarrelOrderToolBar3(ComparisonSheet sheet) {
		super();
		this.sheet = sheet;
		visibleMissions = new Vector();
		
		// Now to figure out the Max and Min Values
		// over all of the missions, disregarding visibility.
		int layover, distance;
		float costReduction;
		
		// Starting at 0 keeps 0 inside every range. Missions named CANCEL are skipped below.
		int minLayover = 0;
		int maxLayover = 0;
		int minDistance = 0;
		int maxDistance = 0;
		float minCostReduct = 0f;
		float maxCostReduct = 0f;
		
		DjtDiagram[] diagrams = sheet.getDiagrams();
		int len = diagrams.length;
		// allMissions must be filled before the loop reads it. Display is false because
		// visibleMissions is still empty and would blank the sheet.
		updateMissions(diagrams, false);
		
		for (int i = 0; i < len; i++) {
			if (!allMissions[i].getMission().getName().trim().equals("CANCEL")
					&& allMissions[i].getMission().getEntry() != null) {
				layover = allMissions[i].getLayover();
				distance = allMissions[i].getDistance();
				costReduction = allMissions[i].getCostReduction();
				
				if (layover < minLayover) {
					minLayover = layover;
				}
				if (layover > maxLayover) {
					maxLayover = layover;
				}
				if (distance < minDistance) {
					minDistance = distance;
				}
				if (distance > maxDistance) {
					maxDistance = distance;
				}
				if (costReduction < minCostReduct) {
					minCostReduct = costReduction;
				}
				if (costReduction > maxCostReduct) {
					maxCostReduct = costReduction;
				}
			}
		}
		
		// Widen the ranges
		maxLayover += 5;
		maxDistance += 1;
		minCostReduct -= 0.01f;
		
		layoverSlide = new JSlider(minLayover, maxLayover, maxLayover);
		initSlider(layoverSlide, false);
		
		// intValue truncates toward zero, so 0.28f*100 may become 27.
		Float minCostBig = new Float(minCostReduct * 100.0f);
		Float maxCostBig = new Float(maxCostReduct * 100.0f);
		costSlide = new JSlider(minCostBig.intValue(),
								 maxCostBig.intValue(),
								 minCostBig.intValue());
		// Inverted so the cost knob starts at the right end like the other two. Dragging any knob
		// left narrows the set.
		initSlider(costSlide, true);
		distanceSlide = new JSlider(minDistance, maxDistance, maxDistance);
		initSlider(distanceSlide, false);
		
		JLabel layoverLabel = new JLabel("Layover (Hrs)");
		JLabel distanceLabel = new JLabel("Link Duration (Hrs)");
		JLabel costLabel = new JLabel("Fly Reduction %");
		
		this.add(layoverLabel);
		this.add(layoverSlide);
		this.add(distanceLabel);
		this.add(distanceSlide);
		this.add(costLabel);
		this.add(costSlide);
		
		// Only the filter is computed; the sheet keeps its diagrams until a slider is released.
		setVisibleMissions();
	}
	
	/**
	* Sets up the attributes and listeners for a slider.
	*/
	protected void initSlider(JSlider slide, boolean inverted) {
		slide.addChangeListener(new SliderListener());

		slide.setInverted(inverted);
		// Five major intervals across the range, so a range under 5 gives spacing 0 and no ticks
		// are drawn.
		int majSpacing = (slide.getMaximum() - slide.getMinimum())/5;
		int minSpacing = majSpacing/2;
		slide.setMajorTickSpacing(majSpacing);
		slide.setMinorTickSpacing(minSpacing);
		slide.setPaintTicks(true);
		slide.setPaintLabels(true);
		Border border = BorderFactory.createEmptyBorder(0, 0, 10, 0);
		slide.setBorder(border);
	}
		
	/**
	* Sets the visible missions based on slider paramaters.
	*/
	public void setVisibleMissions() {
		int len = allMissions.length;
		int layover, distance;
		float cost;
		
		int layoverMax = layoverSlide.getValue();
		float minCostReduction = (float)costSlide.getValue()/100f;
		int distanceMax = distanceSlide.getValue();
		
		visibleMissions.removeAllElements();
		
		for (int i = 0; i < len; i++) {
			layover = allMissions[i].getLayover();
			distance = allMissions[i].getDistance();
			cost = allMissions[i].getCostReduction();
			// Bounds are inclusive: a mission exactly at a slider value stays visible.
			if ((layover <= layoverMax)
			  &&(distance <= distanceMax)
			  &&(cost >= minCostReduction) )
			{
				visibleMissions.add(allMissions[i].getMission());
			}
		}
	}
	
	/**
	* Tells the sheet to show all of the visible missions.
	*/
	protected void showMissions() {
		OrderDiagram[] vM = new OrderDiagram[visibleMissions.size()];
		visibleMissions.copyInto(vM);
		sheet.setDiagrams(vM);
		DjtTable table = sheet.getTable();
		int[] cols = {0};
		// Only the first table column stays shown after the diagrams are replaced.
		table.setColumnsShown(cols);
	}
	
	/**
	* Updates the toolbar's list of missions.
	*
	* @param		diagrams	The DjtDiagram[] of missions
	* @param		display		Whether to show the missions afterwards.
	*/
	public void updateMissions(DjtDiagram[] diagrams, boolean display) {
		int len = diagrams.length;
		// Replaces the list wholesale. visibleMissions and slider ranges are not recomputed, so
		// display shows the last filter result.
		allMissions = new MissionParameters[len];
		for (int i = 0; i < len; i++) {
			allMissions[i] = new MissionParameters(diagrams[i]);
		}
		if (display) {showMissions();}
	}

	/**
	* Calls the main updateMissions(DjtDiagram[] list, boolean display) method
	* with display = true;
	*/
	public void updateMissions(DjtDiagram[] diagrams) {
		this.updateMissions(diagrams, true);
	}
}
