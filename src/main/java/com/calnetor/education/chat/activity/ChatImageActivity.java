package com.calnetor.education.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.calnetor.education.MyApp;
import com.calnetor.education.R;
import com.calnetor.education.base.BaseFragmentActivity;
import com.calnetor.education.chat.adapter.ChatImageAdapter;
import com.calnetor.education.model.AppMsgEntity;
import com.calnetor.education.model.ChatImageEntity;
import com.calnetor.education.my.SelectContactToShareActivity;
import com.calnetor.education.net.CommonBack;
import com.calnetor.education.net.NetManger;
import com.calnetor.education.utils.ImageUtils;
import com.calnetor.education.utils.MD5Utils;
import com.calnetor.education.utils.SDCardUtils;
import com.calnetor.education.utils.UserUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * 聊天图片 activity
 */
public class ChatImageActivity extends BaseFragmentActivity implements ChatImageAdapter.RegisterMenu{

	private ListView lv_chat_image;
	private ChatImageAdapter adapter;
	private EMConversation conversation;
	private List<EMMessage> imgMsgList;
	private String id;
	private String groupId;
	private List<ChatImageEntity> imageList;
	/**
	 * Survives between check() calls and marks where the next day's scan starts.
	 */
	private int nextDayStart; // 过滤的第几条消息
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_image);
		initView();
		initData();
	}
	/**
	 * 初始化view
	 * @return void
	 */
	private void initView() {
		setBackAction();
		setTitleTv("聊天图片");
		lv_chat_image=(ListView) findViewById(R.id.lv_chat_image);
		id=getIntent().getStringExtra("id");
		groupId=getIntent().getStringExtra("groupId");
		if(id==null){
			finish();
		}
	}
	/**
	 * 初始化数据
	 * @return void
	 */
	private void initData() {
		conversation=EMChatManager.getInstance().getConversation(id);
		List<EMMessage> list=conversation.getAllMessages();
		imgMsgList=new ArrayList<EMMessage>();
		// Image messages keep conversation order. Grouping below merges only consecutive messages
		// with the same date, so one date split by another yields two groups.
		for(int i=0;i<list.size();i++){
			if(list.get(i).getType()==EMMessage.Type.IMAGE){
				imgMsgList.add(list.get(i));
			}
		}
		imageList=new ArrayList<ChatImageEntity>();
		// i is always reassigned from check(), which returns the index where the next day begins
		// or -1 after the last message. For dates A, A, B: check(A) stores [A, A] and returns 2;
		// check(B) stores [B] and returns -1.
		for(int i=0;imgMsgList.size()!=0;){
			EMMessage msg=imgMsgList.get(i);
			String date=getDate(msg.getMsgTime());
			i=check(date);
			if(i==-1){
				break;
			}
		}
		adapter=new ChatImageAdapter(this, imageList, id);
		lv_chat_image.setAdapter(adapter);
		adapter.setRegisterMenu(this);
	}
	/**
	 * 按天过滤消息
	 * @param date       日期（yyyy-MM-dd）
	 * @return int 返回值为：-1是跳出循环，>=0是继续循环
	 */
	private int check(String date) {
		ChatImageEntity entity=new ChatImageEntity();
		List<String> urlList = new ArrayList<String>();
		entity.setDate(date);
		for(int i=nextDayStart;i<imgMsgList.size();i++){
			String d=getDate(imgMsgList.get(i).getMsgTime());
			if(!d.equals(date)){//当前日期为:"+date+"的消息没有了
				entity.setImageUrlList(urlList);
				imageList.add(entity);
				nextDayStart=i;
				return i;
			}
			ImageMessageBody body=(ImageMessageBody) imgMsgList.get(i).getBody() ;
			String url;
			// A missing remote URL, or the literal text "null", falls back to the local file path.
			if(TextUtils.isEmpty(body.getRemoteUrl()) || body.getRemoteUrl().equals("null")){
				url = body.getLocalUrl();
			}else{
				url = body.getRemoteUrl();
			}
			urlList.add(url);
			// The last message closes the final group, since there is no later date to trigger it.
			if(i==imgMsgList.size()-1){
				entity.setImageUrlList(urlList);
				imageList.add(entity);
				return -1;
			}
		}
		return -1;
	}
	/**
	 * 毫秒转日期
	 * @param millis       毫秒（13位数）
	 * @return String 返回日期（yyyy-MM-dd）
	 */
	public String getDate(long millis){
		Date dat=new Date(millis);
		GregorianCalendar gc=new GregorianCalendar();
		gc.setTime(dat);
		// Formats in the device's default time zone, so day boundaries follow that zone.
		SimpleDateFormat format =   new SimpleDateFormat( "yyyy-MM-dd");
		return format.format(gc.getTime());
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
		// This menu adds only ids 2 and 3; case 1 is reached only if other code adds item 1.
		menu.add(0, 2, 0, "转发");
		menu.add(0, 3, 0, "保存");
		// mImageUrl is set here and read by onContextItemSelected, so the chosen item must be the
		// image under the long-pressed grid position.
		this.mImageUrl = (String) adapter.getGridView().getAdapter().getItem(position);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case 1: {
				// An existing local file is collected directly. Otherwise the image is downloaded
				// to a file named by the MD5 of its URL and collected once the download finishes.
				File localFile = new File(this.mImageUrl);
				boolean isExists = localFile.exists();
				if (isExists) {
					if (localFile.isFile()) {
						collectImage(localFile);
						break;
					}
				}
				final File saveFile;
				if (SDCardUtils.isMounted() && getExternalFilesDir(null) != null) {
					saveFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath(), MD5Utils.getMd5Value(this.mImageUrl) + ".jpg");
				} else {
					saveFile = new File(getFilesDir().getAbsolutePath(), MD5Utils.getMd5Value(this.mImageUrl) + ".jpg");
				}
				if (!saveFile.exists()) {
					try {
						saveFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				ImageUtils.saveImageFile(this.mImageUrl, saveFile, new ImageUtils.SaveFinishCallback() {

					@Override
					public void onSaveFinish() {
						collectImage(saveFile);
					}
				});
				break;
			}
			case 2: {//转发
				// saveImage returns the target path before its download completes. Source "4" is
				// set only when a path exists, and MyApp.msgEntity hands the message to the share
				// screen.
				String path = saveImage();
				AppMsgEntity msgEntity = new AppMsgEntity();
				if (!TextUtils.isEmpty(path)) {
					msgEntity.setImgUrl(path);
					msgEntity.setSource("4");
				}
				MyApp.msgEntity = msgEntity;
				mContext.startActivity(new Intent(mContext, SelectContactToShareActivity.class));
				break;
			}
			case 3: {
				// A local file is not copied; the toast just reports where it already is.
				File baseFile = new File(this.mImageUrl);
				boolean isExists = baseFile.exists();
				if (isExists) {
					if (baseFile.isFile()) {
						Toast.makeText(this, "保存在" + mImageUrl, Toast.LENGTH_SHORT).show();
						break;
					}
				}
				final File saveFile;
				if (SDCardUtils.isMounted() && getExternalCacheDir() != null) {
					// Timestamp names keep each save from overwriting an earlier one.
					saveFile = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera", System.currentTimeMillis() + ".jpg");
				} else {
					saveFile = new File(Environment.getRootDirectory() + "/DCIM/Camera", System.currentTimeMillis() + ".jpg");
				}
				ImageUtils.saveImageFile(this.mImageUrl, saveFile, new ImageUtils.SaveFinishCallback() {
					@Override
					public void onSaveFinish() {
						Toast.makeText(ChatImageActivity.this, "保存在" + saveFile.getAbsolutePath(), Toast.LENGTH_SHORT).show();
					}
				});
				break;
			}
				default:
					break;
		}
		return true;
	}

	@Override
	public void registerMenu(View view) {
		registerForContextMenu(view);
	}

	private String mImageUrl;
	private EMMessage selectedImage;

	public void collectImage(File file) {
		// Collection is sent only for group chats; id is the conversation id passed in the intent.
		if (groupId != null) {
			NetManger mNetManger = NetManger.getNetManger(this);
			mNetManger.addCollection(UserUtils.getUserId(), UserUtils.getKey(), id, file, "3", "2", new CommonBack());
		}
	}

	/**
	 * Returns mImageUrl when it is already a local file. Otherwise it returns a target path whose
	 * download callback does nothing, so the file may not exist yet.
	 */
	public String saveImage() {
		File baseFile = new File(this.mImageUrl);
		boolean isExists = baseFile.exists();
		if (isExists) {
			if (baseFile.isFile()) {
				return mImageUrl;
			}
		}
		final File saveFile;
		if (SDCardUtils.isMounted() && getExternalCacheDir() != null) {
			saveFile = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera", System.currentTimeMillis() + ".jpg");
		} else {
			saveFile = new File(Environment.getRootDirectory() + "/DCIM/Camera", System.currentTimeMillis() + ".jpg");
		}
		ImageUtils.saveImageFile(this.mImageUrl, saveFile, new ImageUtils.SaveFinishCallback() {
			@Override
			public void onSaveFinish() {

			}
		});
		return saveFile.getAbsolutePath();
	}
}
