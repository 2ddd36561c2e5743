// Stand-in for the pull-to-refresh UI library (not served by a registry): a ListView with pull-down
// and pull-up refresh; reaching the end of the list counts as a pull-up. Its first row is the
// indicator, so the adapter's rows start at position 1.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {
	private OnLastItemVisibleListener onLastItemVisibleListener;
	private boolean lastItemVisible;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getRefreshableView().setOnScrollListener(this);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		listView.setId(android.R.id.list);
		// the library keeps its pull-down indicator as the list's first row, so rows start at position 1
		listView.addHeaderView(new View(context), null, false);
		return listView;
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		onLastItemVisibleListener = listener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		lastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
	}

	/** When a scroll comes to rest on the last row: the last-item listener, then a pull-up refresh. */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && lastItemVisible) {
			if (onLastItemVisibleListener != null) {
				onLastItemVisibleListener.onLastItemVisible();
			}
			// In the Handmark library, reaching the last row only calls the last-item listener,
			// and a pull-up there still needs a drag.
			triggerRefresh(Mode.PULL_FROM_END);
		}
	}
}
