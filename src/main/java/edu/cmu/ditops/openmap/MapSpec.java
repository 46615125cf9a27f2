/*
 * Holds a named map view: makeMenuItem adds a menu entry titled with it, and choosing that entry
 * calls show, which applies the stored scale and center to a MapBean and repaints it.
 */
package edu.cmu.ditops.openmap;

import com.bbn.openmap.LatLonPoint;
import com.bbn.openmap.MapBean;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class MapSpec {
	public String title;
	public LatLonPoint center;
	public float scale;
	MapSpec(String t, float lat, float lon, float s) {
		title = t;
		center = new LatLonPoint(lat,lon);
		scale = s;
	}
	void show(final MapBean bean) {
		bean.setScale(scale);
		bean.setCenter(center);
		bean.repaint();
	}
	void makeMenuItem(JMenu menu, final MapBean map) {
		JMenuItem item = new JMenuItem(title);
		// The listener keeps the map passed in here, so this item always moves that same bean.
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				show(map);
			}
		});
		menu.add(item);
	}
}
