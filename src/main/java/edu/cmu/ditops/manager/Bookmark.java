package edu.cmu.ditops.manager;

/**
	<p>
	A Bookmark represents a quick-access mechanism providing
	a shortcut to turn many ACS resources into Capacity Diagrams.
	For example, a Bookmark may correspond to tell ACGL to retrieve
	the Capacity Profiles of all the subresources of a given resource
	(worth noting that an empty set is always returned for leaf
	resources). The construction of this mechanism may be present
	in different places of the UI, to make them also functional
	without needing to multiply the implementation of the same
	functionality.
	</p>
	<p>
	A Bookmark is implemented using keys. A key is a String to be
	shown to the user, which is linked to an action to be performed
	by the program when this String is selected (usually done with
	a mouse-click on a menu).
	</p>
*/
class Bookmark
{
	public String name;
	/**
	 * Compared to "true" without regard to case. Any other value shows the listed resources
	 * themselves; null fails on the comparison.
	 */
	public String forChildren;
	/**
	 * Only string tokens of this list are used as resource names.
	 */
	public String resourceList;

	/**
		@param pName The label to be associated with this Bookmark
		@param pResourceList The list of resources expressed in
		lisp notation (i.e., a list of Strings).
		@param pForChildren A String with permitted values of
		either "true" or "false".
	*/
	public Bookmark(String pName, String pResourceList, String pForChildren)
	{
		name = pName;
		resourceList = pResourceList;
		forChildren = pForChildren;
	}
}
