package com.pc.windows.theme.interfaces;

/**
 * Interface to group Item classes together, that represents one list item in
 * the ListView
 */
public interface Item {
	/**
	 * True marks a header entry. The icon handlers cast only entries that return false.
	 */
	boolean isSection();

}
