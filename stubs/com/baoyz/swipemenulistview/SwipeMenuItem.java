package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Stands in for the swipe-menu list library's SwipeMenuItem (a small replacement: no registry
 * here serves that library): how one menu item looks. SwipeMenuListView reads the fields.
 */
public class SwipeMenuItem {

	Drawable mBackground;
	int mIcon;
	String mTitle;
	int mTitleColor;
	int mWidth;

	/**
	 * The context is ignored here, unlike the library, which keeps it to load resources.
	 */
	public SwipeMenuItem(Context context) {
	}

	public void setBackground(Drawable background) {
		mBackground = background;
	}

	public void setIcon(int icon) {
		mIcon = icon;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setTitleColor(int titleColor) {
		mTitleColor = titleColor;
	}

	public void setWidth(int width) {
		mWidth = width;
	}
}
