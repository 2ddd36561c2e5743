/*
 * Builds three bottom-anchored popup sheets over an Activity (a share sheet, a kindergarden action
 * sheet and a full-screen QR code sheet) and posts shares through the Umeng social SDK. Each show
 * method inflates a layout into a new PopupWindow kept in its own field. It dims the host window
 * to half alpha, and the popup's dismiss listener restores full alpha. The share sheet's WeChat,
 * Moments and QQ rows call shareContent with a type code, and the SDK callbacks close the sheet
 * through closeSharePop. The context must be an Activity, because backgroundAlpha throws otherwise
 * and the QQ branch casts it.
 */
package com.calnetor.education.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.calnetor.education.MyApp;
import com.calnetor.education.R;
import com.calnetor.education.model.AppMsgEntity;
import com.calnetor.education.model.KinderGardenDetailEntitiy;
import com.calnetor.education.my.SelectContactToShareActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class SharePopUils {
    private Context mContext;
    /**
     * Each field keeps the most recent popup of its kind, so the close helpers and the SDK
     * callbacks can still reach it after the show method has returned.
     */
    private PopupWindow qcPop;
    private PopupWindow sharePop;
    private PopupWindow kinderGardenPop;

    /**
     * Only the context is stored; nothing is inflated until a show method runs.
     */
    public SharePopUils(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 显示分享
     * @param v parent view
     * @param share_content 分享文字
     * @param share_title   分享标题
     * @param click_url     点击地址
     * @param image_url     分享图片地址
     * @param readPublicListender 转发共享
     * @param collectListner 收藏
     * @param reportListner 举报
     * @param shareToCircleListener 分享朋友圈
     */
    public void showSharePopWindow(View v, final String share_content, final String share_title,
                                   final String click_url, final String image_url, final AppMsgEntity msgEntity,
                                   View.OnClickListener readPublicListender, View.OnClickListener collectListner,
                                   View.OnClickListener reportListner, View.OnClickListener shareToCircleListener) {
        // Width fills the screen and height wraps the layout. Showing it at
        // BOTTOM|CENTER_HORIZONTAL with zero offsets pins it to the bottom edge of the window that
        // holds v.
        View view = LayoutInflater.from(mContext).inflate(R.layout.popup_common_share_page, null);
        sharePop = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The non-null background, together with the focusable and outside-touchable flags, lets a
        // touch outside the sheet or the back key dismiss it, which fires the listener that undoes
        // the dimming.
        sharePop.setBackgroundDrawable(new BitmapDrawable());
        sharePop.setFocusable(true);
        sharePop.setOutsideTouchable(true);
        sharePop.setContentView(view);
        sharePop.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Although it is set after showing, this listener runs on every later dismissal, whether
        // from cancel, an outside touch or closeSharePop, so the window returns to alpha 1
        // whichever way the sheet closes.
        sharePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //设置背景颜色变化 为原来的1
                backgroundAlpha(1f);
            }
        });
        //设置背景颜色变化 为原来的1/2
        backgroundAlpha(0.5f);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        LinearLayout share_to_friend = (LinearLayout) view.findViewById(R.id.share_to_friend);
        LinearLayout share_to_circle = (LinearLayout) view.findViewById(R.id.share_to_circle);
        // The circle row goes straight to the caller's listener, unlike the WeChat and QQ rows
        // below, which go through shareContent.
        share_to_circle.setOnClickListener(shareToCircleListener);
        share_to_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message reaches the next screen through the static field on MyApp rather
                // than an Intent extra, so SelectContactToShareActivity has to read it from there.
                // The sheet is closed only after the activity has been started.
                MyApp.msgEntity = msgEntity;
                mContext.startActivity(new Intent(mContext, SelectContactToShareActivity.class));
                sharePop.dismiss();
            }
        });
        LinearLayout share_to_weixin = (LinearLayout) view.findViewById(R.id.share_to_weixin);
        LinearLayout share_to_weixin_circle = (LinearLayout) view.findViewById(R.id.share_to_weixin_circle);
        LinearLayout share_to_qq = (LinearLayout) view.findViewById(R.id.share_to_qq);
        // These three rows run only the caller's listeners. Closing the sheet after those actions
        // is left to the caller, for example through closeSharePop.
        view.findViewById(R.id.read_public).setOnClickListener(readPublicListender);
        view.findViewById(R.id.collected).setOnClickListener(collectListner);
        view.findViewById(R.id.report).setOnClickListener(reportListner);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard makes a tap on cancel do nothing if the sheet has already been closed.
                if (sharePop != null && sharePop.isShowing()) {
                    sharePop.dismiss();
                }
            }
        });
        share_to_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 shares to a WeChat friend. The sheet stays open until the SDK calls
                // onStart, which closes it.
                shareContent(share_content, share_title, click_url, image_url, 1);
            }
        });
        share_to_weixin_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
                // Type 2 posts to WeChat Moments through the same path as type 1.
                shareContent(share_content, share_title, click_url, image_url, 2);
            }
        });
        share_to_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 3 shares to QQ, which also reports progress and result with toasts.
                shareContent(share_content, share_title, click_url, image_url, 3);
            }
        });
    }

    /**
     * @param bgAlpha 设置需要变换的背景颜色
     */
    public void backgroundAlpha(float bgAlpha) {
        // For a non-Activity context this throws IllegalArgumentException. The show methods call
        // it right after showAtLocation, so in that case the popup is already on screen when the
        // exception escapes.
        if (!(mContext instanceof Activity)) {
            throw new IllegalArgumentException("上下文错误");
        }
        Activity act = (Activity) mContext;
        // Window alpha fades the whole Activity window but not the popup, which lives in a window
        // of its own. 0.5f halves the opacity and 1f restores it.
        WindowManager.LayoutParams lp = act.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        // setAttributes is needed to apply the change; editing the LayoutParams object alone does
        // not update the window.
        act.getWindow().setAttributes(lp);
    }

    /**
     * 显示幼儿园操作界面
     *
     * @param v
     * @param cancelFocousListener
     * @param clearContentListener
     * @param reportListner
     * @param suggestToFriendListener
     */
    public void showKinderGardenPop(View v, View.OnClickListener cancelFocousListener,
                                    View.OnClickListener clearContentListener,
                                    View.OnClickListener reportListner,
                                    View.OnClickListener suggestToFriendListener,
                                    boolean isAddFoucus) {
        // This is the same setup as the share popup. It replaces kinderGardenPop on each call, so
        // dismissKinderGardenPop closes only the latest one.
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_common_kindergarden, null);
        kinderGardenPop = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        kinderGardenPop.setBackgroundDrawable(new BitmapDrawable());
        kinderGardenPop.setFocusable(true);
        kinderGardenPop.setOutsideTouchable(true);
        kinderGardenPop.setContentView(view);
        kinderGardenPop.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        kinderGardenPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //设置背景颜色变化 为原来的1
                backgroundAlpha(1f);
            }
        });
        //设置背景颜色变化 为原来的1/2
        backgroundAlpha(0.5f);
        KinderGardenDetailEntitiy tag = (KinderGardenDetailEntitiy) view.getTag();
        TextView suggest_to_friend = (TextView) view.findViewById(R.id.suggest_to_friend);
        TextView report = (TextView) view.findViewById(R.id.report);
        TextView clear_content = (TextView) view.findViewById(R.id.clear_content);
        TextView cancel_focus = (TextView) view.findViewById(R.id.cancel_focus);
        // When isAddFoucus is false the cancel-focus row is removed from the layout, so the
        // listener set on it below can never be triggered.
        if(!isAddFoucus) {
            cancel_focus.setVisibility(View.GONE);
        }
        LinearLayout cancel = (LinearLayout) view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No null check is needed, because this listener only exists after kinderGardenPop
                // has been assigned above.
                if (kinderGardenPop.isShowing())
                    kinderGardenPop.dismiss();
            }
        });

        // None of these four rows closes the popup itself; a caller that wants it closed after the
        // action calls dismissKinderGardenPop.
        cancel_focus.setOnClickListener(cancelFocousListener);
        clear_content.setOnClickListener(clearContentListener);
        report.setOnClickListener(reportListner);
        suggest_to_friend.setOnClickListener(suggestToFriendListener);
    }

    /**
     * Before the first showKinderGardenPop the field is null, and after a dismissal the popup is
     * not showing; in both cases this does nothing.
     */
    public void dismissKinderGardenPop() {
        if (kinderGardenPop != null && kinderGardenPop.isShowing()) {
            kinderGardenPop.dismiss();
        }
    }

    /**
     * 分享内容， type, 1表示微信好友, 2表示微信朋友圈 3. 表示QQ，4. 表示微博
     */
    public void shareContent(String share_content, String share_title, String click_url, String image_url, int type) {
        // Each branch fetches the SDK controller under the same descriptor, fills in a
        // platform-specific content object and calls postShare. A type other than 1 to 4 does
        // nothing. For example, type 2 builds a CircleShareContent and posts it to
        // SHARE_MEDIA.WEIXIN_CIRCLE.
        if (type == 1) {//分享为微信
            UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
            String appID = "YOUR_WEIXIN_APP_ID";
            String appSecret = "YOUR_WEIXIN_APP_SECRET";
            // 添加微信平台
            UMWXHandler wxHandler = new UMWXHandler(mContext, appID, appSecret);
            // Both the friend handler and the Moments handler are registered on every WeChat
            // share, whichever target is used, so types 1 and 2 repeat the same setup.
            wxHandler.addToSocialSDK();

            // 支持微信朋友圈
            UMWXHandler wxCircleHandler = new UMWXHandler(mContext, appID, appSecret);
            wxCircleHandler.setToCircle(true);
            wxCircleHandler.addToSocialSDK();

            // 设置微信好友分享内容
            WeiXinShareContent weixinContent = new WeiXinShareContent();
            // 设置分享文字
            weixinContent.setShareContent(share_content);
            // 设置title
            weixinContent.setTitle(share_title);
            // 设置分享内容跳转URL
            weixinContent.setTargetUrl(click_url);
            // 设置分享图片
            if (image_url != null) {
                // Only a null image_url skips the picture; any other value, an empty string
                // included, is passed to UMImage.
                weixinContent.setShareImage(new UMImage(mContext, image_url));
            }
            // The media has to be set on the controller before postShare so that the post carries
            // this content.
            mController.setShareMedia(weixinContent);

            mController.postShare(mContext, SHARE_MEDIA.WEIXIN,
                    new SocializeListeners.SnsPostListener() {

                        @Override
                        public void onStart() {
                            // The sheet closes as soon as the share starts. The later close in
                            // onComplete then does nothing, because closeSharePop checks
                            // isShowing.
                            closeSharePop();
                        }

                        @Override
                        public void onComplete(SHARE_MEDIA platform, int eCode,
                                               SocializeEntity entity) {
                            closeSharePop();
                        }
                    });


        } else if (type == 2) {
            UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
            String appID = "YOUR_WEIXIN_APP_ID";
            String appSecret = "YOUR_WEIXIN_APP_SECRET";
            // 添加微信平台
            UMWXHandler wxHandler = new UMWXHandler(mContext, appID, appSecret);
            wxHandler.addToSocialSDK();

            // 支持微信朋友圈
            UMWXHandler wxCircleHandler = new UMWXHandler(mContext, appID, appSecret);
            wxCircleHandler.setToCircle(true);
            wxCircleHandler.addToSocialSDK();

            // 设置微信朋友圈分享内容
            CircleShareContent circleMedia = new CircleShareContent();
            circleMedia.setShareContent(share_content);
            //设置朋友圈title
            circleMedia.setTitle(share_title);
            if (image_url != null) {
                circleMedia.setShareImage(new UMImage(mContext, image_url));
            }
            circleMedia.setTargetUrl(click_url);
            mController.setShareMedia(circleMedia);

            // These are the same callbacks as the friend share: close on start and close again on
            // completion, with no result shown to the user.
            mController.postShare(mContext, SHARE_MEDIA.WEIXIN_CIRCLE, new SocializeListeners.SnsPostListener() {

                @Override
                public void onStart() {
                    closeSharePop();
                }

                @Override
                public void onComplete(SHARE_MEDIA platform, int eCode,
                                       SocializeEntity entity) {
                    closeSharePop();
                }
            });
        } else if (type == 3) {


            final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
            // 添加QQ平台 (appId, appKey)
            UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler((Activity) mContext, "YOUR_QQ_APP_ID",
                    "YOUR_QQ_APP_KEY");

            // The QQ handler needs an Activity, so this branch throws ClassCastException when the
            // context is not one, even if backgroundAlpha was never called.
            qqSsoHandler.addToSocialSDK();
            // 设置QQ分享内容
            QQShareContent qqShareContent = new QQShareContent();
            // TextUtils.isEmpty is true for both null and an empty string, so either one is
            // replaced by a fixed default text before sharing.
            if (TextUtils.isEmpty(share_content)) {
                qqShareContent.setShareContent("分享给你");
            } else {
                qqShareContent.setShareContent(share_content);
            }
            qqShareContent.setTitle(share_title);
            if (image_url != null) {
                qqShareContent.setShareImage(new UMImage((Activity) mContext, image_url));
            }
            qqShareContent.setTargetUrl(click_url);
            mController.setShareMedia(qqShareContent);


            mController.postShare(mContext, SHARE_MEDIA.QQ, new SocializeListeners.SnsPostListener() {
                @Override
                public void onStart() {
                    Toast.makeText(mContext, "开始分享.", Toast.LENGTH_SHORT).show();
                    closeSharePop();
                }

                @Override
                public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                    // Only eCode 200 counts as success. Any other code shows the failure toast
                    // with the code: -101 produces 分享失败[-101] 没有授权, while 500 produces 分享失败[500]
                    // with no extra text.
                    if (eCode == 200) {
                        Toast.makeText(mContext, "分享成功.", Toast.LENGTH_SHORT).show();
                        closeSharePop();
                    } else {
                        String eMsg = "";
                        if (eCode == -101) {
                            eMsg = "没有授权";
                            // For -101 the sheet is dismissed directly before the toast, and the
                            // closeSharePop call below then finds it already closed.
                            sharePop.dismiss();
                        }
                        Toast.makeText(mContext, "分享失败[" + eCode + "] " + eMsg,
                                Toast.LENGTH_SHORT).show();
                        closeSharePop();
                    }
                }
            });
        } else if (type == 4) {
            // Type 4 posts to Weibo with only text and an image, both set on the controller
            // itself. share_title and click_url are not used in this branch.
            final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
            // 设置分享内容
            mController.setShareContent(share_content);
            // 设置分享图片, 参数2为图片的url地址
            if (image_url != null) {
                mController.setShareImage(new UMImage(mContext, image_url));
            }

            mController.postShare(mContext, SHARE_MEDIA.SINA,
                    new SocializeListeners.SnsPostListener() {
                        @Override
                        public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                            // This toast appears on completion whatever eCode is, so a failed post
                            // is also reported as finished.
                            Toast.makeText(mContext, "分享完成.", Toast.LENGTH_SHORT).show();
                            closeSharePop();
                        }

                        @Override
                        public void onStart() {
                            Toast.makeText(mContext, "开始分享.", Toast.LENGTH_SHORT).show();
                            closeSharePop();
                        }
                    });
        }
    }

    /**
     * The null and isShowing checks let this be called before any share sheet exists and more than
     * once per share, which the SDK callbacks do on both start and completion.
     */
    public void closeSharePop() {
        if (sharePop != null && sharePop.isShowing()) {
            sharePop.dismiss();
        }
    }

    public void showShowQcPop(View v, View.OnClickListener saveImageListener) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_qr_code_option, null);
        // Unlike the other two sheets, this one fills the whole screen, and the fourth constructor
        // argument makes it focusable from the start.
        qcPop = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        // 设置背景颜色变暗
        view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in));
        // 设置菜单显示的模式
        LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_share);
        // Both animations are set up before showAtLocation: the fade on the whole view and
        // in_to_top on the ll_share panel.
        ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.in_to_top));
        qcPop.setBackgroundDrawable(new BitmapDrawable());
        qcPop.setFocusable(true);
        qcPop.setOutsideTouchable(true);
        qcPop.setContentView(view);
        qcPop.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        qcPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //设置背景颜色变化 为原来的1
                backgroundAlpha(1f);
            }
        });
        //设置背景颜色变化 为原来的1/2
        backgroundAlpha(0.5f);
        TextView save_image = (TextView) view.findViewById(R.id.bt_sava_qr_code);
        // Saving runs only the caller's listener; the sheet stays open unless that listener calls
        // dismissQcPop.
        save_image.setOnClickListener(saveImageListener);
        Button cancel = (Button) view.findViewById(R.id.bt_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissQcPop();
            }
        });
    }

    public void dismissQcPop() {
        if (qcPop != null && qcPop.isShowing()) {
            qcPop.dismiss();
        }
    }
}
