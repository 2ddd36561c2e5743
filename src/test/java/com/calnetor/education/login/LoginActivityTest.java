/*
 * Checks that a correct login stores the user, caches the current user, and syncs friends,
 * blacklist and groups into the local providers, and that empty fields and a wrong password stop
 * on the login screen.
 */
package com.calnetor.education.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.calnetor.education.AppCase;
import com.calnetor.education.MainActivity;
import com.calnetor.education.R;
import com.calnetor.education.engin.ContactProvider;
import com.calnetor.education.engin.GroupProvider;
import com.calnetor.education.model.UserModel;
import com.calnetor.education.utils.DoCache;
import com.calnetor.education.utils.UserUtils;
import com.easemob.chat.EMChatManager;

import org.junit.Test;

public class LoginActivityTest extends AppCase {

	@Test
	public void rightPasswordSyncsListsAndOpensMain() throws Exception {
		MainActivity main = logIn("13800000001", "123456");

		assertEquals("1001", UserUtils.getUserId());
		assertEquals("王老师", UserUtils.getNickname());
		// The current user is cached under the key currentUserBean as a UserModel.
		UserModel cached = (UserModel) DoCache.get(main).getAsObject("currentUserBean");
		assertEquals("dalian_1001", cached.getHxid());
		// The account's four friends end up in the local friend list.
		assertEquals(4, ContactProvider.getFriendsList(main).size());
		assertEquals("dalian_1003", ContactProvider.getContactsMap(main).get("1003").getHx_id());
		// Contacts and blacklisted users each get a header letter, and 1005's header is "#".
		assertEquals("X", ContactProvider.getContactsMap(main).get("1003").getHeader());
		assertEquals("Z", ContactProvider.getBlacksMap(main).get("1004").getHeader());
		assertEquals("#", ContactProvider.getBlacksMap(main).get("1005").getHeader());
		assertEquals("dalian_1004", ContactProvider.getBlacksMap(main).get("1004").getHxid());
		assertNotNull(GroupProvider.getGroupMap(main).get("200001"));
		// Conversations are loaded after login to show that the chat manager works once login
		// completes.
		EMChatManager.getInstance().loadAllConversations();
	}

	@Test
	public void emptyFieldsAndWrongPasswordAreRefused() throws Exception {
		host.start(LoginActivity.class);
		click(R.id.login_button);
		toast("用户名不能为空！");
		type(R.id.username, "13800000001");
		click(R.id.login_button);
		toast("密码不能为空！");
		type(R.id.password, "654321");
		click(R.id.login_button);
		toast("密码错误");
		assertTrue(host.top() instanceof LoginActivity);
	}
}
