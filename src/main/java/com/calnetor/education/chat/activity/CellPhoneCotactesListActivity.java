package com.calnetor.education.chat.activity;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Contacts;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnetor.education.R;
import com.calnetor.education.base.BaseActivity;
import com.calnetor.education.model.BaseJson;
import com.calnetor.education.model.ContactModel;
import com.calnetor.education.model.ServerContactModel;
import com.calnetor.education.model.SimpleContactModel;
import com.calnetor.education.net.NetManger;
import com.calnetor.education.utils.CharacterParser;
import com.calnetor.education.utils.ToastUtils;
import com.calnetor.education.utils.UserUtils;
import com.calnetor.education.widget.Sidebar;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the device's phone contacts, uploads name and number as JSON, and shows the grouped list
 * the server returns. Pull-to-refresh and resume both redo the whole read and upload.
 */
public class CellPhoneCotactesListActivity extends BaseActivity{

	private ListView list;
	private Sidebar sidebar;
	private List<ContactModel> localData;
	private EditText query;
	private ImageView clearSearch;
	private List<ServerContactModel> data = new ArrayList<ServerContactModel>();
	private PullToRefreshListView refreshList;
    private final static String[] PHONES_PROJECTION = new String[] {
      Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID,Phone.CONTACT_ID };
    private static CharacterParser parser;
    
    private NetManger netManger;
    private Gson mGson;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_phon_contact_list);
		refreshList = (PullToRefreshListView) findViewById(R.id.list);
        refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshList.setOnRefreshListener(new OnRefreshListener<ListView>(){

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getPhoneContacts();
			}
        	
        });
        list = refreshList.getRefreshableView();
		sidebar = (Sidebar) findViewById(R.id.sidebar);
		sidebar.setListView(list);
        parser = CharacterParser.getInstance();
		netManger = NetManger.getNetManger(this);
		mGson = new Gson();
		getPhoneContacts();
		initSearchContent();
	}
	 /** 
     * 得到手机通讯录联系人信息 
     **/  
    public void getPhoneContacts() { 
    	if (localData != null) {
		localData.clear();
		}
        ContentResolver resolver = getContentResolver();  
  
        // 获取手机联系人  
        Cursor phoneCursor = resolver.query(Phone.CONTENT_URI, null, null, null, null);  
  
        localData = new ArrayList<ContactModel>();
  
        if (phoneCursor != null) {  
            while (phoneCursor.moveToNext()) {  
            	ContactModel model = new ContactModel();
                //得到手机号码  
                String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(Phone.NUMBER));
                //当手机号码为空的或者为空字段 跳过当前循环  
                if (TextUtils.isEmpty(phoneNumber))  
                    continue;
                    
                //得到联系人名称  
                String contactName = phoneCursor.getString(phoneCursor.getColumnIndex(Phone.DISPLAY_NAME));  
                  
                //得到联系人ID  
                Long contactId = phoneCursor.getLong(phoneCursor.getColumnIndex(Phone.CONTACT_ID));  
  
                //得到联系人头像ID  
                Long photoid = phoneCursor.getLong(phoneCursor.getColumnIndex(Photo.PHOTO_ID));  
                  
                //得到联系人头像Bitamp  
                Bitmap contactPhoto = null;  
  
               //photoid 大于0 表示联系人有头像 如果没有给此人设置头像则给他一个默认的  
                if(photoid > 0) {  
                       Uri uri =ContentUris.withAppendedId(Contacts.CONTENT_URI,contactId);  
                       InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri);  
                       contactPhoto = BitmapFactory.decodeStream(input);  
                 }  
                else {  
                       contactPhoto = BitmapFactory.decodeResource(getResources(),R.drawable.default_avatar);  
                 }  
                model.setContactName(contactName);
                model.setContactId(contactId);
                model.setBitmap(contactPhoto);
                model.setPhoneNum(phoneNumber);
                // The header is the upper-cased first character of the parser's conversion of the
                // name's first character. It needs a non-null, non-empty display name.
                String header = String.valueOf(parser.convert(String.valueOf(contactName.charAt(0))).charAt(0)).toUpperCase();
					model.setHeader(header);
                localData.add(model);
              }  
            phoneCursor.close();  
            }  
          // The upload runs even when the cursor is null, and then sends an empty JSON array.
          loadData(toJsonString(), null);
    }  
    
    public void initSearchContent() {
    	query = (EditText) findViewById(R.id.query);
		query.setHint(R.string.search);
		clearSearch = (ImageView) findViewById(R.id.search_clear);
		query.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					clearSearch.setVisibility(View.VISIBLE);
				} else {
					clearSearch.setVisibility(View.INVISIBLE);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				if (s.length() <= 0) {
				// An emptied search box reloads the full list with no name filter.
				loadData(toJsonString(),null);

				}
			}
		});
		query.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		query.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				String seekContent = query.getText().toString();
				// IME_NULL covers the Enter key. Blank text sends nothing, and returning false
				// keeps the editor's default handling.
				if ((actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) && !TextUtils.isEmpty(seekContent)) {
					loadData(toJsonString(),seekContent);
				}
				return false;
			}
		});
		clearSearch.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				query.getText().clear();
			}
		});
    }
    /**
     * A keyword starting with 1, 0 or + is treated as part of a phone number and matched by
     * substring, keeping localData order. Any other keyword is converted through the parser and
     * matched against names, then the result is sorted. The keyword must be non-null.
     */
    public List<ContactModel> afterFilterData(String keyword) {
    	List<ContactModel> ret = new ArrayList<ContactModel>();
    	if (keyword.startsWith("1") || keyword.startsWith("0") || keyword.startsWith("+")) {
			for(ContactModel model : localData){
				if (model.getContactName()!=null&&model.getPhoneNum()!=null &&model.getPhoneNum().contains(keyword)) {
					ret.add(model);
				}
			}
			return ret;
		}else {
			for (ContactModel model : localData) {
				// The parser is shared and stateful, and contains() calls setResource on it as
				// well, so the keyword's spelling must be read into result before contains runs.
				parser.setResource(keyword);
				String result = parser.getSpelling();
				if (contains(model, result)) {
					ret.add(model);
				}else {
					if (model.getPhoneNum().contains(result)) {
						ret.add(model);
					}
				}
			}
			Collections.sort(ret);
		}
    	return ret;
    }
    
    /**
     * The search text is compiled as a case-insensitive regular expression, so characters such as
     * '.' or '(' keep their regex meaning. Empty search never matches.
     */
    public static boolean contains(ContactModel model, String search){
    	boolean resultValue = false;
    	if(TextUtils.isEmpty(search)){
    		resultValue = false;
    	}else{
    		// Searches shorter than 6 characters are first tried against the name's initials; if
    		// that fails, or the search is longer, the full spelling of the name is tried.
    		if (search.length() < 6) {
    			String firstLetter = getFirstLetter(model.getContactName());
        		Pattern initialsPattern = Pattern.compile(search, Pattern.CASE_INSENSITIVE);
            	resultValue = initialsPattern.matcher(firstLetter).find();
			}
    		if (!resultValue) {
    			parser.setResource(model.getContactName());
        		Pattern spellingPattern = Pattern.compile(search, Pattern.CASE_INSENSITIVE);
        		Matcher matcher = spellingPattern.matcher(parser.getSpelling());
        		resultValue = matcher.find();
			}
        	
    	}
    	return resultValue;
    }

	/**
	 * Produces one character per input character, the first character of each converted character;
	 * a 3-character name gives a 3-character string.
	 */
	public static String getFirstLetter(String str) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < str.length(); i++) {
			sb.append(parser.convert(String.valueOf(str.charAt(i))).charAt(0));
		}
		return sb.toString();
	}
    
    
    
    
    /**
     * Only number and name are sent. Photo and contact id stay on the device.
     */
    public String toJsonString() {
    	List<SimpleContactModel> simpleContacts = new ArrayList<SimpleContactModel>();
    	for (ContactModel contact : localData) {
    		SimpleContactModel model = new SimpleContactModel();
    		model.setMobile(contact.getPhoneNum());
    		model.setName(contact.getContactName());
    		simpleContacts.add(model);
		}
    	return simpleContacts.size() >= 0 && simpleContacts != null ? mGson.toJson(simpleContacts) : null;
    }
    
    /**
     * A null name asks the server for the whole list. The callback replaces the list adapter with
     * the server's answer.
     */
    public void loadData(String data,String name) {
    	netManger.getPhoneContacts(UserUtils.getUserId(), UserUtils.getKey(), data,name, new ServerContactsBack());
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode ==android.app.Activity.RESULT_OK) {
            switch (requestCode) {
                case 101:
                    ToastUtils.showToast("请求发送成功");
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * The "data" object maps each group header to an array of contacts. Every contact gets its key
     * as its header, and the groups are concatenated in key iteration order. A non-zero code
     * yields null, so onSuccess leaves the current list as it is.
     */
    private class ServerContactsBack extends BaseJsonHandler<List<ServerContactModel>>{

		@Override
		protected List<ServerContactModel> parseResponse(String rawJsonData,
				boolean isFailure) throws Throwable {
			JSONObject jsonObject = new JSONObject(rawJsonData);
			int code = jsonObject.getInt("code");
			// getString throws when "msg" is absent, so such a response fails parsing even when
			// code is 0.
			jsonObject.getString("msg");
			if (code == 0) {
				JSONObject data = jsonObject.getJSONObject("data");
				
				Iterator<String> it = data.keys();
				List<ServerContactModel> list = new ArrayList<ServerContactModel>();
				while(it.hasNext()){
						String key = it.next();
						JSONArray array = data.getJSONArray(key);
						List<ServerContactModel> innerData = mGson.fromJson(array.toString(), new TypeToken<List<ServerContactModel>>(){}.getType());
						for (ServerContactModel model : innerData) {
							model.setHeader(key);
						}
						list.addAll(innerData);
					}
					
				return list;
			}
			return null;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, List<ServerContactModel> response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			if (response != null) {
				// A new adapter is built for every response rather than updating the old one.
				CellPhoneContactsListAdapter adapter = new CellPhoneContactsListAdapter(CellPhoneCotactesListActivity.this, R.layout.row_contact, response);
				list.setAdapter(adapter);
				// The pull indicator is also stopped in onFinish, which covers null responses and
				// failures.
				refreshList.onRefreshComplete();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String rawJsonData,
				List<ServerContactModel> errorResponse) {
			super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
			refreshList.onRefreshComplete();
		}

		@Override
		public void onFinish() {
			super.onFinish();
			refreshList.onRefreshComplete();
		}

    }
    
    private class CommonBack extends BaseJsonHandler<BaseJson>{

		@Override
		protected BaseJson parseResponse(String rawJsonData, boolean isFailure)
				throws Throwable {
			Gson gson = new Gson();
			return gson.fromJson(rawJsonData, BaseJson.class);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
							  String rawJsonResponse, BaseJson response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			if(response != null){
				ToastUtils.showToast(response.getMsg());
			}
		}
    }

	/**
	 * On first start this runs after onCreate's own call, so contacts are read and uploaded a
	 * second time.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getPhoneContacts();
	}
	
	
}
