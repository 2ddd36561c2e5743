/*
 * Binds the comment rows of a circle detail list. Each row shows the commenter's avatar, the
 * nickname as a link-coloured clickable span, an optional reply-target nickname, and the comment
 * text with bracketed emotion codes drawn as 15dp images. Tapping either name opens FindMyCircle
 * with "bid" set to that user's uid. Rows come from mList, which setmList can swap out.
 * replaceSpannable reads the text already in the view, so the content must be set before it runs.
 */
package com.calnetor.education.find.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnetor.education.R;
import com.calnetor.education.base.BaseListAdapter;
import com.calnetor.education.find.FindMyCircle;
import com.calnetor.education.model.CommentModel;
import com.calnetor.education.utils.CommUtils;
import com.calnetor.education.utils.EmotionUtils;
import com.calnetor.education.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CircleDetailCommentAdapter extends BaseListAdapter {
	/**
	 * Used both to inflate rows and to start FindMyCircle from the click handlers and the span.
	 */
	private Context mContext;
	private List<CommentModel> mList;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private EmotionUtils utils;
	private ScreenUtils screenUtils;
	/**
	 * Passed to EmotionUtils.getEmotionBitmap on each match to turn an emotion code into a bitmap.
	 * The adapter keeps the caller's reference.
	 */
	private List<Map<String, Object>> emotionData;

	public CircleDetailCommentAdapter(Context context,
			List<CommentModel> list, List<Map<String, Object>> emotionData) {
		super(context);
		mContext = context;
		mList = list;
		// A null list becomes empty here, so getCount returns 0 instead of throwing on a list with
		// no data.
		if (mList == null) {
			mList = new ArrayList<CommentModel>();
		}
		utils = new EmotionUtils(mContext);
		this.emotionData = emotionData;
		screenUtils = new ScreenUtils(mContext);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Standard holder reuse: the views are looked up once per inflated row and are fetched
		// from the tag when Android recycles the row.
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.circle_details_item, parent, false);
			viewHolder.ivCommentAvater = (ImageView) convertView.findViewById(R.id.iv_comment_avater);
			viewHolder.tv_comment_name = (TextView) convertView.findViewById(R.id.tv_comment_names);
			viewHolder.tv_comment_content = (TextView) convertView.findViewById(R.id.tv_comment_content);
			viewHolder.tvSendCommentDate = (TextView) convertView.findViewById(R.id.tv_send_comment_date);
			viewHolder.tv_comment_to_names = (TextView) convertView.findViewById(R.id.tv_comment_to_names);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Both name views must be cleared because the nicknames are added with append. A recycled
		// row would otherwise add the new name after the previous row's text.
		viewHolder.tv_comment_name.setText("");
		viewHolder.tv_comment_to_names.setText("");
		if (mList.get(position).getContent() != null) {
			viewHolder.tv_comment_content.setText(mList.get(position).getContent());
			// Runs after setText because replaceSpannable reads the string back out of the
			// TextView.
			replaceSpannable(viewHolder.tv_comment_content);
		}
		if(mList.get(position).getAvatar() != null) {
			imageLoader.displayImage(mList.get(position).getAvatar(), viewHolder.ivCommentAvater);
		} else {
			// Cancelling first stops a pending download, started for the row this view showed
			// before, from later replacing the default avatar.
			imageLoader.cancelDisplayTask(viewHolder.ivCommentAvater);
			viewHolder.ivCommentAvater.setImageResource(R.drawable.default_avatar);
		}

		viewHolder.tv_comment_name.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, FindMyCircle.class);
				intent.putExtra("bid", mList.get(position).getUid());
				mContext.startActivity(intent);
			}
		});

		// A row counts as a reply only when both the reply uid and the reply comment id are
		// non-empty. For example, reply uid "5" with an empty reply comment id still renders as a
		// plain comment.
		if (TextUtils.isEmpty(mList.get(position).getReply_uid()) || TextUtils.isEmpty(mList.get(position).getReply_comment_id())) {
			SpannableString spannableString = new SpannableString(mList.get(position).getNickName());
			NoLineClickSpan span = new NoLineClickSpan(mList.get(position).getUid());
	        // The span covers the whole nickname. A 4-character name gets a span from 0 to 4.
	        spannableString.setSpan(span, 0, mList.get(position).getNickName().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
	        viewHolder.tv_comment_name.append(spannableString);
	        viewHolder.tv_comment_to_names.setVisibility(View.GONE);
		} else {
			SpannableString spannableString = new SpannableString(mList.get(position).getNickName());
			NoLineClickSpan span = new NoLineClickSpan(mList.get(position).getUid());
	        spannableString.setSpan(span, 0, mList.get(position).getNickName().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
	        viewHolder.tv_comment_name.append(spannableString);
			// The fixed reply label goes after the commenter's span. The reply target's nickname
			// is shown in the separate tv_comment_to_names view.
			viewHolder.tv_comment_name.append("回复");
			viewHolder.tv_comment_to_names.setVisibility(View.VISIBLE);
			viewHolder.tv_comment_to_names.setText(mList.get(position).getReplyNickName());
			// This listener is set only in the reply branch. In the plain branch the view is
			// hidden instead.
			viewHolder.tv_comment_to_names
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(mContext, FindMyCircle.class);
							intent.putExtra("bid", mList.get(position).getReply_uid());
							mContext.startActivity(intent);
							Toast.makeText(mContext, "233", Toast.LENGTH_SHORT).show();
						}
					});
		}
		return convertView;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	class ViewHolder {
		ImageView ivCommentAvater;
		TextView tv_comment_name;
		TextView tv_comment_content;
		TextView tvSendCommentDate;
		TextView tv_comment_to_names;
	}

	public List<CommentModel> getmList() {
		return mList;
	}

	/**
	 * Only swaps the reference. The adapter does not refresh itself, so the caller has to trigger
	 * the redraw.
	 */
	public void setmList(List<CommentModel> mList) {
		this.mList = mList;
	}
	
		// Replaces [name] emotion codes in the text with their images
		public void replaceSpannable(TextView textView) {

		String content = textView.getText().toString();

		// Matches a bracket pair around one or more ASCII letters, digits or CJK ideographs
		// U+4E00–U+9FA5. In "hi[smile]" the match "[smile]" runs from 2 to 9.
		Pattern p = Pattern.compile("\\[[a-zA-Z0-9\\u4e00-\\u9fa5]+\\]");
		Matcher m = p.matcher(content);
		SpannableString ss = new SpannableString(content);

		while (m.find()) {

			String tempText = m.group();

			Bitmap bitmap = utils.getEmotionBitmap(tempText, emotionData);

			// Codes with no bitmap stay as plain text.
			if (bitmap != null) {

				int start = m.start();
				int end = m.end();

				BitmapDrawable bd = new BitmapDrawable(bitmap);
				// Every emotion is drawn as a 15dp square, whatever the bitmap's own size.
				bd.setBounds(0, 0, CommUtils.dp2px(15.0F), CommUtils.dp2px(15.0F));
				ImageSpan span = new ImageSpan(bd, ImageSpan.ALIGN_BOTTOM);

				ss.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}

		// SPANNABLE keeps the image spans attached to the text the view stores.
		textView.setText(ss, TextView.BufferType.SPANNABLE);
	}
		
		/**
		 * A click span drawn in the theme's link colour with no underline. It opens the circle
		 * page of the uid it was built with.
		 */
		private class NoLineClickSpan extends ClickableSpan {

			String uid;
			
			public NoLineClickSpan(String uid) {
				this.uid = uid;
			}
			
			@Override
			public void updateDrawState(TextPaint ds) {
			    ds.setColor(ds.linkColor);
			    ds.setUnderlineText(false);
			}

			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(mContext, FindMyCircle.class);
				intent.putExtra("bid", uid);
				mContext.startActivity(intent);
				Toast.makeText(mContext, "233", Toast.LENGTH_SHORT).show();
			}
			
		}
}
