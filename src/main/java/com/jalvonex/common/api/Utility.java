/*
 * Sets a ListView's height to the sum of its rows' measured heights plus the dividers between
 * them. A list inside a scroll view then shows every row without scrolling itself.
 */
package com.jalvonex.common.api;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Sizes a list inside a scroll view to show all its rows.
 */
public class Utility {

	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		// Rows are measured at the width they get in the list, so that wrapped text counts; a list still hidden
		// (not laid out yet) gets its parent's inner width, and with no width known yet rows are measured unbounded.
		View box = listView.getWidth() > 0 ? listView : (View) listView.getParent();
		int inner = box.getWidth() - box.getPaddingLeft() - box.getPaddingRight();
		// A spec of 0 is UNSPECIFIED with size 0, so rows then measure at their natural width.
		int width = inner > 0 ? View.MeasureSpec.makeMeasureSpec(inner, View.MeasureSpec.EXACTLY) : 0;
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(width, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows: 3 rows of 40 with divider 2 give 120 + 2 * 2 = 124.
		params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
