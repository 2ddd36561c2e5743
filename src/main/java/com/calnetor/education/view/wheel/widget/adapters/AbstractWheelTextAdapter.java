/*
 * Supplies WheelView with one-line, centred TextViews whose text and count come from subclasses
 * through getItemText and getItemsCount. It reuses a TextView that is passed back as convertView,
 * records every TextView it creates so callers can restyle them later, and keeps a list of
 * DataSetObservers that notifyDataChangedEvent calls to make wheels rebuild.
 */
package com.calnetor.education.view.wheel.widget.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel adapter whose items are TextViews showing getItemText(index).
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	public static final int DEFAULT_TEXT_COLOR = 0xFF585858;
	public static final int DEFAULT_TEXT_SIZE = 18;

	protected Context context;
	private int textSize = DEFAULT_TEXT_SIZE;
	private final List<DataSetObserver> observers = new ArrayList<DataSetObserver>();
	/** Every item view this adapter has made (the wheel reuses them). */
	private final ArrayList<View> itemViews = new ArrayList<View>();

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	/** Text shown for the item at index. */
	protected abstract CharSequence getItemText(int index);

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public int getTextSize() {
		return textSize;
	}

	/** The item views made so far, so callers can restyle them. */
	public ArrayList<View> getItemViews() {
		return itemViews;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// Indexes outside 0..count-1 give null instead of a view, so callers must handle a missing
		// item.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		TextView view;
		// A convertView that is not a TextView, including null, is ignored. A new TextView is
		// created and recorded, so itemViews grows only when reuse is not possible.
		if (convertView instanceof TextView) {
			view = (TextView) convertView;
		} else {
			view = new TextView(context);
			itemViews.add(view);
		}
		view.setText(getItemText(index));
		// Styling is reapplied on every call, including to reused views, so an override of
		// configureTextView always decides the final look.
		configureTextView(view);
		return view;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		// Empty rows are plain Views, and a view that is passed in is returned unchanged.
		return convertView != null ? convertView : new View(context);
	}

	/** Sets the default look; subclasses change it for particular items. */
	protected void configureTextView(TextView view) {
		view.setTextColor(DEFAULT_TEXT_COLOR);
		view.setGravity(Gravity.CENTER);
		// TextView.setTextSize(float) takes scaled pixels, so the default 18 means 18sp.
		view.setTextSize(textSize);
		view.setLines(1);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.remove(observer);
	}

	/** Tells the wheels showing this adapter to redraw their items. */
	protected void notifyDataChangedEvent() {
		// Iterates over a copy, so an observer that unregisters during onChanged causes no
		// ConcurrentModificationException.
		for (DataSetObserver observer : new ArrayList<DataSetObserver>(observers)) {
			observer.onChanged();
		}
	}
}
