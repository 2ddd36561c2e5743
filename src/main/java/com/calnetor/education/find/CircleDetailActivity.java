/*
 * Shows one circle post, fetched by the id in the launching intent, and lets the current user like
 * or unlike it, comment or reply, delete their own comments and delete the post itself. onCreate
 * starts the detail request, and DynamicDetailBack fills the header, album, like row and comment
 * list from the response. It also stores the model in the data field, which nearly every later
 * handler reads, so those handlers assume the response has already arrived. User lookups go
 * through the response's user_data list: posts, likes and comments carry only uids, and avatars
 * and nicknames are found by matching those uids. The comment list is shared between data and the
 * adapter, so additions, deletions and item clicks all index the same rows.
 */
package com.calnetor.education.find;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.calnetor.education.R;
import com.calnetor.education.base.BaseActivity;
import com.calnetor.education.engin.LoginUserProvider;
import com.calnetor.education.find.adapter.CircleDetailCommentAdapter;
import com.calnetor.education.find.adapter.MyGrid1Adapter;
import com.calnetor.education.find.adapter.MyGridAdapter;
import com.calnetor.education.find.widget.NoScrollListView;
import com.calnetor.education.model.BaseJson;
import com.calnetor.education.model.CircleDetailsResponse;
import com.calnetor.education.model.CommentModel;
import com.calnetor.education.model.CricleDetailModel;
import com.calnetor.education.model.CricleDetailModel.user_data;
import com.calnetor.education.model.PraiseModel;
import com.calnetor.education.my.MySaveDetail;
import com.calnetor.education.net.CommonBack;
import com.calnetor.education.net.CommonBack.SuccessCallback;
import com.calnetor.education.net.NetManger;
import com.calnetor.education.utils.CollectionUtils;
import com.calnetor.education.utils.DateUtils;
import com.calnetor.education.utils.EmotionUtils;
import com.calnetor.education.utils.ShowEmotionPop;
import com.calnetor.education.utils.UserUtils;
import com.calnetor.education.view.ImagePagerActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for its own header views through onClick, while the comment list uses an
 * anonymous item listener set in initView; the interface's onItemClick is left empty.
 */
public class CircleDetailActivity extends BaseActivity implements OnClickListener, OnItemClickListener {

    private TextView titleText;
    private TextView msg_delete;
    private ImageView sivImg;
    private TextView tvCircleDetailName;
    private TextView tvCircleContent;
    private ImageView ivCricleImage;
    private GridView gridView;
    private GridView gridView2;
    private TextView tvCircleContentDelete;
    private TextView tvDetailDate;
    private TextView praiseText;
    private LinearLayout ivAddLike;
    private NoScrollListView lv_no_scroll_view;
    private ImageLoader mImageLoader;
    private LinearLayout like;
    private LinearLayout comment;
    /**
     * Id of the post from the intent, sent with the detail request and with post deletion; the
     * like and comment calls use data.getId() instead.
     */
    private String dynamic_id;
    private LinearLayout commentContainer;
    private LinearLayout ll_activity_layout;
    private TextView tv_title_text;
    private ImageView iv_title_icon;
    private CircleDetailCommentAdapter adapter;
    /**
     * Like state for the current user: "1" once their uid is found among the likes or a like
     * succeeds, "0" after an unlike succeeds, and null before either happens. onClick treats null
     * as "0".
     */
    private String myPraise;
    /**
     * Measured size of the popup content, taken each time the popup is built and used to place it
     * to the left of the button and centred on it.
     */
    private int mShowMorePopupWindowWidth;
    private int mShowMorePopupWindowHeight;
    /**
     * Null means the popup is not shown; showMore uses this to decide whether a tap opens or
     * closes it.
     */
    private PopupWindow mMorePopupWindow;
    private RelativeLayout rlShowPraise;
    private EmotionUtils utils;
    /**
     * Emotion table loaded once and shared by the comment adapter and each emotion picker opened
     * from the input window.
     */
    private List<Map<String, Object>> emotionData;
    /**
     * Latest emotion picker; it is kept so that a tap on the text field can dismiss it.
     */
    private ShowEmotionPop pop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_details);
        this.mImageLoader = ImageLoader.getInstance();
        titleText = (TextView) findViewById(R.id.title_tv);
        findViewById(R.id.title_right_tv).setVisibility(View.GONE);
        titleText.setText("详情");
        initView();
        // The type extra defaults to 0 when absent and is passed through to the detail request
        // unchanged.
        dynamic_id = getIntent().getStringExtra("dynamic_id");
        type = getIntent().getIntExtra("type", 0);
        // Without an id no request is made, so data stays null and the page keeps its layout
        // defaults.
        if (dynamic_id != null) {
            NetManger.getNetManger(mContext).getDynamicDetail(LoginUserProvider.getcurrentUserBean(mContext).getId(), LoginUserProvider.getcurrentUserBean(mContext).getKey(), dynamic_id, type, new DynamicDetailBack());
        }
        utils = new EmotionUtils(this);
        emotionData = new EmotionUtils(this).getEmotions();

        // Used by post deletion; comment deletion goes through the mNetManger reference instead.
        mNetManager = NetManger.getNetManger(this);
    }

    /**
     * Response handler for the detail request: parseResponse turns the raw body into a
     * CircleDetailsResponse, and onSuccess renders it and stores it as the activity's data.
     */
    private class DynamicDetailBack extends BaseJsonHandler<CircleDetailsResponse> {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, CircleDetailsResponse response) {
            super.onSuccess(statusCode, headers, rawJsonResponse, response);
            if (CircleDetailActivity.this.checkResponse(response)) {
                CricleDetailModel data = response.getData();
                // Stored before the null check, so every later handler sees the same model the
                // screen was built from, including the lists that likes and comments modify.
                CircleDetailActivity.this.data = data;
                if (data != null) {
                    // Finds the author among user_data by matching uids. If no entry matches, the
                    // avatar and name keep their layout defaults; if several match, the last one
                    // wins.
                    for (int i = 0; i < data.getUser_data().size(); i++) {
                        if (data.getUser_data().get(i).getUid().equals(data.getUid())) {
                            CircleDetailActivity.this.mImageLoader.displayImage((data.getUser_data().get(i).getAvatar()), CircleDetailActivity.this.sivImg);
                            CircleDetailActivity.this.tvCircleDetailName.setText(data.getUser_data().get(i).getNickname());
                        }
                    }
                    // Null and empty content both hide the text view rather than showing a blank
                    // line.
                    if (data.getContent() != null && !data.getContent().equals("")) {
                        CircleDetailActivity.this.tvCircleContent.setText(data.getContent());
                    } else {
                        CircleDetailActivity.this.tvCircleContent.setVisibility(View.GONE);
                    }
                    // Types "1" and "2" replace the photo area with the shared card that shows the
                    // title and cover. Its click target is chosen by the same type in onClick.
                    if (data.getType() != null && data.getType().equals("1")) {
                        CircleDetailActivity.this.ivCricleImage.setVisibility(View.GONE);
                        // This hiding is provisional: the like check further down sets the row's
                        // visibility again from the like list.
                        CircleDetailActivity.this.rlShowPraise.setVisibility(View.GONE);
                        CircleDetailActivity.this.ll_activity_layout.setVisibility(View.VISIBLE);
                        if (data.getTitle() != null) {
                            CircleDetailActivity.this.tv_title_text.setText(data.getTitle());
                        }
                        if (data.getCover() != null) {
                            CircleDetailActivity.this.mImageLoader.displayImage(data.getCover(), CircleDetailActivity.this.iv_title_icon);
                        }
                    } else if (data.getType() != null && data.getType().equals("2")) {
                        CircleDetailActivity.this.ivCricleImage.setVisibility(View.GONE);
                        CircleDetailActivity.this.rlShowPraise.setVisibility(View.GONE);
                        CircleDetailActivity.this.ll_activity_layout.setVisibility(View.VISIBLE);
                        if (data.getTitle() != null) {
                            CircleDetailActivity.this.tv_title_text.setText(data.getTitle());
                        }
                        if (data.getCover() != null) {
                            CircleDetailActivity.this.mImageLoader.displayImage(data.getCover(), CircleDetailActivity.this.iv_title_icon);
                        }
                    }
                    // The address row is shown only for a non-empty address and is hidden
                    // explicitly otherwise.
                    if (data.getAddress() != null && !data.getAddress().equals("")) {
                        CircleDetailActivity.this.tv_show_address.setVisibility(View.VISIBLE);
                        CircleDetailActivity.this.tv_show_address.setText(data.getAddress());
                    } else {
                        CircleDetailActivity.this.tv_show_address.setVisibility(View.GONE);
                    }
                    if (data.getCreate_time() != null) {
                        // create_time is parsed as a long and handed to DateUtils; a non-numeric
                        // value makes Long.parseLong throw NumberFormatException.
                        CircleDetailActivity.this.tvDetailDate.setText(DateUtils.getDateToString(Long.parseLong(data.getCreate_time())));
                    }
                    String uid = data.getUid();
                    String userid = LoginUserProvider.getcurrentUserBean(CircleDetailActivity.this.mContext).getId();
                    boolean equals = uid.equals(userid);
                    // One image goes into the single image view, and two or more go into a
                    // three-column grid; for example, five urls fill two grid rows of three and
                    // two. An empty or null album hides the single image.
                    if (data.getAlbum_arr() != null && data.getAlbum_arr().size() != 0) {
                        if (data.getAlbum_arr().size() == 1) {
                            CircleDetailActivity.this.ivCricleImage.setVisibility(View.VISIBLE);
                            CircleDetailActivity.this.imageLoader.displayImage(data.getAlbum_arr().get(0), CircleDetailActivity.this.ivCricleImage);
                        } else {
                            CircleDetailActivity.this.ivCricleImage.setVisibility(View.GONE);
                            CircleDetailActivity.this.gridView.setNumColumns(3);
                            showAlbumGrid(data);
                        }
                    } else {
                        CircleDetailActivity.this.ivCricleImage.setVisibility(View.GONE);
                    }
                    // Like avatars are collected in the order of praise_arr, by matching each
                    // like's uid against user_data. A like whose uid has no user entry adds no
                    // avatar. The row stays hidden when praise_num is null, even if likes exist.
                    if (data.getPraise_num() != null && data.getPraise_arr() != null && data.getPraise_arr().size() != 0) {
                        CircleDetailActivity.this.rlShowPraise.setVisibility(View.VISIBLE);
                        List<String> avatarUrls = new ArrayList<>();
                        for (int i = 0; i < data.getPraise_arr().size(); i++) {
                            for (user_data user : data.getUser_data()) {
                                if (user.getUid().equals(data.getPraise_arr().get(i).getUid())) {
                                    avatarUrls.add(user.getAvatar());
                                }
                                // Checked once for every user entry but independent of it, so
                                // myPraise becomes "1" as soon as the current user's uid appears
                                // in any like.
                                if (LoginUserProvider.getcurrentUserBean(CircleDetailActivity.this.mContext).getId().equals(data.getPraise_arr().get(i).getUid())) {
                                    myPraise = "1";
                                }
                            }
                        }

                        // Eight avatars per row; for example, ten likes give one full row and a
                        // second row of two.
                        CircleDetailActivity.this.gridView2.setNumColumns(8);
                        showPraiseAvatars(avatarUrls);
                    } else {
                        CircleDetailActivity.this.rlShowPraise.setVisibility(View.GONE);
                    }
                    // Each comment is enriched from user_data with the commenter's avatar and
                    // nickname, and with the nickname of the user it replies to. Comments from
                    // unknown uids keep whatever the model already had.
                    if (data.getComment_num() != null && !CollectionUtils.isEmpty(data.getComment_arr())) {
                        CircleDetailActivity.this.lineView.setVisibility(View.VISIBLE);
                        CircleDetailActivity.this.commentContainer.setVisibility(View.VISIBLE);
                        for (int i = 0; i < data.getComment_arr().size(); i++) {
                            for (CricleDetailModel.user_data user : data.getUser_data()) {
                                if (user.getUid().equals(data.getComment_arr().get(i).getUid())) {
                                    data.getComment_arr().get(i).setAvatar(user.getAvatar());
                                    data.getComment_arr().get(i).setNickName(user.getNickname());
                                }
                                if (user.getUid().equals(data.getComment_arr().get(i).getReply_uid())) {
                                    data.getComment_arr().get(i).setReplyNickName(user.getNickname());
                                }
                            }
                        }
                        CircleDetailActivity.this.adapter = new CircleDetailCommentAdapter(CircleDetailActivity.this.mContext, data.getComment_arr(), emotionData);
                        CircleDetailActivity.this.lv_no_scroll_view.setAdapter(adapter);
                    } else {
                        // With no comments the adapter is still created, so addComment always has
                        // an adapter to append to.
                        CircleDetailActivity.this.adapter = new CircleDetailCommentAdapter(CircleDetailActivity.this.mContext, data.getComment_arr(), emotionData);
                        // Points data's comment list at the list the adapter returns. addComment
                        // appends to the adapter's list, while deletion and item clicks index
                        // data's list, so both must be the same rows.
                        data.setComment_arr(adapter.getmList());
                        CircleDetailActivity.this.lv_no_scroll_view.setAdapter(adapter);
                        CircleDetailActivity.this.commentContainer.setVisibility(View.GONE);
                    }
                    // Only the author keeps the delete-post button; the check compares against
                    // UserUtils rather than LoginUserProvider.
                    if (!data.getUid().equals(UserUtils.getUserId())) {
                        CircleDetailActivity.this.msg_delete.setVisibility(View.GONE);
                    }

                }
            }
        }

        @Override
        protected CircleDetailsResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            // Plain Gson mapping of the whole body; the isFailure flag is ignored.
            return mGson.fromJson(rawJsonData, CircleDetailsResponse.class);
        }
    }

    private TextView tv_show_address;
    private int from;
    private int type;
    private String commentId;
    private int commentPosition;

    /**
     * Must run after setContentView and before the response arrives, because DynamicDetailBack
     * writes into these views.
     */
    void initView() {
        msg_delete = (TextView) findViewById(R.id.msg_delete);
        sivImg = (ImageView) findViewById(R.id.siv_img);
        tvCircleDetailName = (TextView) findViewById(R.id.tv_circle_detail_name);
        tvCircleContent = (TextView) findViewById(R.id.tv_circle_content);
        tv_show_address = (TextView) findViewById(R.id.tv_show_address);
        ivCricleImage = (ImageView) findViewById(R.id.iv_cricle_image);
        ll_activity_layout = (LinearLayout) findViewById(R.id.ll_activity_layout);
        ll_activity_layout.setOnClickListener(this);
        iv_title_icon = (ImageView) findViewById(R.id.iv_title_icon);
        tv_title_text = (TextView) findViewById(R.id.tv_title_text);
        this.ivCricleImage.setOnClickListener(this);
        tvDetailDate = (TextView) findViewById(R.id.tv_detail_date);
        ivAddLike = (LinearLayout) findViewById(R.id.iv_dianzan_pop);
        ivAddLike.setOnClickListener(this);
        msg_delete.setOnClickListener(this);
        gridView = (GridView) findViewById(R.id.gridView1);
        gridView2 = (GridView) findViewById(R.id.gridView2);
        rlShowPraise = (RelativeLayout) findViewById(R.id.rl_show_praise_arr);
        commentContainer = (LinearLayout) findViewById(R.id.comment_container);
        lineView = findViewById(R.id.iv_line_view);
        lv_no_scroll_view = (NoScrollListView) findViewById(R.id.lv_no_scroll_view);
        // Comment rows are clicked in adapter order, which matches data's comment list because of
        // the shared list set up in the response handler.
        lv_no_scroll_view.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For another user's comment it opens a reply: the hint is the reply label
                // followed by the nickname, and that comment's id and uid become the reply target.
                if (!UserUtils.getUserId().equals(data.getComment_arr().get(position).getUid())) {
                    initInputWindow(data.getId(), "回复" + (data.getComment_arr().get(position).getNickName()), view, data.getComment_arr().get(position).getComment_id(), data.getComment_arr().get(position).getUid());
                } else {
                    // For the user's own comment, the context menu built in onCreateContextMenu is
                    // opened instead; that menu offers deletion.
                    openContextMenu(view);
                }
            }
        });
        // Needed both for openContextMenu above and for long presses on the list to reach
        // onCreateContextMenu.
        registerForContextMenu(lv_no_scroll_view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The single image opens the pager at index 0 using album_arr_old, whereas the grid
            // uses album_arr. A failure here is caught and logged.
            case R.id.iv_cricle_image:
                try {
                    imageBrower(0, data.getAlbum_arr_old().toArray(new String[0]));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.msg_delete:
                // Nothing is sent until the user confirms in the dialog built by initDialog.
                initDialog("删除动态", "确定删除这条动态?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CommonBack back = new CommonBack();
                        back.setCommonBack(new SuccessCallback() {
                            @Override
                            public void back() {
                                Intent intent = new Intent();
                                // RESULT_OK tells the caller the post is gone before this screen
                                // closes. This runs only through CommonBack's success callback.
                                setResult(Activity.RESULT_OK, intent);
                                CircleDetailActivity.this.finish();
                            }
                        });
                        mNetManager.deleteDynamic_(UserUtils.getUserId(), UserUtils.getKey(), dynamic_id, back);

                        // The dialog is dismissed right after the request is queued and does not
                        // wait for the result.
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                    }
                });
                break;
            case R.id.iv_dianzan_pop:
                // Passes "0" until the detail response or a like request has set myPraise, so the
                // popup starts by offering a like.
                if (myPraise == null) {
                    showMore(v, data.getId(), "0");
                } else {
                    showMore(v, data.getId(), myPraise);
                }
                break;
            case R.id.ll_activity_layout:
                // Type "1" opens MySaveDetail with the relay id under "id", and type "2" opens
                // FindExerciseDetail with it under "ACTIVITY_ID". Other types do nothing.
                if (data.getType() != null && data.getType().equals("1")) {
                    Intent intent = new Intent(mContext,
                            MySaveDetail.class);
                    intent.putExtra("id", data.getRelay_id());
                    mContext.startActivity(intent);

                } else if (data.getType() != null && data.getType().equals("2")) {
                    Intent intent = new Intent(mContext,
                            FindExerciseDetail.class);
                    intent.putExtra("ACTIVITY_ID", data.getRelay_id());
                    mContext.startActivity(intent);
                }
                break;
        }

    }

    /**
     * Posts uid, key and post id directly. On code "0" it shows the server message and finishes
     * without setting a result; any other code only shows the message, and a network failure does
     * nothing.
     */
    private void deleteDynamic(String uid, String key, String dynamic_id) {
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "https://api.circle.example/app/dynamic/deletedynamic";
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("key", key);
        params.put("dynamic_id", dynamic_id);
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("code").equals("0")) {
                        Toast.makeText(CircleDetailActivity.this.mContext, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        CircleDetailActivity.this.finish();

                    } else {
                        Toast.makeText(CircleDetailActivity.this.mContext, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    private View lineView;
    private CricleDetailModel data;

    // Toggles the like/comment popup next to the given button
    private void showMore(final View moreBtnView, final String dynamic_id, String is_praise) {
        // A second tap while a popup exists closes it and clears the field, so the next tap builds
        // a fresh popup with listeners bound to the current like state.
        if (mMorePopupWindow != null) {
            if (mMorePopupWindow.isShowing()) {
                mMorePopupWindow.dismiss();
            }
            mMorePopupWindow = null;
        } else {
            // This branch is only reached when the field is null, so the popup is always inflated
            // anew.
            if (mMorePopupWindow == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View content = inflater.inflate(R.layout.layout_more, null, false);

                mMorePopupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mMorePopupWindow.setBackgroundDrawable(new BitmapDrawable());
                mMorePopupWindow.setOutsideTouchable(true);
                mMorePopupWindow.setTouchable(true);

                mMorePopupWindow.setAnimationStyle(R.style.showMoreAnimation);

                // Measure the content so the popup can be placed to the left of the button
                content.measure(0, 0);
                // With measure(0, 0) both specs are UNSPECIFIED, so these are the content's
                // natural size.
                mShowMorePopupWindowWidth = content.getMeasuredWidth();
                mShowMorePopupWindowHeight = content.getMeasuredHeight();

                like = (LinearLayout) content.findViewById(R.id.ll_dianzan);
                comment = (LinearLayout) content.findViewById(R.id.ll_comment);
                praiseText = (TextView) content.findViewById(R.id.tv_dianzan_text);
                // Comment button: closes the popup and opens the input window with "0" as reply_id
                // and reply_uid; addComment sends these values unchanged.
                comment.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mMorePopupWindow.dismiss();
                        // moreBtnView is only the anchor whose window the input popup attaches to.
                        initInputWindow(dynamic_id, "", moreBtnView, "0", "0");
                    }

                });

            }
            // "0" makes the like button add a like (mode 1), and "1" makes it remove one (mode 2).
            // Any other value leaves the like button without a listener.
            if (is_praise != null && is_praise.equals("0")) {
                like.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addpraise(LoginUserProvider.getcurrentUserBean(mContext).getId(), LoginUserProvider.getcurrentUserBean(mContext).getKey(), dynamic_id, 1);
                    }
                });
            } else if (is_praise != null && is_praise.equals("1")) {
                // Shown only in the "1" case; the "0" case keeps the label from the freshly
                // inflated layout.
                praiseText.setText("取消");
                like.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addpraise(LoginUserProvider.getcurrentUserBean(mContext).getId(), LoginUserProvider.getcurrentUserBean(mContext).getKey(), dynamic_id, 2);
                    }
                });
            }

            // The popup was just created, so it is never showing here and this always takes the
            // show branch.
            if (mMorePopupWindow.isShowing()) {
                mMorePopupWindow.dismiss();
            } else {
                int heightMoreBtnView = moreBtnView.getHeight();
                // x = -width places the popup wholly left of the button. y centres it vertically:
                // for a popup 120 high and a button 60 high, y = -(120+60)/2 = -90. The popup's
                // top is then 90 above the button's bottom, so its centre lines up with the
                // button's centre.
                mMorePopupWindow.showAsDropDown(moreBtnView, -mShowMorePopupWindowWidth, -(mShowMorePopupWindowHeight + heightMoreBtnView) / 2);
            }
        }
    }

    /**
     * Mode 1 posts to the add-like endpoint and mode 2 to the remove-like endpoint. Any other mode
     * leaves url null.
     */
    private void addpraise(String uid, String key, String dynamic_id, int isPraise) {
        AsyncHttpClient client = new AsyncHttpClient();
        String url = null;
        switch (isPraise) {
            case 1:
                url = "https://api.circle.example/app/dynamic/addpraise";
                break;
            case 2:
                url = "https://api.circle.example/app/dynamic/delpraise";
                break;
        }

        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("key", key);
        params.put("dynamic_id", dynamic_id);
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // code is read as a string and compared with "0"; any other value only shows
                    // the server message.
                    if (jsonObject.getString("code").equals("0")) {
                        PraiseModel pm = new PraiseModel();
                        // isPraise is the mode passed in, so the local update matches the request
                        // that was sent.
                        switch (isPraise) {
                            case 1:
                                CircleDetailActivity.this.praiseText.setText("取消");
                                pm.setUid(LoginUserProvider.getcurrentUserBean(CircleDetailActivity.this.mContext).getId());
                                // The added PraiseModel carries only the uid, which is all addLike
                                // needs to find the avatar in user_data.
                                CircleDetailActivity.this.data.getPraise_arr().add(pm);
                                CircleDetailActivity.this.addLike(CircleDetailActivity.this.data);
                                myPraise = "1";
                                CircleDetailActivity.this.mMorePopupWindow.dismiss();
                                break;
                            case 2:
                                CircleDetailActivity.this.praiseText.setText("赞");
                                CircleDetailActivity.this.reMoveLike(CircleDetailActivity.this.data);
                                myPraise = "0";
                                CircleDetailActivity.this.mMorePopupWindow.dismiss();
                                break;
                        }
                        Toast.makeText(CircleDetailActivity.this.mContext, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(CircleDetailActivity.this.mContext, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A body that is not JSON only logs and closes the popup; the local like state
                    // is unchanged.
                    e.printStackTrace();
                    CircleDetailActivity.this.mMorePopupWindow.dismiss();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A network failure closes the popup silently.
                CircleDetailActivity.this.mMorePopupWindow.dismiss();
            }
        });

    }

    /**
     * The grid adapter gets album_arr; on tap the url array is copied from it so the pager opens
     * at the tapped position.
     */
    private void showAlbumGrid(final CricleDetailModel dynamic) {
        gridView.setAdapter(new MyGridAdapter(dynamic.getAlbum_arr(), mContext));
        gridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String[] urls = new String[dynamic.getAlbum_arr().size()];
                for (int i = 0; i < dynamic.getAlbum_arr().size(); i++) {
                    urls[i] = dynamic.getAlbum_arr().get(i);
                }
                try {
                    imageBrower(position, urls);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The avatar grid has a click listener that does nothing.
     */
    private void showPraiseAvatars(List<String> avatarUrls) {
        gridView2.setAdapter(new MyGrid1Adapter(avatarUrls, mContext));
        gridView2.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    /**
     * ImagePagerActivity reads the urls under "image_urls" and the start position under
     * "image_index".
     */
    private void imageBrower(int position, String[] urls) {
        Intent intent = new Intent(mContext, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        mContext.startActivity(intent);
    }

    /**
     * Rebuilds the like row from the current praise_arr rather than appending one avatar. It is
     * used after both a like and an unlike, and it hides the row once the list is empty.
     */
    void addLike(CricleDetailModel data) {
        if (data.getPraise_num() != null && data.getPraise_arr() != null && data.getPraise_arr().size() != 0) {
            rlShowPraise.setVisibility(View.VISIBLE);
            List<String> avatarUrls = new ArrayList<>();
            for (int i = 0; i < data.getPraise_arr().size(); i++) {
                for (user_data user : data.getUser_data()) {
                    if (user.getUid().equals(data.getPraise_arr().get(i).getUid())) {
                        avatarUrls.add(user.getAvatar());
                    }
                    // Can only set myPraise to "1"; after an unlike the caller sets "0" once this
                    // has run.
                    if (LoginUserProvider.getcurrentUserBean(mContext).getId().equals(data.getPraise_arr().get(i).getUid())) {
                        myPraise = "1";
                    }

                }
            }

            // Reapplied on every rebuild, with the same eight columns used in the response
            // handler.
            gridView2.setNumColumns(8);
            showPraiseAvatars(avatarUrls);

        } else {
            rlShowPraise.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the first like carrying the current user's uid. If none matches, the list is
     * unchanged and the row is simply redrawn.
     */
    void reMoveLike(CricleDetailModel data) {
        List<PraiseModel> praises = data.getPraise_arr();
        for (int i = 0; i < praises.size(); i++) {
            if (praises.get(i).getUid().equals(LoginUserProvider.getcurrentUserBean(mContext).getId())) {
                // Stopping right after the removal avoids the index shift that would make the loop
                // skip the next entry.
                praises.remove(praises.get(i));
                break;
            }
        }
        addLike(data);
    }

    /**
     * Sends a comment or a reply and, on success, appends the server's copy to the shared list, so
     * the new row appears without reloading the post.
     */
    public void addComment(final PopupWindow parent_window, final EditText editText, String dynamic_id, final String reply_id, final String reply_uid, final Button sendBtn) {
        // The button stays disabled until a response or failure arrives, so repeated taps cannot
        // send duplicates.
        sendBtn.setClickable(false);
        final List<CommentModel> mList = adapter.getmList();
        // The text is captured when the request is made; edits made while it is in flight are not
        // sent.
        final String send_content = editText.getText().toString();
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        String url = "https://api.circle.example/app/dynamic/addcomment";
        RequestParams params = new RequestParams();
        params.put("uid", LoginUserProvider.getcurrentUserBean(mContext).getId());
        params.put("key", LoginUserProvider.getcurrentUserBean(mContext).getKey());
        params.put("dynamic_id", dynamic_id);
        params.put("reply_id", reply_id);
        params.put("reply_uid", reply_uid);
        params.put("content", send_content);
        asyncHttpClient.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Made visible before the response code is checked, so any HTTP success shows the
                // comment area.
                CircleDetailActivity.this.lv_no_scroll_view.setVisibility(View.VISIBLE);
                CircleDetailActivity.this.commentContainer.setVisibility(View.VISIBLE);
                sendBtn.setClickable(true);
                String result = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Here code is read as an int, unlike the string comparison used for likes.
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        if (parent_window != null && parent_window.isShowing()) {
                            parent_window.dismiss();
                        }
                        editText.setText("");
                        Toast.makeText(CircleDetailActivity.this.mContext, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        // The new comment is built from the server's echo, not from the local
                        // text, so the id, nickname and reply name come from the server.
                        JSONObject data = jsonObject.getJSONObject("data");
                        String id = data.getString("id");
                        String uid = data.getString("uid");
                        // This reply_uid shadows the parameter and comes from the response,
                        // whereas reply_id below is still the value that was sent.
                        String reply_uid = data.getString("reply_uid");
                        String nickname = data.getString("nickname");
                        String content = data.getString("content");
                        String reply_name = data.optString("reply_name");
                        CommentModel comm = new CommentModel();
                        comm.setComment_id(id);
                        // Reply fields are set only when present, so a top-level comment carries
                        // no reply target.
                        if (!TextUtils.isEmpty(reply_id))
                            comm.setReply_comment_id(reply_id);
                        if (!TextUtils.isEmpty(reply_uid))
                            comm.setReply_uid(reply_uid);
                        if (!TextUtils.isEmpty(reply_name))
                            comm.setReplyNickName(reply_name);
                        comm.setUid(uid);
                        comm.setContent(content);
                        comm.setNickName(nickname);
                        // Fills the avatar and reply nickname from user_data. A matching user's
                        // nickname replaces the server's reply_name.
                        setUser(comm);
                        // Appends to the adapter's list, which is also data's comment list, so
                        // later clicks and deletions index the new row correctly.
                        mList.add(comm);
                        adapter.setmList(mList);
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(CircleDetailActivity.this.mContext, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        if (parent_window != null && parent_window.isShowing()) {
                            parent_window.dismiss();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (parent_window != null && parent_window.isShowing()) {
                        parent_window.dismiss();
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On failure the popup and text stay, so the user can resend.
                sendBtn.setClickable(true);
                Toast.makeText(CircleDetailActivity.this.mContext, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Deletes a whole emotion tag before the cursor, or else a single character
    public void delTexts(EditText mEditTextContent) {
        // Empty text or a cursor at 0 leaves the text untouched.
        if (!TextUtils.isEmpty(mEditTextContent.getText())) {
            int selectionStart = mEditTextContent.getSelectionStart();
            if (selectionStart > 0) {
                String tempStr = mEditTextContent.getText().toString().substring(0, selectionStart);
                // Only the last "[" before the cursor is considered. For example, with "hi[smile]"
                // and the cursor at 9, i is 2 and the candidate is the 7-character tag.
                int i = tempStr.lastIndexOf("[");
                if (i != -1) {
                    CharSequence cs = tempStr.substring(i, selectionStart);

                    // If utils recognises the candidate, the whole tag from i to the cursor goes;
                    // otherwise only the character before the cursor does. With "hi[a" only the
                    // "a" is removed.
                    if (utils.isContains(cs.toString()))
                        mEditTextContent.getEditableText().delete(i, selectionStart);
                    else
                        mEditTextContent.getEditableText().delete(selectionStart - 1, selectionStart);
                } else {
                    mEditTextContent.getEditableText().delete(selectionStart - 1, selectionStart);
                }

            }
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // info.position indexes data's comment list, which is the same list the adapter shows.
        if (data.getComment_arr().get(info.position).getUid().equals(UserUtils.getUserId())) {
            menu.add(Menu.NONE, 1, Menu.NONE, "删除");

            // The id and position are stored here because onContextItemSelected receives only the
            // menu item. They stay set until the next menu on an own comment replaces them.
            commentId = data.getComment_arr().get(info.position).getComment_id();
            commentPosition = info.position;
        }

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                // An empty id, meaning no own comment has had a menu yet, sends nothing.
                if (!TextUtils.isEmpty(commentId)) {
                    delComment(commentId);
                }
                break;
            default:
                break;
        }
        // The super call runs for every item, including the one handled here.
        return super.onContextItemSelected(item);
    }

    private NetManger mNetManager;

    @Override
    public void onItemClick(AdapterView<?> adpterView, View view, int position, long arg3) {
    }

    /**
     * Builds the bottom input popup for one comment target. dynamic_id, reply_id and reply_uid are
     * captured by the send paths, and initText becomes the hint, not the text.
     */
    public void initInputWindow(final String dynamic_id, String initText, View parentView, final String reply_id, final String reply_uid) {
        View vPopWindow = LayoutInflater.from(mContext).inflate(R.layout.activity_business_adapter_pop, null);
        // The final true makes the popup focusable, which the EditText needs to receive keyboard
        // input.
        final PopupWindow popWindow = new PopupWindow(vPopWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        final Button send_text = (Button) vPopWindow.findViewById(R.id.btn_send_text);
        final EditText editText = (EditText) vPopWindow.findViewById(R.id.photo_face_image);
        // Posted through runOnUiThread, so the request to show the keyboard runs after this setup
        // continues.
        showInputWindow(editText);
        ImageView photo_send = (ImageView) vPopWindow.findViewById(R.id.photo_send);
        editText.requestFocus();
        // The emotion button swaps the keyboard for the emotion picker. Chosen emotions are
        // appended as spannables, and its delete key uses delTexts.
        photo_send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputWindow_(editText);
                Activity act = (Activity) mContext;
                pop = new ShowEmotionPop(act, new ShowEmotionPop.EmotionInterface() {
                    @Override
                    public void addEmotion(SpannableString spannable) {
                        editText.append(spannable);
                    }

                    @Override
                    public void delText() {
                        delTexts(editText);
                    }
                }, CircleDetailActivity.this.emotionData);
                // The picker is anchored on the comment list and given the input popup's current
                // height.
                pop.showEmotionPop(lv_no_scroll_view, vPopWindow.getHeight());
            }
        });
        send_text.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                String send_content = editText.getText().toString();
                // Empty text sends nothing from the button.
                if (!TextUtils.isEmpty(send_content)) {
                    addComment(popWindow, editText, dynamic_id, reply_id, reply_uid, send_text);
                }
            }
        });
        // The send button is visible only while the field has text; its state before the first
        // edit comes from the layout.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                if (cs.length() == 0) {
                    send_text.setVisibility(View.GONE);
                } else {
                    send_text.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // These settings let the popup resize above the soft keyboard instead of being covered by
        // it.
        popWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);
        popWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Only parentView's window is used; the popup is placed at the bottom of it with no
        // offset.
        popWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // An empty initText, as from the comment button, keeps the layout's hint.
        if (!TextUtils.isEmpty(initText)) {
            editText.setHint(initText);
        }
        InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, 0);
        editText.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // The keyboard's send, done and go actions hide the keyboard and submit the
                // current text.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    addComment(popWindow, editText, dynamic_id, reply_id, reply_uid, send_text);
                    flag = true;
                }
                return flag;
            }
        });
        // Tapping the field closes any emotion picker and brings the keyboard back.
        editText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (pop != null)
                    pop.dismiss();

                showInputWindow(editText);
            }
        });
    }

    /**
     * The argument is the comment id saved by onCreateContextMenu, passed with the user id, key
     * and user id again.
     */
    public void delComment(String dynamicId) {
        // delCommentBack updates the list only when the server reports code 0.
        mNetManger.delComment(UserUtils.getUserId(), UserUtils.getKey(), dynamicId, UserUtils.getUserId(), new delCommentBack(dynamicId));
    }

    /**
     * Matches user_data by uid. A user not in the post's user_data leaves the comment without an
     * avatar or reply nickname.
     */
    public void setUser(CommentModel comm) {
        for (user_data user_data : data.getUser_data()) {
            if (user_data.getUid().equals(comm.getUid())) {
                comm.setAvatar(user_data.getAvatar());
            }
            if (user_data.getUid().equals(comm.getReply_uid())) {
                comm.setReplyNickName(user_data.getNickname());
            }
        }

    }

    private class delCommentBack extends CommonBack {
        /**
         * Stored but not read; removal uses commentPosition.
         */
        private String dynamicId;

        public delCommentBack(String dynamicId) {
            super();
            this.dynamicId = dynamicId;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseJson response) {
            super.onSuccess(statusCode, headers, rawJsonResponse, response);
            // Any nonzero code leaves the list unchanged.
            if (response.getCode() == 0) {
                // Removal goes by the position saved when the menu opened. For example, deleting
                // index 1 of three comments leaves two, with the old index 2 now at 1.
                data.getComment_arr().remove(commentPosition);
                adapter.setmList(data.getComment_arr());
                adapter.notifyDataSetChanged();
                // The comment area is hidden once the last comment is gone and shown otherwise;
                // the change is posted through runOnUiThread.
                if (data.getComment_arr().size() == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            commentContainer.setVisibility(View.GONE);
                        }
                    });

                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            commentContainer.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        }

    }

    /**
     * Shows a confirm dialog whose negative button carries the caller's listener, while the
     * positive button only dismisses.
     */
    public void initDialog(String title, String message, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title).setMessage(message).setNegativeButton("确定", listener).setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }).create().show();
    }

    /**
     * Hides the keyboard for the window that holds the field; the emotion button uses this before
     * opening the picker.
     */
    public void hideInputWindow_(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * SHOW_IMPLICIT asks for the keyboard as an implicit request; it is posted to the UI thread.
     */
    public void showInputWindow(final EditText editText) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }
}
