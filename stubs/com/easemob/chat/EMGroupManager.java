// Stand-in for the EaseMob IM SDK (not served by any registry): the group manager of the chat login.
package com.easemob.chat;

public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return instance;
	}

	/** Loads the logged-in user's groups; there is none to load without a login. */
	public void loadAllGroups() {
		EMChatManager.getInstance().checkLoggedIn();
	}
}
