package com.calnetor.education.view.wheel.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel items adapter interface
 * 
 */
public interface WheelViewAdapter {
	/**
	 * Gets items count
	 * 
	 * @return the count of wheel items
	 */
	public int getItemsCount();

	/**
	 * Gets view for specified item
	 * 
	 * @param index
	 *            the item index
	 * @param convertView
	 *            the old view to reuse if possible
	 * @param parent
	 *            the parent that this view will eventually be attached to
	 * @return the wheel item View
	 */
	public View getItem(int index, View convertView, ViewGroup parent);

	/**
	 * Gets view for empty item
	 * 
	 * @param convertView
	 *            the old view to reuse if possible
	 * @param parent
	 *            the parent that this view will eventually be attached to
	 * @return the empty item View
	 */
	public View getEmptyItem(View convertView, ViewGroup parent);

	/**
	 * Registers an observer that is called when changes happen to the data used
	 * by this adapter.
	 * 
	 * @param observer
	 *            the observer to be registered
	 */
	public void registerDataSetObserver(DataSetObserver observer);

	/**
	 * Unregisters an observer that is called to stop listening to changes in
	 * the data used by this adapter.
	 * 
	 * @param observer
	 *            the observer to be unregistered
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);
}
