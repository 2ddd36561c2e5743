/*
 * Robolectric tests of the FM programme feature: the programme list, the live room (likes, speaker
 * queue, messages), the host's queue screen and the past-programme history. Other accounts change
 * server state through call. Room events arrive as CMD messages built by action and pushed through
 * EMChatManager.deliver, and each step then waits for the text the room shows. liveRoom is the
 * shared path from the find tab into today's live room; it returns that activity so later steps
 * can check they are still in the same instance.
 */
package com.calnetor.education.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calnetor.education.AppCase;
import com.calnetor.education.MainActivity;
import com.calnetor.education.R;
import com.calnetor.education.chat.activity.ChatFMActivity;
import com.calnetor.education.chat.activity.ChatFmHistoryActivity;
import com.calnetor.education.chat.activity.FmHistoryListActivity;
import com.calnetor.education.chat.activity.FmListActivity;
import com.calnetor.education.chat.activity.FmQueueListActivity;
import com.calnetor.education.view.wheel.widget.views.WheelView;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

public class FmTest extends AppCase {

	/** The IM server pushes an FM action to this phone. */
	private static void action(String to, String action, String attr1, String attr2) {
		// A CMD message from admin. The body carries the action name, and attr1/attr2 carry its
		// arguments; for a like, these are a count and a display name.
		EMMessage cmd = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
		cmd.setFrom("admin");
		cmd.setReceipt(to);
		cmd.addBody(new CmdMessageBody(action));
		cmd.setAttribute("attr1", attr1);
		cmd.setAttribute("attr2", attr2);
		EMChatManager.getInstance().deliver(cmd);
	}

	private ChatFMActivity liveRoom(MainActivity main) {
		click(R.id.btn_find);
		click(R.id.re_fm);
		FmListActivity programmes = reach(FmListActivity.class);
		ListView list = (ListView) programmes.findViewById(R.id.lv_fm_list);
		// The adapter stays null until the programme list has loaded.
		assertTrue(host.waitFor(() -> list.getAdapter() != null, 5000));
		// row 0 is the "今天" header, row 1 today's live programme
		list.getAdapter().getView(1, null, list).findViewById(R.id.rl_fm).performClick();
		ChatFMActivity room = reach(ChatFMActivity.class);
		// The speaker label appearing shows that the room's data has loaded.
		assertTrue(host.screen(), host.waitFor(() -> host.screen().contains("[发言人："), 5000));
		return room;
	}

	@Test
	public void programmesLiveRoomAndPastLogs() throws Exception {
		MainActivity main = logIn("13800000011", "123456");
		click(R.id.btn_find);
		click(R.id.re_fm);
		FmListActivity programmes = reach(FmListActivity.class);
		assertTrue(host.screen(), host.waitFor(() -> host.screen().contains("[今天]") && host.screen().contains("[进行中]")
				&& host.screen().contains("[明天]") && host.screen().contains("[未开始]"), 5000));
		// today's row, reused for tomorrow's programme, shows what a new row for it shows
		ListView rows = (ListView) programmes.findViewById(R.id.lv_fm_list);
		// The last row is tomorrow's programme, which has not started.
		int tomorrow = rows.getAdapter().getCount() - 1;
		View fresh = rows.getAdapter().getView(tomorrow, null, rows);
		// Tomorrow's row is built once with no convertView and once recycling today's live row.
		// The praise, queue and watch counts must match, so recycling leaves no value from the
		// live programme behind.
		View reused = rows.getAdapter().getView(tomorrow, rows.getAdapter().getView(1, null, rows), rows);
		for (int id : new int[] { R.id.tv_praise_num, R.id.tv_queue_num, R.id.tv_watch_num }) {
			assertEquals(((TextView) fresh.findViewById(id)).getText().toString(), ((TextView) reused.findViewById(id)).getText().toString());
		}
		back();
		ChatFMActivity room = liveRoom(main);
		// The like count starts at 0, so a single click shows 1.
		click(R.id.bt_fm_praise);
		assertTrue(host.waitFor(() -> host.screen().contains("[点赞数：1]"), 5000));
		click(R.id.bt_fm_queue);
		// As the only one queued, this user is first, and the queue button turns into cancel.
		assertTrue(host.screen(), host.waitFor(() -> host.screen().contains("[排队中，第1位]") && host.screen().contains("[取消排队]"), 5000));
		type(R.id.et_fm_msg, "老师好");
		click(R.id.bt_fm_send);
		assertTrue(host.waitFor(() -> host.screen().contains("[老师好]"), 5000));
		// Built as a sent message from another account to the room's group id fm7001, delivered as
		// a group message to stand for another listener talking.
		EMMessage other = EMMessage.createSendMessage(EMMessage.Type.TXT);
		other.setFrom("dalian_1012");
		other.setReceipt("fm7001");
		other.setChatType(EMMessage.ChatType.GroupChat);
		other.addBody(new TextMessageBody("我也来了"));
		EMChatManager.getInstance().deliver(other);
		assertTrue(host.waitFor(() -> host.screen().contains("[我也来了]"), 5000));
		// Another account entering the room shows an entry notice. Removing queued user 1011
		// through fmdelqueue shows that the speaker changed.
		call("13800000013", "/app/message/fmInto", "fm_id", "7001");
		assertTrue(host.waitFor(() -> host.screen().contains("[有新的用户进入房间]"), 5000));
		call("13800000014", "/app/message/fmdelqueue", "fm_id", "7001", "queue_uid", "1011");
		assertTrue(host.waitFor(() -> host.screen().contains("[发言人已更换]"), 5000));

		// the room follows the FM actions that the IM server pushes
		action("dalian_1011", "action_dianzan_a", "3", "郑家长");
		// The room shows the pushed like count and name instead of counting local clicks.
		assertTrue(host.waitFor(() -> host.screen().contains("[郑家长 抢到了点赞机会，点赞数：3]"), 5000));
		// action_group_five reveals the notice view, and action_group_end ends the programme.
		action("dalian_1011", "action_group_five", "", "");
		assertTrue(host.waitFor(() -> room.findViewById(R.id.tv_notice).getVisibility() == View.VISIBLE, 5000));
		action("dalian_1011", "action_group_end", "", "");
		assertTrue(host.waitFor(() -> host.screen().contains("[本期心灵FM已结束]"), 5000));
		back();

		// past programmes, by day, and one's chat log
		click(R.id.title_right_tv);
		FmHistoryListActivity past = reach(FmHistoryListActivity.class);
		ListView history = (ListView) past.findViewById(R.id.lv_history_list);
		// Two past programmes are listed before any date filter.
		assertTrue(host.waitFor(() -> history.getAdapter() != null && history.getAdapter().getCount() == 2, 5000));
		click(R.id.rl_select_date);
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The year wheel index is 5 minus the year gap, so yesterday in the current year gives 5
		// and yesterday across New Year gives 4. The month index is zero-based like
		// Calendar.MONTH, and the day index is the day of month minus 1.
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		((WheelView) pop.findViewById(R.id.year)).setCurrentItem(5 - (Calendar.getInstance().get(Calendar.YEAR) - yesterday.get(Calendar.YEAR)));
		((WheelView) pop.findViewById(R.id.month)).setCurrentItem(yesterday.get(Calendar.MONTH));
		((WheelView) pop.findViewById(R.id.day)).setCurrentItem(yesterday.get(Calendar.DAY_OF_MONTH) - 1);
		// Closing the picker applies the date, leaving the one programme from yesterday.
		pop.findViewById(R.id.bt_close).performClick();
		assertTrue(host.waitFor(() -> history.getAdapter().getCount() == 1, 5000));
		history.getAdapter().getView(0, null, history).findViewById(R.id.rl_fm).performClick();
		reach(ChatFmHistoryActivity.class);
		ListView log = (ListView) host.top().findViewById(R.id.lv_fm_list);
		// That programme's chat log holds two messages.
		assertTrue(host.waitFor(() -> log.getAdapter().getCount() == 2, 5000));
	}

	@Test
	public void theHostSwitchesTheSpeakerAndAnFmMessageLeadsIntoTheRoomAgain() throws Exception {
		// Before this login, another account joins the queue, so the host's queue list is not
		// empty.
		call("13800000012", "/app/message/fmaddqueue", "fm_id", "7001");
		MainActivity main = logIn("13800000014", "123456");
		ChatFMActivity room = liveRoom(main);
		click(R.id.title_right_tv);
		FmQueueListActivity queue = reach(FmQueueListActivity.class);
		ListView list = (ListView) queue.findViewById(R.id.lv_queue_list);
		assertTrue(host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 1, 5000));
		// The starting size is recorded because other entries may already be queued.
		int queued = list.getAdapter().getCount();
		call("13800000013", "/app/message/fmaddqueue", "fm_id", "7001");
		// A join by another account grows the open list by one, and that account leaving shrinks
		// it back, without reopening the screen.
		assertTrue(host.waitFor(() -> list.getAdapter().getCount() == queued + 1, 5000));
		call("13800000013", "/app/message/fmuserdelqueue", "fm_id", "7001");
		assertTrue(host.waitFor(() -> list.getAdapter().getCount() == queued, 5000));
		// Clicking the first queued user makes them speaker. The room that comes back is the same
		// instance, not a new one.
		list.performItemClick(null, 0, 0);
		toast("切换成功");
		assertEquals(room, reach(ChatFMActivity.class));
		assertTrue(host.screen().contains("[已切换发言人]"));

		// an FM message in the room counts down, then the main screen enters the live programme
		action("dalian_1014", "action_msg", "", "");
		// action_msg starts a countdown, after which a new ChatFMActivity instance opens. The
		// 15-second wait covers the countdown.
		assertTrue(host.waitFor(() -> host.top() instanceof ChatFMActivity && host.top() != room, 15000));
		// The new room is opened for the live programme 7001.
		assertEquals("7001", host.top().getIntent().getStringExtra("fm_id"));
	}
}
