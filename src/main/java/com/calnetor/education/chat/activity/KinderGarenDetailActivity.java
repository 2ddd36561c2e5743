/*
 * Shows the profile of one kindergarten public account, named by the "public_id" intent extra, and
 * lets the user follow it, open it, browse its teachers, and use a menu to unfollow, clear
 * history, report or share it. loadData asks NetManger for the detail, KinderGardenBack turns the
 * reply into an entity, and initView fills the screen from it. Each follow, unfollow or delete
 * request is answered by CommonBack, which calls loadData again on code 0. The screen is then
 * redrawn from fresh data, so the button label and history row match the new follow state.
 */
package com.calnetor.education.chat.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calnetor.education.MyApp;
import com.calnetor.education.R;
import com.calnetor.education.base.BaseActivity;
import com.calnetor.education.chat.adapter.TeacherAdapter;
import com.calnetor.education.find.FindRecommendConsultorDetail;
import com.calnetor.education.model.AppMsgEntity;
import com.calnetor.education.model.BaseJson;
import com.calnetor.education.model.KinderGardenDetailEntitiy;
import com.calnetor.education.my.SelectContactToShareActivity;
import com.calnetor.education.net.NetManger;
import com.calnetor.education.utils.SharePopUils;
import com.calnetor.education.utils.ToastUtils;
import com.calnetor.education.utils.UserUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.json.JSONObject;

public class KinderGarenDetailActivity extends BaseActivity implements
		OnClickListener {
	private String public_user_id;
	private NetManger manager;
	private TextView message_title, enter_public;
	private ImageView iv_people_detail;
	private SharePopUils utils;
	/**
	 * Holds the last detail that came back with code 0. It stays null until the first such reply,
	 * and the header icon listener, teacher clicks and popup actions all read it.
	 */
	private KinderGardenDetailEntitiy data;
	/**
	 * Both default to 0 when the extra is absent. from is sent with the detail and follow requests
	 * and passed on to teacher screens. home is only tested in the enter button handler.
	 */
	private int from,home;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_public_kindergarden_detail);
		manager = NetManger.getNetManger(this);
		public_user_id = getIntent().getStringExtra("public_id");
		iv_people_detail = (ImageView) findViewById(R.id.iv_people_detail);
		utils = new SharePopUils(this);
		enter_public = (TextView) findViewById(R.id.enter_public);
		message_title = (TextView) findViewById(R.id.message_title);
		from = getIntent().getIntExtra("from", 0);
		home  = getIntent().getIntExtra("home",0);
		loadData();
	}

	/**
	 * Each call sends a new request with a new handler, and every successful reply runs initView
	 * again. Views are therefore re-bound each time, not created once.
	 */
	public void loadData() {
		manager.getPublicGardenDetail(UserUtils.getUserId(), UserUtils.getKey(),
				public_user_id, from, new KinderGardenBack());
	}

	public class KinderGardenBack extends
			BaseJsonHandler<KinderGardenDetailEntitiy> {

		/**
		 * Returns the "data" object only when "code" is 0. Any other code yields null, and
		 * onSuccess then leaves the screen and data unchanged.
		 */
		@Override
		protected KinderGardenDetailEntitiy parseResponse(String rawJsonData,
				boolean isFailure) throws Throwable {
			Gson gson = new Gson();
			JSONObject object = new JSONObject(rawJsonData);
			int code = object.getInt("code");
			if (code == 0) {
				return gson.fromJson(object.getJSONObject("data").toString(),
						KinderGardenDetailEntitiy.class);
			}
			return null;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
				KinderGardenDetailEntitiy t) {
			super.onSuccess(statusCode, headers, rawJsonResponse, t);
			if (t != null) {
				data = t;
				// The listener is attached only here, after data is set. A tap before the first
				// good reply does nothing, so onClick can read data without a null check.
				iv_people_detail.setOnClickListener(KinderGarenDetailActivity.this);
				initView(t);
			}
		}

	}

	/**
	 * Fills the header, then chooses the teacher section and follow-state widgets. Listeners
	 * created here capture t from this load, and a reload replaces them with ones bound to the new
	 * entity.
	 */
	public void initView(final KinderGardenDetailEntitiy t) {
		ImageView headImage = (ImageView) findViewById(R.id.garden_img);
		TextView garden_name = (TextView) findViewById(R.id.garden_name);
		TextView public_number = (TextView) findViewById(R.id.public_number);
		TextView garden_introduce = (TextView) findViewById(R.id.garden_introduce);
		TextView garden_address = (TextView) findViewById(R.id.garden_address);
		ListView list = (ListView) findViewById(R.id.teacher_list);
		ImageLoader.getInstance().displayImage(t.getAvatar(), headImage);
		garden_name.setText(t.getName());
		public_number.setText(t.getNumber());
		garden_introduce.setText(t.getIntroduce());
		garden_address.setText(t.getAddress());
		// The teacher list shows only when the list is non-empty and the type is "2". A null type
		// would throw here once the teacher list is non-empty. Otherwise the whole teacher block
		// and list are hidden.
		if (t.getTeacher() != null && t.getTeacher().size() != 0 && t.getType().equals("2")) {
			findViewById(R.id.teacher_line).setVisibility(View.VISIBLE);
			list.setAdapter(new TeacherAdapter(this, t.getTeacher()));
			list.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int pos,
						long id) {
					Intent intent = new Intent(KinderGarenDetailActivity.this,
							FindRecommendConsultorDetail.class);
					// pos indexes data's teacher list, which is the same entity given to
					// TeacherAdapter, so rows and uids line up.
					intent.putExtra("bid", data.getTeacher().get(pos).getUid());
					intent.putExtra("is_tree", 0);
					intent.putExtra("type", from);
					startActivity(intent);
				}
			});
			findViewById(R.id.more_teacher).setOnClickListener(this);
		}else{
			findViewById(R.id.teacher_parent).setVisibility(View.GONE);
			list.setVisibility(View.GONE);
		}
		RelativeLayout read_history = (RelativeLayout) findViewById(R.id.read_history);
		
		// is_attention "0" means not followed: the history row is hidden and the button offers to
		// follow. "1" shows history and offers to enter. Any other value leaves both widgets as
		// they were.
		if ("0".equals(t.getIs_attention())) {
			read_history.setVisibility(View.GONE);
			enter_public.setText("关注公众号");
		} else if ("1".equals(t.getIs_attention())) {
			read_history.setVisibility(View.VISIBLE);
			read_history.setOnClickListener(this);
			enter_public.setText("进入公众号");
		}

		enter_public.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("0".equals(t.getIs_attention())) {
					// A successful follow goes through CommonBack, which reloads. The new
					// is_attention of "1" then changes the label and this handler's branch.
					manager.addAttentionNumber(UserUtils.getUserId(),
							UserUtils.getKey(), public_user_id,from, new CommonBack());
				} else if ("1".equals(t.getIs_attention())) {
					// Either value of home opens the same screen with type "1".
					if (home == 1) {
					Intent intent = new Intent(KinderGarenDetailActivity.this,PublicNumberDetailActivity.class);
					intent.putExtra("public_id", public_user_id);
					intent.putExtra("type", "1");
					startActivity(intent);
				}else{
					Intent intent = new Intent(KinderGarenDetailActivity.this, PublicNumberDetailActivity.class);
					intent.putExtra("public_id", public_user_id);
					intent.putExtra("type", "1");
					startActivity(intent);
				}
					
				}
			}
		});
		message_title.setText(t.getName());
	}

	/**
	 * Shared by follow, unfollow and delete-history requests. It parses the whole reply as
	 * BaseJson and always shows its msg. Only code 0 closes the popup and reloads.
	 */
	public class CommonBack extends BaseJsonHandler<BaseJson> {

		@Override
		protected BaseJson parseResponse(String rawJsonData, boolean isFailure)
				throws Throwable {
			Gson gson = new Gson();
			return gson.fromJson(rawJsonData, BaseJson.class);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
				BaseJson t) {
			super.onSuccess(statusCode, headers, rawJsonResponse, t);
			if (t != null) {
				if (t.getCode() == 0) {
					utils.dismissKinderGardenPop();
					loadData();
				}
				ToastUtils.showToast(t.getMsg());
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_people_detail:
			// isAddFocus is true only when the account is followed ("1"); the popup uses it to
			// decide which actions to offer.
			initPop(v, data.getIs_attention().equals("1"));
			break;
		case R.id.read_history:
			Intent intent = new Intent(this, PublicNumberDetailActivity.class);
			intent.putExtra("public_id", public_user_id);
			// Opens the account screen with type "2", against "1" from the enter button, so the
			// history row and the button open it in different modes.
			intent.putExtra("type", "2");
			startActivity(intent);
			break;
		case R.id.more_teacher:
			Intent teacher = new Intent(this,TeacherListActivity.class);
			teacher.putExtra("public_user_id", public_user_id);
			// from is forwarded only when positive; otherwise the teacher list sees the extra as
			// missing.
			if(from > 0){
				teacher.putExtra("from", from);
			}
			startActivity(teacher);
			break;
		}
	}

	/**
	 * Passes four handlers in order: unfollow, delete history, report, share. Each closes the
	 * popup after acting, and the delete handler first shows a confirm dialog. The tapped view is
	 * tagged with the current entity after the popup is shown.
	 */
	public void initPop(View parent, boolean isAddFocus) {
		utils.showKinderGardenPop(parent, new OnClickListener() {

			@Override
			public void onClick(View v) {
				manager.cancelFocusPublicNumber(UserUtils.getUserId(),
						UserUtils.getKey(), public_user_id, new CommonBack());
				utils.dismissKinderGardenPop();
			}
		}, new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Here the positive button only dismisses, and the negative button is the one that
				// sends deleteAllResource. Swapping them would delete on the cancel label.
				android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
						KinderGarenDetailActivity.this);
				builder.setPositiveButton("取消 ", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				}).setNegativeButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								manager.deleteAllResource(UserUtils
										.getUserId(), UserUtils.getKey(),
										public_user_id, new CommonBack());
								if (dialog != null) {
									dialog.dismiss();
								}
							}
						}).setCancelable(true).setTitle("删除历史消息")
						.setMessage("确定要删除所有的历史消息？").create().show();
				utils.dismissKinderGardenPop();
			}
		}, new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(KinderGarenDetailActivity.this,
						ToreportActivity.class);
				intent.putExtra("be_user_id", public_user_id);
				// user_type 3 is the value the report screen receives for a public account target.
				intent.putExtra("user_type",3);
				startActivity(intent);
				utils.dismissKinderGardenPop();
			}
		}, new OnClickListener() {

			@Override
			public void onClick(View view) {
				AppMsgEntity msgEntity = new AppMsgEntity();
				msgEntity.setSource("3");
				msgEntity.setImgUrl(data.getAvatar());
				msgEntity.setTitle("公众号名片");
				msgEntity.setContent(data.getName());
				msgEntity.setPublic_user_id(public_user_id);
				msgEntity.setContentId(public_user_id);
				// The share card is left in a static field on MyApp, not in the intent, so the
				// contact picker must read it from there.
				MyApp.msgEntity = msgEntity;
				mContext.startActivity(new Intent(mContext,
						SelectContactToShareActivity.class));
				utils.dismissKinderGardenPop();
			}
		}, isAddFocus);
		parent.setTag(data);
	}
}
