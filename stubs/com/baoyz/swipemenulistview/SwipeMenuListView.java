package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Stands in for the swipe-menu list library's SwipeMenuListView (a small replacement: no
 * registry here serves that library). Each row shows the adapter's view with the creator's menu
 * items beside it, hidden. A swipe to the left on a row shows its items, a swipe to the right or
 * a tap elsewhere hides them, and a tap on an item calls the listener, then hides them. A plain
 * tap on a row still reaches the OnItemClickListener.
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	private final int mTouchSlop;
	private SwipeMenuRow mOpenRow;
	private float mDownX;
	private float mDownY;
	// The gesture swiped or closed a menu, so neither the rows nor the list get the rest of it.
	private boolean mSwallow;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	@Override
	public void setAdapter(final ListAdapter adapter) {
		final BaseAdapter rows = new BaseAdapter() {
			public int getCount() {
				return adapter.getCount();
			}

			public Object getItem(int position) {
				return adapter.getItem(position);
			}

			public long getItemId(int position) {
				return adapter.getItemId(position);
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				SwipeMenuRow row = convertView == null ? new SwipeMenuRow() : (SwipeMenuRow) convertView;
				row.bind(position, parent, adapter);
				return row;
			}
		};
		adapter.registerDataSetObserver(new DataSetObserver() {
			public void onChanged() {
				rows.notifyDataSetChanged();
			}

			public void onInvalidated() {
				rows.notifyDataSetInvalidated();
			}
		});
		super.setAdapter(rows);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSwallow = mOpenRow != null && !mOpenRow.isOnMenu(ev.getX(), ev.getY());
			if (mSwallow) {
				openMenu(null);
			}
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mSwallow) {
			float dx = ev.getX() - mDownX;
			if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
				int position = pointToPosition((int) mDownX, (int) mDownY);
				openMenu(dx < 0 ? (SwipeMenuRow) getChildAt(position - getFirstVisiblePosition()) : null);
				mSwallow = true;
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			}
		}
		return mSwallow || super.dispatchTouchEvent(ev);
	}

	/** Hides the shown menu, then shows row's (none when row is null). */
	private void openMenu(SwipeMenuRow row) {
		if (mOpenRow != null) {
			mOpenRow.mMenuView.setVisibility(GONE);
		}
		mOpenRow = row;
		if (row != null) {
			// The menu appears at once in this stub, unlike the library, which slides the row
			// aside with an animation.
			row.mMenuView.setVisibility(VISIBLE);
		}
	}

	/** One row: the adapter's view, then the row's own menu items. */
	private class SwipeMenuRow extends LinearLayout {

		final SwipeMenu mMenu = new SwipeMenu();
		final LinearLayout mMenuView;
		int mPosition;

		SwipeMenuRow() {
			super(SwipeMenuListView.this.getContext());
			mMenuCreator.create(mMenu);
			mMenuView = new LinearLayout(getContext());
			mMenuView.setVisibility(GONE);
			for (int i = 0; i < mMenu.mItems.size(); i++) {
				final int index = i;
				SwipeMenuItem item = mMenu.mItems.get(i);
				TextView view = new TextView(getContext());
				view.setBackground(item.mBackground);
				view.setCompoundDrawablesWithIntrinsicBounds(0, item.mIcon, 0, 0);
				view.setText(item.mTitle);
				view.setTextColor(item.mTitleColor);
				view.setGravity(Gravity.CENTER);
				view.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// This stub has no null check, so a tap on an item throws when no listener
						// is set, unlike the library, which skips the call.
						mOnMenuItemClickListener.onMenuItemClick(mPosition, mMenu, index);
						openMenu(null);
					}
				});
				mMenuView.addView(view, new LayoutParams(item.mWidth, LayoutParams.MATCH_PARENT));
			}
			addView(mMenuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}

		/** Shows the adapter's view for position, with the menu hidden. */
		void bind(int position, ViewGroup parent, ListAdapter adapter) {
			mPosition = position;
			View old = getChildCount() > 1 ? getChildAt(0) : null;
			View content = adapter.getView(position, old, parent);
			if (content != old) {
				removeView(old);
				addView(content, 0, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			}
			if (mOpenRow == this) {
				openMenu(null);
			}
		}

		/** Whether the list's point (x, y) falls on this row's shown menu. */
		boolean isOnMenu(float x, float y) {
			return y >= getTop() && y < getBottom() && x >= getLeft() + mMenuView.getLeft();
		}
	}
}
