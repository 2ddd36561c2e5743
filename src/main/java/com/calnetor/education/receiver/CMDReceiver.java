/*
 * Receives broadcasts that carry a chat command message under the "cmd_value" extra and routes it
 * by its action string. The dynamic-post and add-friend actions first bump unread counters kept in
 * the "sp" preferences, then notify whichever screens are alive. All other actions are handled
 * only while ChatFMActivity.activityInstance is set, and go either to that activity or to
 * FmQueueListActivity. Each screen is reached through a static instance field that is null-checked
 * first, so a closed screen is simply skipped. The "action_msg" case also shows a 60-second
 * overlay countdown that calls MainActivity.fmInto when it ends.
 */
package com.calnetor.education.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMMessage;
import com.calnetor.education.MainActivity;
import com.calnetor.education.R;
import com.calnetor.education.chat.activity.ChatFMActivity;
import com.calnetor.education.chat.activity.FmQueueListActivity;
import com.calnetor.education.find.FindFriendCircle;

/**
 * 透传消息的广播接收器
 * 
 */
public class CMDReceiver extends BroadcastReceiver {
	public final static String INTENT = "edu.cmd.broadcast";

	@Override
	public void onReceive(final Context context, final Intent intent) {
		// The extra is dereferenced at once, so every sender must attach the message under
		// "cmd_value".
		final EMMessage message = intent.getParcelableExtra("cmd_value");
		final String from=message.getFrom();
		final String to=message.getTo();
		CmdMessageBody body = (CmdMessageBody) message.getBody();
		String action = body.action;
		// The first two action checks are separate ifs; the later ones form one else-if chain
		// gated by the FM chat screen being open.
		if(action.equals("action_dynamic")){
			//收到网络推送
			String headImage = message.getStringAttribute("attr1", "");
			// The counter is persisted before any UI is notified, so the unread count still grows
			// when neither screen is open.
			addMessageCount(context,headImage);//未读数
			if(FindFriendCircle.instance!=null){
				FindFriendCircle.instance.refreshAlert(headImage);
			}
			if(MainActivity.getInstance()!=null){
				MainActivity.getInstance().alertNetMsg(headImage);
			}
		}
		
		if(action.equals("action_add_friend")){
			addNewFriendCount(context);//通知未读数+1
			if(MainActivity.getInstance()!=null){
				MainActivity.getInstance().showNewFriendAlert();
			}
		}
		
		// While the FM chat screen is closed, every action below is dropped, including the queue
		// actions that target FmQueueListActivity.
		if(ChatFMActivity.activityInstance!=null){
			if(action.equals("action_dianzan_a")){
				//收到抢到点赞机会
				String appraise_num = message.getStringAttribute("attr1", "");
				String appraise_name = message.getStringAttribute("attr2", "");
				ChatFMActivity.activityInstance.action_dianzan_a(from,to,appraise_num,appraise_name);
			}else if(action.equals("action_dianzan_b")){
				//收到点赞机会到期
				String appraise_num = message.getStringAttribute("attr1", "");
				ChatFMActivity.activityInstance.action_dianzan_b(from,to,appraise_num);
			}else if(action.equals("action_paidui")){
				// 排队消息不做处理
			}else if(action.equals("action_into_new")){
				//需要更新未及时加入的客户到房间
				ChatFMActivity.activityInstance.action_into_new();
			}else if(action.equals("action_into_old")){
				//通知用户去加入（从用户）
				ChatFMActivity.activityInstance.action_into_old();				
			}else if(action.equals("action_msg")){
				//每个用户都收到全量，提示用户倒计时结束后进群
				showTimeToast(context);
				if(MainActivity.getInstance()!=null){
					MainActivity.getInstance().refreshFM();
				}
			}else if(action.equals("action_paidui_flush")){
				//排队人员变更
				if(FmQueueListActivity.instance!=null){
					FmQueueListActivity.instance.action_paidui_flush();
				}
			}else if(action.equals("action_quit_fm")){
				//退出群聊，从排队列表删除
				if(FmQueueListActivity.instance!=null){
					// attr1 is forwarded as-is, and becomes an empty string when the message lacks
					// it.
					FmQueueListActivity.instance.action_quit_fm(message.getStringAttribute("attr1", ""));
				}
			}else if(action.equals("action_change_old_user")){
				//通知同一上课时间内的其他同一从用户切换身份
				ChatFMActivity.activityInstance.action_change_old_user();
			}else if(action.equals("action_change_new_user")){
				//通知导师有用户切换了导师身份
				ChatFMActivity.activityInstance.action_change_new_user();
			}else if(action.equals("action_group_five")){
				ChatFMActivity.activityInstance.action_group_five(message.getStringAttribute("attr1", ""));
			}else if(action.equals("action_group_end")){
				ChatFMActivity.activityInstance.action_group_end();
			}
		}
		
	}
	
	/**
	 * 显示六十秒倒计时
	 * @param context
	 */
	private void showTimeToast(final Context context){
		// The layout is added straight to the WindowManager as a toast-type window at the top-left
		// corner, so it floats above the current screen until onFinish removes it.
		final View view = View.inflate(context, R.layout.toast_show_time, null);
		final TextView tv_time =(TextView)view.findViewById(R.id.tv_time);
		final WindowManager wm = (WindowManager) context
			      .getSystemService(Context.WINDOW_SERVICE);
		final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.x = 0;
		params.y = 0;
		params.format = PixelFormat.TRANSLUCENT;
		params.type = WindowManager.LayoutParams.TYPE_TOAST;
		wm.addView(view, params);
		// Runs 60000 ms with 1000 ms ticks, and each tick shows whole seconds left; for example,
		// 59999 ms remaining shows "59秒".
		CountDownTimer countDown = new CountDownTimer(60*1000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				
				tv_time.setText(millisUntilFinished/1000+"秒");
			}
			
			@Override
			public void onFinish() {
				if(MainActivity.getInstance()!=null){
					MainActivity.getInstance().fmInto();
				}
				// The overlay stays on screen until this call, because it was added through the
				// WindowManager rather than to an activity layout.
				wm.removeView(view);
			}
		};
		countDown.start();
	}
	
	/**
	 * 动态未读数加一，并记录最新头像
	 * @param context
	 */
	public void addMessageCount(Context context,String head_image){
		// Read, add one, write back: a missing "alert_count" reads as 0, so the first push stores
		// 1, and "last_image" is overwritten with the newest avatar. commit writes synchronously.
		// RemoteLoginUtil resets this counter to 0.
		SharedPreferences.Editor editor = context.getSharedPreferences("sp",Context.MODE_PRIVATE).edit();
		int count = context.getSharedPreferences("sp",Context.MODE_PRIVATE).getInt("alert_count", 0)+1;
		editor.putInt("alert_count", count);
		editor.putString("last_image", head_image);
		editor.commit();
	}
	
	/**
	 * 通知处未读+1
	 * @param context
	 */
	public void addNewFriendCount(Context context){
		SharedPreferences.Editor editor = context.getSharedPreferences("sp",Context.MODE_PRIVATE).edit();
		// Same read-increment-commit pattern on "new_friend_count"; the first friend request
		// stores 1.
		int count = context.getSharedPreferences("sp",Context.MODE_PRIVATE).getInt("new_friend_count", 0)+1;
		editor.putInt("new_friend_count", count);
		editor.commit();
	}
}
