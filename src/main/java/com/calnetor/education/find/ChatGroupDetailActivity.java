/*
 * Shows one chat group's details and lets the current user join it. The group number and a from_tj
 * value come in through the launching Intent. Both are sent with the user's id and key to fetch
 * the details, and the same pair is sent again when the join button is tapped. The detail callback
 * keeps the returned group in the data field. The join callback later writes that group to
 * GroupDao and the GroupProvider cache, then closes the screen.
 */
package com.calnetor.education.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnetor.education.R;
import com.calnetor.education.base.BaseActivity;
import com.calnetor.education.chat.db.GroupDao;
import com.calnetor.education.engin.GroupProvider;
import com.calnetor.education.engin.LoginUserProvider;
import com.calnetor.education.model.ActivityDetail1Response;
import com.calnetor.education.model.GroupModel;
import com.calnetor.education.model.MsgListResponse;
import com.calnetor.education.model.UserModel;
import com.calnetor.education.net.NetManger;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatGroupDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView title;
    private ImageView ivChatGroupIcon;
    private TextView tvChatGroupName;
    private TextView tvChatGroupCount;
    private TextView tvGroupIntroduce;
    private Button btAddGroup;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    private String chatGroupNumber;
    /**
     * Passed unchanged to both the detail request and the join request; it is null if the Intent
     * lacked the extra.
     */
    private String from_tj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zxing_show);
        // Views are looked up before the request starts, so the detail callback finds them already
        // assigned.
        initView();
        initIntent();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title_tv);
        findViewById(R.id.title_right_tv).setVisibility(View.GONE);
        title.setText("推荐的群");
        ivChatGroupIcon = (ImageView) findViewById(R.id.iv_chat_group_icon);
        tvChatGroupName = (TextView) findViewById(R.id.tv_chat_group_name);
        tvChatGroupCount = (TextView) findViewById(R.id.tv_chat_group_count);
        tvGroupIntroduce = (TextView) findViewById(R.id.tv_group_introduce);
        btAddGroup = (Button) findViewById(R.id.bt_add_group);
        btAddGroup.setOnClickListener(this);
    }

    /**
     * 获取群的详情
     */
    private void initIntent() {
        Intent intent = getIntent();
        // With no Intent, no detail request is sent and chatGroupNumber stays null, so a later
        // join sends a null group number.
        if (intent != null) {
            chatGroupNumber = intent.getStringExtra("chat_group_number");
            from_tj = intent.getStringExtra("from_tj");
            getChatGroupDetail(chatGroupNumber);
        }

    }

    /**
     * 根据群号获取群详情
     *
     * @param group_id
     */
    void getChatGroupDetail(String group_id) {
        LoginUserProvider userProvider = new LoginUserProvider();
        UserModel currentUser = userProvider.getcurrentUserBean(ChatGroupDetailActivity.this);
        NetManger.getNetManger(ChatGroupDetailActivity.this).getChatGroupDetails(currentUser.getId(), currentUser.getKey(), group_id, from_tj, new GroupDetailBack());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_add_group:
                joinChatGroup(chatGroupNumber, from_tj);
                break;
        }
    }

    /**
     * 加入群
     *
     * @param groupNum
     * @param from_tj
     */
    void joinChatGroup(String groupNum, String from_tj) {
        // The current user is read twice, once for the id and once for the key. A tap before the
        // detail reply arrives still sends the request, but data is then null and nothing is saved
        // locally.
        NetManger.getNetManger(mContext).joinChatGroup(LoginUserProvider.getcurrentUserBean
                (mContext).getId(), LoginUserProvider.getcurrentUserBean(mContext).getKey(), groupNum, from_tj, new JoinGroupBack());
    }

    /**
     * Group returned by the detail request. It stays null until that reply passes checkResponse,
     * and JoinGroupBack reads it.
     */
    private GroupModel data;

    private class GroupDetailBack extends BaseJsonHandler<ActivityDetail1Response> {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, ActivityDetail1Response
                response) {
            super.onSuccess(statusCode, headers, rawJsonResponse, response);
            if (checkResponse(response)) {
                data = response.getData();

                // Each field is applied only when present, so a reply that lacks, say, the avatar
                // leaves that view unchanged.
                if (data != null && data.getGroup_avatar() != null) {
                    imageLoader.displayImage(data.getGroup_avatar(), ivChatGroupIcon);
                }

                if (data != null && data.getGroup_name() != null) {
                    tvChatGroupName.setText(data.getGroup_name());
                }
                if (data != null && data.getGroup_total() != null) {
                    // The total is wrapped in brackets with a unit; for example, a total of 12
                    // shows as (12人).
                    tvChatGroupCount.setText("(" + data.getGroup_total() + "人)");
                }
                if (data != null && data.getIntroduction() != null) {
                    tvGroupIntroduce.setText(data.getIntroduction());
                }
            }
        }

        @Override
        protected ActivityDetail1Response parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            return mGson.fromJson(rawJsonData, ActivityDetail1Response.class);
        }
    }


    private class JoinGroupBack extends BaseJsonHandler<MsgListResponse> {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, MsgListResponse response) {
            super.onSuccess(statusCode, headers, rawJsonResponse, response);
            boolean flag = checkResponse(response);
            try {
                if (flag) {
                    // The raw JSON is parsed again so the code and msg fields can be read directly
                    // rather than through the MsgListResponse object.
                    JSONObject jsonObject = new JSONObject(rawJsonResponse);
                    // Code "0" takes the success path: it shows the server message and, if details
                    // were loaded, stores the group in GroupDao and adds it to the GroupProvider
                    // cache. Any other code only shows the message.
                    if (jsonObject.getString("code").equals("0")) {
                        Toast.makeText(mContext, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        if (data != null) {
                            new GroupDao(mContext).saveGroup(data);//保存群组信息
                            GroupProvider.addCacheGroup(data);
                        }
                    } else {
                        Toast.makeText(mContext, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                    // The screen closes after any reply that passed checkResponse, whether the
                    // join succeeded or not.
                    finish();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                finish();
            }
        }

        @Override
        protected MsgListResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            return mGson.fromJson(rawJsonData, MsgListResponse.class);
        }
    }
}
