package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the swipe-menu list library's SwipeMenu (a small replacement: no registry here
 * serves that library): the items behind one row, in the order they were added.
 */
public class SwipeMenu {

	final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}
}
