/*
 * Binds the comments nested under one dynamic in the friend-circle feed. One adapter is built per
 * parent item, with that item's index and dynamic id. When a row written by another user is
 * tapped, both are forwarded to the host FindFriendCircle's initInputWindow. A row shows either
 * the commenter's name and the text, or, for a reply, the reply nickname, the reply label and the
 * original nickname. Emotion codes in the text are then turned into images. getNickName resolves a
 * uid against the user list given to the constructor.
 */
package com.calnetor.education.find.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnetor.education.R;
import com.calnetor.education.base.BaseListAdapter;
import com.calnetor.education.find.FindFriendCircle;
import com.calnetor.education.find.FindMyCircle;
import com.calnetor.education.model.CommentModel;
import com.calnetor.education.model.DynamicModel;
import com.calnetor.education.utils.CommUtils;
import com.calnetor.education.utils.EmotionUtils;
import com.calnetor.education.utils.UserUtils;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FindFriendCircleCommentAdapter extends BaseListAdapter {
	private Context mContext;
	private List<CommentModel> mList;
	
	/**
	 * Read only by getNickName to map a uid to a nickname.
	 */
	private List<DynamicModel.user_data> mUserList;
	
	private EmotionUtils utils;
	private List<Map<String, Object>> emotionData;
	/**
	 * The index of the parent feed item. It is passed unchanged to initInputWindow so the activity
	 * knows which item the reply belongs to.
	 */
	private int positionInParent = 0;
	private String dynamicId;

	public FindFriendCircleCommentAdapter(Context context,
			List<CommentModel> list, List<Map<String, Object>> emotionData, List<DynamicModel.user_data> userList, int positionInParent, String dynamicId) {
		super(context);
		mContext = context;
		mList = list;
		utils = new EmotionUtils(mContext);
		this.emotionData = emotionData;
		this.mUserList = userList;
		this.positionInParent = positionInParent;
		this.dynamicId = dynamicId;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// getView requires the context to be a FindFriendCircle; any other context makes this cast
		// throw ClassCastException.
		final FindFriendCircle act = (FindFriendCircle) mContext;

		ViewHolder viewHolder = null;
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.friends_circle_details_item, parent, false);

			viewHolder.tv_comment_name = (TextView) convertView
					.findViewById(R.id.tv_comment_name);
			viewHolder.tv_comment_content = (TextView) convertView
					.findViewById(R.id.tv_comment_content);
			viewHolder.tv_becommented__name = (TextView) convertView
					.findViewById(R.id.tv_becommented__name);
			viewHolder.reply_text = (TextView) convertView
					.findViewById(R.id.reply_text);
			viewHolder.commentId = mList.get(position).getComment_id();
			viewHolder.positionInParent = positionInParent;
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Reply layout only when both reply fields are non-empty. Otherwise the row uses the plain
		// layout and the two extra views are hidden.
		if (!TextUtils.isEmpty(mList.get(position).getReply_uid())
				&& !TextUtils.isEmpty(mList.get(position)
						.getReply_comment_id())) {
			viewHolder.tv_becommented__name.setVisibility(View.VISIBLE);
			viewHolder.reply_text.setVisibility(View.VISIBLE);
			if (mList.get(position).getNickName() != null) {
				viewHolder.tv_becommented__name
						.setText(mList.get(position).getNickName());
			}
			if (mList.get(position).getComment_id() != null) {
				viewHolder.tv_comment_content.setText(mList.get(position)
						.getContent());
			}
			if (mList.get(position).getReply_uid() != null) {
				// The reply nickname gets a trailing colon, so "Ann" shows as "Ann:". Meanwhile
				// tv_becommented__name holds the comment's own nickname.
				viewHolder.tv_comment_name.setText(mList.get(position)
						.getReplyNickName() + ":");
			}
			// In the reply layout this name opens the reply uid, and the other name opens the
			// comment's uid.
			viewHolder.tv_comment_name.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext, FindMyCircle.class);
					intent.putExtra("bid", mList.get(position).getReply_uid());
					mContext.startActivity(intent);
				}
			});
			viewHolder.tv_becommented__name.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext, FindMyCircle.class);
					intent.putExtra("bid", mList.get(position).getUid());
					mContext.startActivity(intent);
				}
			});
		} else {
			viewHolder.tv_becommented__name.setVisibility(View.GONE);
			viewHolder.reply_text.setVisibility(View.GONE);
			if (mList.get(position).getNickName() != null) {
				viewHolder.tv_comment_name.setText(mList.get(position)
						.getNickName() + ":");
			}
			if (mList.get(position).getComment_id() != null) {
				viewHolder.tv_comment_content.setText(mList.get(position)
						.getContent());
			}
			viewHolder.tv_comment_name.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext, FindMyCircle.class);
					intent.putExtra("bid", mList.get(position).getUid());
					mContext.startActivity(intent);
				}
			});
		}
		

		// Only comments whose uid differs from the current user's id open the input window. It is
		// given the reply label plus the nickname as its text, along with the comment id and uid
		// to reply to.
		if (!mList.get(position).getUid().equals(UserUtils.getUserId())) {
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					act.initInputWindow(positionInParent, dynamicId, "回复" + mList.get(position).getNickName(), view, mList.get(position).getComment_id(), mList.get(position).getUid());
				}
			});
		} else {
			// setOnClickListener marks the view clickable even when passed null. The explicit
			// setClickable(false) is what makes a recycled row truly inert for the user's own
			// comments.
			convertView.setOnClickListener(null);
			convertView.setClickable(false);
			if (!mList.get(position).getUid().equals(UserUtils.getUserId()))
				act.registerForContextMenu(convertView);
		}
		// Runs after both branches have set the text, since it rebuilds the spans from the view's
		// current string.
		replaceSpannable(viewHolder.tv_comment_content);
		return convertView;
	}

	public interface RegisterInServer {
		public void regist();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	public class ViewHolder {
		TextView tv_comment_name;
		TextView tv_comment_content;
		TextView tv_becommented__name;
		TextView reply_text;
		public int positionInParent;
		public String commentId;
	}
	
	// Replaces [name] emotion codes in the text with their images
	public void replaceSpannable(TextView textView) {

		String content = textView.getText().toString();

		// Same pattern as the other comment adapter: a bracketed run of letters, digits or CJK
		// ideographs, such as "[smile]".
		Pattern p = Pattern.compile("\\[[a-zA-Z0-9\\u4e00-\\u9fa5]+\\]");
		Matcher m = p.matcher(content);
		SpannableString ss = new SpannableString(content);

		while (m.find()) {

			String tempText = m.group();

			Bitmap bitmap = utils.getEmotionBitmap(tempText, emotionData);

			if (bitmap != null) {

				int start = m.start();
				int end = m.end();

				BitmapDrawable bd = new BitmapDrawable(bitmap);
				// Every emotion is scaled to a 15dp square; codes without a bitmap stay as text.
				bd.setBounds(0, 0, CommUtils.dp2px(15.0F), CommUtils.dp2px(15.0F));
				ImageSpan span = new ImageSpan(bd, ImageSpan.ALIGN_BOTTOM);

				ss.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}

		textView.setText(ss, TextView.BufferType.SPANNABLE);
	}
	
	/**
	 * A linear scan that returns the first matching user's nickname. An empty or null uid, or no
	 * match, returns "".
	 */
	public String getNickName(String uid) {
		if(!TextUtils.isEmpty(uid)){
			for(DynamicModel.user_data user : mUserList){
				if(uid.equals(user.getUid()))
					return user.getNickname();
			}
		}
		return "";
	}
}
