/*
 * Runs the tree-hole flow between two accounts. One account posts a saying through the API. The
 * logged-in user puts a saying of their own into the hole, draws three times, and gets only the
 * other saying each time. The user then answers it in an anonymous chat, opens the partner's
 * details to reach report and add-friend with id 1012, and finds the chat again in the history.
 * draw polls until either the answer button or the empty-hole text is on screen, and returns the
 * screen text for checking.
 */
package com.calnetor.education.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.calnetor.education.AppCase;
import com.calnetor.education.MainActivity;
import com.calnetor.education.R;
import com.calnetor.education.chat.activity.ChatTreeHoleActivity;
import com.calnetor.education.chat.activity.ToreportActivity;
import com.calnetor.education.chat.activity.TreeHoleChatAllHistoryActivity;
import com.calnetor.education.chat.activity.TreeHoleChatDetailsActivit;
import com.calnetor.education.chat.activity.VerifyInfoActivity;

import org.junit.Test;

public class TreeHoleTest extends AppCase {

	/** Draws a saying with the ball and gives the screen's text. */
	private String draw() {
		click(R.id.tree_hole_ball_id);
		// A draw ends either with a saying and its 回应 button or with the empty-hole message, so
		// both count as done.
		assertTrue(host.screen(), host.waitFor(() -> host.screen().contains("[回应]") || host.screen().contains("树洞里还没有"), 5000));
		return host.screen();
	}

	@Test
	public void pourOutListenAnswerAndChatAnonymously() throws Exception {
		call("13800000012", "/app/found/sendtree", "type", "1", "content", "最近压力好大", "address", "");
		MainActivity main = logIn("13800000011", "123456");
		click(R.id.btn_find);
		click(R.id.re_tree_hole);
		TreeHoleActivity tree = reach(TreeHoleActivity.class);
		// The tree-hole screen is ready once some text shows and tv_tree_hole has been filled.
		assertTrue(host.screen(), host.waitFor(() -> !host.screen().equals("") && ((android.widget.TextView) tree.findViewById(R.id.tv_tree_hole)).getText().length() > 0, 5000));

		click(R.id.tree_hoel_one_id);
		type(R.id.say_your_inner_id, "孩子不爱吃饭怎么办");
		click(R.id.tree_hole_goanswer_id_ling1);
		toast("已放进树洞");

		// one's own saying is never drawn
		click(R.id.tree_hoel_two_id);
		// Only one saying from someone else exists, so every one of the three draws has to return
		// it.
		for (int i = 0; i < 3; i++) {
			String screen = draw();
			assertFalse(screen, screen.contains("孩子不爱吃饭怎么办"));
			assertTrue(screen, screen.contains("最近压力好大"));
			// The first two draws are put back; the third stays on screen so that it can be
			// answered.
			if (i < 2) {
				click(R.id.tree_hole_goback_id_ling);
				// Putting a saying back removes the 回应 button, which shows the draw area is clear
				// again.
				assertTrue(host.waitFor(() -> !host.screen().contains("[回应]"), 5000));
			}
		}
		click(R.id.tree_hole_goanswer_id_ling);
		ChatTreeHoleActivity chat = reach(ChatTreeHoleActivity.class);
		// The chat is addressed to the saying's author, dalian_1012.
		assertEquals("dalian_1012", chat.getIntent().getStringExtra("userId"));
		assertTrue(host.screen().contains("[最近压力好大]"));
		type(R.id.et_sendmessage, "抱抱你");
		click(R.id.btn_send);
		assertTrue(host.waitFor(() -> host.screen().contains("[抱抱你]"), 5000));

		click(R.id.title_right_tv);
		reach(TreeHoleChatDetailsActivit.class);
		click(R.id.bt_jubao);
		assertEquals("1012", reach(ToreportActivity.class).getIntent().getStringExtra("be_user_id"));
		back();
		click(R.id.bt_add_friend);
		assertEquals("1012", reach(VerifyInfoActivity.class).getIntent().getStringExtra("friend_id"));
		back();
		// These backs leave the details screen, then the chat, to return to the tree-hole screen.
		back();
		back();

		reach(TreeHoleActivity.class);
		click(R.id.tree_hoel_three_id);
		ListView history = (ListView) reach(TreeHoleChatAllHistoryActivity.class).findViewById(R.id.list);
		// The history holds exactly the one conversation just held.
		assertTrue(host.waitFor(() -> history.getAdapter() != null && history.getAdapter().getCount() == 1, 5000));
		history.performItemClick(null, 0, 0);
		reach(ChatTreeHoleActivity.class);
		assertTrue(host.screen(), host.screen().contains("[抱抱你]"));
		back();
		back();
		click(R.id.tree_hole_setting_img_id);
		reach(ShowSettingActivity.class);
	}
}
