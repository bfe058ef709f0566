/*
 * Wraps a ListView with a footer that holds a load-more button and a spinner, inflated once in
 * every constructor. isFooterAdded records whether the footer is in the list, so it is never added
 * or removed twice. isFooterEnabled remembers the caller's choice so that setAdapter can restore
 * it. isLoading blocks a second request until onLoadMoreComplete or removeFooterView clears it.
 */
package com.jalvonex.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.jalvonex.oularapp.app_10280.R;

/**
 * A ListView with a "load more" footer. Tapping the footer button shows the spinner and asks the
 * OnLoadMoreDataListener for the next page; onLoadMoreComplete brings the button back, and
 * removeFooterView() takes the footer away once there is nothing more to load.
 */
public class CusListView extends ListView {

	public interface OnLoadMoreDataListener {
		void onLoadMoreData();
	}

	private View footerView;
	private Button btnLoadMore;
	private ProgressBar progressLoading;
	private boolean isFooterAdded = false;
	private boolean isFooterEnabled = false;
	private boolean isLoading = false;
	private OnLoadMoreDataListener onLoadMoreDataListener;

	public CusListView(Context context) {
		super(context);
		initFooter(context);
	}

	public CusListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFooter(context);
	}

	public CusListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initFooter(context);
	}

	private void initFooter(Context context) {
		// This list is passed as parent only for the layout params, without attaching;
		// setFooterViewEnabled adds the footer later.
		footerView = LayoutInflater.from(context).inflate(R.layout.listview_footer_loadmore, this, false);
		btnLoadMore = (Button) footerView.findViewById(R.id.btn_listview_footer);
		progressLoading = (ProgressBar) footerView.findViewById(R.id.listview_footer_loading_progress);
		btnLoadMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
	}

	/**
	 * Only one request runs at a time: the button is hidden until onLoadMoreComplete.
	 */
	private void loadMore() {
		if (isLoading || onLoadMoreDataListener == null) {
			return;
		}
		isLoading = true;
		btnLoadMore.setVisibility(View.GONE);
		progressLoading.setVisibility(View.VISIBLE);
		onLoadMoreDataListener.onLoadMoreData();
	}

	public void setOnLoadMoreDataListener(OnLoadMoreDataListener listener) {
		this.onLoadMoreDataListener = listener;
	}

	/**
	 * The page has arrived: the footer shows its button again.
	 */
	public void onLoadMoreComplete() {
		isLoading = false;
		progressLoading.setVisibility(View.GONE);
		btnLoadMore.setVisibility(View.VISIBLE);
	}

	public void setFooterViewEnabled(boolean enabled) {
		isFooterEnabled = enabled;
		if (enabled) {
			if (!isFooterAdded) {
				// Passing false for isSelectable keeps the footer row from being selected or
				// reported as an item click; only its button reacts.
				addFooterView(footerView, null, false);
				isFooterAdded = true;
			}
			// Resets the footer to show its button, even if a load was running, so an enabled
			// footer always starts ready.
			onLoadMoreComplete();
		} else {
			removeFooterView();
		}
	}

	/**
	 * A new list (another category) can load more again: an enabled footer comes back with it.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		if (isFooterEnabled) {
			setFooterViewEnabled(true);
		}
		// The footer is added before super.setAdapter because older Android versions accept
		// footers only when they are added before an adapter is set.
		super.setAdapter(adapter);
	}

	/**
	 * Takes the load-more footer away; there is nothing more to load.
	 */
	public void removeFooterView() {
		if (isFooterAdded) {
			removeFooterView(footerView);
			isFooterAdded = false;
		}
		// Cleared so that loading can start again once the footer is enabled anew.
		isLoading = false;
	}
}
