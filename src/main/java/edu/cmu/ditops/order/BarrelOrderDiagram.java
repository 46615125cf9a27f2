/*
 * Shows one order as a row of a Gantt table and, on demand, as child diagrams with one per
 * operation of the order. setValues and orderChanged write the order's attributes into fixed table
 * columns: column 4 holds the status image from OrderWindow.imageTable and column 7 holds a lock
 * check box. getChildren asks the server once for the order's operations and parses them into
 * non-draggable child diagrams with one bar each. It caches that array, so later calls send no
 * request.
 */
package edu.cmu.ditops.order;

import com.dlsc.djt.gantt.DjtDiagram;
import com.dlsc.djt.table.DjtTableEntry;

import edu.cmu.ditops.manager.ColorManager;
import edu.cmu.ditops.manager.CommManager;
import edu.cmu.ditops.manager.TimeManager;
import edu.cmu.ditops.misc.DjtListTokenizer;
import edu.cmu.ditops.types.Order;
import edu.cmu.ditops.types.Response;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.io.IOException;
import java.util.Vector;

/**
 *	This class is an order diagram.
 */
public class BarrelOrderDiagram extends OrderDiagram {

				public BarrelOrderDiagram(String n) {
												super(n);
				}

				public BarrelOrderDiagram(Order order) {
												super(order);
				}

				/**
				 * Column layout, which orderChanged also relies on: 0-3 priority, type, POE, POD;
				 * 4 status image; 5 status; 6 resource; 7 lock check box; 8-9 opid and mdstype;
				 * 10-11 ALD and RDD as calendars; 12 granted; 13 aircraft count.
				 */
				public void setValues(Order order) {

								// Fills order attributes into a table
								Object[] values = new Object[14];
								values[0] = order.getPriority();
								values[1] = order.getType();
								values[2] = order.getPOE();
								values[3] = order.getPOD();
								values[4] = OrderWindow.imageTable.get(order.getStatus());
								values[5] = order.getStatus();
								values[6] = order.getResource();
								values[8] = order.getopid();
								values[9] = order.getmdstype();
								values[10] = TimeManager.getCalendar(order.getALD());
								values[11] = TimeManager.getCalendar(order.getRDD());
								values[12] = order.getGranted();
								values[13] = new Integer(order.getNumAircraft());
								
								// creates an object that gets the order attributes and displays the specified order
								values[7] = new OrderDiagram.OrderCheckBox(this,order,order.isLocked());        
								
								setValues(values);
				}

				public void orderChanged(Order order) {

								getValues();
						
								// sets the image column to the image for the order status
								setValueAt(4, OrderWindow.imageTable.get(order.getStatus()));
								
								// sets the status column to be the order status
								setValueAt(5,order.getStatus());
								
								// sets the resource column to be order resource
								setValueAt(6,order.getResource());

								// gets the order attributes and displays the specified order
								setValueAt(7,new OrderDiagram.OrderCheckBox(this, order, order.isLocked()));

								// Only columns 4 to 7 change here, and the repaint is skipped
								// while the diagram has no table.
								if(getTable() != null)
												getTable().repaint();
				}


				// for use with the DjtGantt package
				public DjtTableEntry[] getChildren() {
								// Returns the cached result, so the server is asked again only
								// while nothing is cached, as after an error response.
								if (children != null) return children;
								Vector absPList = new Vector();
								String childList = null;
								Response response;
								DjtDiagram absDiag = null;
								// The request argument is the trimmed order name wrapped in double
								// quotes.
								response = CommManager.sendRequest("java-get-order-operations","\"" + this.getName().trim() + "\"");
								
								// Drains the response until it is consumed and keeps only the last
								// element as the operation list.
								while (!response.isConsumed()) {
												while (response.hasMoreElements()) {
																// Get the result
																childList = response.nextElement();
												}
								}
								
								if (!response.isError()) {
							
												// Create a tokenizer on the given String
												DjtListTokenizer absPTokens = new DjtListTokenizer(childList);
												
												// Parse the list of Order children
												int t = -1;
												String name, type;
												int start, stop;
												Color myColor = new Color(255, 100, 100);
								
												// Each operation is four tokens in order: name,
												// type, start and stop.
												do {
																try {
																				
																				t = absPTokens.nextToken();
																				// Check for no more tokens
																				if (t == DjtListTokenizer.TT_EOF) break;
																				name = absPTokens.sval.trim();
																				absPTokens.nextToken();
																				type = absPTokens.sval.trim();
																				absPTokens.nextToken();
																				start = (int) absPTokens.nval;
																				absPTokens.nextToken();
																				stop = (int) absPTokens.nval;
																				
																				// The bar spans start through stop - 1, so start 10
																				// and stop 15 cover 10 to 14.
																				OrderDiagram.MyEntry absEntry = new OrderDiagram.MyEntry(this, start, stop - 1);
																				absDiag = new DjtDiagram(name);
																				

																				// The Positioning color marks an operation that
																				// starts before the order's FDD or ends past FAD +
																				// 1. With FDD 100 and FAD 200, operations 90-120 and
																				// 150-205 are colored, but 100-201 is not.
																				if (order.getFDD() > start || order.getFAD()+1 < stop) {
																								absEntry.setBackground(ColorManager.getColor("Positioning"));
																				}
																				absDiag.setForeground(Color.blue);
																				absDiag.setSelectable(false);
																				absDiag.addEntry(absEntry);
																				absDiag.setParent(this);
																				absDiag.setDraggable(false);
																				
																				// Icons go by name first, then by type: crew rest
																				// gets crew-rest, ground, crew change and load
																				// events get crane, a crew-rest type gets crew-rest,
																				// and anything else gets leg.
																				if (name.toLowerCase().trim().equals("crew rest"))
																								absDiag.setImage((Image)OrderWindow.imageTable.get("crew-rest"));
																				else if (name.toLowerCase().equals("ground evt") ||
																												 name.toLowerCase().equals("crew change") ||
																												 name.toLowerCase().equals("onload") ||
																												 name.toLowerCase().equals("offload") ||
																												 name.toLowerCase().equals("on/offload"))
																								absDiag.setImage((Image)OrderWindow.imageTable.get("crane"));
																				else if (type.toLowerCase().equals("crew-rest"))
																								absDiag.setImage((Image)OrderWindow.imageTable.get("crew-rest"));
																				else
																								absDiag.setImage((Image)OrderWindow.imageTable.get("leg"));
																				
																				
																				
																				absPList.addElement(absDiag);
																				
																} catch (IOException exp) {
																				// A read failure is printed and parsing goes on.
																				System.err.println(exp);
																}
												} while (t != DjtListTokenizer.TT_EOF);
												
												// Copies the parsed diagrams into children in server
												// order, each with a 12-point Courier font.
												int size = absPList.size();
												children = new DjtDiagram[size];
												Font f = new Font("Courier", Font.PLAIN, 12);
												for (int childCtr = 0; childCtr < size; childCtr++) {
																children[childCtr] = (DjtDiagram) absPList.elementAt(childCtr);
																children[childCtr].setFont(f);
												}
												super.children = children;
								}
								return children;
				}
}
