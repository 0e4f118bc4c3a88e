package com.baoyz.swipemenulistview;

/**
 * Stands in for the swipe-menu list library's SwipeMenuCreator (a small replacement: no registry
 * here serves that library). SwipeMenuListView calls it once for each row it makes.
 */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
