// Stand-in for the pull-to-refresh UI library (not served by a registry): a vertical layout holding
// the refreshable view between a pull-down and a pull-up indicator, with the refresh modes and listeners.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean allowsStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean allowsEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/** Called for a pull from either end; getCurrentMode() tells which one. */
	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Called with one method for each end. */
	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	private final T refreshableView;
	private final Indicator header;
	private final Indicator footer;
	private final boolean built;
	private Mode mode = Mode.PULL_FROM_START;
	private Mode currentMode = Mode.PULL_FROM_START;
	private boolean refreshing;
	private OnRefreshListener<T> onRefreshListener;
	private OnRefreshListener2<T> onRefreshListener2;
	private final int touchSlop;
	private final int pullDistance;
	private float downY;
	private Mode pulling;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		pullDistance = (int) (64 * getResources().getDisplayMetrics().density);
		header = new Indicator(context, "下拉刷新", "松开刷新", "正在刷新…");
		footer = new Indicator(context, "上拉加载更多", "松开加载更多", "正在加载…");
		refreshableView = createRefreshableView(context, attrs);
		refreshableView.setVisibility(VISIBLE);
		super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		super.addView(footer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		built = true;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Children written inside this view in a layout file go into the refreshable view. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (built && refreshableView instanceof ViewGroup && !(refreshableView instanceof AdapterView)) {
			((ViewGroup) refreshableView).addView(child, index, params);
		} else {
			// For a refreshable view that is an AdapterView or not a ViewGroup, the child lands in
			// this layout beside it. The Handmark library instead passes every child to the
			// refreshable view: it throws UnsupportedOperationException when that view is not a
			// ViewGroup, and a list view throws the same from its own addView.
			super.addView(child, index, params);
		}
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
		if (!refreshing) {
			currentMode = mode.allowsStart() ? Mode.PULL_FROM_START : mode.allowsEnd() ? Mode.PULL_FROM_END : Mode.DISABLED;
		}
	}

	public Mode getMode() {
		return mode;
	}

	/** The end that the running (or last) refresh was pulled from. */
	public Mode getCurrentMode() {
		return currentMode;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
		onRefreshListener2 = null;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener2 = listener;
		onRefreshListener = null;
	}

	/** The indicator text of the start end, the end end, or both. */
	public ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		final Indicator start = includeStart ? header : null;
		final Indicator end = includeEnd ? footer : null;
		return new ILoadingLayout() {
			@Override
			public void setLastUpdatedLabel(CharSequence label) {
				if (start != null) {
					start.setSubLabel(label);
				}
				if (end != null) {
					end.setSubLabel(label);
				}
			}
		};
	}

	/**
	 * Does what a finished pull gesture does: from PULL_FROM_START (pull-down) or PULL_FROM_END
	 * (pull-up), when the mode allows that end and no refresh is running, shows the indicator and
	 * calls the listener. Returns whether a refresh started.
	 */
	public boolean triggerRefresh(Mode from) {
		boolean allowed = from == Mode.PULL_FROM_START ? mode.allowsStart() : from == Mode.PULL_FROM_END && mode.allowsEnd();
		if (refreshing || !allowed) {
			return false;
		}
		refreshing = true;
		currentMode = from;
		indicator(from).show(Indicator.REFRESHING);
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		} else if (onRefreshListener2 != null) {
			if (from == Mode.PULL_FROM_START) {
				onRefreshListener2.onPullDownToRefresh(this);
			} else {
				onRefreshListener2.onPullUpToRefresh(this);
			}
		}
		return true;
	}

	/** Ends the running refresh and hides its indicator. */
	public void onRefreshComplete() {
		refreshing = false;
		header.hide();
		footer.hide();
	}

	private Indicator indicator(Mode from) {
		return from == Mode.PULL_FROM_START ? header : footer;
	}

	// ---- the gesture: a drag past pullDistance at the top (down) or the bottom (up) ----

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return track(ev) && pulling != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		track(ev);
		if (pulling == null) {
			return ev.getActionMasked() == MotionEvent.ACTION_DOWN && mode != Mode.DISABLED && !refreshing;
		}
		float distance = Math.abs(ev.getY() - downY);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			indicator(pulling).show(distance >= pullDistance ? Indicator.RELEASE : Indicator.PULL);
			break;
		case MotionEvent.ACTION_UP:
			Mode from = pulling;
			pulling = null;
			indicator(from).hide();
			if (distance >= pullDistance) {
				// The listener runs at once, still inside this touch-up; the Handmark library
				// calls it only after the indicator has scrolled into its refreshing place.
				triggerRefresh(from);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			indicator(pulling).hide();
			pulling = null;
			break;
		default:
			break;
		}
		return true;
	}

	/** Notes where a touch began and which end, if any, it is pulling; false when pulling is off. */
	private boolean track(MotionEvent ev) {
		if (mode == Mode.DISABLED || refreshing) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			pulling = null;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && pulling == null) {
			float dy = ev.getY() - downY;
			if (dy > touchSlop && mode.allowsStart() && !refreshableView.canScrollVertically(-1)) {
				pulling = Mode.PULL_FROM_START;
			} else if (dy < -touchSlop && mode.allowsEnd() && !refreshableView.canScrollVertically(1)) {
				pulling = Mode.PULL_FROM_END;
			}
		}
		return true;
	}

	/** One refresh indicator: a state line and a line that callers may set. Hidden while idle. */
	private static class Indicator extends LinearLayout {
		static final int PULL = 0, RELEASE = 1, REFRESHING = 2;
		private final String[] labels;
		private final TextView label;
		private final TextView subLabel;

		Indicator(Context context, String pull, String release, String refreshing) {
			super(context);
			labels = new String[] { pull, release, refreshing };
			setOrientation(VERTICAL);
			setGravity(Gravity.CENTER);
			int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
			setPadding(pad, pad, pad, pad);
			label = new TextView(context);
			label.setTextColor(Color.DKGRAY);
			subLabel = new TextView(context);
			subLabel.setTextColor(Color.GRAY);
			subLabel.setVisibility(GONE);
			addView(label);
			addView(subLabel);
			setVisibility(GONE);
		}

		void show(int state) {
			label.setText(labels[state]);
			setVisibility(VISIBLE);
		}

		void hide() {
			setVisibility(GONE);
		}

		void setSubLabel(CharSequence text) {
			subLabel.setText(text);
			subLabel.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
		}
	}
}
