/*
 * Lists the user's circle messages and lets the user clear them. Opening the screen first resets
 * the alert count and last image kept in the "sp" preferences, then requests page 1 of the list.
 * Tapping a row opens CircleDetailActivity for that row's dynamic_id, and returning from it
 * reloads the list. The title's right-hand view asks for confirmation before sending a clear
 * request, and a successful clear reloads the list too.
 */
package com.calnetor.education.find;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.calnetor.education.R;
import com.calnetor.education.base.BaseActivity;
import com.calnetor.education.engin.LoginUserProvider;
import com.calnetor.education.find.adapter.MsgListAdapter;
import com.calnetor.education.model.MsgListResponse;
import com.calnetor.education.net.NetManger;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleMessageActivity extends BaseActivity implements View.OnClickListener {

    private SharedPreferences.Editor editor;
    private ListView listView;
    private View cleanMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_message);
        cleanMsg = findViewById(R.id.title_right_tv);
        listView = (ListView) findViewById(R.id.lv_msg_list);
        cleanMsg.setOnClickListener(this);

        // Resetting the stored alert count and last image happens before the list request. commit
        // writes synchronously, so the values are stored before getMsgList runs.
        editor = this.getSharedPreferences("sp", MODE_PRIVATE).edit();
        editor.putInt("alert_count", 0);
        editor.putString("last_image", "");
        editor.commit();
        getMsgList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_tv:
                // Nothing is deleted until the positive button is pressed; both buttons dismiss
                // the dialog.
                new AlertDialog.Builder(this).setTitle("提示").setMessage("清空所有消息?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cleanMsgList();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }).show();
                break;
        }
    }

    /**
     * 删除消息
     */
    void cleanMsgList() {
        NetManger.getNetManger(mContext).removeMsgList(LoginUserProvider.getcurrentUserBean(mContext).getId(), LoginUserProvider.getcurrentUserBean(mContext).getKey(), new ClearMsgBack());
    }

    /**
     * 获取消息列表
     */
    void getMsgList() {
        // Only page 1 is requested, and each reply builds a new adapter in MsgListBack rather than
        // appending to the old one.
        NetManger.getNetManger(mContext).getMsgList(LoginUserProvider.getcurrentUserBean(mContext).getId(), LoginUserProvider.getcurrentUserBean(mContext).getKey(), 1, new MsgListBack());
    }

    private class MsgListBack extends BaseJsonHandler<MsgListResponse> {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, final MsgListResponse response) {
            super.onSuccess(statusCode, headers, rawJsonResponse, response);
            if (checkResponse(response)) {
                if (null != response && null != response.getData()) {
                    MsgListAdapter adapter = new MsgListAdapter(mContext, response.getData());
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(mContext, CircleDetailActivity.class);
                            // Position maps straight into response.getData() because the adapter
                            // was built from that exact list; for example, tapping the third row
                            // sends the dynamic_id of element 2.
                            intent.putExtra("dynamic_id", response.getData().get(position).getDynamic_id());
                            // Request code 101 is the value onActivityResult checks before
                            // reloading the list.
                            startActivityForResult(intent, 101);
                        }
                    });
                }
            }
        }

        @Override
        protected MsgListResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            return mGson.fromJson(rawJsonData, MsgListResponse.class);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 101 reloads whatever the result code is, so the list is fetched again even when
        // the detail screen was left with back.
        switch (requestCode) {
            case 101:
                getMsgList();
                break;
        }
    }

    private class ClearMsgBack extends BaseJsonHandler<MsgListResponse> {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, MsgListResponse response) {
            super.onSuccess(statusCode, headers, rawJsonResponse, response);
            boolean flag = checkResponse(response);
            try {
                if (flag) {
                    // The code and msg fields are read from the raw JSON rather than the parsed
                    // response; a missing field throws JSONException, which is only logged.
                    JSONObject jsonObject = new JSONObject(rawJsonResponse);
                    // Code "0" shows the server message and fetches the list again; any other code
                    // shows the message and leaves the list as it is.
                    if (jsonObject.getString("code").equals("0")) {
                        Toast.makeText(mContext, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        getMsgList();
                    } else {
                        Toast.makeText(mContext, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected MsgListResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            return mGson.fromJson(rawJsonData, MsgListResponse.class);
        }
    }
}
