/*
 * Lists chat groups, adds a footer row that counts the groups currently shown, and supports
 * searching by group name. groupList is the same list handed to ArrayAdapter, so the filter
 * changes what is displayed by clearing and refilling it. copygroupList holds the full set that
 * every search runs against. The notifyByFilter flag tells notifyDataSetChanged whether a refresh
 * came from the filter; if it did, the full copy is left alone, and otherwise groupList is copied
 * back into it. A refresh while a filter is applied therefore makes the filtered list the new full
 * set.
 */
package com.calnetor.education.chat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnetor.education.R;
import com.calnetor.education.model.GroupModel;
import com.calnetor.education.utils.CharacterParser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组adapter
 */
public class GroupAdapter extends ArrayAdapter<GroupModel> {

	private LayoutInflater inflater;
	private List<GroupModel> groupList;
	/**
	 * Full, unfiltered snapshot of the groups. Searches read from it, and notifyDataSetChanged
	 * resyncs it.
	 */
	private List<GroupModel> copygroupList;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayImageOptions;
	private GroupFilter groupFilter;
	/**
	 * Set by publishResults just before it refreshes and reset at the end of every
	 * notifyDataSetChanged, so it covers only that one call.
	 */
	private boolean notifyByFilter;

	public GroupAdapter(Context context, int res, List<GroupModel> groups) {
		super(context, res, groups);
		inflater = LayoutInflater.from(context);
		groupList = groups;
		copygroupList = new ArrayList<GroupModel>();
		copygroupList.addAll(groups);
		imageLoader = ImageLoader.getInstance();
		displayImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_avatar)
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_group, null);
			holder.rl_group = (RelativeLayout) convertView
					.findViewById(R.id.rl_group);
			holder.iv_avatar = (ImageView) convertView
					.findViewById(R.id.iv_avatar);
			holder.tv_group_name = (TextView) convertView
					.findViewById(R.id.tv_group_name);
			holder.tv_group_total = (TextView) convertView
					.findViewById(R.id.tv_group_total);

			holder.rl_group_total = (RelativeLayout) convertView
					.findViewById(R.id.rl_group_total);
			holder.tv_total = (TextView) convertView.findViewById(R.id.tv_total);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The position one past the last group is the footer. With 4 groups, position 4 shows
		// 4个群聊. After filtering, the footer counts only the matches.
		if (position == groupList.size()) {
			holder.rl_group.setVisibility(View.GONE);

			holder.rl_group_total.setVisibility(View.VISIBLE);
			holder.tv_total.setText(groupList.size() + "个群聊");

		}else{
			holder.rl_group.setVisibility(View.VISIBLE);

			holder.rl_group_total.setVisibility(View.GONE);
			// 载入群头像
			imageLoader.displayImage(groupList.get(position).getGroup_avatar(), holder.iv_avatar,
					displayImageOptions);
			holder.tv_group_name.setText(groupList.get(position).getGroup_name());
			// The member count reads as an opening bracket, the count, then ')人', so 12 members
			// show as (12)人.
			holder.tv_group_total.setText("("+ groupList.get(position).getGroup_total()+ ")人");
		}

		return convertView;
	}

	private class ViewHolder {
		private RelativeLayout rl_group;
		private RelativeLayout rl_group_total;
		private TextView tv_group_name;
		private TextView tv_group_total;
		private TextView tv_total;// 群聊总数
		private ImageView iv_avatar;
	}

	@Override
	public int getCount() {
		// Adds one row for the footer. ArrayAdapter counts the list it was given, which is
		// groupList.
		return super.getCount()+1;
	}

    @Override
    public Filter getFilter() {
        // The filter is created once and holds copygroupList itself rather than a copy, so it sees
        // later resyncs of that list.
        if (groupFilter == null) {
            // 总是在全部群里查找，而不是在上次的结果里
            groupFilter = new GroupFilter(copygroupList);
        }
        return groupFilter;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (!notifyByFilter) {
            copygroupList.clear();
			copygroupList.addAll(groupList);
        }
        notifyByFilter = false;
    }


    private class GroupFilter extends Filter {

        List<GroupModel> mOriginalValues = null;

        public GroupFilter(List<GroupModel> mList) {
            mOriginalValues = mList;
        }

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            if (mOriginalValues == null) {
                mOriginalValues = new ArrayList<GroupModel>();
            }
            // A null or empty query returns the full set, which restores every group.
            if (prefix == null || prefix.length() == 0) {
                results.values = copygroupList;
                results.count = copygroupList.size();
            } else {
                String prefixString = prefix.toString();
                final int count = mOriginalValues.size();
                final ArrayList<GroupModel> newValues = new ArrayList<GroupModel>();
                for (int i = 0; i < count; i++) {
                    final GroupModel value = mOriginalValues.get(i);
                    String groupName = value.getGroup_name();
                    // A group matches when its name contains the query, or when the string that
                    // CharacterParser.getSelling returns for the name contains it. Both checks are
                    // case-sensitive.
                    if (groupName.contains(prefixString)
                            || CharacterParser.getInstance().getSelling(groupName)
                                    .contains(prefixString)) {
                        newValues.add(value);
                    }else {
                        // Otherwise the name is split on spaces, and the group is added if any
                        // word starts with the query.
                        final String[] words = groupName.split(" ");
                        final int wordCount = words.length;
                        for (int k = 0; k < wordCount; k++) {
                            if (words[k].startsWith(prefixString)) {
                                newValues.add(value);
                                break;
                            }
                        }
                    }
                }
                results.values = newValues;
                results.count = newValues.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The shared list is replaced in place, so the ArrayAdapter count and getView both see
            // the results at once.
            groupList.clear();
            groupList.addAll((List<GroupModel>) results.values);
            // With matches, the flag stops notifyDataSetChanged from overwriting the full copy
            // with the filtered list. With no matches, the view is invalidated instead and the
            // copy is untouched, although getCount still reports the footer row.
            if (results.count > 0) {
                notifyByFilter = true;
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
