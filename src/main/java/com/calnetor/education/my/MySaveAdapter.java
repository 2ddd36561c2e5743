/*
 * Builds the rows for the collection list, using one of six layouts chosen from each entity's
 * numeric type string. getItemViewType turns type "1"–"6" into view types 0–5, and
 * getViewTypeCount reports six, so the list recycles rows only within one type. getView adds 1
 * back to reach the type. On a fresh row it inflates that type's layout and stores a holder in the
 * view's tag; on a recycled row it reuses that tag. It then fills the holder's views from the
 * entity. getMsgTime formats server timestamps, and replaceSpannable turns emoticon markers into
 * images through SmileUtils.
 */
package com.calnetor.education.my;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnetor.education.R;
import com.calnetor.education.base.BaseListAdapter;
import com.calnetor.education.model.MyCollectionEntity;
import com.calnetor.education.utils.SmileUtils;
import com.calnetor.education.view.ImagePagerActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MySaveAdapter extends BaseListAdapter {
	public List<MyCollectionEntity> getData() {
		return data;
	}

	public void setData(List<MyCollectionEntity> data) {
		// Replaces the list the adapter reads. After this, edits to a list passed in earlier are
		// no longer shown.
		this.data = data;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	private Context context;
	private List<MyCollectionEntity> data;
	public interface FmInterface{
		public void doBack();
	}
	/**
	 * Keeps the caller's list itself rather than a copy, so the caller's later additions and
	 * removals show after notifyDataSetChanged.
	 */
	public MySaveAdapter(Context context,List<MyCollectionEntity> data) {
		super(context);
		this.context = context;
		this.data = data;
	}
	

	/**
	 * Leaves `data` and `context` unset, so setData must be called before the list asks for
	 * getCount or rows. Without setContext, replaceSpannable passes a null context to SmileUtils.
	 */
	public MySaveAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only the holder matching the row's type is assigned; the other five stay null for this
		// call.
		ViewHolder1 viewHolder1 = null;
		ViewHolder2 viewHolder2 = null;
		ViewHolder3 viewHolder3 = null;
		ViewHolder4 viewHolder4 = null;
		ViewHolder5 viewHolder5 = null;
		ViewHolder6 viewHolder6 = null;
			// A view without a tag is treated as new and inflated again, even if the list handed
			// one over.
			if (convertView == null || convertView.getTag() == null) {
				// getItemViewType returned type − 1, so adding 1 restores the type. Example: type
				// "5" gives view type 4, which comes back here as case 5 and inflates the
				// consult/activity layout.
				switch (getItemViewType(position)+1) {
				case 1:
					viewHolder1 = new ViewHolder1();
					// Types 1 and 4 inflate the same layout but use different holder classes.
					// Because their view types differ, a row made for one is never recycled for
					// the other, so the tag cast below still matches.
					convertView = View.inflate(mContext,R.layout.my_save_item,null);
					viewHolder1.userHead = (ImageView)convertView.findViewById(R.id.collection_img);
					viewHolder1.title = (TextView)convertView.findViewById(R.id.my_save_name);
					viewHolder1.content = (TextView)convertView.findViewById(R.id.content);
					viewHolder1.date = (TextView)convertView.findViewById(R.id.date);
					convertView.setTag(viewHolder1);
					break;
					
				case 2:
					viewHolder2 = new ViewHolder2();
					convertView = View.inflate(mContext,R.layout.my_save_image_item,null);
					viewHolder2.userHead = (ImageView)convertView.findViewById(R.id.collection_img);
					viewHolder2.title = (TextView)convertView.findViewById(R.id.my_save_name);
					viewHolder2.date = (TextView)convertView.findViewById(R.id.date);
					viewHolder2.decImg = (ImageView)convertView.findViewById(R.id.thumm_img);
					convertView.setTag(viewHolder2);
					break;
				case 3:
					viewHolder3 = new ViewHolder3();
					convertView = View.inflate(mContext,R.layout.my_save_vocie_item,null);
					viewHolder3.userHead = (ImageView)convertView.findViewById(R.id.collection_img);
					viewHolder3.title = (TextView)convertView.findViewById(R.id.my_save_name);
					viewHolder3.date = (TextView)convertView.findViewById(R.id.date);
					viewHolder3.decImg = (ImageView)convertView.findViewById(R.id.play_voice_btn);
					viewHolder3.voice_time = (TextView)convertView.findViewById(R.id.voice_time);
					convertView.setTag(viewHolder3);
					break;
				case 4:
					viewHolder4 = new ViewHolder4();
					convertView = View.inflate(mContext,R.layout.my_save_item,null);
					viewHolder4.userHead = (ImageView)convertView.findViewById(R.id.collection_img);
					viewHolder4.title = (TextView)convertView.findViewById(R.id.my_save_name);
					viewHolder4.content = (TextView)convertView.findViewById(R.id.content);
					viewHolder4.date = (TextView)convertView.findViewById(R.id.date);
					convertView.setTag(viewHolder4);
					break;
				case 5:
					convertView = View.inflate(mContext,R.layout.my_save_consult_or_acitivity,null);
					viewHolder5 = new ViewHolder5();
					viewHolder5.userHead=(ImageView) convertView.findViewById(R.id.collected_head);
					viewHolder5.title = (TextView) convertView.findViewById(R.id.my_save_name);
					viewHolder5.decImg = (ImageView) convertView.findViewById(R.id.activity_img);
					viewHolder5.decContent=(TextView) convertView.findViewById(R.id.decp_text);
					viewHolder5.date = (TextView) convertView.findViewById(R.id.date);
					viewHolder5.smallDes=(TextView) convertView.findViewById(R.id.small_dec);
					convertView.setTag(viewHolder5);
					break;
				case 6:
					convertView = View.inflate(mContext,R.layout.my_save_fm_item,null);
					viewHolder6 = new ViewHolder6();
					viewHolder6.userHead=(ImageView) convertView.findViewById(R.id.collected_head);
					viewHolder6.title = (TextView) convertView.findViewById(R.id.my_save_name);
					viewHolder6.compereText = (TextView) convertView.findViewById(R.id.compere);
					viewHolder6.play_time = (TextView) convertView.findViewById(R.id.play_time);
					viewHolder6.date = (TextView) convertView.findViewById(R.id.date);
					convertView.setTag(viewHolder6);
					break;
					default:
						break;
				}

			}else{
				// The list only hands back views created for the same view type, so each cast
				// matches the holder class that case created.
				switch (getItemViewType(position)+1) {
				case 1:
					viewHolder1 = (ViewHolder1) convertView.getTag();
					break;
				case 2:
					viewHolder2 = (ViewHolder2) convertView.getTag();
					break;
				case 3:
					viewHolder3 = (ViewHolder3) convertView.getTag();
					break;
				case 4:
					viewHolder4 = (ViewHolder4) convertView.getTag();
					break;
				case 5:
					viewHolder5 = (ViewHolder5) convertView.getTag();
					break;
				case 6:
					viewHolder6 = (ViewHolder6) convertView.getTag();
					break;
				default:
					break;
				}
			}
			final MyCollectionEntity entitiy = data.get(position);
			switch (getItemViewType(position)+1) {
			case 1:
				ImageLoader.getInstance().displayImage(entitiy.getAvatar(), viewHolder1.userHead);
				viewHolder1.content.setText(entitiy.getContent());
				// replaceSpannable reads back the text just set, so it must come after setText.
				replaceSpannable(viewHolder1.content);
				// getTime is parsed with Long.valueOf, which throws on null or non-numeric text.
				// Of the six types, only type 4 checks it for null first.
				viewHolder1.date.setText(getMsgTime(Long.valueOf(entitiy.getTime())));
				break;
			case 2:
				ImageLoader.getInstance().displayImage(entitiy.getAvatar(), viewHolder2.userHead);
				// For this type the content field holds an image URL. It is shown as the thumbnail
				// and, on tap, passed as a one-element "image_urls" array.
				ImageLoader.getInstance().displayImage(entitiy.getContent(),  viewHolder2.decImg);
				viewHolder2.date.setText(getMsgTime(Long.valueOf(entitiy.getTime())));
				// The listener is set again on every bind, so a recycled row opens the image of
				// the entity it now shows.
				viewHolder2.decImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(mContext,ImagePagerActivity.class);
						intent.putExtra("image_urls",new String[]{entitiy.getContent()});
						mContext.startActivity(intent);
					}
				});
				if(entitiy.getName()!=null){
					viewHolder2.title.setText(entitiy.getName());
				}
				break;
			case 3:
				ImageLoader.getInstance().displayImage(entitiy.getAvatar(), viewHolder3.userHead);
				viewHolder3.title.setText(entitiy.getName());
				viewHolder3.date.setText(getMsgTime(Long.valueOf(entitiy.getTime())));
				
				break;
			case 4:
				ImageLoader.getInstance().displayImage(entitiy.getAvatar(), viewHolder4.userHead);
				if(entitiy.getContent()!=null){
					viewHolder4.content.setText(entitiy.getContent());
				}
				if(entitiy.getContent()!=null){
					viewHolder4.title.setText(entitiy.getContent());
				}
				if(entitiy.getTime()!=null){
					viewHolder4.date.setText(getMsgTime(Long.valueOf(entitiy.getTime())));
				}
				break;
			case 5:
				ImageLoader.getInstance().displayImage(entitiy.getAvatar(), viewHolder5.userHead);
				ImageLoader.getInstance().displayImage(entitiy.getImage(), viewHolder5.decImg);
				if(entitiy.getContent()!=null){
					viewHolder5.title.setText(entitiy.getContent());
				}
						viewHolder5.smallDes.setText(entitiy.getContent());
						viewHolder5.date.setText(getMsgTime(Long.valueOf(entitiy.getTime())));
				break;
			case 6:
				ImageLoader.getInstance().displayImage(entitiy.getAvatar(), viewHolder6.userHead);
				viewHolder6.title.setText(entitiy.getName());
				viewHolder6.compereText.setText(entitiy.getUsername());
				viewHolder6.date.setText(getMsgTime(Long.valueOf(entitiy.getTime())));
				// The content field fills the play-time view for this type.
				viewHolder6.play_time.setText(entitiy.getContent());
				break;
			default:
				break;
			}
			return convertView;
		
		}

	private class ViewHolder{
		private ImageView userHead;
		private TextView title;
		private TextView decContent;
		private TextView content;
		private ImageView decImg;
		private TextView date;
		private TextView content_tips;
		private TextView fmTime;
		private TextView play_time;
		private TextView compereText;
		private TextView smallDes;
		private TextView  voice_time;
	}
	private class ViewHolder1{
		private ImageView userHead;
		private TextView title;
		private TextView content;
		private TextView date;
	}
	private class ViewHolder2{
		private ImageView userHead;
		private TextView title;
		private TextView date;
		private ImageView decImg;
		
	}
	private class ViewHolder3{
		private ImageView userHead;
		private TextView title;
		private TextView date;
		private ImageView decImg;
		private TextView voice_time;
	}
	private class ViewHolder4{
		private ImageView userHead;
		private TextView title;
		private TextView content;
		private TextView date;
	}
	private class ViewHolder5{
		private ImageView userHead;
		private TextView title;
		private ImageView decImg;
		private TextView decContent;
		private TextView date;
		private TextView smallDes;
	}
	private class ViewHolder6{
		private ImageView userHead;
		private TextView title;
		private TextView compereText;
		private TextView play_time;
		private TextView date;
	}
	
	@Override
	public int getItemViewType(int position) {
		// The type must be "1" to "6" so the result lies in 0–5, below getViewTypeCount; a
		// non-numeric type makes Integer.valueOf throw.
		return Integer.valueOf(data.get(position).getType()) - 1;
	}


	@Override
	public int getViewTypeCount() {
		return 6;
	}

	@SuppressLint("SimpleDateFormat")
	public static String getMsgTime(long time) {
		// timestamps arrive in seconds
		time = time * 1000;
		// An empty string is returned if formatting throws.
		String msgTime = "";
		try{
			// Formats in the device's default time zone as two-digit year, month and day; an input
			// of 1 second becomes 1000 ms before formatting.
			SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd");
			msgTime = sdf.format(new Date(Long.valueOf(time)));
			}catch(Exception e){
				e.printStackTrace();
			}
		return msgTime;
	}
	 
	@Override
	public int getCount() {
		return data.size();
	}
	public boolean hasEmotions(String str) {
		// Matches text between "[(" and ")]". Because .+ is greedy, "[(a)] and [(b)]" is one match
		// from the first "[(" to the last ")]". Only whether any match exists decides the result,
		// not which one the loop keeps last.
		String pattern = "\\[\\(.+\\)\\]";
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(str);
		String temp = null;
		while (m.find()) {
			temp = m.group();
		}
		return temp != null ? true : false;
	}
	public void replaceSpannable(TextView txt) {
		String content = txt.getText().toString();
		// The text is set as SPANNABLE so the span objects SmileUtils returns are kept with the
		// text.
		txt.setText(SmileUtils.getSmiledText(context, content), TextView.BufferType.SPANNABLE);
	}
}
