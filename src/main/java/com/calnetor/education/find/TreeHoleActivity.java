/*
 * Runs the tree-hole screen, where a user can post an anonymous secret, draw a random one posted
 * by someone else, and start a chat in reply. initalView binds the views, reports entry with
 * intoTree and fetches tree sayings through GetTreeLanguage, which hands them to showTreeLanguage.
 * onClick switches between the confide panel, the listen panel with its ball, and the drawn secret
 * card. drawSecret fills the card and the entity field, which the answer button then needs. The
 * closing paths share one scale animation, and each installs its own end listener to restore the
 * title and bottom bars.
 */
package com.calnetor.education.find;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.calnetor.education.R;
import com.calnetor.education.base.BaseActivity;
import com.calnetor.education.chat.activity.ChatTreeHoleActivity;
import com.calnetor.education.chat.activity.TreeHoleChatAllHistoryActivity;
import com.calnetor.education.engin.LoginUserProvider;
import com.calnetor.education.model.BaseJson;
import com.calnetor.education.model.TreeHoleMessageEntity;
import com.calnetor.education.model.TreeLanguage;
import com.calnetor.education.model.UserModel;
import com.calnetor.education.net.CommonBack;
import com.calnetor.education.net.NetManger;
import com.calnetor.education.utils.DoCache;
import com.calnetor.education.utils.RemoteLoginUtil;
import com.calnetor.education.utils.UserUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class TreeHoleActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backImg,settingBtn;
	private TextView titleText;
	/**
	 * Logged-in user loaded in onCreate; its id and key sign the draw and send requests, while
	 * intoTree and replyTree read theirs from UserUtils.
	 */
	UserModel userModel;
	private TextView tv_tree_hole;
	Button answerBtn;
	private ImageView ballImg,starImg,textImg;
	/**
	 * Shared by the confide-panel and secret-card closing paths; each call to setAnimationListener
	 * replaces the listener left by the previous path.
	 */
	Animation closePanelAnimation;
	View ballView;
	View confideCard;
	View secretCard;
	private Button cancelbtn,confirmbtn,nextSecretBtn;
	private NetManger mNetManger;
	private TextView provinceText,cityText,signatureText,contentText;
	private ImageView avatarImg,sexImg;

	private EditText innerText;

	private ImageLoader imageLoader;

	private DisplayImageOptions displayImageOptions;

	/**
	 * Secret from the last successful draw; it stays null until drawSecret parses one, and the
	 * answer button does nothing while it is null.
	 */
	private TreeHoleMessageEntity entity;

	View bottomView,titleView;

	private View confideTab,listenTab,messagesTab,blankView1,listenPanel,blankView3,secretPanel,confidePanel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.tree_hole);
		userModel = LoginUserProvider.getcurrentUserBean(this);
		imageLoader = ImageLoader.getInstance();

		// Loading, empty and failed avatars all show the same placeholder; images are cached in
		// memory and on disk and decoded as RGB_565, which takes two bytes per pixel instead of
		// the four of ARGB_8888.
		displayImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.huifu_icon)
				.showImageForEmptyUri(R.drawable.huifu_icon)
				.showImageOnFail(R.drawable.huifu_icon).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		mNetManger = NetManger.getNetManger(this);

		initalView();
	}

	private void initalView() {

		avatarImg = (ImageView)findViewById(R.id.tree_hole_img_icon_id);

		sexImg = (ImageView)findViewById(R.id.tree_hole_sex_icon_id);

		provinceText = (TextView)findViewById(R.id.tree_hole_city_icon_id);

		cityText = (TextView)findViewById(R.id.tree_hole_area_icon_id);

		signatureText = (TextView)findViewById(R.id.signatrue_id);

		contentText = (TextView)findViewById(R.id.tree_hole_view_content_id);

		innerText = (EditText)findViewById(R.id.say_your_inner_id);

		settingBtn = (ImageView)findViewById(R.id.tree_hole_setting_img_id);

		cancelbtn = (Button)findViewById(R.id.tree_hole_goback_id_ling1);
		confirmbtn = (Button)findViewById(R.id.tree_hole_goanswer_id_ling1);

		answerBtn = (Button) findViewById(R.id.tree_hole_goanswer_id_ling);

		titleView = findViewById(R.id.tree_hole_title_bar_id);

		bottomView = findViewById(R.id.tree_hole_buttom_id);

		tv_tree_hole = (TextView) findViewById(R.id.tv_tree_hole);

		// Loaded once and reused, so the fill-after and listener settings made in one click carry
		// over to the next.
		closePanelAnimation = AnimationUtils.loadAnimation(this, R.anim.view_scale_in);

		confideCard = findViewById(R.id.tree_hole_qinsu_view_id);

		secretCard = findViewById(R.id.tree_hole_lingtext_view_id);
		 nextSecretBtn = (Button)findViewById(R.id.tree_hole_goback_id_ling);


		confideTab = findViewById(R.id.tree_hoel_one_id);
		listenTab = findViewById(R.id.tree_hoel_two_id);
		messagesTab = findViewById(R.id.tree_hoel_three_id);

		blankView1 = findViewById(R.id.view1_id);
		listenPanel = findViewById(R.id.view2_id);
		blankView3 = findViewById(R.id.view3_id);
		secretPanel = findViewById(R.id.view4_id);
		confidePanel = findViewById(R.id.view5_id);

		ballImg = (ImageView) findViewById(R.id.tree_hole_ball_id);

		// Played once on the star image at the end of setup.
		Animation animation = AnimationUtils.loadAnimation(TreeHoleActivity.this, R.anim.star_in);
		
		starImg = (ImageView) findViewById(R.id.tree_hole_star_id);

		textImg = (ImageView) findViewById(R.id.tree_hole_text_id);

		titleText = (TextView) super.findViewById(R.id.tree_hole_title_id);
		titleText.setText("成长秘密");

		backImg = (ImageView) super.findViewById(R.id.tree_hole_back_img_id);
		backImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		confideTab.setOnClickListener(this);
		listenTab.setOnClickListener(this);
		messagesTab.setOnClickListener(this);
		listenPanel.setOnClickListener(this);
		answerBtn.setOnClickListener(this);
		cancelbtn.setOnClickListener(this);
		confirmbtn.setOnClickListener(this);
		nextSecretBtn.setOnClickListener(this);

		ballImg.setOnClickListener(this);

		settingBtn.setOnClickListener(this);

		starImg.startAnimation(animation);

		// The reply to the entry report is ignored, and the screen does not wait for it.
		mNetManger.intoTree(UserUtils.getUserId(), UserUtils.getKey(), new CommonBack(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseJson response) {
			}
		});

		tv_tree_hole.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

		// loadTreeLanguage only queues the request, so the text is cleared at once and filled
		// later by showTreeLanguage when the response arrives.
		loadTreeLanguage();

		tv_tree_hole.setText("");

	}

	/**
	 * Joins each saying's content with a trailing newline, so "a" and "b" become "a\nb\n", then
	 * plays tree_text_out on the text. treeLanguage.data must not be null or the loop throws.
	 */
	private void showTreeLanguage(TreeLanguage treeLanguage) {

		String text = "";

		for (TreeLanguage.Data data : treeLanguage.data) {
			text += data.content + "\n";

		}
		tv_tree_hole.setText(text);
		Animation animation1 = AnimationUtils.loadAnimation(TreeHoleActivity.this, R.anim.tree_text_out);

		tv_tree_hole.startAnimation(animation1);

	}

	/**
	 * The result arrives on GetTreeLanguage, which passes it to showTreeLanguage.
	 */
	private void loadTreeLanguage() {

		mNetManger.getTreeLanguage(new GetTreeLanguage());


	}

	@Override
	public void onClick(View v) {
		// Every clickable view registered in initalView is routed here by id; the back image has
		// its own listener.
		switch (v.getId()) {
		case R.id.tree_hole_setting_img_id:
			startActivity(new Intent(this, ShowSettingActivity.class));
			break;

		case R.id.tree_hole_ball_id:
			// Only sends the request; the secret card is shown by drawSecret's callback when the
			// server returns code 0.
			drawSecret(userModel.getId(), userModel.getKey());
			break;

		case R.id.tree_hoel_one_id:

			// Fill-after is cleared so the panel opened here is not held at the end frame left by
			// an earlier closing animation.
			closePanelAnimation.setFillAfter(false);

			blankView1.setVisibility(View.GONE);
			blankView3.setVisibility(View.GONE);
			secretPanel.setVisibility(View.GONE);
			listenPanel.setVisibility(View.GONE);

			// The confide panel takes the whole screen, so the title and bottom bars stay hidden
			// until a closing animation restores them.
			confidePanel.setVisibility(View.VISIBLE);

			titleView.setVisibility(View.GONE);
			bottomView.setVisibility(View.GONE);

			break;



		// Opens the listen panel and starts the ball bouncing; tapping the ball then draws a
		// secret.
		case  R.id.tree_hoel_two_id:
			titleText.setText("去聆听");

			blankView1.setVisibility(View.GONE);
			listenPanel.setVisibility(View.VISIBLE);
			blankView3.setVisibility(View.GONE);
			secretPanel.setVisibility(View.GONE);
			confidePanel.setVisibility(View.GONE);

			Animation animation = AnimationUtils.loadAnimation(TreeHoleActivity.this, R.anim.up_and_down);

			ballImg.startAnimation(animation);

			break;

		case R.id.tree_hoel_three_id:
			startActivity(new Intent(this, TreeHoleChatAllHistoryActivity.class));
			break;

		case R.id.tree_hole_goback_id_ling:
			// Closes the secret card and returns to the listen panel for another draw.
			reRollBallAction();
			break;

		case R.id.tree_hole_goanswer_id_ling:
			// entity is set only by a successful draw, so tapping answer before one does nothing.
			if(entity != null){
				// The chat partner id is the drawn uid with the "dalian_" prefix.
				String user_id = "dalian_"+ entity.getUid();
				// The entity's id must be numeric or parseInt throws; the reply result is ignored
				// and the chat opens without waiting for it.
				mNetManger.replyTree(UserUtils.getUserId(), UserUtils.getKey(), Integer.parseInt(entity.getId()), new CommonBack(){
					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseJson response) {
					}
				});
				startActivity(new Intent(this, ChatTreeHoleActivity.class)
				.putExtra("userId", user_id).putExtra("entity", entity));
			}
			break;

		case R.id.tree_hole_goback_id_ling1:

			// Fill-after holds the panel at the scale animation's end frame until onAnimationEnd
			// hides it, so it does not jump back to full size in between.
			closePanelAnimation.setFillAfter(true);

			confidePanel.startAnimation(closePanelAnimation);

			// When the animation ends, the title and bottom bars come back and every panel is
			// hidden, leaving the tree's main view.
			closePanelAnimation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {

					titleView.setVisibility(View.VISIBLE);
					bottomView.setVisibility(View.VISIBLE);

					blankView1.setVisibility(View.GONE);
					listenPanel.setVisibility(View.GONE);
					blankView3.setVisibility(View.GONE);
					secretPanel.setVisibility(View.GONE);
					confidePanel.setVisibility(View.GONE);				
				}
			});

			break;

		case R.id.tree_hole_goanswer_id_ling1:

			// trim removes surrounding whitespace, so input made only of spaces counts as empty
			// and the tap does nothing.
			String secretText = innerText.getText().toString().trim();

			if(secretText != null && secretText.length() > 0){
				// Runs the same close sequence as the cancel button; the text is sent alongside it
				// and cleared only when the server accepts it.
				closePanelAnimation.setFillAfter(true);

				confidePanel.startAnimation(closePanelAnimation);

				closePanelAnimation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {

						titleView.setVisibility(View.VISIBLE);
						bottomView.setVisibility(View.VISIBLE);

						blankView1.setVisibility(View.GONE);
						listenPanel.setVisibility(View.GONE);
						blankView3.setVisibility(View.GONE);
						secretPanel.setVisibility(View.GONE);
						confidePanel.setVisibility(View.GONE);				
					}
				});
				// Type 1 is the only type this screen sends.
				sendData(userModel.getId(), userModel.getKey(), 1, secretText);
			}

			break;

		default:
			break;
		}
	}

	// /////////////////////////获取树洞信息//////////////////////////////

	private void drawSecret(String userid, String key) {
		// Asks the server for a random secret, with the user's id and key in the query string.
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "https://www.app.example/app/found/findtree";
		client.get(url + "?uid=" + userid + "&key=" + key,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String result = new String(responseBody);
						try {
							JSONObject jsonfObject = new JSONObject(result);
							String getsdata = jsonfObject.getString("data");

							// An empty data field means there is nothing to draw, and the response
							// is dropped without any message.
							if (getsdata.length() != 0) {
								String code = jsonfObject.getString("code");

								// Code 0 opens the secret card before parsing, so a missing key
								// leaves the card open with the previous draw's texts and shows
								// only the parse-error toast.
								if (code.equals("0")) {

									showSecretPanel();

									JSONObject obj = jsonfObject
											.getJSONObject("data");
									String id = obj.getString("id");
									String uid = obj.getString("uid");

									String content = obj.getString("content");

									obj.getString("type");

									String address = obj.getString("address");

									String sex = obj.getString("sex");

									String signature = obj.getString("signature");

									String treehole_avatar = obj.getString("treehole_avatar");

									String create_time = obj.getString("create_time");

									// Kept for the answer button, which passes it on to the chat
									// screen.
									entity = new TreeHoleMessageEntity(id,
											uid, content, address, create_time, treehole_avatar,sex);

									imageLoader.displayImage(treehole_avatar, avatarImg, displayImageOptions);

									// Sex "1" selects the boy icon, and any other value gets the
									// other icon.
									if(sex.equals("1")){
										sexImg.setImageResource(R.drawable.boy);
									} else {
										sexImg.setImageResource(R.drawable.sex);
									}

									// The address is split on single spaces: "A B" gives province
									// A and city B, and the entity's address becomes B; "A" gives
									// province A and an empty city. An empty address splits into
									// one empty part, so case 1 runs with a blank province. Three
									// or more parts match no case, and both texts keep the
									// previous draw's values.
									String[] addrdata = address.split(" ");

									switch (addrdata.length) {
									case 0:
										provinceText.setText("");
										cityText.setText("");
										break;
									case 1:
										provinceText.setText(addrdata[0]);
										cityText.setText("");
										entity.setAddress(addrdata[0]);
										break;
									case 2:
										provinceText.setText(addrdata[0]);
										cityText.setText(addrdata[1]);
										entity.setAddress(addrdata[1]);
										break;
									}

									signatureText.setText(signature);

									contentText.setText(content);

								} else if (code.equals("99")) {
									new RemoteLoginUtil().remoteLoginToDo(TreeHoleActivity.this);
								}  else if (!jsonfObject.get("code").equals(
										"1")) {
									String msg = jsonfObject.getString("msg");
									Toast.makeText(TreeHoleActivity.this, msg,
											Toast.LENGTH_SHORT).show();
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(TreeHoleActivity.this, "解析错误！",
									Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {

						// A network failure shows only a toast, and the panels stay as they were.
						Toast.makeText(TreeHoleActivity.this, R.string.app_network_faild, Toast.LENGTH_SHORT)
								.show();
					}
				});

	}

	private void sendData(String userId, String key, int type, String content){

		// userId must be numeric or parseInt throws before any request is made.
		int uid = Integer.parseInt(userId);
		Log.e("yin====-=====", userId);
		AsyncHttpClient client = new AsyncHttpClient();

		String url = "https://www.app.example/app/found/sendtree";
		RequestParams params = new RequestParams();

		params.put("uid", uid);
		params.put("key", key);
		params.put("type", type);
		params.put("content", content);

		// The cached current city name is sent as the address, or an empty string when none is
		// cached.
		String addr = DoCache.get(this).getAsString("currentCityName");
		if (addr != null) {
			params.put("address", addr);
		} else {
			params.put("address", "");
		}

		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				String resultsString = new String(responseBody);

				try {
					JSONObject objects = new JSONObject(resultsString);
					String code = objects.getString("code");
					// Only code 0 clears the input and shows the server's msg; other codes and
					// network failures are silent, so the text stays for another try.
					if (code.equals("0")) {

						innerText.setText("");
						String msg = objects.getString("msg");
						Toast.makeText(TreeHoleActivity.this, msg,
								Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {

			}
		});
	}

	/**
	 * Parses the tree-sayings response through Gson and passes it to showTreeLanguage; a failure
	 * only runs the base handler.
	 */
	public class GetTreeLanguage extends BaseJsonHandler<TreeLanguage> {

		@Override
		protected TreeLanguage parseResponse(String arg0, boolean arg1)
				throws Throwable {
			// Building a JSONObject first makes malformed text throw here, before Gson sees it.
			JSONObject json = new JSONObject(arg0);

			TreeLanguage data = mGson.fromJson(json.toString(),
					new TypeToken<TreeLanguage>() {
					}.getType());
			return data;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, TreeLanguage response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);

			showTreeLanguage(response);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String rawJsonData, TreeLanguage errorResponse) {
			super.onFailure(statusCode, headers, throwable, rawJsonData,
					errorResponse);

		}

		@Override
		public void onFinish() {
			super.onFinish();
		}

	}

	/**
	 * Closes the secret card with the shared animation. When it ends, the title and bottom bars
	 * come back, the listen panel is shown again and the ball restarts, ready for the next draw.
	 * The confide panel is left untouched.
	 */
	public void reRollBallAction(){
		closePanelAnimation.setFillAfter(true);

		secretCard.startAnimation(closePanelAnimation);

		closePanelAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {

				titleView.setVisibility(View.VISIBLE);
				bottomView.setVisibility(View.VISIBLE);

				blankView1.setVisibility(View.GONE);
				listenPanel.setVisibility(View.VISIBLE);
				blankView3.setVisibility(View.GONE);
				secretPanel.setVisibility(View.GONE);

				Animation animations = AnimationUtils.loadAnimation(TreeHoleActivity.this, R.anim.up_and_down);

				ballImg.startAnimation(animations);

			}
		});
	}
	
	/**
	 * Called from drawSecret's success path. It clears any fill-after left by a close, shows only
	 * the secret panel full screen with the title and bottom bars hidden, and scales it in with
	 * qin_scale_in.
	 */
	public void showSecretPanel(){
		closePanelAnimation.setFillAfter(false);
		
		blankView1.setVisibility(View.GONE);
		listenPanel.setVisibility(View.GONE);
		blankView3.setVisibility(View.GONE);
		secretPanel.setVisibility(View.VISIBLE);

		titleView.setVisibility(View.GONE);
		bottomView.setVisibility(View.GONE);

		Animation anima = AnimationUtils.loadAnimation(this, R.anim.qin_scale_in);
		secretPanel.startAnimation(anima);
		anima.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		}

}
