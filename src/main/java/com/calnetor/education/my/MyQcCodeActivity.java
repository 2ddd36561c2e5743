/*
 * Shows the current user's QR card from a UserDetailsModel passed as the "userModel" extra:
 * avatar, nickname, area text, a sex icon and the QR image loaded from the model's code URL. The
 * title-bar icon opens a share popup whose button calls saveImage and then closes the popup.
 * saveImage picks a target file and creates it if needed. It then lets ImageUtils.saveImageFile
 * write the image from the same code URL into that file, and a toast shows the path.
 */
package com.calnetor.education.my;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnetor.education.R;
import com.calnetor.education.base.BaseActivity;
import com.calnetor.education.model.UserDetailsModel;
import com.calnetor.education.utils.ImageUtils;
import com.calnetor.education.utils.SDCardUtils;
import com.calnetor.education.utils.SharePopUils;
import com.calnetor.education.utils.UserUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;

/****
 * 我的二维码
 * 
 */
public class MyQcCodeActivity extends BaseActivity {
	private ImageView title_right_tv;
	private TextView title_tv;
	private UserDetailsModel userModel;
	private ImageView ivQrUser;
	private TextView tvQrUser;
	private ImageView ivSexIcon;
	private ImageView ivShowQrCode;
	private TextView tvQrText;
	private TextView tvQrAddress;
	/**
	 * One loader instance is used for both the avatar and the QR image.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private SharePopUils sharePop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_qrcode);
		sharePop = new SharePopUils(this);
		// 初始化控件
		title_tv = (TextView) findViewById(R.id.title_tv);
		title_right_tv = (ImageView) findViewById(R.id.title_right_tv);
		title_tv.setText("我的二维码");

		// onCreate reads fields of this model directly below, so the caller must pass the extra.
		userModel = (UserDetailsModel) getIntent()
				.getSerializableExtra("userModel");

		ivQrUser = (ImageView) findViewById(R.id.iv_qr_user);
		tvQrUser = (TextView) findViewById(R.id.tv_qr_user);
		ivSexIcon = (ImageView) findViewById(R.id.iv_sex_icon);
		ivShowQrCode = (ImageView) findViewById(R.id.iv_show_qr_code);
		tvQrText = (TextView) findViewById(R.id.tv_qr_text);
		tvQrAddress = (TextView) findViewById(R.id.tv_qr_code_address);

		if (userModel.getCode() != null) {
			imageLoader.displayImage(userModel.getCode(), ivShowQrCode);
		}
		// The three area parts are joined only when the second one is present.
		if (userModel.getArea2() != null) {
			tvQrAddress.setText(userModel.getArea1() + userModel.getArea2()
					+ userModel.getArea3());
		}
		// Sex "1" shows the boy icon; "2" and any other value leave the icon unset.
		if (userModel.getSex() != null && userModel.getSex().equals("1")) {
			ivSexIcon.setImageResource(R.drawable.boy);
		} else if (userModel.getSex() != null && userModel.getSex().equals("2")) {
			// 女生不设置性别图标
		}
		if (userModel.getAvatar() != null) {
			imageLoader.displayImage(userModel.getAvatar(), ivQrUser);
		}
		if (userModel.getNickname() != null) {
			tvQrUser.setText(userModel.getNickname());
		}

		title_right_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sharePop.showShowQcPop(v, new View.OnClickListener() {
					public void onClick(View v) {
						saveImage();
						sharePop.dismissQcPop();
					}
				});
			}
		});
	}

	public void saveImage() {
		if (userModel != null) {

			final File file;

			// With mounted storage and an external cache dir, the file goes to DCIM/Camera named
			// "User" + nickname + "的二维码.jpg"; otherwise it goes to the system root directory
			// without the "User" prefix.
			if (SDCardUtils.isMounted() && getExternalCacheDir() != null) {
				File picDir = new File(
						Environment.getExternalStorageDirectory()
								+ "/DCIM/Camera");
				// The nickname here comes from UserUtils, not from userModel.
				file = new File(picDir, "User"
						+ UserUtils.getNickname() + "的二维码.jpg");
			} else {
				file = new File(Environment.getRootDirectory(),
						UserUtils.getNickname() + "的二维码"
								+ ".jpg");
			}

			if (!file.exists()) {
				try {
					// A failed create is only logged; the save call below still runs.
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			ImageUtils.saveImageFile(userModel.getCode(), file,
					new ImageUtils.SaveFinishCallback() {

						@Override
						public void onSaveFinish() {
							Toast.makeText(MyQcCodeActivity.this,
									"图片保存在" + file.getAbsolutePath(),
									Toast.LENGTH_LONG).show();
						}
					});
		}
	}
}
