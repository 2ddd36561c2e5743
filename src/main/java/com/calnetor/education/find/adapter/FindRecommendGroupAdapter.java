/*
 * Fills each list row with a recommended group or account from the given list, reusing inflated
 * rows through the ViewHolder kept in each row's tag. Each row shows an avatar loaded
 * asynchronously by the shared ImageLoader, a name, and a number line labelled either as a group
 * number (群号) or an account (公众号).
 */
package com.calnetor.education.find.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnetor.education.R;
import com.calnetor.education.model.RecomendListItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FindRecommendGroupAdapter extends BaseAdapter {
    private ImageLoader imageLoader = ImageLoader.getInstance();
	private Context mContext;
	/**
	 * Backing data for the rows; getCount reads its size directly, so it must not be null.
	 */
	private List<RecomendListItem> mList;

	public FindRecommendGroupAdapter(Context mContext, List<RecomendListItem> mList) {
		this.mContext = mContext;
		this.mList = mList;

	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {

		ViewHolder holder;
		// A null v means there is no recycled row, so the layout is inflated once and its child
		// views are cached in the tag; later reuse skips findViewById.
		if (v == null) {
			holder = new ViewHolder();
			v = LayoutInflater.from(mContext).inflate(R.layout.find_recommend_item, parent, false);
			holder.itemImage = (ImageView) v.findViewById(R.id.iv_list_item_icon);
			holder.name = (TextView) v.findViewById(R.id.garten_name);
			holder.wechatNum = (TextView) v.findViewById(R.id.wechat_num);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		// Group fields are applied first, and each is skipped when null.
		if(mList.get(position).getGroup_avatar()!=null){
			imageLoader.displayImage(mList.get(position).getGroup_avatar(),holder.itemImage);
		}

		if(mList.get(position).getGroup_name()!=null){
			holder.name.setText(mList.get(position).getGroup_name());
		}
		if(mList.get(position).getGroup_num()!=null){
			holder.wechatNum.setText("群号:"+mList.get(position).getGroup_num());
		}


		// Account fields write into the same three views as the group fields, so an item with both
		// shows the account avatar, nickname and 公众号 number in place of the group ones.
		if(mList.get(position).getAvatar()!=null){
			imageLoader.displayImage(mList.get(position).getAvatar(),holder.itemImage);
		}
		if(mList.get(position).getNickname()!=null){
			holder.name.setText(mList.get(position).getNickname());
		}
		if(mList.get(position).getAccount()!=null){
			holder.wechatNum.setText("公众号:"+mList.get(position).getAccount());
		}

		return v;
	}

	/**
	 * Caches the three child views of one row.
	 */
	public class ViewHolder {
		ImageView itemImage;
		TextView name;
        TextView wechatNum;
	}

}
