/*
 * A vertical picker built as a LinearLayout of five fixed-height rows. rebuild asks the adapter
 * for the items from two above to two below currentItem and fills positions outside the data with
 * empty views, so the current item always sits in the middle row between two drawn lines. There is
 * no smooth motion: a drag changes currentItem by whole items, and a tap jumps to the tapped row.
 * setCurrentItem clamps the index, rebuilds and then notifies change listeners, while scroll
 * listeners hear the start and end of each drag or tap. Adapter data changes reach rebuild through
 * the registered observer.
 */
package com.calnetor.education.view.wheel.widget.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.calnetor.education.view.wheel.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple vertical wheel: shows the adapter's items around the current one (centred), a drag
 * moves the current item by one per item height, a tap on an upper/lower row moves to it.
 */
public class WheelView extends LinearLayout {

	private static final int VISIBLE_ITEMS = 5;
	private static final int ITEM_HEIGHT_DP = 40;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private final int itemHeight;
	/**
	 * Adapter views handed back as convertView on the next rebuild. Slot n holds the nth real item
	 * from the top, so the same TextViews are reused and not created again.
	 */
	private final List<View> recycled = new ArrayList<View>();
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final Paint linePaint = new Paint();

	private float lastY;
	private float downY;
	private boolean scrolling;

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuild();
		}

		@Override
		public void onInvalidated() {
			rebuild();
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setWillNotDraw(false);
		// Row height in pixels is 40dp times the density: at density 2 each row is 80 pixels and
		// the wheel is 400 pixels tall.
		itemHeight = (int) (ITEM_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
		linePaint.setColor(0xFF2E7D32);
		linePaint.setStrokeWidth(2);
	}

	/**
	 * Unregisters from the old adapter first, so its later data changes no longer rebuild this
	 * wheel. The recycled views are dropped because they came from the old adapter. currentItem is
	 * kept, so if it lies past the new count, rebuild shows empty rows there.
	 */
	public void setViewAdapter(WheelViewAdapter adapter) {
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		recycled.clear();
		removeAllViews();
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		rebuild();
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/** An index outside the items is moved to the nearest end. */
	public void setCurrentItem(int index, boolean animated) {
		// With no adapter or no items, the call does nothing and no listener fires.
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		if (count == 0) {
			return;
		}
		// Out-of-range indexes are clamped: with 10 items, -3 becomes 0 and 12 becomes 9.
		index = Math.max(0, Math.min(index, count - 1));
		// Listeners fire only on a real change, so a drag that is clamped onto the end item
		// already shown stays silent.
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		rebuild();
		// Iterates over a copy, so a listener may add or remove listeners while it is being
		// notified.
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, old, currentItem);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.remove(listener);
	}

	/** Lays out VISIBLE_ITEMS rows, the current item in the middle one. */
	private void rebuild() {
		removeAllViews();
		if (viewAdapter == null) {
			return;
		}
		int count = viewAdapter.getItemsCount();
		// half is 2, so for currentItem 0 the loop covers -2..2: two empty rows on top, then items
		// 0, 1 and 2.
		int half = VISIBLE_ITEMS / 2;
		int used = 0;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			View view;
			if (i >= 0 && i < count) {
				// used counts only real items, so empty rows never take or fill a recycled slot.
				View convert = used < recycled.size() ? recycled.get(used) : null;
				view = viewAdapter.getItem(i, convert, this);
				if (used < recycled.size()) {
					recycled.set(used, view);
				} else {
					recycled.add(view);
				}
				used++;
			} else {
				// Empty rows get no convertView, so each rebuild creates new empty views. A null
				// from the adapter is replaced with a blank View.
				view = viewAdapter.getEmptyItem(null, this);
				if (view == null) {
					view = new View(getContext());
				}
			}
			// addView throws if the child still has a parent. removeAllViews above has already
			// detached this wheel's own rows, so this step catches views still held elsewhere.
			if (view.getParent() != null) {
				((android.view.ViewGroup) view.getParent()).removeView(view);
			}
			addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height is forced to exactly five rows whatever the parent offers; the width follows
		// the parent's spec.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * VISIBLE_ITEMS, MeasureSpec.EXACTLY));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The lines frame the middle row: with 80-pixel rows they are drawn at y 160 and y 240.
		int top = itemHeight * (VISIBLE_ITEMS / 2);
		canvas.drawLine(0, top, getWidth(), top, linePaint);
		canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Taking every event keeps child views from consuming touches, so all handling happens in
		// onTouchEvent.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When the wheel is disabled or has no adapter, touches are still consumed but have no
		// effect.
		if (!isEnabled() || viewAdapter == null) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = event.getY();
			// Stops a scrolling parent from taking over the gesture once the finger is down.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - lastY;
			// Scrolling starts only after the finger moves more than a quarter row from where it
			// went down, for example 20 pixels with 80-pixel rows. Smaller movement can still end
			// as a tap.
			if (!scrolling && Math.abs(event.getY() - downY) > itemHeight / 4) {
				scrolling = true;
				for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
					listener.onScrollingStarted(this);
				}
			}
			// The item changes only after a full row of movement since lastY. steps is truncated
			// toward zero, and lastY advances only by the rows used, so the remainder carries
			// over. Example: with 80-pixel rows, dy 170 gives 2 steps, lastY moves 160, and 10
			// pixels remain.
			if (scrolling && Math.abs(dy) >= itemHeight) {
				int steps = (int) (dy / itemHeight);
				lastY += steps * itemHeight;
				// Dragging down brings earlier items into the middle.
				setCurrentItem(currentItem - steps);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A cancel after a drag still reports the end of scrolling, but a cancel without a
			// drag does nothing.
			if (scrolling) {
				scrolling = false;
				for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
					listener.onScrollingFinished(this);
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// A tap picks a row: y 250 with 80-pixel rows is row 3, one below the middle, so
				// the wheel moves to currentItem + 1. A tap on the middle row changes nothing.
				int row = (int) (event.getY() / itemHeight);
				// A tap is reported to scroll listeners as a start and finish around the move, so
				// they see it the same way as a drag.
				for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
					listener.onScrollingStarted(this);
				}
				setCurrentItem(currentItem + row - VISIBLE_ITEMS / 2);
				for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
					listener.onScrollingFinished(this);
				}
			}
			break;
		default:
			break;
		}
		return true;
	}
}
