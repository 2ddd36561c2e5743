/*
 * Shows public account messages in a ListView. onCreate fills modelList through initModelList and
 * then attaches MyAdapter, which reads that same list for its count, items and rows. Type 6
 * entries become a vertical card with one inflated row per message, and entries of any other type
 * become empty views. Chat events passed to onEvent are ignored.
 */
package com.calnetor.education.chat.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.calnetor.education.R;
import com.calnetor.education.model.WeChatPublicNumberMessageModel;
import com.calnetor.education.model.WechatPublicNumberMessage;
import com.calnetor.education.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatPublicNumberActivity extends BaseChatActivity implements View.OnClickListener,EMEventListener{
	/**
	 * Stays null until initModelList creates it, and the adapter reads it directly, so
	 * initModelList must run before setAdapter.
	 */
	private List<WeChatPublicNumberMessageModel> modelList = null;
	private ListView list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chatpublicnumber);
		list = (ListView)findViewById(R.id.list);
		initModelList();
		list.setAdapter(new MyAdapter());
		
	}
	//测试数据
	public void initModelList(){
		// Creates the list only on the first call, so a second call appends three more entries
		// instead of replacing them.
		if(modelList == null){
			modelList = new ArrayList<WeChatPublicNumberMessageModel>();
		}
		WeChatPublicNumberMessageModel model = new WeChatPublicNumberMessageModel();
		// A type 6 entry carries a list of messages through setValue, while types 5 and 2 below
		// carry a single string through setValueStr.
		model.setType(6);
		model.setTime("1437544279");
		// These three messages fill one card: the first gets the large row layout in getView and
		// the other two get the smaller one.
		ArrayList<WechatPublicNumberMessage> messages = new ArrayList<WechatPublicNumberMessage>();
		WechatPublicNumberMessage message = new WechatPublicNumberMessage();
		message.setId("1");
		message.setTitle("部落登山活动周末登泰山活动");
		message.setCover("http://cdn.example/uploads/dynamicimg/origin/2015/07/20150628225538_18272.jpg");
		messages.add(message);
		message = new WechatPublicNumberMessage();
		message.setId("2");
		message.setTitle("asd");
		message.setCover("http://cdn.example/uploads/dynamicimg/origin/2015/07/20150628225538_18272.jpg");
		messages.add(message);
		message = new WechatPublicNumberMessage();
		message.setId("3");
		message.setTitle("qweqweq");
		message.setCover("http://cdn.example/uploads/dynamicimg/origin/2015/07/20150628225538_18272.jpg");
		messages.add(message);
		model.setValue(messages);
		modelList.add(model);
		
		model = new WeChatPublicNumberMessageModel();
		model.setType(5);
		model.setTime("1437544279");
		model.setValueStr("sadasdasda");
		modelList.add(model);
		
		model = new WeChatPublicNumberMessageModel();
		model.setType(2);
		model.setTime("1437544279");
		model.setValueStr("sadasdasda");
		modelList.add(model);
	}
	/**
	 * Rows follow modelList directly: getCount is its size, and position serves as both the list
	 * index and the item id.
	 */
	public class MyAdapter extends BaseAdapter{

		/**
		 * The card of the type 6 row that getView built last.
		 */
		LinearLayout headView = null;
		
		@Override
		public int getCount() {
			return modelList.size();
		}

		@Override
		public Object getItem(int position) {
			return modelList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	
		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view;
			WeChatPublicNumberMessageModel model = modelList.get(position);
			// Each type 6 row builds its own card. Every other row gets a new empty view, never the
			// recycled one, which may hold a card.
			if(model.getType() == 6){
				// Building a new card on every call means no two rows share child views; headView
				// is overwritten each time.
				headView = new LinearLayout(getApplicationContext());
				
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				
				// Margins are plain pixels, 20 on each side, and are not scaled for screen
				// density.
				lp.setMargins(20, 20, 20, 20);
				headView.setLayoutParams(lp);
				
				headView.setOrientation(LinearLayout.VERTICAL);
				
				headView.setBackgroundResource(R.drawable.common_shape_bg_publicnumbermessage);
				
				List<WechatPublicNumberMessage> value = model.getValue();
				// A null or empty message list gives a card with only its background.
				if(value != null && value.size()>0){
					for(int i = 0;i < value.size();i++){
						WechatPublicNumberMessage message = value.get(i);
						// Only index 0 takes row_publicnumbermessage, the large cover row, and
						// later messages take row_usermessage, so three messages give one large
						// row and two small ones.
						if(message!=null &(i==0)){
							view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.row_publicnumbermessage, null);
							ImageView image = (ImageView)view.findViewById(R.id.image);
							TextView title = (TextView)view.findViewById(R.id.title);
							// The cover URL is loaded into the ImageView with the same helper that
							// sets user avatars.
							UserUtils.setUserAvatarFromUrl(getApplicationContext(), message.getCover(), image);
							title.setText(message.getTitle());
							headView.addView(view);
						}else{
							view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.row_usermessage, null);
							ImageView image = (ImageView)view.findViewById(R.id.image);
							TextView title = (TextView)view.findViewById(R.id.title);
							UserUtils.setUserAvatarFromUrl(getApplicationContext(), message.getCover(), image);
							title.setText(message.getTitle());
							headView.addView(view);
						}
							
					}
				}
				// The new card replaces any recycled view for this row.
				convertView = headView;
			}else{
				// A bare View has no content, so type 5 and type 2 entries show as blank rows.
				convertView = new View(getApplicationContext());
			}
			return convertView;
		}
		
	}
	
	public class ViewHolder{
		
	}
	/**
	 * Any event passed here is ignored.
	 */
	@Override
	public void onEvent(EMNotifierEvent event) {
		
	}
}
