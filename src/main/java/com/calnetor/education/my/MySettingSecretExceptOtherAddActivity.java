/*
 * Shows the user's friends in a sorted, searchable list, lets them tick extra friends, and posts
 * the ticked ids to the server's add-dynamic-auth endpoint. onCreate calls initView, which reads
 * the "selectedArray" intent extra, and then initData. initData loads the friends, and sortList
 * marks every friend whose id is in that extra as selected and locked. initData then indexes the
 * friends by id in contactsMap and wires the search, tap and button handlers. Taps flip the
 * selected flag on both the list row and the map entry and record the id in selectMap. Confirm
 * joins selectMap's values with commas and sends them with the current user's id and key and type
 * "other".
 */
package com.calnetor.education.my;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calnetor.education.R;
import com.calnetor.education.base.BaseFragmentActivity;
import com.calnetor.education.chat.domain.User;
import com.calnetor.education.engin.ContactProvider;
import com.calnetor.education.engin.LoginUserProvider;
import com.calnetor.education.model.FriendModel;
import com.calnetor.education.my.adapter.ExceptMeAddAdapter;
import com.calnetor.education.net.NetManger;
import com.calnetor.education.utils.RemoteLoginUtil;
import com.calnetor.education.widget.Sidebar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MySettingSecretExceptOtherAddActivity extends BaseFragmentActivity {

    /**
     * Rows the adapter is built from; replaced by a freshly sorted copy of contactsMap's values
     * each time the search box is emptied.
     */
    private List<FriendModel> contactList;
    /**
     * Friend id to friend. It holds the same objects as contactList, so selection flags set
     * through it survive when the list is rebuilt.
     */
    private Map<String, FriendModel> contactsMap;

    private boolean hidden;
    private Sidebar sidebar;
    private InputMethodManager inputMethodManager;
    private List<String> blackList;
    private ExceptMeAddAdapter adapter;

    private ListView listView;
    EditText query;
    ImageView clearSearch;
    private Button bt_cancel;
    private Button bt_confirm;
    private FriendModel toBeProcessUser;
    private String toBeProcessUsername;
    /**
     * Ids the user has ticked in this screen, stored with the id as both key and value; created in
     * sortList, and its values become the "ids" parameter.
     */
    private Map<String, String> selectMap;
    Handler handler = new Handler();
    Map<String, User> users = null;

    List<String> usernames;

    public NetManger mNetManger;
    public Gson mGson;

    private ProgressDialog mProgressDialog;
    /**
     * Ids passed in by the caller; isDefault checks against them to mark friends as preselected.
     */
    private String[] selectedArray;

    View progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_except_me_add);
        mNetManger = NetManger.getNetManger(this);
        mGson = new Gson();
        initView();
        initData();

    }


    private void initView() {
        listView = (ListView) findViewById(R.id.list);
        sidebar = (Sidebar) findViewById(R.id.sidebar);
        query = (EditText) findViewById(R.id.query);
        query.setHint(R.string.search);
        clearSearch = (ImageView) findViewById(R.id.search_clear);
        bt_cancel = (Button) findViewById(R.id.bt_cancel);
        bt_confirm = (Button) findViewById(R.id.bt_confirm);
        // Read here because initData's sortList calls isDefault, which reads this array.
        selectedArray = getIntent().getStringArrayExtra("selectedArray");
    }

    public void initData() {
        ContactProvider.repairFriendList();

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        contactList = ContactProvider.getFriendsList(this);

        // Must run before any tap is handled, because sortList is where selectMap is created.
        sortList();

        query.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Non-empty text filters the current adapter; empty text rebuilds the full list
                // from contactsMap, keeping the flags set while filtering.
                if (s.length() > 0) {
                    adapter.getFilter().filter(s);
                    clearSearch.setVisibility(View.VISIBLE);
                } else {
                    //重新排序
                    contactList = new ArrayList<FriendModel>(contactsMap.values());
                    // Sorted by header alone here; entries with header "#" are not moved to the
                    // end as sortList does.
                    Collections.sort(contactList, new Comparator<FriendModel>() {
                        @Override
                        public int compare(FriendModel lhs, FriendModel rhs) {
                            return lhs.getHeader().compareTo(rhs.getHeader());
                        }
                    });
                    // A new adapter is built on the rebuilt list instead of clearing the old
                    // adapter's filter.
                    adapter = new ExceptMeAddAdapter(MySettingSecretExceptOtherAddActivity.this,
                            R.layout.list_item_select_contact_to_group_chat, contactList);
                    listView.setAdapter(adapter);
                    clearSearch.setVisibility(View.INVISIBLE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        clearSearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                query.getText().clear();
                hideSoftKeyboard();
            }
        });


        //初始化集合，存放所有联系人
        contactsMap = new HashMap<String, FriendModel>();
        // Keyed by id, so two friends with the same id leave only the later one in the map.
        for (int i = 0; i < contactList.size(); i++) {
            FriendModel friend = contactList.get(i);
            contactsMap.put(friend.getId(), friend);
        }

        adapter = new ExceptMeAddAdapter(MySettingSecretExceptOtherAddActivity.this,
                R.layout.list_item_select_contact_to_group_chat, contactList);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                // The row comes from the adapter, which may be filtered; the flag is then set on
                // both contactList at the same position and the map entry for that id.
                FriendModel user = adapter.getItem(position);
                // 预添加的不可取消选择
                if (!user.isDefault()) {
                    if (user.isSelected()) {

                        contactList.get(position).setSelected(false);
                        contactsMap.get(user.getId()).setSelected(false);
                        // Untick removes the id so it is not sent on confirm.
                        selectMap.remove(contactList.get(position).getId());
                        adapter.notifyDataSetChanged();
                    } else {

                        contactList.get(position).setSelected(true);
                        contactsMap.get(user.getId()).setSelected(true);
                        selectMap.put(contactList.get(position).getId(), contactList.get(position).getId());
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });

        listView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hides the keyboard on any touch of the list; returning false lets the list still
                // scroll and receive clicks.
                if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        && getCurrentFocus() != null)
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                return false;
            }
        });
        registerForContextMenu(listView);
        sidebar.setListView(listView);


        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the logged-in user's id and key; the request is asynchronous and the
                // screen closes only when the server reports success.
                adddynamicauth(LoginUserProvider.getcurrentUserBean(MySettingSecretExceptOtherAddActivity.this).getId(), LoginUserProvider.getcurrentUserBean(MySettingSecretExceptOtherAddActivity.this).getKey(), "other");
            }
        });
    }

    void hideSoftKeyboard() {
        // Hides the keyboard only when the window's soft-input mode is not the hidden state and
        // some view currently has focus.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * 标记预添加的好友，按首字母排序，#放到最后
     */

    private void sortList() {
        // selectMap starts empty. Preselected friends are flagged but not added to it, so only ids
        // ticked on this screen are sent.
        selectMap = new HashMap<String, String>();
        for (int i = 0; i < contactList.size(); i++) {
            // Example: with selectedArray {"7"}, the friend with id "7" becomes selected and
            // default, and its row can no longer be toggled.
            if (isDefault(contactList.get(i).getId())) {
                contactList.get(i).setSelected(true);
                contactList.get(i).setDefault(true);
            }
        }
//        通讯录排序
        Collections.sort(contactList, new Comparator<FriendModel>() {

            @Override
            public int compare(FriendModel lhs, FriendModel rhs) {
                // Compares header strings with String.compareTo, which orders by character code,
                // so upper- and lower-case headers do not interleave.
                return lhs.getHeader().compareTo(rhs.getHeader());
            }
        });
        // #放到最后
        List<FriendModel> jinModels = new ArrayList<FriendModel>();
        for (FriendModel model : contactList) {
            if ("#".equals(model.getHeader())) {
                jinModels.add(model);
            }
        }
        // Removing the "#" group and appending it keeps the group's sorted order. Example: headers
        // [#, A, B] become [A, B, #].
        contactList.removeAll(jinModels);
        contactList.addAll(jinModels);
    }

    private void adddynamicauth(String uid, String key, String type) {

        // The progress dialog is shown before posting; the success, error and parse-failure paths
        // each hide it.
        showProgress("隐私", "添加中..", 0, false);
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "https://www.app-server.example/app/setting/adddynamicauth";

        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("key", key);
        params.put("type", type);
        StringBuffer sb = new StringBuffer();
        // Joins selectMap's values with commas. Example: values a, b, c give "a,b,c", and an empty
        // map gives "". The order follows HashMap iteration, not list order.
        List<String> list = new ArrayList<String>(selectMap.values());
        // 返回 id 的集合给后台，用逗号隔开
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i));
            if (i != list.size() - 1) {//如果不是最后个就加逗号
                sb.append(",");
            }
        }
        params.put("ids", sb.toString());

        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Code "0" returns RESULT_OK to the caller and closes the screen. Code "99"
                    // hands off to RemoteLoginUtil. Any other code shows the server's "msg" text.
                    if (jsonObject.getString("code").equals("0")) {//添加成功
                        hideProgress();
                        Toast.makeText(MySettingSecretExceptOtherAddActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK, new Intent());
                        finish();
                    } else if (jsonObject.getString("code").equals("99")) {//异地登录
                        hideProgress();
                        new RemoteLoginUtil().remoteLoginToDo(MySettingSecretExceptOtherAddActivity.this);
                    } else {
                        hideProgress();
                        Toast.makeText(MySettingSecretExceptOtherAddActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideProgress();
                    Toast.makeText(MySettingSecretExceptOtherAddActivity.this, "json解析异常", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                hideProgress();
                Toast.makeText(MySettingSecretExceptOtherAddActivity.this, com.calnetor.education.R.string.app_network_faild, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Linear scan that stops at the first match, so sortList costs friends times selected ids
     * comparisons.
     */
    private boolean isDefault(String id) {
        boolean flag = false;
        for (int i = 0; i < selectedArray.length; i++) {
            if (selectedArray[i].equals(id)) {
                flag = true;
                break;
            }
        }
        return flag;
    }
}
