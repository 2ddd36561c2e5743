package com.calnetor.education.find;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.util.HanziToPinyin;
import com.calnetor.education.R;
import com.calnetor.education.base.BaseActivity;
import com.calnetor.education.chat.activity.ContactCommentActivity;
import com.calnetor.education.chat.activity.ToreportActivity;
import com.calnetor.education.chat.db.BlackDao;
import com.calnetor.education.chat.db.ContactDao;
import com.calnetor.education.engin.ContactProvider;
import com.calnetor.education.engin.LoginUserProvider;
import com.calnetor.education.model.BlackModel;
import com.calnetor.education.model.FindExerciseResponse;
import com.calnetor.education.net.CommonBack;
import com.calnetor.education.net.NetManger;
import com.calnetor.education.utils.RemoteLoginUtil;
import com.calnetor.education.utils.UserUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资料设置页面
 */
public class InfoDetailSetActivity extends BaseActivity implements View.OnClickListener{
	private ImageView ivSetCircle;
	private ImageView ivAddBlackList;
	private RelativeLayout rlSetCircle;
	private RelativeLayout rlAddBlackList;
	private RelativeLayout rlSetNickname;
	private TextView tvNickname;
	/**
	 * Friend id from the intent; -1 when it is missing, which disables the remark and delete
	 * actions.
	 */
	public int id;
	private TextView title_tv;
	private ImageView ivSetCircle1;
	private RelativeLayout rlSetCircle1;
	/**
	 * These three flags mirror the switch images; each tap toggles them, and SettingBack.onFailure
	 * restores them.
	 */
	private boolean friendSeesMyCircle;
	private boolean friendsCircleHidden;
	private boolean friendBlacklisted;
	/**
	 * Points to the live screen from onCreate until onDestroy clears it.
	 */
	public static InfoDetailSetActivity instance;
	/**
	 * The launching intent is kept so the remark can be put on it and returned as the result.
	 */
	private Intent intent;
	private String remark;
	private RelativeLayout rlToReport;
	private Button bt_delete_friend;
	private NetManger mNetManger;
	/**
	 * Expected to be "0" or "1"; null or any other value leaves the layout's default image and the
	 * flag false.
	 */
	private String is_dynamicauth_my;
	private String is_dynamicauth_other;
	private String is_black;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_detail_set);
		instance = this;
		intent = getIntent();
		id = intent.getIntExtra("friend_id", -1);
		remark = intent.getStringExtra("remark");
		is_dynamicauth_my = getIntent().getStringExtra("is_dynamicauth_my");
		is_dynamicauth_other = getIntent().getStringExtra("is_dynamicauth_other");
		is_black = getIntent().getStringExtra("is_black");
		bt_delete_friend = (Button) findViewById(R.id.bt_delete_friend);
		mNetManger = NetManger.getNetManger(this);
		initViews();
	}

	/**
	 * 初始化view
	 */
	private void initViews() {
		title_tv = (TextView) findViewById(R.id.title_tv);
		findViewById(R.id.title_right_tv).setVisibility(View.GONE);
		title_tv.setText("资料设置");

		// 设置备注
		rlSetNickname = (RelativeLayout) findViewById(R.id.rl_set_nickname);
		rlSetNickname.setOnClickListener(this);
		tvNickname = (TextView) findViewById(R.id.tv_nickname);
		if (remark!=null){
			tvNickname.setText(remark);
		}
		// 允许他看我的朋友圈
		rlSetCircle = (RelativeLayout) findViewById(R.id.rl_set_circle);
		rlSetCircle.setOnClickListener(this);
		ivSetCircle = (ImageView) findViewById(R.id.iv_set_circle);
		
		// 不允许看他的朋友圈
		rlSetCircle1 = (RelativeLayout) findViewById(R.id.rl_set_circle1);
		rlSetCircle1.setOnClickListener(this);
		ivSetCircle1 =(ImageView) findViewById(R.id.iv_set_circle1);
		
		// 加入黑名单
		rlAddBlackList = (RelativeLayout) findViewById(R.id.rl_add_black_list);
		rlAddBlackList.setOnClickListener(this);
		ivAddBlackList = (ImageView) findViewById(R.id.iv_add_black_list);

		// 加入投诉与举报
		rlToReport = (RelativeLayout) findViewById(R.id.rl_to_report);
		rlToReport.setOnClickListener(this);

		if (is_dynamicauth_my!= null&&is_dynamicauth_my.equals("0")) {
			ivSetCircle.setImageResource(R.drawable.switch_off_icon);
			friendSeesMyCircle = false;
		}else if(is_dynamicauth_my!=null&& is_dynamicauth_my.equals("1")){
			ivSetCircle.setImageResource(R.drawable.switch_on_icon);
			friendSeesMyCircle = true;
		}
		if (is_dynamicauth_other !=null&&is_dynamicauth_other.equals("0")) {
			ivSetCircle1.setImageResource(R.drawable.switch_off_icon);
			friendsCircleHidden = false;
		}else if(is_dynamicauth_other !=null &&is_dynamicauth_other.equals("1")){
			ivSetCircle1.setImageResource(R.drawable.switch_on_icon);
			friendsCircleHidden = true;
		}
		if (is_black !=null&&is_black.equals("0")) {
			ivAddBlackList.setImageResource(R.drawable.switch_off_icon);
			friendBlacklisted = false;
		}else if(is_black !=null &&is_black.equals("1")){
			ivAddBlackList.setImageResource(R.drawable.switch_on_icon);
			friendBlacklisted = true;
		}

		if (remark!=null){
			tvNickname.setText(remark);
		}
		bt_delete_friend.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_set_nickname: // 设置备注
			if (id != -1) {
				Intent intent = new Intent(mContext, ContactCommentActivity.class);
				intent.putExtra("friend_id", String.valueOf(id));
				intent.putExtra("remark", remark);
				startActivityForResult(intent, 1);
			}

			break;
		case R.id.rl_set_circle:
			// 判断是否设置了该属性

			if (friendSeesMyCircle) {
				ivSetCircle.setImageResource(R.drawable.switch_off_icon);
				friendSeesMyCircle = false;
				NetManger.getNetManger(mContext).removeDynamicauthlist(
						LoginUserProvider.getcurrentUserBean(mContext).getId(),
						LoginUserProvider.getcurrentUserBean(mContext).getKey(),
						String.valueOf(id),
						"my",
						new SettingBack(false, false, ivSetCircle));

			} else {
				// Here the request goes out before the image changes; either way the switch shows
				// on until onFailure reverts it.
				NetManger.getNetManger(mContext).addDynamicauthlist(
						LoginUserProvider.getcurrentUserBean(mContext).getId(),
						LoginUserProvider.getcurrentUserBean(mContext).getKey(),
						String.valueOf(id),
						"my",
						new SettingBack(false, true, ivSetCircle));
				ivSetCircle.setImageResource(R.drawable.switch_on_icon);
				friendSeesMyCircle = true;
			}
			break;
			// 不允许看他的朋友圈个状态
		case R.id.rl_set_circle1:

			// Same pattern as rl_set_circle, but the server is told the "other" direction.
			if (friendsCircleHidden) {
				ivSetCircle1.setImageResource(R.drawable.switch_off_icon);
				friendsCircleHidden = false;
				NetManger.getNetManger(mContext).removeDynamicauthlist(
						LoginUserProvider.getcurrentUserBean(mContext).getId(),
						LoginUserProvider.getcurrentUserBean(mContext).getKey(),
						String.valueOf(id),
						"other",
						new SettingBack(false, false, ivSetCircle1));
			} else {
				NetManger.getNetManger(mContext).addDynamicauthlist(
						LoginUserProvider.getcurrentUserBean(mContext).getId(),
						LoginUserProvider.getcurrentUserBean(mContext).getKey(),
						String.valueOf(id),
						"other",
						new SettingBack(false, true, ivSetCircle1));
				ivSetCircle1.setImageResource(R.drawable.switch_on_icon);
				friendsCircleHidden = true;
			}

			break;
		case R.id.rl_add_black_list: // 加入黑名单

			// Removal takes effect at once, while adding waits for confirmation in the dialog.
			if (friendBlacklisted) {
				ivAddBlackList.setImageResource(R.drawable.switch_off_icon);
				friendBlacklisted = false;
					NetManger.getNetManger(mContext).removeBlackList(
						LoginUserProvider.getcurrentUserBean(mContext).getId(),
						LoginUserProvider.getcurrentUserBean(mContext).getKey(),
						String.valueOf(id),
						new SettingBack(true, false, ivAddBlackList));

			} else {
				initDiaLog("加入黑名单", "你将不再收到对方的消息，并且你们互相看不到对方朋友圈的更新",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								ivAddBlackList
										.setImageResource(R.drawable.switch_on_icon);
								friendBlacklisted = true;

								// SettingBack(true, true, ...) saves a BlackModel locally only
								// after the server accepts.
								NetManger.getNetManger(mContext).addBlackList(
										LoginUserProvider.getcurrentUserBean(
												mContext).getId(),
										LoginUserProvider.getcurrentUserBean(
												mContext).getKey(),
										String.valueOf(id),
										new SettingBack(true, true, ivAddBlackList));
							}
						});

			}

			break;
		// 投诉与举报
		case R.id.rl_to_report:
			Intent intent2 = new Intent(mContext, ToreportActivity.class);
			intent2.putExtra("be_user_id", String.valueOf(id));
			intent2.putExtra("user_type", 1);
			startActivity(intent2);
			break;
		case R.id.bt_delete_friend:
			if(id!=-1){
				initDiaLog("删除好友", "将联系人" + remark + "删除，同时删除与该联系人的聊天记录",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int arg1) {
								// The local contact and cache are deleted only in the success
								// callback, after the server confirms; del=true tells the caller
								// the friend is gone.
								CommonBack delBack =new CommonBack();
								delBack.setCommonBack(new CommonBack.SuccessCallback() {
									@Override
									public void back() {
										InfoDetailSetActivity.this.setResult(RESULT_OK,new Intent().putExtra("del", true));
										ContactDao dao = new ContactDao(InfoDetailSetActivity.this);
										dao.deleteContact(String.valueOf(id));
										ContactProvider.deleteCacheFriend(String.valueOf(id));
										finish();
									}
								});
								mNetManger.delFriend(UserUtils.getUserId(),UserUtils.getKey(),String.valueOf(id),delBack);
								if (dialog != null) {
									// The dialog closes right after the request is sent, without
									// waiting for the reply.
									dialog.dismiss();
								}
							}
						});
			}
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 is the remark editor; keeping the new remark in the field means back returns
		// it to the caller.
		if (requestCode == 1) {
			if(data != null){				
				remark = data.getStringExtra("set_remark");
				tvNickname.setText(data.getStringExtra("set_remark"));
			}
		}
	}


	/**
	 * Returns the current remark to the caller on the original intent and closes the screen.
	 */
	private void onback() {
		intent.putExtra("remark", remark);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		// The result is set before super.onBackPressed finishes, so the caller receives the latest
		// remark.
		intent.putExtra("remark", remark);
		setResult(RESULT_OK, intent);
		super.onBackPressed();
		finish();
	}
	/**
	 * Builds a cancelable dialog; the given listener sits on the negative button labelled 确定, and
	 * the positive button labelled 取消 only dismisses.
	 */
	public void initDiaLog(String title, String message,
						   DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(this)
				.setNegativeButton("确定", listener)
				.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				}).setCancelable(true).setTitle(title).setMessage(message)
				.create().show();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static reference lets the destroyed activity be collected.
		instance = null;
	}
	/**
	 * isBlack selects syncing of the local blacklist, and isAdd chooses save or delete. Local
	 * storage and the cache change only when the server returns code "0". switchView is the switch
	 * that was toggled; a failed request turns it back.
	 */
	private class SettingBack extends BaseJsonHandler<FindExerciseResponse>{
		private boolean isBlack;
		private boolean isAdd;
		private ImageView switchView;

		public SettingBack(boolean isBlack,boolean isAdd,ImageView switchView){
			this.isBlack = isBlack;
			this.isAdd =isAdd;
			this.switchView = switchView;
		}
		@Override
		public void onSuccess(int statusCode, Header[] headers,
							  String rawJsonResponse, FindExerciseResponse response) {

			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			// Only a response accepted by checkResponse is parsed again as raw JSON to read its
			// code.
			boolean checkResponse = checkResponse(response);
			try {
			if (checkResponse) {
				JSONObject jsonObject;

					jsonObject = new JSONObject(rawJsonResponse);

				// Code "0" changes local data only for blacklist requests; the circle switches
				// need nothing more.
				if (jsonObject.getString("code").equals("0")) {
					if (isBlack) {
						if (isAdd) {
							BlackModel black = new BlackModel();
							black.setUid(String.valueOf(id));
							black.setHxid("dalian_"+id);
							black.setNickname(remark);
							// The index header comes from the remark: a leading digit gives "#";
							// otherwise the first pinyin letter is upper-cased, e.g. 张 gives "Z",
							// and anything outside a–z becomes "#". An empty remark leaves the
							// header unset.
							String nickname = "";
							if (!TextUtils.isEmpty(black.getNickname())) {
								nickname = black.getNickname();
							}
							if (!TextUtils.isEmpty(nickname)) {
								if (Character.isDigit(nickname.charAt(0))) {
									black.setHeader("#");
								} else {
									black.setHeader(HanziToPinyin.getInstance()
											.get(nickname.substring(0, 1)).get(0).target.substring(0, 1).toUpperCase());
									char header = black.getHeader().toLowerCase()
											.charAt(0);
									if (header < 'a' || header > 'z') {
										black.setHeader("#");
									}
								}
							}
							BlackDao blackDao = new BlackDao(
									InfoDetailSetActivity.this);
							blackDao.saveBlack(black);
							ContactProvider.addCacheBlack(black);
						} else {
							new BlackDao(InfoDetailSetActivity.this)
									.deleteBlack(String.valueOf(id));
							ContactProvider
									.deleteCacheBlack(String.valueOf(id));
						}
					}
				} else if(jsonObject.getString("code").equals("99")){
					new RemoteLoginUtil().remoteLoginToDo(InfoDetailSetActivity.this);
				}
			}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}


		@Override
		public void onFailure(int arg0, Header[] arg1, Throwable arg2,
							  String arg3, FindExerciseResponse errorResponse) {
			// The server never applied the change, so the switch and its flag go back.
			hideProgress();
			// isAdd true means the switch had been turned on, so failure shows it off again and
			// the flag becomes false; removal failures restore on and true.
			switchView.setImageResource(isAdd ? R.drawable.switch_off_icon : R.drawable.switch_on_icon);
			if (switchView == ivSetCircle) {
				friendSeesMyCircle = !isAdd;
			} else if (switchView == ivSetCircle1) {
				friendsCircleHidden = !isAdd;
			} else {
				friendBlacklisted = !isAdd;
			}

		}


		@Override
		protected FindExerciseResponse parseResponse(String rawJsonData,
													 boolean isFailure) throws Throwable {
			// Parses the body with the base handler's mGson into a FindExerciseResponse.
			return mGson.fromJson(rawJsonData,
					FindExerciseResponse.class);
		}
	}

}
