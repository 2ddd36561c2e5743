/*
 * Builds the rows of an activity list: cover image, title, address, formatted time and a share
 * button. A share tap first calls initData to build the menu labels, then newsMsg, which shows a
 * BottomView listing them. Picking a label dismisses the sheet and passes the label's index and
 * the row's id to the ExerciseListener. initData must come first because newsMsg hands menus to
 * BVAdapter.
 */
package com.calnetor.education.find.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnetor.education.R;
import com.calnetor.education.model.ExerciseModel;
import com.calnetor.education.utils.DateUtils;
import com.calnetor.education.utils.EmotionUtils;
import com.calnetor.education.utils.ExerciseListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tandong.bottomview.view.BottomView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FindExerciseAdapter extends BaseAdapter{
	
	private Context mContext;
	private List<ExerciseModel> mList;
	private BottomView bottomView;
	private ListView lv_menu_list;
	private ArrayList<String> menus;
	
	/**
	 * Receives the chosen menu index together with the activity id. All handling of the choice
	 * happens outside this adapter.
	 */
	private ExerciseListener listener;
	private List<Map<String, Object>> emotionData;
	private ImageLoader imageLoader=ImageLoader.getInstance();
	
	public FindExerciseAdapter(Context context, List<ExerciseModel> list, ExerciseListener listener) {
		mContext = context;
		mList = list;
		this.listener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.find_exercise_item, parent, false);
			holder.itemImage = (ImageView) convertView.findViewById(R.id.iv_exercise_list);
			holder.content = (TextView) convertView.findViewById(R.id.garten_name);
			holder.address = (TextView) convertView.findViewById(R.id.tv_activity_address);
			holder.date = (TextView) convertView.findViewById(R.id.tv_activity_date);
			holder.bt_share = (Button) convertView.findViewById(R.id.bt_share);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (mList.get(position).getTitle() != null) {
			holder.content.setText(mList.get(position).getTitle());
		}
		
		if (mList.get(position).getAddress() != null) {
			holder.address.setText(mList.get(position).getAddress());
		}
		
		if (mList.get(position).getActivity_time() != null) {
			// The time string is parsed as a long before formatting. A non-numeric value such as
			// "abc" throws NumberFormatException.
			String date = DateUtils.getDateToString(Long.parseLong(mList.get(position).getActivity_time()));
			holder.date.setText(date);
		}
		
		if (mList.get(position).getCover() != null) {
			imageLoader.displayImage(mList.get(position).getCover(), holder.itemImage);
		}

		// The listener is set again on every bind so that it captures this row's position, not the
		// position of the row the recycled view last showed.
		holder.bt_share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				initData();
				newsMsg(v,mList.get(position).getId());
			}
		});
		return convertView;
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
	public int getCount() {
		return mList.size();
	}
	
	/**
	 * Rebuilt on every share tap. The order of the four labels defines the indexes 0 to 3 that the
	 * listener receives.
	 */
	private void initData() {
		emotionData = new EmotionUtils(mContext).getEmotions();
		menus = new ArrayList<String>();
		menus.add("只发送文字");
		menus.add("拍照");
		menus.add("从手机相册选择");
		menus.add("取消");

	}

	public class ViewHolder {
		ImageView itemImage;
		TextView content;
		Button bt_share;
		TextView address;
		TextView date;
	}

	public  void newsMsg(View view,final String id) {
		// A new BottomView is made on each call, so each share tap gets a fresh sheet and list.
		bottomView = new BottomView(mContext, R.style.BottomViewTheme_Defalut,
				R.layout.bottom_view);
		bottomView.setAnimation(R.style.BottomToTopAnim);
		bottomView.showBottomView(false);
		lv_menu_list = (ListView) bottomView.getView().findViewById(
				R.id.lv_list);
		lv_menu_list.setAdapter(new BVAdapter(mContext, menus));
		lv_menu_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long itemId) {
				bottomView.dismissBottomView();
				// The position is the label's index in menus; tapping the third label sends 2. The
				// id is the exercise id captured when the sheet was opened.
				listener.onExerciseClick(position,id);
			}
		});
	}
}
