/*
 * Lets the user share the content held in MyApp.msgEntity with one friend, or hand off to the
 * group picker. The list shows friends minus blacklisted ids, sorted by header with "#" entries
 * last. Row 0 is treated as the group entry, so friend rows map to friendList at position minus
 * one. A tapped friend gets a chat message built from the entity's fields according to its source,
 * sent through EMChatManager behind a blocking progress dialog. Success clears MyApp.msgEntity and
 * closes the screen, and any RESULT_OK from the group picker closes it too.
 */
package com.calnetor.education.my;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.calnetor.education.MyApp;
import com.calnetor.education.R;
import com.calnetor.education.base.BaseFragmentActivity;
import com.calnetor.education.engin.ContactProvider;
import com.calnetor.education.engin.LoginUserProvider;
import com.calnetor.education.model.AppMsgEntity;
import com.calnetor.education.model.FriendModel;
import com.calnetor.education.model.UserModel;
import com.calnetor.education.my.adapter.SelectContactToShareAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SelectContactToShareActivity extends BaseFragmentActivity {
    private ListView lv_contact;
    private SelectContactToShareAdapter adapter;
    private List<FriendModel> friendList;
    private UserModel currentUser;
    private ProgressDialog pDialog;
    /**
     * Content being shared, copied from MyApp.msgEntity when initData runs.
     */
    private AppMsgEntity msgEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_contact_to_share);
        initView();
        initData();
    }


    private void initView() {
        lv_contact = (ListView) findViewById(R.id.lv_contact);
        setBackAction();
        setTitleTv("分享好友");
        pDialog=new ProgressDialog(this);
        pDialog.setTitle("分享好友");
        pDialog.setMessage("正在发送中...");
        // The dialog cannot be dismissed with Back, so it stays up until a send callback dismisses
        // it.
        pDialog.setCancelable(false);//设置是否可以通过点击Back键取消
    }

    private void initData() {
        msgEntity= MyApp.msgEntity;
        currentUser= LoginUserProvider.getcurrentUserBean(this);
        lv_contact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Row 0 opens the group picker; friend rows start at 1. Example: position 3 sends
                // to friendList.get(2).
                if (position == 0) {//群聊
                    startActivityForResult(new Intent(SelectContactToShareActivity.this, SelectGroupToShareActivity.class), 0);
                } else {//选择好友
                    //处理业务，发送消息
                    EMConversation conversation = EMChatManager.getInstance().getConversation("dalian_" + friendList.get(position - 1).getId());
                    // Text message with an empty body; for sources 1 to 3 the shared content
                    // travels only in the attributes.
                    EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
                    TextMessageBody txtBody = new TextMessageBody("");
                    //设置消息body
                    message.addBody(txtBody);
                    message.setAttribute("ext_isappMessage", "1");
                    message.setAttribute("ext_type", "shareExtType");
                    // Sources 1 and 2 set the same seven attributes, and source 3 leaves out
                    // ext_url. Source 4 swaps in a new image message whose body is the file at
                    // imgUrl, so the two attributes set above are not on it. Any other value sends
                    // only those two attributes.
                    switch (Integer.parseInt(msgEntity.getSource())) {
                        case 1:
                            message.setAttribute("ext_source", "1");
                            message.setAttribute("ext_imgUrl", msgEntity.getImgUrl());
                            message.setAttribute("ext_title", msgEntity.getTitle());
                            message.setAttribute("ext_content", msgEntity.getContent());
                            message.setAttribute("ext_url", msgEntity.getUrl());
                            message.setAttribute("ext_public_user_id", msgEntity.getPublic_user_id());
                            message.setAttribute("ext_contentId",msgEntity.getContentId());
                            break;
                        case 2:
                            message.setAttribute("ext_source", "2");
                            message.setAttribute("ext_imgUrl", msgEntity.getImgUrl());
                            message.setAttribute("ext_title", msgEntity.getTitle());
                            message.setAttribute("ext_content", msgEntity.getContent());
                            message.setAttribute("ext_url", msgEntity.getUrl());
                            message.setAttribute("ext_contentId",msgEntity.getContentId());
                            message.setAttribute("ext_public_user_id", msgEntity.getPublic_user_id());
                            break;
                        case 3:
                            message.setAttribute("ext_source", "3");
                            message.setAttribute("ext_imgUrl", msgEntity.getImgUrl());
                            message.setAttribute("ext_title", msgEntity.getTitle());
                            message.setAttribute("ext_content", msgEntity.getContent());
                            message.setAttribute("ext_public_user_id", msgEntity.getPublic_user_id());
                            message.setAttribute("ext_contentId",msgEntity.getContentId());
                            break;
                        case 4:
                            message= EMMessage.createSendMessage(EMMessage.Type.IMAGE);
                            //告知来源
                            message.setAttribute("ext_source",4);
                            ImageMessageBody body = new ImageMessageBody(new File(msgEntity.getImgUrl()));

                            message.addBody(body);
                            break;
                    }
                    // Added to the local conversation before the send call, so it is there even if
                    // the send then fails.
                    conversation.addMessage(message);
                    message.setReceipt("dalian_"+friendList.get(position-1).getId());
                    //发送消息
                    pDialog.show();
                    // Both callbacks post to the UI thread before touching the dialog, showing
                    // toasts or finishing.
                    EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
                        @Override
                        public void onSuccess() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    pDialog.dismiss();
                                    Toast.makeText(SelectContactToShareActivity.this,"分享成功",Toast.LENGTH_SHORT).show();
                                    // Cleared only on success, so after a failure the same content
                                    // can be shared again.
                                    MyApp.msgEntity=null;
                                    finish();
                                }
                            });

                        }

                        @Override
                        public void onProgress(int progress, String status) {

                        }

                        @Override
                        public void onError(int code, final String message) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    pDialog.dismiss();
                                    Toast.makeText(SelectContactToShareActivity.this,"分享失败:"+message,Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    });
                }
            }
        });
        // Loaded after the listener is set; the listener only reads friendList on a tap, by which
        // time it is filled.
        friendList = ContactProvider.getFriendsList(this);
        sortList();
        adapter = new SelectContactToShareAdapter(this, friendList);
        lv_contact.setAdapter(adapter);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK result closes this screen; only request code 0 is ever started here.
        super.onActivityResult(requestCode, resultCode, data);
        // 已分享到群聊
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * Drops blacklisted friends, sorts by header, then moves entries with header "#" to the end in
     * their sorted order.
     */
    public void sortList() {
        List<FriendModel> blacklisted = new ArrayList<FriendModel>();
        List<String> blackIdList = ContactProvider.getBlacksIdsList(this);
        for (int i = 0; i < friendList.size(); i++) {
            // Membership test on a List is linear, so the filter costs friends times blacklisted
            // ids comparisons.
            if (blackIdList.contains(friendList.get(i).getId())) {
                blacklisted.add(friendList.get(i));
            }
        }
        friendList.removeAll(blacklisted);
        Collections.sort(friendList, new Comparator<FriendModel>() {
            @Override
            public int compare(FriendModel lhs, FriendModel rhs) {
                return lhs.getHeader().compareTo(rhs.getHeader());
            }
        });
        List<FriendModel> jinModels = new ArrayList<FriendModel>();
        for (FriendModel model : friendList) {
            if ("#".equals(model.getHeader())) {
                jinModels.add(model);
            }
        }
        // Example: headers [#, B, C] after sorting become [B, C, #].
        friendList.removeAll(jinModels);
        friendList.addAll(jinModels);
    }
}
