/*
 * Lists the user's friends for the type passed in the intent, lets the user tick entries, and
 * returns the ticked ids as a comma-separated "oid" result extra. onCreate wires the views and
 * calls loadData; the response handler fills globeData in place and sorts it, then notifies the
 * adapter. Search text filters globeData by phone number or by pinyin through afterFilterData and
 * contains, both driving the shared static CharacterParser. Filtered results go into a fresh
 * adapter, and an empty query restores one over globeData. Ticks live on the FriendModel objects,
 * so getSelectedIds reads them from globeData whichever adapter is showing.
 */
package com.calnetor.education.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnetor.education.R;
import com.calnetor.education.my.adapter.YinsiContactAdapter;
import com.calnetor.education.base.BaseActivity;
import com.calnetor.education.model.FriendModel;
import com.calnetor.education.net.NetManger;
import com.calnetor.education.utils.CharacterParser;
import com.calnetor.education.utils.ToastUtils;
import com.calnetor.education.utils.UserUtils;
import com.calnetor.education.widget.Sidebar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class YinSiContactListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static and set in onCreate; the static contains and getFirstLetter rely on it being set
     * first. setResource followed by getSpelling keeps state inside the parser, so calls for
     * different strings must not interleave.
     */
    private static CharacterParser parser;
    private NetManger manager;
    /**
     * The same list object backs the first adapter; the response handler fills it in place, so
     * notifyDataSetChanged is enough to show the result.
     */
    private List<FriendModel> globeData = new ArrayList<FriendModel>();
    private ListView list;
    private YinsiContactAdapter adapter;
    private Sidebar sidebar;
    private EditText query;
    private ImageView clearSearch;
    private InputMethodManager inputMethodManager;
    private TextView complete;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_yinsi_contact_list);
        list = (ListView) findViewById(R.id.list);
        complete = (TextView) findViewById(R.id.complete);
        complete.setOnClickListener(this);
        sidebar = (Sidebar) findViewById(R.id.sidebar);
        sidebar.setListView(list);
        adapter = new YinsiContactAdapter(YinSiContactListActivity.this, R.layout.row_contact_yinsi, globeData);
        manager = NetManger.getNetManger(this);
        list.setAdapter(adapter);
        // Must be an integer string: loadData passes it to Integer.valueOf, which throws
        // NumberFormatException for null or non-numeric text.
        type = getIntent().getStringExtra("type");
        query = (EditText) findViewById(R.id.query);
        clearSearch = (ImageView) findViewById(R.id.search_clear);

        parser = CharacterParser.getInstance();

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        list.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the list hides the keyboard unless the window's soft input mode is
                // exactly STATE_HIDDEN; returning false lets the list still scroll and take
                // clicks.
                if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
                    if (getCurrentFocus() != null)
                        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });
        loadData();

        initSearchContent();

    }

    public void loadData() {
        // The request is asynchronous; results arrive in ContactListBack, which fills globeData.
        manager.getFriend(UserUtils.getUserId(), UserUtils.getKey(), Integer.valueOf(type), new ContactListBack());

    }

    @Override
    public void onClick(View v) {
        // An empty id string means nothing is ticked, so the user is asked to pick someone and the
        // activity stays open.
        if (TextUtils.isEmpty(getSelectedIds())) {
            ToastUtils.showToast("请选择用户");
        } else {
            Intent intent = new Intent();
            intent.putExtra("oid", getSelectedIds());

            setResult(RESULT_OK, intent);
            finish();
        }
    }

    public String getSelectedIds() {
        // Builds a space-separated list, then trims and swaps spaces for commas; ticked ids 12 and
        // 45 give "12 45 ", then "12 45", then "12,45". With no ticks the result is "".
        StringBuffer ids = new StringBuffer();
        for (FriendModel model : globeData) {
            if (model.isSelected()) {
                ids.append(model.getId() + " ");

            }
        }

        return ids.toString().trim().replace(" ", ",");
    }

    /**
     * 初始化搜索框
     */
    public void initSearchContent() {
        query = (EditText) findViewById(R.id.query);
        query.setHint(R.string.search);
        clearSearch = (ImageView) findViewById(R.id.search_clear);
        query.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows only while the box holds text.
                if (s.length() > 0) {
                    clearSearch.setVisibility(View.VISIBLE);
                } else {
                    clearSearch.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 当输入的字符个数大于0 ，并且发生了字符比匹配的时候
                if (s.length() > 0) {
                    // Filters on every edit; when nothing matches, the list keeps showing whatever
                    // adapter it had before.
                    List<FriendModel> filterData = afterFilterData(s.toString());
                    Collections.sort(filterData);
                    if (filterData != null && filterData.size() > 0) {
                        list.setAdapter(new YinsiContactAdapter(YinSiContactListActivity.this, R.layout.row_contact_yinsi, filterData));
                    }
                } else if (s.length() == 0) {
                    // Emptying the box restores the full list and hides the keyboard.
                    list.setAdapter(new YinsiContactAdapter(YinSiContactListActivity.this, R.layout.row_contact_yinsi, globeData));
                    // 隐藏键盘
                    hideInputWindow();
                }
            }
        });

        query.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String seekContent = query.getText().toString();
                // The search key, or an unspecified action such as a hardware Enter, runs the same
                // filter. Unlike the text watcher, it shows an empty list when nothing matches.
                // Returning false lets the editor's default handling continue.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    if (!TextUtils.isEmpty(seekContent)) {
                        List<FriendModel> filterData = afterFilterData(seekContent);
                        Collections.sort(filterData);
                        list.setAdapter(new YinsiContactAdapter(YinSiContactListActivity.this, R.layout.row_contact_yinsi, filterData));
                    } else {
                        ToastUtils.showToast("请输入搜索内容");
                    }
                }
                return false;
            }
        });

        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged with length 0, which restores the full
                // list.
                query.getText().clear();
                hideInputWindow();
            }
        });
    }

    public void hideInputWindow() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null)
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * 根据输入的文本进行模糊查询，需要考虑输入的还是字符串还是电话号码 列表显示其相同的联系人姓名, 电话
     * 
     * @param text
     * @return 过滤后的数据
     */
    public List<FriendModel> afterFilterData(String text) {
        List<FriendModel> filterDateList = new ArrayList<FriendModel>();

        // 如果是电话号码
        if (text.startsWith("1") || text.startsWith("0") || text.startsWith("+")) {
            for (FriendModel sortModel : globeData) {
                if (sortModel.getRemark() != null) {
                    String phoneNumber = sortModel.getPhoneNumber();
                    if (sortModel.getPhoneNumber() != null && phoneNumber.contains(text)) {
                        filterDateList.add(sortModel);
                    }
                }
            }

        } else {
            // 否则按拼音匹配
            for (FriendModel sortModel : globeData) {
                // Reset on each pass because contains calls setResource on the same parser with
                // the friend's remark, overwriting the search text's state.
                parser.setResource(text);
                String searchString = parser.getSpelling(); // 搜索字符
                if (contains(sortModel, searchString)) {
                    filterDateList.add(sortModel);
                } else {
                    if (contains(sortModel, searchString)) {
                        filterDateList.add(sortModel);
                    }
                }
            }
            // 默认根据姓名来进行排序
            Collections.sort(filterDateList);
        }

        return filterDateList;
    }

    /**
     * 判断字符串是否是简拼以及全拼搜索
     */
    public static boolean contains(FriendModel friend, String search) {
        boolean isSimplePinyin = false; // 是否可以简拼搜索
        boolean isFullPinyin = false; // 是否可以全拼搜索
        if (TextUtils.isEmpty(search)) {
            return isSimplePinyin || isFullPinyin;
        }
        if (search.length() < 6) {
            // The remark must be non-null here, since getFirstLetter reads its length.
            String firstNameLetter = getFirstLetter(getFirstLetter(friend.getRemark()));
            Pattern initialsPattern = Pattern.compile(Pattern.quote(search), Pattern.CASE_INSENSITIVE);
            isSimplePinyin = initialsPattern.matcher(firstNameLetter).find();
        }
        if (!isSimplePinyin) {
            parser.setResource(friend.getRemark());
            Pattern spellingPattern = Pattern.compile(Pattern.quote(search), Pattern.CASE_INSENSITIVE);
            Matcher matcher = spellingPattern.matcher(parser.getSpelling());
            isFullPinyin = matcher.find();
        }
        return isSimplePinyin || isFullPinyin;
    }

    private class ContactListBack extends BaseJsonHandler<List<FriendModel>> {

        @Override
        protected List<FriendModel> parseResponse(String content, boolean isFailure) throws Throwable {
            List<FriendModel> response = new ArrayList<FriendModel>();
            Gson gson = new Gson();
            JSONObject json = new JSONObject(content);
            int code = json.getInt("code");
            json.getString("msg");
            if (code == 0) {
                JSONObject dataObject = json.getJSONObject("data");
                // 获取key值
                @SuppressWarnings("unchecked")
                Iterator<String> it = dataObject.keys();
                // 定义临时集合
                List<FriendModel> thisData = new ArrayList<FriendModel>();
                // 遍历
                while (it.hasNext()) {
                    String key = it.next();
                    // 获取key值中的所有json字串
                    JSONArray array = dataObject.getJSONArray(key);
                    List<FriendModel> headerFriends = gson.fromJson(array.toString(), new TypeToken<List<FriendModel>>() {
                    }.getType());
                    // 手动赋值key值
                    for (FriendModel friend : headerFriends) {
                        friend.setHeader(key);
                    }
                    // 加入集合
                    thisData.addAll(headerFriends);
                }
                globeData.addAll(thisData);
                Collections.sort(globeData);
                List<FriendModel> jinList = new ArrayList<FriendModel>();
                for (FriendModel model : globeData) {
                    if ("#".equals(model.getHeader())) {
                        jinList.add(model);
                    }
                }
                jinList.removeAll(jinList);
                jinList.addAll(jinList);

            }
            return response;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, final List<FriendModel> response) {
            // Refreshes the adapter built over globeData.
            super.onSuccess(statusCode, headers, rawJsonResponse, response);
            // 更新界面
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * 取字符串中每个字符拼音的首字母,其他字符不变
     * 
     * @param inputString
     * @return
     */
    public static String getFirstLetter(String inputString) {
        // Maps each character through the parser and keeps the first character of the result;
        // convert must return a non-empty string for every character, or charAt(0) throws.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < inputString.length(); i++) {
            sb.append(parser.convert(String.valueOf(inputString.charAt(i))).charAt(0));
        }
        return sb.toString();
    }
}
