/*
 * Adapter that draws one row per BlackModel from a list it shares with its caller, showing a
 * letter header only where the letter changes. A search swaps the contents of that shared list
 * while originalValues keeps the full set, and clearing the query restores the full set. While a
 * query is active, rows the caller deletes from the shared list are also taken out of
 * originalValues when the caller calls notifyDataSetChanged, so they stay gone after the reset.
 * The caller must edit that same list object and then call notifyDataSetChanged.
 */
package com.calnetor.education.my;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnetor.education.R;
import com.calnetor.education.widget.Sidebar;
import com.calnetor.education.model.BlackModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Blacklist rows grouped by header letter. The search filter narrows the caller's own list in
 * place (keeping a copy of the whole list), so list positions and getItem agree.
 */
public class BlackNameListAdapter extends ArrayAdapter<BlackModel> {

	/**
	 * The caller's own list; the filter clears and refills it, so the caller's reference always
	 * sees the rows on screen.
	 */
	private final List<BlackModel> blackList;
	/**
	 * Full list while a query is active; it is null before the first query and after an empty one,
	 * and is then re-copied from blackList when the next query runs.
	 */
	private List<BlackModel> originalValues;
	private Filter filter;

	/** The int is not used as a layout; rows use row_black. */
	public BlackNameListAdapter(Context context, int resource, List<BlackModel> blackList) {
		// Handing blackList to super makes ArrayAdapter read the same list the filter rewrites, so
		// getCount and getItem follow it.
		super(context, R.layout.row_black, blackList);
		this.blackList = blackList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are inflated only when no recycled view is given; every view below is rebound
			// on each call, so nothing from an earlier row carries over.
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_black, parent, false);
		}
		BlackModel user = getItem(position);
		TextView header = (TextView) convertView.findViewById(R.id.header);
		ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		String letter = user.getHeader();
		// The previous row's header goes along, null for row 0, so it can be compared with this
		// row's letter; sorting by header beforehand keeps each letter together.
		Sidebar.showHeader(header, letter, position == 0 ? null : getItem(position - 1).getHeader());
		name.setText(user.getNickname());
		// The default image goes in first because a recycled view may still show another user's
		// avatar and the load below finishes later.
		avatar.setImageResource(R.drawable.default_avatar);
		if (!TextUtils.isEmpty(user.getAvatar())) {
			ImageLoader.getInstance().displayImage(user.getAvatar(), avatar);
		}
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		// A row the caller removed while filtering is dropped from the full copy too.
		if (originalValues != null && lastPrefix != null) {
			// Example: query "li", originalValues {Lily, Tom}, and the caller removed Lily from
			// blackList. Lily matches and is absent, so it is collected and dropped from the full
			// list. Tom does not match, so it is left alone even though it is off screen.
			List<BlackModel> gone = new ArrayList<BlackModel>();
			for (BlackModel model : originalValues) {
				// contains compares with equals, so a row is kept only while the same object, or
				// one equal to it, is still in blackList.
				if (matches(model, lastPrefix) && !blackList.contains(model)) {
					gone.add(model);
				}
			}
			// Removal waits until after the loop; removing inside the for-each over originalValues
			// would throw ConcurrentModificationException.
			originalValues.removeAll(gone);
		}
		// Views redraw only after the full list is brought in line, so the next filter pass starts
		// from the corrected set.
		super.notifyDataSetChanged();
	}

	/**
	 * The query behind the current contents of blackList, or null when none is active;
	 * notifyDataSetChanged uses it to tell which full-list rows were on screen.
	 */
	private String lastPrefix;

	private static boolean matches(BlackModel model, String prefix) {
		String nick = model.getNickname() == null ? "" : model.getNickname();
		// This is a case-sensitive substring test, not a prefix test: "m" matches "Tom" but not
		// "Mia". A null nickname becomes "" and so never matches a non-empty query.
		return nick.contains(prefix);
	}

	@Override
	public Filter getFilter() {
		// Created once and reused, so successive queries share one originalValues snapshot.
		if (filter == null) {
			filter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence prefix) {
					FilterResults results = new FilterResults();
					// The full list is copied only on the first query; later queries must start
					// from this copy, because blackList then holds only the previous matches.
					if (originalValues == null) {
						originalValues = new ArrayList<BlackModel>(blackList);
					}
					// results.values gets its own list, so later edits to originalValues in
					// notifyDataSetChanged never change what was published.
					List<BlackModel> values = new ArrayList<BlackModel>(originalValues);
					if (prefix == null || prefix.length() == 0) {
						results.values = values;
						results.count = values.size();
					} else {
						String text = prefix.toString();
						List<BlackModel> matched = new ArrayList<BlackModel>();
						for (BlackModel model : values) {
							if (matches(model, text)) {
								matched.add(model);
							}
						}
						results.values = matched;
						results.count = matched.size();
					}
					return results;
				}

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence prefix, FilterResults results) {
					// performFiltering runs on a background thread and publishResults on the UI
					// thread, so blackList is only rewritten here; the query is recorded first for
					// notifyDataSetChanged.
					lastPrefix = prefix == null || prefix.length() == 0 ? null : prefix.toString();
					// The shared list is cleared and refilled in place rather than replaced, so
					// the caller's reference keeps pointing at what the adapter shows.
					blackList.clear();
					blackList.addAll((List<BlackModel>) results.values);
					// An empty query has put the full list back, so the copy is dropped; the next
					// query takes a fresh one, including any rows added since.
					if (lastPrefix == null) {
						originalValues = null;
					}
					// Calls ArrayAdapter's version directly; the override's scan would find
					// nothing to remove here, because blackList now holds every row of the copy
					// that matches the query.
					BlackNameListAdapter.super.notifyDataSetChanged();
				}
			};
		}
		return filter;
	}
}
