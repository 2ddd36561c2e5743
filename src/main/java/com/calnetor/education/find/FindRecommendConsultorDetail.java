/*
 * Shows another user's profile and lets the viewer add them as a friend, chat with them, report
 * them, or open their photos, circle and specialty. onCreate reads the target id and options from
 * the Intent, binds the views and requests the details. onResume requests them again, so the first
 * display issues two requests. DetailsBack stores the reply in data and fills the views, with one
 * path for a null is_friend and another for a known one. The click handlers read data, remark and
 * profileUserId, which stay unset until a reply has been applied; addFriend updates data and the
 * button in place.
 */
package com.calnetor.education.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnetor.education.R;
import com.calnetor.education.base.BaseActivity;
import com.calnetor.education.chat.activity.ChatActivity;
import com.calnetor.education.chat.activity.NewFriendsMsgActivity;
import com.calnetor.education.chat.activity.ToreportActivity;
import com.calnetor.education.chat.activity.VerifyInfoActivity;
import com.calnetor.education.engin.LoginUserProvider;
import com.calnetor.education.find.adapter.GridViewAdapter;
import com.calnetor.education.model.BaseJson;
import com.calnetor.education.model.UserDetailsModel;
import com.calnetor.education.model.UserDetailsResponse;
import com.calnetor.education.model.UserModel;
import com.calnetor.education.net.CommonBack;
import com.calnetor.education.net.NetManger;
import com.calnetor.education.utils.CollectionUtils;
import com.calnetor.education.utils.UserUtils;
import com.calnetor.education.view.ImagePagerActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;

public class FindRecommendConsultorDetail extends BaseActivity implements
		OnClickListener {
	/**
	 * Points at the live screen from onCreate until onDestroy clears it, so other code can reach
	 * it while it exists.
	 */
	public static FindRecommendConsultorDetail instance;
	private ImageView ivDetailHerad, ivPhoto1, ivPhoto2, ivPhoto3, ivSexIcon,
			title_right_tv;
	private GridView gridview;
	private GridViewAdapter adapter;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private TextView personalPhotos, tvDetailName, tvZixunshi, tvNumber,
			tvDetailsNickName, tvDetailsAddress, tvDetailsSignature, title_tv,
			goodAt, tvSpecialty;
	private Button btAddfriendOrSendMessage, btToReport;
	private RelativeLayout rlGoodAt, rl_photo;
	/**
	 * Id of the profile being shown, parsed from the "bid" string extra; also sent as a string to
	 * the circle screen and the details request.
	 */
	public int bid;
	/**
	 * Passed unchanged to the details request; 0 when the extra is absent.
	 */
	private int isTree;
	private UserDetailsModel data;
	private View view;
	/**
	 * hx_id comes from the Intent and becomes the chat user id when present. remark and
	 * profileUserId are filled from the details reply.
	 */
	private String hx_id, remark, profileUserId;
	/**
	 * Read from the "isBlck" extra; decides whether the album row finishes this screen or opens
	 * the circle.
	 */
	private boolean openedFromCircle;
	/**
	 * Request code for the verification screen; onActivityResult matches it together with
	 * RESULT_OK.
	 */
	private static final int AddFriendCode = 500;
	/**
	 * Sent with the details request and forwarded to VerifyInfoActivity.
	 */
	private int type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_recommend_consultor_detail);
		instance = this;

		if (getIntent() != null) {
			// parseInt throws NumberFormatException if the "bid" extra is missing or not numeric,
			// so callers must always supply it as a numeric string.
			bid = Integer.parseInt(getIntent().getStringExtra("bid"));
			isTree = getIntent().getIntExtra("is_tree", 0);
			openedFromCircle = getIntent().getBooleanExtra("isBlck",false);
			hx_id = getIntent().getStringExtra("hx_id");
			type = getIntent().getIntExtra("type", 0);
		}
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_right_tv = (ImageView) findViewById(R.id.title_right_tv);
		title_right_tv.setOnClickListener(this);
		// The ids are compared as strings, so bid is turned into text first; on one's own profile
		// the settings icon is hidden.
		if(UserUtils.getUserId().equals(bid+"")){
			title_right_tv.setVisibility(View.GONE);
		}
		
		title_tv.setText("详细资料");
		rlGoodAt = (RelativeLayout) findViewById(R.id.rl_gooad_at);
		rlGoodAt.setOnClickListener(this);
		rl_photo = (RelativeLayout) findViewById(R.id.rl_photo);
		rl_photo.setOnClickListener(this);
		view = findViewById(R.id.iv_line);
		ivDetailHerad = (ImageView) findViewById(R.id.iv_detail_herad);
		ivPhoto1 = (ImageView) findViewById(R.id.iv_photo1);
		ivPhoto2 = (ImageView) findViewById(R.id.iv_photo2);
		ivPhoto3 = (ImageView) findViewById(R.id.iv_photo3);
		tvDetailName = (TextView) findViewById(R.id.tv_detail_name);
		ivSexIcon = (ImageView) findViewById(R.id.iv_sex_icon);
		tvZixunshi = (TextView) findViewById(R.id.tv_zixunshi);
		tvNumber = (TextView) findViewById(R.id.tv_number);
		tvDetailsNickName = (TextView) findViewById(R.id.tv_details_nick_name);
		tvDetailsAddress = (TextView) findViewById(R.id.tv_details_address);
		tvDetailsSignature = (TextView) findViewById(R.id.tv_details_signature);
		personalPhotos = (TextView) findViewById(R.id.personal_photos);
		gridview = (GridView) findViewById(R.id.gridview);
		goodAt = (TextView) findViewById(R.id.good_at);
		tvSpecialty = (TextView) findViewById(R.id.tv_specialty);
		btAddfriendOrSendMessage = (Button) findViewById(R.id.bt_addfriend_or_send_message);
		btToReport = (Button) findViewById(R.id.bt_to_report);
		btAddfriendOrSendMessage.setOnClickListener(this);
		btToReport.setOnClickListener(this);
		ivDetailHerad.setOnClickListener(this);
		title_right_tv.setOnClickListener(this);
		// Each view this callback touches must already be bound, which is why the request comes
		// last.
		getDetailsData();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_tv:
			// The settings screen needs the permission and block flags from data, so the tap is
			// ignored until a reply has arrived.
			if(bid!=-1&&data!=null){
				// Request code 1 is the one onActivityResult checks to read back the edited remark
				// and the "del" flag.
				startActivityForResult(new Intent(mContext,
						InfoDetailSetActivity.class).putExtra("friend_id", bid)
						.putExtra("remark", remark)
						.putExtra("is_dynamicauth_my",
								data.getIs_dynamicauth_my())
						.putExtra("is_dynamicauth_other",
								data.getIs_dynamicauth_other())
						.putExtra("is_black", data.getIs_black()), 1);
			}
			break;
		case R.id.iv_detail_herad:
			if (data != null) {
				// The avatar is shown as a one-image pager starting at index 0.
				String[] urls = new String[]{data.getAvatar()};
				imageBrower(0, urls, data.getId(),null);
			}
			break;
		case R.id.rl_photo:
			// Opened from this user's circle, tapping the album row goes back to it instead of
			// opening the circle again.
			if(openedFromCircle){
				finish();
			}else{
				Intent intent=new Intent(this,FindMyCircle.class);
				intent.putExtra("bid", bid+"");
				startActivity(intent);
			}
			break;
		case R.id.rl_gooad_at:
			// The specialty screen opens only when the specialty text is not blank after trimming.
			if(!tvSpecialty.getText().toString().trim().isEmpty()){
				startActivity(new Intent(this,FindRecommendConsultorDetailGoodAt.class).putExtra("Specialty", tvSpecialty.getText().toString().trim()));
			}
			break;
		case R.id.bt_to_report:
			Intent intent = new Intent(this, ToreportActivity.class);
			// profileUserId stays null until the details response has been applied.
			intent.putExtra("be_user_id", profileUserId);
			intent.putExtra("user_type", 1);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	/**
	 * Opens the pager at the given position with the image list and the owner id.
	 */
	private void imageBrower(int position, String[] urls,String id,String content) {
		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("id", id);
		intent.putExtra("image_index", position);
		mContext.startActivity(intent);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A returned Intent with request code 1 carries the new remark, which replaces the shown
		// name; a true "del" stops further taps on the settings icon.
		if(requestCode==1&&data!=null){
			tvDetailName.setText(data.getStringExtra("remark"));
			if(data.getBooleanExtra("del", false)){
				title_right_tv.setClickable(false);
			}
		}
		// When verification finishes with RESULT_OK, the button shows the add-friend label again.
		if(requestCode == AddFriendCode && resultCode == RESULT_OK&&btAddfriendOrSendMessage!=null){
			btAddfriendOrSendMessage.setText("加为好友");
		}
	}
	/**
	 * Authenticates with the logged-in user's id and key, and asks for bid's details with the
	 * isTree and type options.
	 */
	public void getDetailsData() {
		UserModel userModel = LoginUserProvider.getcurrentUserBean(this);
		NetManger.getNetManger(this).getUserDetails(userModel.getId(),
				userModel.getKey(), bid + "", isTree, type,
				new DetailsBack());
	}

	@Override
	protected void onResume() {
		super.onResume();
		getDetailsData();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	/**
	 * Turns the raw JSON into a UserDetailsResponse with the base handler's Gson and applies it to
	 * the views.
	 */
	private class DetailsBack extends
			BaseJsonHandler<UserDetailsResponse> {

		@Override
		protected UserDetailsResponse parseResponse(String rawJsonData,
				boolean isFailure) throws Throwable {
			return mGson.fromJson(rawJsonData, UserDetailsResponse.class);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, UserDetailsResponse response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			// Nothing is shown unless checkResponse accepts the reply; data is replaced on each
			// accepted reply, including the one from onResume.
			if (checkResponse(response)) {
				data = response.getData();
               // A null is_friend hides both the add/message button and the report button, so this
               // path sets no button behaviour.
               if(data!=null&&data.getIs_friend()==null){
            	   btAddfriendOrSendMessage.setVisibility(View.GONE);
       			   btToReport.setVisibility(View.GONE);

       			 if(data!=null){
    					runOnUiThread(new Runnable() {

    						@Override
    						public void run() {
    							 // Identity codes map to the badge as follows: "1" hides the badge
    							 // and the good-at row, "2" and "3" show a coach title, "4" and
    							 // "5" show a title and hide the good-at row; any other value
    							 // leaves both views as the layout had them.
    							 if ("1".equals(data.getIdentity())) {
    									tvZixunshi.setVisibility(View.GONE);

    									rlGoodAt.setVisibility(View.GONE);
    								} else if ("2".equals(data
    										.getIdentity())) {
    									tvZixunshi.setVisibility(View.VISIBLE);
    									tvZixunshi.setText("成长教练");
    								} else if ("3".equals(data
    										.getIdentity())) {
    									tvZixunshi.setVisibility(View.VISIBLE);
    									tvZixunshi.setText("金牌教练");
    								} else if ("4".equals(data
    										.getIdentity())) {
    									tvZixunshi.setVisibility(View.VISIBLE);
    									tvZixunshi.setText("老师");
    									rlGoodAt.setVisibility(View.GONE);
    								} else if ("5".equals(data.getIdentity())){
    									tvZixunshi.setVisibility(View.VISIBLE);
    									tvZixunshi.setText("达人");
    									rlGoodAt.setVisibility(View.GONE);
    								}
    							}
    					});
    					if (data.getAvatar() != null) {
    						imageLoader.displayImage(data.getAvatar(), ivDetailHerad);
    					}

    					// A remark wins over the nickname as the shown name; remark is only
    					// overwritten when the reply has one, so an earlier value is kept.
    					if (data.getRemark() != null) {
    						tvDetailName.setText(data.getRemark());
    						remark = data.getRemark();
    					} else {
    						tvDetailName.setText(data.getNickname());
    					}
    					// Only "1" sets an icon; "2" or any other value leaves the layout's
    					// default image.
    					if (data.getSex() != null
    							&& data.getSex().equals("1")) {
    						ivSexIcon.setImageResource(R.drawable.boy);
    					} else if (data.getSex() != null
    							&& data.getSex().equals("2")) {

    					}
    					if (data.getNickname() != null) {

    						tvDetailsNickName.setText(data.getNickname());
    					}
    					// Filled here so the report button can send the profile's id.
    					profileUserId = data.getId();
    					if (data.getSignature() != null) {
    						tvDetailsSignature.setText(data.getSignature());
    					}
    					// The address line is written only when area2 is present, joining the
    					// three area parts with single spaces.
    					if (data.getArea2() != null) {
    						tvDetailsAddress.setText(data.getArea1() + " "
    								+ data.getArea2() + " " + data.getArea3());
    					}
    					if (data.getSpecialty() != null) {
    						tvSpecialty.setText(data.getSpecialty());
    					}
    					if (data.getName() != null) {
    						tvNumber.setText(data.getName());
    					}
    					// Up to three album images fill the thumbnails in order; for example, two
    					// entries set ivPhoto1 and ivPhoto2, while four or more fall to default
    					// and load none.
    					if (data.getAlbum_list() != null
    							&& data.getAlbum_list().size() != 0) {
    						switch (data.getAlbum_list().size()) {
    						case 1:
    							imageLoader.displayImage(data.getAlbum_list()
    									.get(0), ivPhoto1);
    							break;
    						case 2:
    							imageLoader.displayImage(data.getAlbum_list()
    									.get(0), ivPhoto1);
    							imageLoader.displayImage(data.getAlbum_list()
    									.get(1), ivPhoto2);
    							break;
    						case 3:
    							imageLoader.displayImage(data.getAlbum_list()
    									.get(0), ivPhoto1);
    							imageLoader.displayImage(data.getAlbum_list()
    									.get(1), ivPhoto2);
    							imageLoader.displayImage(data.getAlbum_list()
    									.get(2), ivPhoto3);
    							break;

    						default:
    							break;
    						}
    					}
    					// "0" means the viewer may not see the photos, so all three thumbnails are
    					// hidden.
    					if ("0".equals(data.getIs_allow_view())) {
    						hideImageViews();
    					} else if ("1".equals(data.getIs_allow_view())) {

    					}
    				}
               }else if (data != null) {
					// This path repeats the field filling above and also sets the badge text, the
					// button actions and the settings-icon state; unlike the other path, it does
					// not make the badge visible for codes 2 to 5.
					if (data.getAvatar() != null) {
						imageLoader.displayImage(data.getAvatar(), ivDetailHerad);
					}

					if (data.getRemark() != null) {
						tvDetailName.setText(data.getRemark());
						remark = data.getRemark();
					} else {
						tvDetailName.setText(data.getNickname());
					}
					if (data.getSex() != null
							&& data.getSex().equals("1")) {
						ivSexIcon.setImageResource(R.drawable.boy);
					} else if (data.getSex() != null
							&& data.getSex().equals("2")) {

					}
					if (data.getNickname() != null) {

						tvDetailsNickName.setText(data.getNickname());
					}
					profileUserId = data.getId();
					if (data.getSignature() != null) {
						tvDetailsSignature.setText(data.getSignature());
					}
					if (data.getArea2() != null) {
						tvDetailsAddress.setText(data.getArea1() + " "
								+ data.getArea2() + " " + data.getArea3());
					}
					if (data.getSpecialty() != null) {
						tvSpecialty.setText(data.getSpecialty());
					}
					if (data.getName() != null) {
						tvNumber.setText(data.getName());
					}
					if (data.getAlbum_list() != null
							&& data.getAlbum_list().size() != 0) {
						switch (data.getAlbum_list().size()) {
						case 1:
							imageLoader.displayImage(data.getAlbum_list()
									.get(0), ivPhoto1);
							break;
						case 2:
							imageLoader.displayImage(data.getAlbum_list()
									.get(0), ivPhoto1);
							imageLoader.displayImage(data.getAlbum_list()
									.get(1), ivPhoto2);
							break;
						case 3:
							imageLoader.displayImage(data.getAlbum_list()
									.get(0), ivPhoto1);
							imageLoader.displayImage(data.getAlbum_list()
									.get(1), ivPhoto2);
							imageLoader.displayImage(data.getAlbum_list()
									.get(2), ivPhoto3);
							break;

						default:
							break;
						}
					}
					if (data != null) {
						if (data.getIs_friend().equals("0")) {
						} else {
						}
					}
					if (data.getIdentity() != null
							&& data.getIdentity().equals("1")) {
						tvZixunshi.setVisibility(View.GONE);

						rlGoodAt.setVisibility(View.GONE);
					} else if (data.getIdentity() != null
							&& data.getIdentity().equals("2")) {
						tvZixunshi.setText("成长教练");
					} else if (data.getIdentity() != null
							&& data.getIdentity().equals("3")) {
						tvZixunshi.setText("金牌教练");
					} else if (data.getIdentity() != null
							&& data.getIdentity().equals("4")) {

						tvZixunshi.setText("老师");
						rlGoodAt.setVisibility(View.GONE);
					} else if (data.getIdentity() != null
							&& data.getIdentity().equals("5")) {
						tvZixunshi.setText("达人");
						rlGoodAt.setVisibility(View.GONE);
					}
					// For a non-friend, is_validate decides the flow: "1" opens the verification
					// screen for a result, "0" sends the request at once, and any other value
					// makes the tap do nothing.
					if (data.getIs_friend() != null
							&& data.getIs_friend().equals("0")) {
						btAddfriendOrSendMessage.setText("加为好友");
						btAddfriendOrSendMessage
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View arg0) {
										if ("1".equals(data.getIs_validate())) {
											Intent intent = new Intent(
													FindRecommendConsultorDetail.this,
													VerifyInfoActivity.class);
											intent.putExtra("friend_id",
													data.getId());
											intent.putExtra("type", type);
											startActivityForResult(intent, AddFriendCode);
										} else if ("0".equals(data
												.getIs_validate())) {
											addFriend(data.getId());
										}
									}
								});
					} else if (data.getIs_friend() != null
							&& data.getIs_friend().equals("1")) {
						// For a friend, the chat opens with hx_id when it came in the Intent, else
						// with a prefixed id built from data, and this screen then closes.
						btAddfriendOrSendMessage.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								if (hx_id != null) {
									startActivity(new Intent(
											FindRecommendConsultorDetail.this, ChatActivity.class).putExtra("userId",
											hx_id));
									finish();
								} else {
									startActivity(new Intent(
											FindRecommendConsultorDetail.this,
											ChatActivity.class).putExtra(
											"userId",
											"dalian_" + data.getId()));
									finish();

								}
							}
						});
					}
					if(data!=null){
					if ("0".equals(data.getIs_allow_view())
							&& data.getIs_allow_view() != null) {
						hideImageViews();
					} else if (data.getIs_allow_view() != null
							&& data.getIs_allow_view().equals("1")) {

					}
					}
					// Non-friends cannot open the settings screen.
					if("0".equals(data.getIs_friend())){
						title_right_tv.setClickable(false);
					}

					// An empty or absent album hides the thumbnails even when viewing is allowed.
					if (CollectionUtils.isEmpty(data.getAlbum_list())) {
						hideImageViews();
					}
				}
			}
		}
	}

	/**
	 * Only the three thumbnails are hidden; the photo row and its label stay visible.
	 */
	public void hideImageViews() {
		ivPhoto1.setVisibility(View.GONE);
		ivPhoto2.setVisibility(View.GONE);
		ivPhoto3.setVisibility(View.GONE);
	}

	/**
	 * Sends the request and acts only on code 0: it marks data as a friend, relabels the button,
	 * and swaps in a chat listener. That listener keeps this screen open, unlike the one set for
	 * existing friends. Any other code leaves the screen unchanged.
	 */
	public void addFriend(String friend_id) {
		NetManger.getNetManger(this).addFriend(friend_id, new CommonBack() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, BaseJson response) {
				super.onSuccess(statusCode, headers, rawJsonResponse, response);
				int code = response.getCode();
				if (code == 0) {
					data.setIs_friend("1");
					btAddfriendOrSendMessage.setText("发消息");
					
					btAddfriendOrSendMessage.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View arg0) {
									if(hx_id!=null){
				    					startActivity(new Intent(FindRecommendConsultorDetail.this,ChatActivity.class).putExtra("userId", hx_id));
				    				}else{
				    					startActivity(new Intent(FindRecommendConsultorDetail.this,ChatActivity.class).putExtra("userId", "dalian_"+data.getId()));
				    				}
								}
							});

					// The new-friends list is refreshed for this id only if that screen is
					// currently alive.
					if (NewFriendsMsgActivity.getInstance() != null) {
						NewFriendsMsgActivity.getInstance().refreshView(
								friend_id);
					}
				}

			}
		});
	}
}
