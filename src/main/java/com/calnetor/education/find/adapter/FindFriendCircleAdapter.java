/*
 * Turns a list of feed posts into friend-circle rows: text, images, relative time, who praised,
 * comments and location. A separate user list supplies each author's, praiser's and commenter's
 * nickname and avatar, matched by uid. Callers must call setData and setmUserList before the list
 * is shown. Praise, comment and delete actions post the current user's id and key from
 * LoginUserProvider to the server. On success they change the shared post list in place and call
 * notifyDataSetChanged, or ask the host FindFriendCircle to reload. One shared PopupWindow, opened
 * and closed by showMore, holds the praise and comment buttons.
 */
package com.calnetor.education.find.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnetor.education.R;
import com.calnetor.education.base.BaseListAdapter;
import com.calnetor.education.engin.LoginUserProvider;
import com.calnetor.education.find.FindExerciseDetail;
import com.calnetor.education.find.FindFriendCircle;
import com.calnetor.education.find.FindMyCircle;
import com.calnetor.education.find.widget.NoScrollGridView;
import com.calnetor.education.find.widget.NoScrollListView;
import com.calnetor.education.model.CommentModel;
import com.calnetor.education.model.DynamicModel;
import com.calnetor.education.model.PraiseModel;
import com.calnetor.education.my.MySaveDetail;
import com.calnetor.education.utils.EmotionUtils;
import com.calnetor.education.view.ImagePagerActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds rows through one reused ViewHolder field and posts feed actions to the server. The context
 * must be an Activity, since getView casts it. Delete and comment code casts it further to
 * FindFriendCircle.
 */
@SuppressLint("ResourceAsColor")
public class FindFriendCircleAdapter extends BaseListAdapter {

	private DynamicModel data;
	private Context mContext;
	/**
	 * These three views belong to the popup that showMore built most recently. addpraise later
	 * rewrites praiseText, so it always changes the label of that latest popup.
	 */
	private LinearLayout like;
	private LinearLayout comment;
	private TextView praiseText;
	/**
	 * Points at the holder of the row being bound right now. It is overwritten on every getView
	 * call, so click listeners use the captured position rather than this field.
	 */
	private ViewHolder viewHolder;
	/**
	 * Stays null until setData builds it. Every displayImage call in getView passes it.
	 */
	private DisplayImageOptions options;
	/**
	 * When non-null, a popup has been built and not yet toggled off. showMore uses this to switch
	 * between opening and closing.
	 */
	private PopupWindow mMorePopupWindow;
	/**
	 * Holds the posts being shown. addpraise and addComment also change these entries in place
	 * after a server success.
	 */
	private List<DynamicModel.Data> mList;
	/**
	 * Maps uids to nicknames and avatars. getView loops over it without a null check, so it must
	 * be set before rows are bound.
	 */
	private List<DynamicModel.user_data> mUserList;
	/**
	 * The popup's size, measured once when it is built. showMore uses it to place the popup beside
	 * the praise button.
	 */
	private int mShowMorePopupWindowWidth, mShowMorePopupWindowHeight;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Not read here; it is passed to each row's FindFriendCircleCommentAdapter.
	 */
	private List<Map<String, Object>> emotionData;
	/**
	 * delTexts uses it to decide whether a bracketed token is a known emoticon.
	 */
	private EmotionUtils utils;

	public FindFriendCircleAdapter(Context context,
			List<Map<String, Object>> emotionData, DynamicModel data) {
		// The context is also kept in mContext, because getView casts it to Activity to register
		// context menus.
		super(context);
		this.mContext = context;
		this.emotionData = emotionData;
		utils = new EmotionUtils(mContext);
		this.data = data;

	}

	public List<DynamicModel.user_data> getmUserList() {
		return mUserList;
	}

	public void setmUserList(List<DynamicModel.user_data> mUserList) {
		this.mUserList = mUserList;
	}

	/**
	 * Rebuilds the image options on every call, using the same placeholder for stub, empty URI,
	 * loading and failure. RGB_565 stores two bytes per pixel instead of four. The list reference
	 * itself is kept, so later changes to it show up on the next redraw.
	 */
	public void setData(List<DynamicModel.Data> _list) {
		options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showStubImage(R.drawable.icon_default_phtot)
				.showImageForEmptyUri(R.drawable.icon_default_phtot)
				.showImageOnLoading(R.drawable.icon_default_phtot)
				.showImageOnFail(R.drawable.icon_default_phtot)
				.cacheInMemory(true).cacheOnDisc(true).build();
		this.mList = _list;
	}

	@Override
	public int getCount() {
		// mList must already be set through setData, or this throws.
		return mList.size();
	}

	@Override
	public DynamicModel.Data getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// A row's id is its position, so ids are not stable across data changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Captured when the row is bound. The praise button sends this value to showMore and falls
		// back to the live value only when it is null.
		final String boundIsPraise = mList.get(position).getIs_praise();
		final Activity act = (Activity) mContext;
		// The views are looked up only when a row is first inflated; recycled rows reuse the
		// cached holder stored in the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.friends_circle_item, parent, false);
			viewHolder.ll_putong_layout = (LinearLayout) convertView
					.findViewById(R.id.ll_putong_layout);
			viewHolder.gridView = (NoScrollGridView) convertView
					.findViewById(R.id.gridView);
			viewHolder.listView = (NoScrollListView) convertView
					.findViewById(R.id.lv_no_scroll_view);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.circle_user_content);
			viewHolder.rlContent = (RelativeLayout) convertView
					.findViewById(R.id.text_content);
			viewHolder.friendsHeadImage = (ImageView) convertView
					.findViewById(R.id.iv_friends_list_head_image);
			viewHolder.createTime = (TextView) convertView
					.findViewById(R.id.create_time);
			viewHolder.user_name = (TextView) convertView
					.findViewById(R.id.username);
			viewHolder.user_delete = (TextView) convertView
					.findViewById(R.id.msg_delete);
			viewHolder.tv_show_address = (TextView) convertView
					.findViewById(R.id.tv_show_address);
			viewHolder.user_submit_icon = (ImageView) convertView
					.findViewById(R.id.user_submit_icon);
			viewHolder.dianzan = (LinearLayout) convertView
					.findViewById(R.id.iv_dianzan_pop);
			viewHolder.show_one_image = (RelativeLayout) convertView
					.findViewById(R.id.show_one_image);
			viewHolder.show_praise_arr = (RelativeLayout) convertView
					.findViewById(R.id.rl_show_praise_arr);
			viewHolder.front = (RelativeLayout) convertView
					.findViewById(R.id.front);
			viewHolder.ll_share_names = (LinearLayout) convertView
					.findViewById(R.id.ll_share_names);
			// 活动
			viewHolder.ll_activity_layout = (LinearLayout) convertView
					.findViewById(R.id.ll_activity_layout);
			viewHolder.text_content1 = (RelativeLayout) convertView
					.findViewById(R.id.text_content1);
			viewHolder.circle_user_content1 = (TextView) convertView
					.findViewById(R.id.circle_user_content1);
			viewHolder.iv_title_icon = (ImageView) convertView
					.findViewById(R.id.iv_title_icon);
			viewHolder.tv_title_text = (TextView) convertView
					.findViewById(R.id.tv_title_text);
			viewHolder.show_whole = (TextView) convertView
					.findViewById(R.id.show_whole);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Puts a recycled row back to the ordinary layout, clears the title and icon, and hides
		// the second text block. Without this, a row that last showed an activity card would keep
		// that state.
		viewHolder.ll_putong_layout.setVisibility(View.VISIBLE);
		viewHolder.ll_activity_layout.setVisibility(View.GONE);
		viewHolder.text_content1.setVisibility(View.GONE);
		viewHolder.tv_title_text.setText("");
		// A null URI makes the loader show the empty-URI placeholder from options.
		imageLoader.displayImage(null, viewHolder.iv_title_icon, options, null);
		// Types "3" and "4" both swap in the activity card. They differ only in the screen opened
		// and the extra key ("id" for MySaveDetail, "ACTIVITY_ID" for FindExerciseDetail). Null or
		// any other type keeps the ordinary layout.
		if (mList.get(position).getContent_type() != null) {
			if (mList.get(position).getContent_type().equals("3")) {
				viewHolder.ll_putong_layout.setVisibility(View.GONE);
				viewHolder.ll_activity_layout.setVisibility(View.VISIBLE);

				if (mList.get(position).getDynamic_content() != null
						&& !mList.get(position).getDynamic_content().equals("")) {
					viewHolder.text_content1.setVisibility(View.VISIBLE);
					viewHolder.circle_user_content1.setText(mList.get(position)
							.getDynamic_content());
				}
				if (mList.get(position).getDynamic_title() != null
						&& !mList.get(position).getDynamic_title().equals("")) {
					viewHolder.tv_title_text.setText(mList.get(position)
							.getDynamic_title());
				}
				if (mList.get(position).getImage() != null
						&& mList.get(position).getImage().size() > 0) {
					// The first image becomes the card icon; the string concatenation turns the
					// element into a String.
					imageLoader.displayImage(
							"" + mList.get(position).getImage().get(0),
							viewHolder.iv_title_icon, options, null);

				}
				// The listener is set on every bind, so a recycled card opens the post now at this
				// position.
				viewHolder.ll_activity_layout
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								Intent intent = new Intent(mContext,
										MySaveDetail.class);
								intent.putExtra("id", mList.get(position)
										.getDynamic_id());
								mContext.startActivity(intent);
							}
						});
			} else if (mList.get(position).getContent_type().equals("4")) {
				viewHolder.ll_putong_layout.setVisibility(View.GONE);
				viewHolder.ll_activity_layout.setVisibility(View.VISIBLE);

				if (mList.get(position).getDynamic_content() != null
						&& !mList.get(position).getDynamic_content().equals("")) {
					viewHolder.text_content1.setVisibility(View.VISIBLE);
					viewHolder.circle_user_content1.setText(mList.get(position)
							.getDynamic_content());
				}
				if (mList.get(position).getDynamic_title() != null
						&& !mList.get(position).getDynamic_title().equals("")) {
					viewHolder.tv_title_text.setText(mList.get(position)
							.getDynamic_title());
				}
				if (mList.get(position).getImage() != null
						&& mList.get(position).getImage().size() > 0) {
					imageLoader.displayImage(
							"" + mList.get(position).getImage().get(0),
							viewHolder.iv_title_icon, options, null);
				}

				viewHolder.ll_activity_layout
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								Intent intent = new Intent(mContext,
										FindExerciseDetail.class);
								intent.putExtra("ACTIVITY_ID", mList.get(
										position).getDynamic_id());
								mContext.startActivity(intent);
							}
						});
			}
		}

		// Runs for every content type, after the activity branch. An empty or null text hides the
		// whole text block.
		if (!TextUtils.isEmpty(mList.get(position).getDynamic_content())) {
			viewHolder.rlContent.setVisibility(View.VISIBLE);
			viewHolder.content.setText(mList.get(position).getDynamic_content());
			// The tag holds the full text, so a context menu handler that reads the tag can get
			// it.
			viewHolder.content.setTag(mList.get(position).getDynamic_content());
			act.registerForContextMenu(viewHolder.content);
			final TextView contentText = viewHolder.content;
			final TextView show_whole = viewHolder.show_whole;
			// Tag 0 means collapsed and 1 means expanded; changeState reads this tag and casts it
			// to Integer.
			viewHolder.show_whole.setTag(0);

			// The expand toggle shows only for text longer than 200 characters. For example, 201
			// characters shows the toggle, and 200 hides it.
			if (mList.get(position).getDynamic_content().length() > 200) {
				viewHolder.show_whole.setVisibility(View.VISIBLE);
				viewHolder.show_whole.setTag(0);
				show_whole.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						changeState(contentText, show_whole);
					}
				});
			} else {
				viewHolder.show_whole.setVisibility(View.GONE);
			}
		} else {
			viewHolder.rlContent.setVisibility(View.GONE);
		}

		// create_time is a count of seconds since the epoch. Example: an elapsed time of 7300 s
		// falls in the hour band, and 7300/3600 = 2, giving "2小时前". A negative elapsed time, for a
		// time in the future, is below 60 and shows "刚刚". A value that is not a number throws
		// NumberFormatException.
		if (mList.get(position).getCreate_time() != null) {
			Long time = Long.parseLong(mList.get(position).getCreate_time());
			long last = Long.valueOf(time);
			long now_time = System.currentTimeMillis() / 1000;
			long elapsed = now_time - last;
			if (elapsed < 60) {
				viewHolder.createTime.setText("刚刚");
			} else if (elapsed >= 60 && elapsed < 60 * 60) {
				int i = (int) (elapsed / 60);
				viewHolder.createTime.setText(i + "分钟前");
			} else if (elapsed >= 60 * 60 && elapsed < 60 * 60 * 24) {
				int i = (int) (elapsed / (60 * 60));
				viewHolder.createTime.setText(i + "小时前");
			} else {
				int i = (int) (elapsed / (60 * 60 * 24));
				viewHolder.createTime.setText(i + "天前");

			}
		}
		// The delete button shows only on the current user's own posts. The post's uid must be
		// non-null for this comparison.
		if (mList
				.get(position)
				.getUid()
				.equals(LoginUserProvider.getcurrentUserBean(mContext).getId())) {
			viewHolder.user_delete.setVisibility(View.VISIBLE);
			viewHolder.user_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Deletion needs a confirmation first. Only the positive dialog button calls
					// deleteDynamic, with the current user's id and key and this post's id.
					initDialog(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							deleteDynamic(LoginUserProvider.getcurrentUserBean(
									mContext).getId(),
									LoginUserProvider.getcurrentUserBean(
											mContext).getKey(), mList.get(
											position).getId());
						}

					});

				}
			});
		} else {
			viewHolder.user_delete.setVisibility(View.GONE);
		}

		if (mList.get(position).getImage() != null
				&& mList.get(position).getImage().size() > 0) {
			// Empty width or height strings stay 0, and 0 means no size limit is applied below.
			int width = 0;
			if (!TextUtils.isEmpty(mList.get(position).getWidth())) {
				width = Integer.valueOf(mList.get(position).getWidth());
			}
			int height = 0;
			if (!TextUtils.isEmpty(mList.get(position).getHeight())) {
				height = Integer.valueOf(mList.get(position).getHeight());
			}
			// With one image, the grid and its frame are hidden and one bounded ImageView is shown
			// instead. Max width and height are set only when the value is positive.
			if (mList.get(position).getImage().size() == 1) {
				viewHolder.front.setVisibility(View.GONE);
				viewHolder.gridView.setVisibility(View.GONE);
				viewHolder.show_one_image.setVisibility(View.VISIBLE);
				viewHolder.user_submit_icon.setVisibility(View.VISIBLE);
				if (height > 0) {
					viewHolder.user_submit_icon.setMaxHeight(height);
				}
				if (width > 0) {
					viewHolder.user_submit_icon.setMaxWidth(width);
				}
				imageLoader.displayImage(
						"" + mList.get(position).getImage().get(0),
						viewHolder.user_submit_icon, options, null);
				viewHolder.user_submit_icon
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The viewer gets the image_old list, opened at index 0, while the
								// thumbnail comes from the image list.
								imageBrower(0, mList.get(position)
										.getImage_old()
										.toArray(new String[] {}),
										mList.get(position).getUid());
							}
						});
			} else if (mList.get(position).getImage().size() > 1) {
				// With two or more images, a three-column grid is used. The parsed width and
				// height become the grid adapter's minimum cell size.
				viewHolder.gridView.setNumColumns(3);
				getGridData(viewHolder, position, mList.get(position), width,
						height);
				viewHolder.show_one_image.setVisibility(View.GONE);
				viewHolder.front.setVisibility(View.VISIBLE);
				viewHolder.gridView.setVisibility(View.VISIBLE);
			}

		} else {
			viewHolder.show_one_image.setVisibility(View.GONE);
			viewHolder.front.setVisibility(View.GONE);
			viewHolder.gridView.setVisibility(View.GONE);

		}

		// For each praise entry, this scans the whole user list and adds a "nickname," label for
		// every matching uid. The cost is praises × users per bind. A uid with no matching user
		// adds nothing, and a uid that matches two users adds two labels.
		if (mList.get(position).getPraise_arr() != null
				&& mList.get(position).getPraise_arr().size() > 0) {
			viewHolder.show_praise_arr.setVisibility(View.VISIBLE);
			// Clears labels left on a recycled row before adding this post's praisers.
			viewHolder.ll_share_names.removeAllViews();
			for (int i = 0; i < mList.get(position).getPraise_arr().size(); i++) {
				for (final DynamicModel.user_data user : mUserList) {
					if (user.getUid().equals(
							mList.get(position).getPraise_arr().get(i).getUid())) {
						TextView textView = new TextView(mContext);
						textView.setText(user.getNickname() + ",");
						textView.setTextColor(mContext.getResources().getColor(
								R.color.deep_blue_color));
						textView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								Intent intent = new Intent(mContext,
										FindMyCircle.class);
								// The check looks at the post's uid, but the profile opened is the
								// praiser's.
								if (mList.get(position).getUid() != null) {
									intent.putExtra("bid", user.getUid());
									mContext.startActivity(intent);
								}
							}
						});
						viewHolder.ll_share_names.addView(textView);
					}
				}
			}
			// Strips the comma from the last label only. Example: labels "A," and "B," end up as
			// "A," and "B".
			if (viewHolder.ll_share_names.getChildCount() > 0) {
				View view = viewHolder.ll_share_names
						.getChildAt(viewHolder.ll_share_names.getChildCount() - 1);
				if (view instanceof TextView) {
					((TextView) view).setText(((TextView) view).getText()
							.toString().substring(0,
									((TextView) view).getText().toString()
											.length() - 1));
				}
			}
		} else {
			viewHolder.show_praise_arr.setVisibility(View.GONE);
		}

		// Copies nicknames into each comment model in place, matching uids for the author and for
		// the reply target. A new comment adapter is then built for this row on every bind.
		if (mList.get(position).getComment() != null) {

			for (int i = 0; i < mList.get(position).getComment().size(); i++) {
				for (DynamicModel.user_data user : mUserList) {
					if (user.getUid().equals(
							mList.get(position).getComment().get(i).getUid())) {
						mList.get(position).getComment().get(i)
								.setNickName(user.getNickname());
					}
					if (user.getUid()
							.equals(mList.get(position).getComment().get(i).getReply_uid())) {
						mList.get(position).getComment().get(i)
								.setReplyNickName(user.getNickname());
					}
				}
			}
				
			FindFriendCircleCommentAdapter commentAdapter = new FindFriendCircleCommentAdapter(
					mContext, mList.get(position).getComment(), emotionData, mUserList,position,mList.get(position).getId());
			viewHolder.listView.setAdapter(commentAdapter);
			((Activity)mContext).registerForContextMenu(viewHolder.listView);
			// Any tap on a comment opens the context menu registered on the list. The inner
			// position here is the comment index and hides the row position.
			viewHolder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					act.openContextMenu(view);
				}
			});
		} else {
			// Clearing the adapter stops a recycled row from showing another post's comments.
			viewHolder.listView.setAdapter(null);
		}

		if (mList.get(position).getAddress() != null
				&& !mList.get(position).getAddress().equals("")) {
			viewHolder.tv_show_address.setVisibility(View.VISIBLE);
			viewHolder.tv_show_address
					.setText(mList.get(position).getAddress());
		} else {
			viewHolder.tv_show_address.setVisibility(View.GONE);
		}
		// The author's name and avatar come from the first and any later user whose uid matches
		// the post's uid.
		for (DynamicModel.user_data user : mUserList) {
			if (user.getUid().equals(mList.get(position).getUid())) {
				viewHolder.user_name.setText(user.getNickname());
				imageLoader.displayImage(user.getAvatar(),
						viewHolder.friendsHeadImage);
			}
		}
		// The avatar opens the author's circle screen. Nothing happens if the post's uid is null.
		viewHolder.friendsHeadImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, FindMyCircle.class);
				if (mList.get(position).getUid() != null) {
					intent.putExtra("bid", mList.get(position).getUid());
					mContext.startActivity(intent);
				}
			}
		});
		// Opens or closes the praise and comment popup for this post; see showMore.
		viewHolder.dianzan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (boundIsPraise == null) {
					showMore(v, mList.get(position).getId(), mList
							.get(position).getIs_praise(), position);
				} else {
					showMore(v, mList.get(position).getId(), boundIsPraise,
							position);
				}
			}
		});
		return convertView;
	}

	/**
	 * Treats the argument as seconds since the epoch and formats it in the default time zone. For
	 * example, "60" becomes 60000 ms after the epoch. A value that is not a number throws
	 * NumberFormatException.
	 */
	public static String getStrTime(String cc_time) {
		String re_StrTime = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long lcc_time = Long.valueOf(cc_time);
		re_StrTime = sdf.format(new Date(lcc_time * 1000L));
		return re_StrTime;
	}

	private void getGridData(final ViewHolder vh, final int position,
			final DynamicModel.Data post, int width, int height) {
		// Each bind builds a new grid adapter over the post's image list, so recycled rows never
		// keep old thumbnails.
		final MyGridAdapter adapter = new MyGridAdapter(post.getImage(),
				mContext);
		adapter.setMinHeight(height);
		adapter.setMinWidth(width);
		vh.gridView.setAdapter(adapter);
		// Here position is the tapped cell index, which hides the row position. It indexes into
		// image_old. Any exception, such as a null image_old, is caught and printed, so the tap
		// just does nothing.
		vh.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					imageBrower(position, post.getImage_old().toArray(
							new String[] {}), post.getUid());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 打开图片查看器
	 * 
	 * @param position
	 * @param urls
	 * @param uid
	 */
	private void imageBrower(int position, String[] urls, String uid) {
		// Sends the URL array, the start index and the owner's uid to ImagePagerActivity under the
		// keys it reads.
		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		intent.putExtra("pid", uid);
		mContext.startActivity(intent);
	}

	/**
	 * 删除动态
	 * */
	private void deleteDynamic(String uid, String key, String dynamic_id) {

		// Posts the current user's id and key with the post id. A reply with code "0" shows the
		// server message and asks the host screen to reload the feed; any other code shows only
		// the message.
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "https://www.app-server.example/app/dynamic/deletedynamic";

		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("key", key);
		params.put("dynamic_id", dynamic_id);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getString("code").equals("0")) {
						Toast.makeText(mContext, jsonObject.getString("msg"), Toast.LENGTH_SHORT)
								.show();
						// The context must be a FindFriendCircle here, or this cast throws
						// ClassCastException.
						FindFriendCircle context = (FindFriendCircle) mContext;
						context.reFresh();
					} else {
						Toast.makeText(mContext, jsonObject.getString("msg"), Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// On network failure nothing is shown, and the post stays in the list.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
			}
		});
	}

	/**
	 * 点赞评论弹窗
	 * */
	private void showMore(final View moreBtnView, final String dynamic_id,
			String is_praise, final int position) {
		// Taps alternate: the first builds and shows a popup, and the second dismisses it and
		// clears the field without building a new one. So a tap on a different post while a popup
		// is open only closes the old one.
		if (mMorePopupWindow != null) {
			if (mMorePopupWindow.isShowing()) {
				mMorePopupWindow.dismiss();
			}
			mMorePopupWindow = null;
		} else {// 初始化contentView
			View content = ((LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.layout_more, null, false);

			// 初始化mMorePopupWindow
			mMorePopupWindow = new PopupWindow(content,
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// The background drawable lets setOutsideTouchable dismiss the popup on outside taps
			// on platform versions that need a background for that.
			mMorePopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mMorePopupWindow.setOutsideTouchable(true);
			mMorePopupWindow.setTouchable(true);
			mMorePopupWindow.setAnimationStyle(R.style.showMoreAnimation);
			// A non-focusable popup leaves touch focus with the list underneath.
			mMorePopupWindow.setFocusable(false);

			mMorePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
				}
			});

			// The content is measured before it is shown, because showAsDropDown needs the popup's
			// size to compute offsets.
			content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			mShowMorePopupWindowWidth = content.getMeasuredWidth();
			mShowMorePopupWindowHeight = content.getMeasuredHeight();

			// 设置各个控件的点击响应
			like = (LinearLayout) content.findViewById(R.id.ll_dianzan);
			comment = (LinearLayout) content.findViewById(R.id.ll_comment);
			praiseText = (TextView) content.findViewById(R.id.tv_dianzan_text);
			// Comment closes the popup and asks the host screen to open its input window for this
			// post. The row position and the tapped button are passed so the host can place the
			// input.
			comment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mMorePopupWindow.dismiss();
					FindFriendCircle act = (FindFriendCircle) mContext;
					act.initInputWindow(position, dynamic_id, null,
							moreBtnView, "0", "0");
				}
			});

			// is_praise "0" makes the button send an add request (1). "1" relabels it "取消" and
			// sends a remove request (2). A null or other value leaves the button with no
			// listener.
			if (is_praise != null && is_praise.equals("0")) {
				like.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						addpraise(LoginUserProvider.getcurrentUserBean(mContext)
								.getId(), LoginUserProvider.getcurrentUserBean(
								mContext).getKey(), dynamic_id, 1, position);
					}
				});

			} else if (is_praise != null && is_praise.equals("1")) {
				praiseText.setText("取消");
				like.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						addpraise(LoginUserProvider.getcurrentUserBean(mContext)
								.getId(), LoginUserProvider.getcurrentUserBean(
								mContext).getKey(), dynamic_id, 2, position);
					}
				});
			}

			// x = -width puts the popup to the left of the button. The y offset lines up the
			// centres: with a popup height of 40 and a button height of 30, y = -35, so the popup
			// spans from 5 above the button's top to 5 below its bottom.
			int heightMoreBtnView = moreBtnView.getHeight();
			mMorePopupWindow.showAsDropDown(moreBtnView,
					-mShowMorePopupWindowWidth, -(mShowMorePopupWindowHeight
							+ heightMoreBtnView ) / 2);
		}
	}

	/**
	 * 点赞(1)或取消点赞(2)
	 * */
	private void addpraise(String uid, String key, String dynamic_id,
			final int isPraise, final int position) {

		// The URL depends on isPraise. Only 1 and 2 set one; any other value leaves url null.
		AsyncHttpClient client = new AsyncHttpClient();
		String url = null;
		switch (isPraise) {
		case 1:
			url = "https://www.app-server.example/app/dynamic/addpraise";
			break;
		case 2:
			url = "https://www.app-server.example/app/dynamic/delpraise";
			break;
		}

		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("key", key);
		params.put("dynamic_id", dynamic_id);

		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getString("code").equals("0")) {

						// On success with add (1), a PraiseModel holding only the current uid is
						// appended and is_praise becomes "1". getPraise_arr must be non-null for
						// this. With remove (2), the user's entry is removed and is_praise becomes
						// "0". Both redraw the list and close the popup.
						PraiseModel pm = new PraiseModel();
						switch (isPraise) {
						case 1:
							praiseText.setText("取消");
							pm.setUid(LoginUserProvider.getcurrentUserBean(
									mContext).getId());
							mList.get(position).getPraise_arr().add(pm);
							mList.get(position).setIs_praise("1");
							notifyDataSetChanged();
							if (mMorePopupWindow != null)
								mMorePopupWindow.dismiss();
							break;
						case 2:
							praiseText.setText("赞");
							removelistModel(mList.get(position).getPraise_arr());
							mList.get(position).setIs_praise("0");
							notifyDataSetChanged();
							if (mMorePopupWindow != null)
								mMorePopupWindow.dismiss();
							break;
						}
						Toast.makeText(mContext, jsonObject.getString("msg"), Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(mContext, jsonObject.getString("msg"), Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// On network failure the popup closes, and the praise state and list stay
				// unchanged.
				if (mMorePopupWindow != null)
					mMorePopupWindow.dismiss();
			}
		});
	}

	/**
	 * 删除点赞者
	 */
	public void removelistModel(List<PraiseModel> praises) {
		// Removes only the first entry whose uid equals the current user's. The break stops the
		// loop before the removal shifts the indexes.
		for (int i = 0; i < praises.size(); i++) {
			if (praises.get(i).getUid()
					.equals(LoginUserProvider.getcurrentUserBean(mContext).getId())) {
				praises.remove(praises.get(i));
				break;
			}
		}

	}

	/**
	 * 删除图标执行删除
	 */
	public void delTexts(EditText mEditTextContent) {
		// Backspace that is aware of emoticons. It finds the last "[" before the cursor and
		// deletes from there to the cursor if that text is a known emoticon; otherwise it deletes
		// one character. Example: with "ab[x]" and the cursor at 5, "[x]" is removed when utils
		// recognizes it, and only "]" is removed when it does not. A cursor at 0 deletes nothing.
		if (!TextUtils.isEmpty(mEditTextContent.getText())) {
			int selectionStart = mEditTextContent.getSelectionStart();
			if (selectionStart > 0) {
				String tempStr = mEditTextContent.getText().toString()
						.substring(0, selectionStart);
				int i = tempStr.lastIndexOf("[");
				if (i != -1) {
					CharSequence cs = tempStr.substring(i, selectionStart);
					if (utils.isContains(cs.toString())) {
						mEditTextContent.getEditableText().delete(i,
								selectionStart);
					} else {
						mEditTextContent.getEditableText().delete(
								selectionStart - 1, selectionStart);
					}
				} else {
					mEditTextContent.getEditableText().delete(
							selectionStart - 1, selectionStart);
				}
			}
		}

	}

	/**
	 * 添加评论
	 * */
	public void addComment(final PopupWindow popWindow, String send_content,
			final String dynamic_id, final int position) {
		// A reply_id and reply_uid of 0 mark a top-level comment on the post rather than a reply.
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		String url = "https://www.app-server.example/app/dynamic/addcomment";
		RequestParams params = new RequestParams();

		params.put("uid", LoginUserProvider.getcurrentUserBean(mContext).getId());
		params.put("key", LoginUserProvider.getcurrentUserBean(mContext)
				.getKey());
		params.put("dynamic_id", dynamic_id);
		params.put("reply_id", 0);
		params.put("reply_uid", 0);
		params.put("content", send_content);

		asyncHttpClient.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(result);
					int code = jsonObject.getInt("code");
					Toast toast = Toast.makeText(mContext, "position="+position + " dynamic_id"
							+ dynamic_id, Toast.LENGTH_LONG);
					toast.show();
					// On code 0, the comment the server sends back becomes a CommentModel appended
					// to this post's comment list, and the list is redrawn. getComment must be
					// non-null here. A non-zero code or a parse error only closes the input popup.
					if (code == 0) {
						popWindow.dismiss();
						Toast.makeText(mContext, jsonObject.getString("msg"), Toast.LENGTH_SHORT)
								.show();
						
						// 这里加上自己评论的
						
						JSONObject data = jsonObject.getJSONObject("data");
						
						String id = data.getString("id");
						String uid = data.getString("uid");
						String reply_uid = data.getString("reply_uid");
						String nickname = data.getString("nickname");
						String content = data.getString("content");
						CommentModel comm = new CommentModel();
						comm.setReply_uid(reply_uid);
						comm.setNickName(nickname);
						comm.setContent(content);
						comm.setUid(uid);
						comm.setComment_id(id);
						mList.get(position).getComment().add(comm);
						 FindFriendCircleAdapter.this.notifyDataSetChanged();
					} else {
						Toast.makeText(mContext, jsonObject.getString("msg"), Toast.LENGTH_SHORT)
								.show();
						popWindow.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					popWindow.dismiss();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// On network failure only a toast shows, and the input popup stays open so the
				// text is not lost.
				Toast.makeText(mContext, "请检查网络", Toast.LENGTH_SHORT).show();
			}

		});
	}

	/**
	 * Toggles the text between no line limit (tag 1, label "收起") and 10 lines (tag 0, label "全文").
	 * The alert's tag must be an Integer, which getView sets; any other tag value does nothing.
	 */
	public void changeState(TextView content, TextView alert) {
		int tag = (Integer) alert.getTag();
		if (tag == 0) {
			content.setMaxLines(Integer.MAX_VALUE);
			content.requestLayout();
			alert.setTag(1);
			alert.setText("收起");
		} else if (tag == 1) {
			content.setMaxLines(10);
			content.requestLayout();
			alert.setTag(0);
			alert.setText("全文");
		}
	}

	/**
	 * 删除动态Dialog
	 * */

	public void initDialog(DialogInterface.OnClickListener listener) {
		// The negative button only dismisses the dialog. The positive button runs the caller's
		// listener, and a back press also cancels.
		new AlertDialog.Builder(mContext).setTitle("删除动态")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				}).setPositiveButton("确认", listener).setCancelable(true)
				.create().show();
	}

	/**
	 * Caches one row's views so a recycled row skips findViewById. The fields after the activity
	 * marker belong to the activity card layout.
	 */
	public class ViewHolder {
		TextView content;
		LinearLayout dianzan;
		ImageView friendsHeadImage;
		TextView createTime;
		TextView user_name;
		TextView user_delete;
		TextView tv_show_address;
		NoScrollGridView gridView;
		NoScrollListView listView;
		RelativeLayout rlContent;
		LinearLayout ll_putong_layout;
		RelativeLayout front;
		RelativeLayout show_one_image;
		RelativeLayout show_praise_arr;
		ImageView user_submit_icon;
		LinearLayout ll_share_names;
		// 活动
		LinearLayout ll_activity_layout;
		RelativeLayout text_content1;
		TextView circle_user_content1;
		ImageView iv_title_icon;
		TextView tv_title_text;
		// 点击收起 全部显示
		TextView show_whole;
	}
}
