/*
 * Shows each array element as wheel text through toString. The item count is the array length, and
 * a null element throws when its row is built.
 */
package com.calnetor.education.view.wheel.widget.adapters;

import android.content.Context;

/**
 * Wheel items are the given array's elements.
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context);
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return items[index].toString();
	}
}
