/*
 * Shows a grid of images passed in through the intent, lets the user pick some, and hands the
 * picked paths to the shared Bimp.drr list before opening a send screen. ImageGridAdapter gets the
 * list, the handler and the count extra, and reports the selected total through TextCallback,
 * which keeps text_count current. Tapping an image opens ImagePager2Activity on that one path. The
 * confirm button treats a non-empty text_count as "something is selected", copies the adapter's
 * selected paths into Bimp.drr up to nine, and then, depending on type, opens
 * FindFriendCircleSendStatus or FindSharePlay.
 */
package com.calnetor.education.find;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnetor.education.R;
import com.calnetor.education.chat.adapter.ImageGridAdapter;
import com.calnetor.education.find.bean.ImageItem;
import com.calnetor.education.utils.AlbumHelper;
import com.calnetor.education.utils.Bimp;
import com.calnetor.education.view.ImagePager2Activity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class ImageGridActivity extends Activity  {
	
	/**
	 * Intent key under which the caller passes the serializable ImageItem list read in onCreate.
	 */
	public static final String EXTRA_IMAGE_LIST = "imagelist";
	private static final String TAG = "msg";


	List<ImageItem> dataList;
	GridView gridView;
	ImageGridAdapter adapter;
	AlbumHelper helper;
	TextView bt;
	private ProgressDialog dialog;
	/**
	 * The "count" extra: it goes to the adapter, is compared with 3 on confirm, and is reset to 0
	 * there.
	 */
	private int count;

	private TextView text_count;

	private RelativeLayout cancle;
	private RelativeLayout finish_layout;
	/**
	 * Number of preselected URLs passed in as "Urls"; it stays 0 when that extra is absent.
	 */
	private int previousCount;
	private String[] selectedUrls;
	/**
	 * A value of 0 routes confirm to FindFriendCircleSendStatus; any other value routes it to
	 * FindSharePlay.
	 */
	private int type=0;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_image_grid);
		// The extra must hold a List of ImageItem, because the cast is unchecked; the adapter and
		// the item click index into this list.
		dataList =  (List<ImageItem>) getIntent().getSerializableExtra(ImageGridActivity.EXTRA_IMAGE_LIST);
		count  = getIntent().getIntExtra("count", 0);
		selectedUrls = getIntent().getStringArrayExtra("Urls");
		type =  getIntent().getIntExtra("type", 0);
		if(selectedUrls!=null)
		{
			previousCount= selectedUrls.length;
		}
		initView();
	}

	private void initView() {
		bt = (TextView) findViewById(R.id.bt);
		gridView = (GridView) findViewById(R.id.gridview);
		text_count = (TextView) findViewById(R.id.text_count);
		cancle=  (RelativeLayout) findViewById(R.id.image_grid_arrow);
		finish_layout = (RelativeLayout) findViewById(R.id.finish_layout);
		
		
		// A transparent selector hides the grid's default tap highlight.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new ImageGridAdapter(ImageGridActivity.this, dataList,
				mHandler,count);
		adapter.setSelectedUrls(selectedUrls);
		
		gridView.setAdapter(adapter);
	// Passing the item count as the position scrolls the grid to its last rows.
	gridView.setSelection(adapter.getCount());
		adapter.setTextCallback(new ImageGridAdapter.TextCallback() {
			public void onListen(int count) {
				Toast.makeText(ImageGridActivity.this, count+"", Toast.LENGTH_LONG).show();
				// A zero total clears the label, and the confirm button reads an empty label as no
				// selection.
				if(count >0)
				{
				
					text_count.setText(count+"");
					
					
				}
				else
				{
					text_count.setText("");
				}
			}
		});

		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
			
				
				
				
				finish();
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Only the tapped image's path goes to the viewer, together with its grid position
				// as image_index.
				String[] path = new String[1];
				
				path[0] = dataList.get(position).getImagePath();
		
					
				imageBrower(position,path);
				
			}

		});

		dialog = new ProgressDialog(this);
		dialog.setCancelable(false);
		dialog.setTitle("提示");
		dialog.setMessage("正在上传中");

		bt.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("unchecked")
			public void onClick(View v) {
				// Selection is judged from the label text, not the adapter, so the label must stay
				// in step with the adapter.
				String temp = text_count.getText().toString();
				if (temp.length() > 0) {
					@SuppressWarnings("unchecked")
					ArrayList<String> list = new ArrayList<String>();
					Collection<String> c = adapter.selectedPaths.values();
					Iterator<String> it = c.iterator();
					for (; it.hasNext();) {

						list.add(it.next());

					}

					for (int i = 0; i < list.size(); i++) {

						// Bimp.drr is shared across screens and holds at most nine paths; extra
						// ones are dropped. For example, with 7 already stored and 4 picked, only
						// the first 2 are added.
						if (Bimp.drr.size() < 9) {
							Bimp.drr.add(list.get(i));
						}
					}

					// When count is 3, a tap only shows the upload dialog, resets count and clears
					// openSendAfterPick. While openSendAfterPick stays false, later taps only add paths and never
					// open a send screen.
					if (Bimp.openSendAfterPick) {
						
						if(count==3)
						{
						
						
							dialog.show();
						
							count=0;
						

							Bimp.openSendAfterPick = false;

							
							return;	
						}
						if(type==0)
						{
						

						 Intent	intent = new Intent(ImageGridActivity.this,FindFriendCircleSendStatus.class);	
					
						 // CLEAR_TOP reuses an existing instance of the target and removes the
						 // activities above it.
						 intent.addFlags(Intent.
						     FLAG_ACTIVITY_CLEAR_TOP);
						
						
						 intent.putExtra("SEND_CONTEXT_TYPE", 2);
						 // FORWARD_RESULT moves this activity's result target to the send screen,
						 // so its result goes back to whoever opened the picker.
						 intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
							startActivity(intent);
					
							finish();
						}else
						{
							 Intent	intent = new Intent(ImageGridActivity.this,FindSharePlay.class);	
							
							 intent.addFlags(Intent.
							     FLAG_ACTIVITY_CLEAR_TOP);
								
							 intent.putExtra("SEND_CONTEXT_TYPE", 2);
							 // The caller's public_user_id is forwarded unchanged to
							 // FindSharePlay.
							 intent.putExtra("public_user_id", getIntent().getStringExtra("public_user_id"));
							 intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
								startActivity(intent);
							
								finish();
						}

						Bimp.openSendAfterPick = true;
					}

				} else {
					Toast.makeText(ImageGridActivity.this, "请选择图片！",
							Toast.LENGTH_SHORT).show();
				}

			}

		});
		// Showing the preselected count lets confirm proceed without any new taps.
		if(selectedUrls!=null)
		{
			text_count.setText(selectedUrls.length+"");
			
		}

	}


	/**
	 * Only what 0 is handled, with a nine-image-limit toast; this handler is given to the adapter
	 * in initView.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {


				case 0:
					Toast.makeText(ImageGridActivity.this, "最多选择9张图片", Toast.LENGTH_SHORT).show();
					
					break;
			}
		}
	};


	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			
			
			
			// The back key closes the picker, and the event still goes on to the superclass.
			finish();
			
		}

		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// Applies the selected flag returned for a position and redraws the grid; the label
			// changes only when the adapter's total is above zero.
			case 101:// 浏览
				if (data != null) {
					int position = data.getIntExtra("position", -1);
					boolean selected = data.getBooleanExtra("selected", false);
					if (position > -1) {
						adapter.getDataList().get(position).setSelected(selected);
						adapter.notifyDataSetChanged();
						if (adapter.getSelectedTotal() > 0) {
							text_count.setText(adapter.getSelectedTotal() +"");
						}

					}
				}
				break;
		}
	}
	private void imageBrower(int position,
							 String[] paths) {
		// Starts the pager with the given paths and start index; no result is requested.
		Intent intent = new Intent(this, ImagePager2Activity.class);
		intent.putExtra("image_paths", paths);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}

}
