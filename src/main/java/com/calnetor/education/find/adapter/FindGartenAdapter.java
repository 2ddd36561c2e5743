/*
 * Fills school rows with the avatar, name, number, address, attention count and a recommend icon
 * from the School at each position. It inflates with mContext inherited from BaseListAdapter,
 * since this class declares none. Holders are cached in the view tag, so each bind only rewrites
 * the values.
 */
package com.calnetor.education.find.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnetor.education.R;
import com.calnetor.education.base.BaseListAdapter;
import com.calnetor.education.model.School;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FindGartenAdapter extends BaseListAdapter {

	private List<School> mList;
	/**
	 * The shared ImageLoader singleton, used only for the school avatar.
	 */
	private ImageLoader imageLoader=ImageLoader.getInstance();
	public FindGartenAdapter(Context context, List<School> list) {
		super(context);
		mList = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.find_kendergarten_item, parent, false);
			holder.iconSchool = (ImageView) convertView.findViewById(R.id.iv_school_icon);
			holder.dianzan = (ImageView) convertView.findViewById(R.id.icon_dianzan);
			holder.schoolName = (TextView) convertView.findViewById(R.id.garten_name);
			holder.wechatNum = (TextView) convertView.findViewById(R.id.wechat_num);
			holder.address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.followCount = (TextView) convertView.findViewById(R.id.follow_count);
			holder.renzheng = (Button) convertView.findViewById(R.id.bt_renzheng);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A new display request goes out on every bind, so a recycled view is pointed at the
		// current row's avatar.
		imageLoader.displayImage(mList.get(position).getAvatar(), holder.iconSchool);
		
		holder.schoolName.setText(mList.get(position).getName());
		holder.wechatNum.setText(mList.get(position).getNumber());
		holder.address.setText(mList.get(position).getAddress());
		// Every text field is rewritten unconditionally on each bind, so recycled rows never keep
		// the previous school's values.
		holder.followCount.setText(mList.get(position).getAttention_num());
		// Only the exact string "0" hides the recommend icon. Any other value shows it.
		if (mList.get(position).getIs_recom().equals("0")) {
			holder.dianzan.setVisibility(View.GONE);
		} else {
			holder.dianzan.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	/**
	 * The fields are private but still reachable from getView, because the outer class can access
	 * its nested class's private members.
	 */
	public class ViewHolder {
		private ImageView iconSchool;
		private ImageView dianzan;
		private TextView followCount;
		private TextView address;
		private TextView wechatNum;
		private Button renzheng;
		private TextView schoolName;
	}
}
