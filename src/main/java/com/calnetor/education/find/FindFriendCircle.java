/*
 * Shows a pull-to-refresh feed of posts with their comments, under a header holding the user's
 * avatar, nickname, cover image and an unread-message banner. Every load goes through loadData,
 * which locks pull-to-refresh and sets the footer to loading, then asks mNetManger.dynamiclist for
 * the first page (null cursor) or the page after end_dynamic_id; dynamiclistBack hands the result
 * to setData, which replaces or extends the shared model `data` and pushes its lists into the
 * adapter. Bottom-sheet menus start text or photo posts or a cover change, and onActivityResult
 * routes camera, gallery, crop and send-screen results by request code, with photoPurpose telling
 * whether a camera shot is for a post or the cover. Comments are written in a popup through
 * addComment and deleted through a context menu whose positions are captured before the delete
 * request is sent. The flags isLoading and noMoreData are shared by the listeners and callbacks to
 * keep loads from overlapping.
 */
package com.calnetor.education.find;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calnetor.education.R;
import com.calnetor.education.base.BaseActivity;
import com.calnetor.education.engin.LoginUserProvider;
import com.calnetor.education.find.adapter.BVAdapter;
import com.calnetor.education.find.adapter.FindFriendCircleAdapter;
import com.calnetor.education.find.adapter.FindFriendCircleCommentAdapter;
import com.calnetor.education.model.BaseJson;
import com.calnetor.education.model.CommentModel;
import com.calnetor.education.model.DynamicModel;
import com.calnetor.education.model.DynamiclistResponse;
import com.calnetor.education.model.UploadCoverResponse;
import com.calnetor.education.net.CommonBack;
import com.calnetor.education.utils.Bimp;
import com.calnetor.education.utils.EmotionUtils;
import com.calnetor.education.utils.RemoteLoginUtil;
import com.calnetor.education.utils.ShowEmotionPop;
import com.calnetor.education.utils.UriUtils;
import com.calnetor.education.utils.UserUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tandong.bottomview.view.BottomView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ClickableViewAccessibility")
public class FindFriendCircle extends BaseActivity {
    /**
     * Comment text view, kept as a field but not assigned anywhere in this class.
     */
    private TextView tv_msg_comment_text;
    private LinearLayout photo_comment_bottom;
    private RelativeLayout new_msg_parent;
    /**
     * Comment id and its two positions are captured in onCreateContextMenu and read later by
     * onContextItemSelected and delCommentBack, so they describe the last comment whose menu was
     * opened.
     */
    private String commentId = "";
    private int positionInParent = -1;
    private int positionInner = -1;
    /**
     * Text of the last post whose copy menu was opened; it is what item 2 puts on the clipboard.
     */
    private String contentToCopy = "";
    private List<Map<String, Object>> emotionData;
    private EmotionUtils utils;
    /**
     * Gallery pick for the cover; its result goes on to the crop step.
     */
    private static final int IMAGE_CODE = 100;
    /**
     * Camera request; photoPurpose decides whether the shot feeds a post (0) or the cover crop
     * (1).
     */
    private static final int TAKE_PICTURE = 1;
    /**
     * Intent extra key for the send screen: 0 means text only, 1 means a post with the shared
     * picture selection.
     */
    public final static String sendContentType = "SEND_CONTEXT_TYPE";
    /**
     * Request code of the crop activity; its OK result triggers the cover upload of zoomPath.
     */
    public final static int RESULT_REQUEST_CODE = 150;

    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no instance of this screen
     * is alive.
     */
    public static FindFriendCircle instance;
    private PullToRefreshListView refreshabeListView;
    private ListView mListView;
    private FindFriendCircleAdapter mfrienddCircleAdapter;
    private ILoadingLayout loadingLayout;
    private View footerView;
    private InputMethodManager inputMethodManager;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    /**
     * Request codes for the send screen; when it returns, the feed is reloaded unless a load is
     * already running.
     */
    public static final int SENDTXT = 103;
    public static final int SENDPICTURE = 105;
    /**
     * Mode codes passed to loadData and carried by dynamiclistBack to choose between appending and
     * replacing.
     */
    public static final int LOADMORE = 101;
    public static final int REFRESH = 102;
    /**
     * Starts as an empty model so the adapter can be bound in initData before the first response;
     * a refresh replaces it and a load-more appends to it.
     */
    private DynamicModel data = new DynamicModel();
    /**
     * True from loadData until the list callback ends; it blocks extra load-more and post-send
     * refreshes in the meantime.
     */
    private boolean isLoading = false;
    /**
     * Set when a response lacks post or user lists; cleared only by a refresh, so load-more stays
     * off until then.
     */
    private boolean noMoreData = false;
    private ImageView siv_img;   //用户头像
    private ImageView mCoverIv;  //更换的顶图
    private BottomView bottomView;
    private ListView lv_menu_list;
    private ArrayList<String> menus;
    private ArrayList<String> coverMenus;
    /**
     * Camera output path chosen in photo(); the camera result is read from this file, not from the
     * returned intent.
     */
    private String path = "";
    private TextView nickName;
    private TextView alert_msg;
    private ShowEmotionPop pop;
    /**
     * Crop output file chosen in startPhotoZoom and uploaded by saveAndUpload.
     */
    private String zoomPath;
    private View headerView;
    /**
     * 0 when the camera is opened from the post menu, 1 when opened from the cover menu.
     */
    private int photoPurpose;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_friend_circle);
        // The static instance is published before any view is set up.
        instance = this;
        // Order matters: initView creates the list and footer, initData binds the adapter to that
        // list, and loadData then needs both.
        initView();
        initData();
        loadData(REFRESH);
    }

    public void initView() {
        sp = getSharedPreferences("sp", Context.MODE_PRIVATE);
        editor = sp.edit();
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        photo_comment_bottom = (LinearLayout) findViewById(R.id.photo_comment_bottom);
        utils = new EmotionUtils(this);
        refreshabeListView = (PullToRefreshListView) findViewById(R.id.lv_main);
        // Only pull-down is enabled; paging is driven by the last-item listener instead of
        // pull-up.
        refreshabeListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        LayoutInflater inflater = this.getLayoutInflater();
        mListView = refreshabeListView.getRefreshableView();
        // Header and footer are added here, before initData calls setAdapter, as older platform
        // versions require.
        mListView.addHeaderView(getheadView());
        mListView.setDividerHeight(0);
        mListView.setFocusable(false);
        footerView = inflater.inflate(R.layout.list_footerview, mListView, false);
        // The footer is not selectable; it only shows loading, end or retry text.
        mListView.addFooterView(footerView, null, false);
        // Proxy for the pull-down loading layout only, used to set its last-updated label.
        loadingLayout = refreshabeListView.getLoadingLayoutProxy(true, false);
        refreshabeListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // The PULL_FROM_END branch is empty because the mode is only ever set to
                // PULL_FROM_START or DISABLED.
                isLoading = true;
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {//下拉 refresh 操作
                    loadData(REFRESH);
                } else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {//加载更多操作

                }
            }
        });
        refreshabeListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // With no more data, or while a request is in flight, reaching the end only shows
                // the end text in the footer instead of starting another request.
                if (noMoreData == true || isLoading == true) {
                    showNoMoreDataText();
                } else {
                    loadData(LOADMORE);
                    String label = "正在加载";
                    loadingLayout.setLastUpdatedLabel(label);
                }
            }
        });

        // Any touch on the list closes the emoji popup, the soft keyboard and the bottom comment
        // bar.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (pop != null) {
                    pop.dismiss();
                }
                if (getWindow().getAttributes().softInputMode !=
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
                    if (getCurrentFocus() != null)
                        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                if (photo_comment_bottom != null && photo_comment_bottom.getVisibility() == View.VISIBLE) {
                    photo_comment_bottom.setVisibility(View.GONE);
                }

                // Returning false leaves the touch to the list, so scrolling and clicks keep
                // working.
                return false;
            }
        });
    }

    /**
     * Resets the footer to its loading state and removes the retry listener that onFailure may
     * have set.
     */
    public void initPage() {
        ProgressBar progressBar = (ProgressBar) footerView.findViewById(R.id.list_footview_progress);
        TextView tvLoad = (TextView) footerView.findViewById(R.id.list_footview_text);
        String text = "正在加载";
        tvLoad.setText(text);
        progressBar.setVisibility(View.VISIBLE);
        tvLoad.setVisibility(View.VISIBLE);
        footerView.setOnClickListener(null);
    }

    /**
     * REFRESH clears noMoreData and asks for the first page; LOADMORE asks for the page after
     * end_dynamic_id. Pull-to-refresh stays disabled until a callback puts PULL_FROM_START back.
     */
    public void loadData(int requestCode) {
        isLoading = true;
        refreshabeListView.setMode(PullToRefreshBase.Mode.DISABLED);//正在加载状态不能再次进行下拉刷新
        initPage();
        if (requestCode == REFRESH) {
            noMoreData = false;
            mNetManger.dynamiclist(null, new dynamiclistBack(requestCode));
        } else if (requestCode == LOADMORE) {
            mNetManger.dynamiclist(end_dynamic_id, new dynamiclistBack(requestCode));
        }
    }

    public void reFresh() {
        this.loadData(REFRESH);
    }

    /**
     * Paging cursor: the id of the last post of the most recent non-empty page. It stays empty
     * until the first page arrives.
     */
    private String end_dynamic_id = "";

    private void initData() {
        // Emoji list shared by the adapter, the emoji popup and delTexts.
        emotionData = new EmotionUtils(this).getEmotions();
        // The list order is the position that newsMsg's click handler checks: text only, camera,
        // album, cancel.
        menus = new ArrayList<String>();
        menus.add("只发送文字");
        menus.add("拍照");
        menus.add("从手机相册选择");
        menus.add("取消");

        // The positions match showCoverMenu's handler: camera, album, cancel.
        coverMenus = new ArrayList<String>();
        coverMenus.add("拍照");
        coverMenus.add("从手机相册选择");
        coverMenus.add("取消");
        mfrienddCircleAdapter = new FindFriendCircleAdapter(this, emotionData, data);
        // The adapter holds the model's lists, so setData must resend them whenever a refresh
        // swaps the model.
        mfrienddCircleAdapter.setData(data.getData());
        mfrienddCircleAdapter.setmUserList(data.getUser_data());
        mListView.setAdapter(mfrienddCircleAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
            }
        });

    }

    /**
     * Opens the post menu as a bottom sheet. Position 0 opens the send screen in text mode, 1
     * opens the camera for a post, 2 opens the album picker under request code 5, and 3 only
     * closes the sheet.
     */
    public void newsMsg(View view) {
        bottomView = new BottomView(this, R.style.BottomViewTheme_Defalut, R.layout.bottom_view);
        bottomView.setAnimation(R.style.BottomToTopAnim);
        bottomView.showBottomView(false);
        lv_menu_list = (ListView) bottomView.getView().
                findViewById(R.id.lv_list);
        BVAdapter adapter = new BVAdapter(this, menus);
        lv_menu_list.setAdapter(adapter);
        lv_menu_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                bottomView.dismissBottomView();
                if (position == 0)//只发送文字
                {
                    Intent intent = new Intent(mContext,
                            FindFriendCircleSendStatus.class);
                    intent.putExtra(sendContentType, 0);
                    startActivityForResult(intent, SENDTXT);
                } else if (position == 1)//拍照
                {
                    // Marks the coming camera result as a post picture, so onActivityResult adds
                    // it to the selection instead of cropping it.
                    photoPurpose = 0;
                    photo();
                }
                else if (position == 2){//从手机相册选择
                    Intent intent = new Intent(FindFriendCircle.this, TestPicActivity.class);
                    startActivityForResult(intent, 5);
                }

            }
        });
    }

    /**
     * REFRESH swaps in the new model and LOADMORE appends its posts and users to the current one.
     * For example, a refresh of 10 posts moves the cursor to the 10th id, and a load-more of 5
     * grows the list to 15 and moves the cursor to the 15th. An empty page leaves the cursor
     * unchanged.
     */
    private void setData(DynamicModel thisData, int requestCode) {
        data.getUser_data().size();
        if (requestCode == REFRESH) {
            if (data != null) {
                data = null;
            }
            data = thisData;
        } else if (requestCode == LOADMORE) {
            if (data != null) {
                data.addData(thisData.getData());
                data.addUserData(thisData.getUser_data());
            }
        }
        if (!thisData.getData().isEmpty()) {
            int lastIndex = thisData.getData().size() - 1;
            end_dynamic_id = thisData.getData().get(lastIndex).getId();
        }

        // The lists are resent because after a refresh `data` is a different object from the one
        // the adapter held.
        mfrienddCircleAdapter.setData(data.getData());
        mfrienddCircleAdapter.setmUserList(data.getUser_data());
        mfrienddCircleAdapter.notifyDataSetChanged();
    }

    /**
     * 获取当前的头布局，同时绑定相关事件
     */
    private View getheadView() {

        // Inflated without a parent, since the list attaches it as its header.
        View view = LayoutInflater.from(this).inflate(R.layout.friends_circle_head, null);
        alert_msg = (TextView)view.findViewById(R.id.alert_msg);
        siv_img = (ImageView) view.findViewById(R.id.siv_img);
        nickName = (TextView) view.findViewById(R.id.tv_friend_circle_nick_name);
        nickName.setText(UserUtils.getNickname());
        mCoverIv = (ImageView) view.findViewById(R.id.iv_mtopimg);
        siv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(FindFriendCircle.this,FindMyCircle.class);
                // Opens the current user's own circle, passing their id under "bid".
                intent.putExtra("bid",LoginUserProvider.getcurrentUserBean(mContext).getId());
                startActivity(intent);
            }
        });
        mCoverIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCoverMenu(v);
            }
        });
        new_msg_parent = (RelativeLayout) view.findViewById(R.id.new_msg_parent);
        // The banner opens the message screen; its visibility is set by onResume and refreshAlert.
        new_msg_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FindFriendCircle.this.startActivity(new Intent(FindFriendCircle.this,CircleMessageActivity.class));
            }
        });
        return view;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The checks below are separate ifs, so one result can pass through more than one of them.
        // This first block handles only OK results that carry an intent.
        if (data != null && resultCode == RESULT_OK) {
            // Camera shots meant for the cover are excluded here and handled by the TAKE_PICTURE
            // block below.
            if (requestCode != TAKE_PICTURE || photoPurpose != 1) {
                if (requestCode == IMAGE_CODE) { //从相册返回的数据
                    // Turns the gallery content Uri into a file path so the crop step gets a file
                    // Uri.
                    String path = UriUtils.getPath(this, data.getData());
                    startPhotoZoom(Uri.fromFile(new File(path)));
                } else if (requestCode == RESULT_REQUEST_CODE) {
                    saveAndUpload(data);
                }
            }
        } else if (requestCode == 2) {
            loadData(REFRESH);
        } else if (requestCode == 5){
            loadData(REFRESH);
        }
        // 点击拍照返回数据
        if (requestCode == TAKE_PICTURE) {
            // The camera gives no data intent when an output file is set, so the saved path is
            // used and the intent is not checked here.
            if (photoPurpose == 1 && resultCode == RESULT_OK) {
                startPhotoZoom(Uri.fromFile(new File(path)));
            } else if (photoPurpose == 0) {
                // The shared selection holds at most 9 pictures. With 9 already selected, the shot
                // is neither added nor sent on to the send screen.
                if (Bimp.drr.size() < 9 && resultCode == RESULT_OK) {
                    Bimp.drr.add(path);
                    Intent it = new Intent(FindFriendCircle.this,
                            FindFriendCircleSendStatus.class);
                    it.putExtra(sendContentType, 1);
                    startActivityForResult(it, SENDPICTURE);
                }
            }
        }

        if (requestCode == SENDTXT) {
            // Skips the reload while one is already running, so the list is not filled twice.
            if (isLoading == true)//此时正在刷新，则不刷新,防止数据重复
            {
                return;
            } else {
                isLoading = true;
                loadData(REFRESH);
            }
        }

        // Same guard as for the text post, applied after a picture post.
        if (requestCode == SENDPICTURE && !isLoading ) {
            isLoading = true;
            loadData(REFRESH);
        }

    }

    /**
     * Names the file by the current time in milliseconds at the root of external storage, and
     * keeps its path for onActivityResult before launching the camera.
     */
    public void photo() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath(), System.currentTimeMillis() + ".jpg");
        path = file.getPath();
        Uri imageUri = Uri.fromFile(file);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    /**
     * Position 0 takes a cover photo (photoPurpose 1) that goes on to the crop step; position 1
     * picks an image that also goes to crop through IMAGE_CODE.
     */
    public void showCoverMenu(View view) {
        bottomView = new BottomView(this, R.style.BottomViewTheme_Defalut, R.layout.bottom_view);
        bottomView.setAnimation(R.style.BottomToTopAnim);
        bottomView.showBottomView(false);
        lv_menu_list = (ListView) bottomView.getView().findViewById(R.id.lv_list);
        BVAdapter adapter = new BVAdapter(this, coverMenus);
        lv_menu_list.setAdapter(adapter);
        lv_menu_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                bottomView.dismissBottomView();
                if (position == 0)//拍照
                {
                    photoPurpose = 1;
                    photo();
                } else if (position == 1)//从手机相册选择
                {
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    intent.putExtra("return-data", true);
                    startActivityForResult(intent, IMAGE_CODE); // 采用ForResult打开
                }

            }
        });
    }

    /**
     * Changes only the text and the spinner; initPage restores both on the next load.
     */
    public void showNoMoreDataText() {
        TextView tvLoad = (TextView) footerView.findViewById(R.id.list_footview_text);
        String text = "已经没有了";
        tvLoad.setText(text);
        ProgressBar progressBar = (ProgressBar) footerView.findViewById(R.id.list_footview_progress);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // A long press on a post's text offers copy (item 2) with the text taken from the view's
        // tag. Any other source offers delete (item 1) for a comment row.
        if (v.getId() == R.id.circle_user_content) {
            contentToCopy = (String) v.getTag();
            menu.add(0, 2, 0, "复制");
        } else {
            super.onCreateContextMenu(menu, v, menuInfo);
            // The cast assumes the menu came from an AdapterView of comments whose row tag is a
            // FindFriendCircleCommentAdapter.ViewHolder; it throws for any other source.
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            positionInner = info.position;
            View targetView = info.targetView;
            FindFriendCircleCommentAdapter.ViewHolder mHolder = (FindFriendCircleCommentAdapter.ViewHolder) targetView.getTag();
            // Id and positions are stored now because the delete callback runs later and has no
            // reference to the row.
            commentId = mHolder.commentId;
            positionInParent = mHolder.positionInParent;
            menu.add(0, 1, 0, "删除");
        }

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                // Delete runs only when a comment id was captured; an empty id does nothing.
                if (!TextUtils.isEmpty(commentId)) {
                    this.delComment(commentId);
                }
                break;
            case 2:
                ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clip.setText(contentToCopy); // 复制
                Toast.makeText(this, "已经将内容复制到剪贴板", Toast.LENGTH_LONG).show();
                break;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Shows a focusable comment box at the bottom of parentView. initText becomes the hint, not
     * the content, and reply_id and reply_uid are passed unchanged to addComment; position is the
     * post's index in the current model's list.
     */
    public void initInputWindow(final int position, final String dynamic_id, String initText, View parentView, final String reply_id, final String reply_uid) {
        final View popView = this.getLayoutInflater().inflate(R.layout.activity_business_adapter_pop, null);
        final PopupWindow popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popView.setFocusable(true); //设置pop focusable为true 可以获取焦点
        popView.setFocusableInTouchMode(true);
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWindow.setFocusable(true);
        // A background drawable is set so that touches outside can dismiss the popup on older
        // platform versions.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setOutsideTouchable(true);
        popWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        popWindow.setContentView(popView);
        final Button send_text = (Button) popView.findViewById(R.id.btn_send_text);
        final EditText editText = ((EditText) popView.findViewById(R.id.photo_face_image));

        ((InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(editText, 0);

        if (!TextUtils.isEmpty(initText)) {
            editText.setHint(initText);
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button is shown only while the box has text.
                if (s.length() == 0) {
                    send_text.setVisibility(View.GONE);
                } else {
                    send_text.setVisibility(View.VISIBLE);
                }
            }
        });
        send_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String send_content = editText.getText().toString();
                if (!TextUtils.isEmpty(send_content))
                    addComment(popWindow, editText, dynamic_id, position, reply_id, reply_uid);
            }

        });
        ImageView photo_send = (ImageView) popView.findViewById(R.id.photo_send);
        photo_send.setOnClickListener(new View.OnClickListener() { // 弹出表情
            @Override
            public void onClick(View v) {
                // Hides the keyboard before the emoji panel opens so the two don't overlap.
                hideInputWindow_(editText);
                Activity act = (Activity) mContext;
                pop = new ShowEmotionPop(act, new ShowEmotionPop.EmotionInterface() {
                    @Override
                    public void addEmotion(SpannableString spannable) {
                        editText.append(spannable);
                    }

                    @Override
                    public void delText() {
                        FindFriendCircle.this.delTexts(editText);
                    }
                }, emotionData);
                // The emoji panel is placed relative to the list, offset by the popup's current
                // height.
                pop.showEmotionPop(mListView, popView.getHeight());
            }
        });

        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        showInputWindow(editText);

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Send, done and go from the keyboard also submit, after hiding the keyboard;
                // empty text shows a warning instead.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_GO) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    if (editText.getText().toString().equals("")) {
                        Toast.makeText(mContext, "内容不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        addComment(popWindow, editText, dynamic_id, position, reply_id, reply_uid);
                    }
                    return true;
                }
                return false;
            }
        });

        // Tapping the field again closes the emoji panel and brings the keyboard back.
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pop != null) pop.dismiss();
                showInputWindow(editText);
            }
        });

        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });


    }

    /**
     * Backspace for emoji text: if the text from the last "[" before the cursor up to the cursor
     * is a known emoji code, all of it is removed, otherwise one character is. For example, with
     * "hi[ab]" and the cursor at 6, "[ab]" (index 2 to 6) is removed when utils knows it,
     * otherwise only "]". The cursor at 0 removes nothing.
     */
    public void delTexts(EditText mEditTextContent) {
        if (!TextUtils.isEmpty(mEditTextContent.getText())) {
            int selectionStart = mEditTextContent.getSelectionStart();
            if (selectionStart > 0) {
                String tempStr = mEditTextContent.getText().toString().substring(0, selectionStart);
                int i = tempStr.lastIndexOf("[");
                if (i != -1) {
                    CharSequence cs = tempStr.substring(i, selectionStart);
                    if (utils.isContains(cs.toString())) {
                        mEditTextContent.getEditableText().delete(i, selectionStart);
                    } else {
                        mEditTextContent.getEditableText().delete(selectionStart - 1, selectionStart);
                    }
                } else {
                    mEditTextContent.getEditableText().delete(selectionStart - 1, selectionStart);
                }
            }
        }
    }

    /**
     * mList is the current model's list, read when the request is sent; on success the new comment
     * is added to the post at position in that list.
     */
    public void addComment(final PopupWindow parent_window, final EditText editText, String dynamic_id, final int position, final String reply_id, String reply_uid) {
        final List<DynamicModel.Data> mList = data.getData();
        String send_content = editText.getText().toString();
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        String url = "https://edu.example/app/dynamic/addcomment";
        RequestParams params = new RequestParams();
        // The user id and key from the logged-in user go with every comment request.
        params.put("uid", LoginUserProvider.getcurrentUserBean(mContext).getId());
        params.put("key", LoginUserProvider.getcurrentUserBean(mContext).getKey());
        params.put("dynamic_id", dynamic_id);
        params.put("reply_id", reply_id);
        params.put("reply_uid", reply_uid);
        params.put("content", send_content);

        asyncHttpClient.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is decoded with the platform default charset.
                String result = new String(responseBody);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    // Code 0 means the comment was accepted. The popup is closed, the box cleared
                    // and a CommentModel built from the returned fields is added so it shows
                    // without reloading the feed.
                    if (code == 0) {
                        if (parent_window != null)
                            parent_window.dismiss();
                        editText.setText("");
                        Toast.makeText(mContext, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        JSONObject data = jsonObject.getJSONObject("data");
                        String id = data.getString("id");
                        String uid = data.getString("uid");
                        String reply_uid = data.getString("reply_uid");
                        String nickname = data.getString("nickname");
                        String content = data.getString("content");
                        CommentModel comm = new CommentModel();
                        comm.setComment_id(id);
                        // The replied-to comment id comes from the local argument, not from the
                        // response.
                        comm.setReply_comment_id(reply_id);
                        comm.setReply_uid(reply_uid);
                        comm.setUid(uid);
                        comm.setContent(content);
                        comm.setNickName(nickname);
                        mList.get(position).getComment().add(comm);
                        mfrienddCircleAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(mContext, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        if (parent_window != null)
                            parent_window.dismiss();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (parent_window != null)
                        parent_window.dismiss();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On a network failure the popup stays open with the text, so the user can send
                // again.
                Toast.makeText(mContext, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * One handler type serves both refresh and load-more; requestCode tells setData which to do.
     */
    private class dynamiclistBack extends BaseJsonHandler<DynamiclistResponse> {
        private int requestCode;

        @Override
        public void onStart() {
        }

        public dynamiclistBack(int requestCode) {
            super();
            this.requestCode = requestCode;
        }

        @Override
        protected DynamiclistResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            return mGson.fromJson(rawJsonData, DynamiclistResponse.class);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, DynamiclistResponse response) {
            super.onSuccess(statusCode, headers, rawJsonResponse, response);
            // Only when checkResponse accepts the response is the page applied; otherwise code 99
            // starts the remote-login handling.
            if (checkResponse(response)) {
                DynamicModel responseData = response.getData();
                if (responseData != null) {
                    // The avatar is loaded only when the response has a cover field. An empty
                    // cover keeps alert_msg visible.
                    if (responseData.getCover() != null) {
                        String cover = responseData.getCover();
                        if (!TextUtils.isEmpty(cover)){
                            imageLoader.displayImage(cover, mCoverIv);
                            alert_msg.setVisibility(View.GONE);
                        }
                        imageLoader.displayImage(UserUtils.getAvatar(), siv_img);
                    }
                    // A response missing either list is treated as the end of the feed: noMoreData
                    // is set and the footer shows the end text.
                    if (responseData.getData() != null && responseData.getUser_data() != null) {
                        setData(responseData, requestCode);
                    } else {
                        noMoreData = true;
                        showNoMoreDataText();
                    }
                }
                refreshabeListView.onRefreshComplete();
            } else {
                if (response.getCode() == 99) {
                    new RemoteLoginUtil().remoteLoginToDo(FindFriendCircle.this);
                }
            }
            // Restores pull-to-refresh and clears the loading flag that loadData set.
            isLoading = false;
            refreshabeListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }

        @Override
        public void onFinish() {
            super.onFinish();
            refreshabeListView.onRefreshComplete();
            isLoading = false;
            refreshabeListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, DynamiclistResponse errorResponse) {
            super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
            refreshabeListView.onRefreshComplete();
            isLoading = false;
            ProgressBar progressBar = (ProgressBar) footerView.findViewById(R.id.list_footview_progress);
            TextView tvLoad = (TextView) footerView.findViewById(R.id.list_footview_text);
            progressBar.setVisibility(View.GONE);
            tvLoad.setVisibility(View.VISIBLE);
            tvLoad.setText("加载失败，点击重写加载");
            // Tapping the footer retries as a load-more; initPage removes this listener at the
            // start of the next load.
            footerView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    loadData(LOADMORE);
                }
            });
            isLoading = false;
            refreshabeListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    /**
     * The argument is the comment id from the context menu, though the parameter is named
     * dynamicId.
     */
    public void delComment(String dynamicId) {
        this.mNetManger.delComment(UserUtils.getUserId(), UserUtils.getKey(), dynamicId, UserUtils.getUserId(), new delCommentBack(dynamicId));
    }

    private class delCommentBack extends CommonBack {
        private String dynamicId;

        public delCommentBack(String dynamicId) {
            super();
            this.dynamicId = dynamicId;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseJson response) {
            super.onSuccess(statusCode, headers, rawJsonResponse, response);
            if (response.getCode() == 0) {
                List<DynamicModel.Data> mList = data.getData();
                // Removes by the positions captured when the menu opened, not by id, so it relies
                // on the list not having changed in the meantime.
                mList.get(positionInParent).getComment().remove(positionInner);
                mfrienddCircleAdapter.setData(data.getData());
                mfrienddCircleAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 刷新adapter
     */
    public synchronized void refresh() {
        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mfrienddCircleAdapter.notifyDataSetChanged();

            }
        });
    }

    /**
     * 裁剪图片方法实现
     *
     * @param uri 要裁剪的图片
     */
    public void startPhotoZoom(Uri uri) {

        // Sends the image to the system crop activity with a 1:1 aspect setting and output size
        // 320 by 400, writing the result to a time-named file in the app's external files folder.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 400);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("return-data", true);
        File file = new File(getExternalFilesDir(null).getAbsolutePath(), System.currentTimeMillis() + ".jpg");
        Uri imageUri = Uri.fromFile(file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // zoomPath is saved before launching so that saveAndUpload can find the file once
        // RESULT_REQUEST_CODE comes back.
        zoomPath = file.getAbsolutePath();
        startActivityForResult(intent, RESULT_REQUEST_CODE);
    }

    public void saveAndUpload(Intent data) {
        // Uploads the file at zoomPath; the intent is not read.
        FindFriendCircle.this.mNetManger.uploadCover(zoomPath, new CoverUploadBack());
    }

    /**
     * Once checkResponse accepts the reply, a non-empty cover URL is shown at once and the
     * empty-cover hint hidden; the server message is then shown.
     */
    private class CoverUploadBack extends BaseJsonHandler<UploadCoverResponse> {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, UploadCoverResponse response) {
            super.onSuccess(statusCode, headers, rawJsonResponse, response);
            if (checkResponse(response)) {
                if (!TextUtils.isEmpty(response.getData().getCover())){
                    imageLoader.displayImage(response.getData().getCover(), mCoverIv);
                    alert_msg.setVisibility(View.GONE);
                }
                Toast.makeText(FindFriendCircle.this, response.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected UploadCoverResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            return mGson.fromJson(rawJsonData, UploadCoverResponse.class);
        }
    }

    public FindFriendCircle getInstance() {
        return instance;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    public void refreshAlert(final String headImage) {
        // Reads the count from the "sp" preferences. A count of 3 shows "3条新的消息"; 0 leaves the
        // banner as it is, since only onResume hides it.
        final int count = sp.getInt("alert_count", 0);
        if (count >= 1) {
            // Runs on the UI thread, so it may be called from a background thread.
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new_msg_parent.setVisibility(View.VISIBLE);
                    ImageView headView = (ImageView) new_msg_parent.findViewById(R.id.new_msg_head);
                    ImageLoader.getInstance().displayImage(headImage, headView);
                    TextView newText = (TextView) new_msg_parent.findViewById(R.id.new_msg_num);
                    newText.setText(count + "条新的消息");
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Syncs the banner with the stored count on each return to the screen, and loads
        // last_image only when it is not empty.
        if (sp.getInt("alert_count", 0) == 0)
            new_msg_parent.setVisibility(View.GONE);
        else {
            new_msg_parent.setVisibility(View.VISIBLE);
            int count = sp.getInt("alert_count", 0);
            String headImage = sp.getString("last_image", "");
            ImageView headView = (ImageView) new_msg_parent.findViewById(R.id.new_msg_head);
            if (!TextUtils.isEmpty(headImage))
                ImageLoader.getInstance().displayImage(headImage, headView);
            TextView newText = (TextView) new_msg_parent.findViewById(R.id.new_msg_num);
            newText.setText(count + "条新的消息");
        }
    }

    public void hideInputWindow_(final EditText editText) {

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public void showInputWindow(final EditText editText) {
        // Posting with zero delay runs the request after the current message, once requestFocus
        // has taken effect.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 0);
    }

    /**
     * Created when the activity is built, so it posts to the main thread; it adds no message
     * handling and serves only showInputWindow.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

    };


}
