// Stand-in for the EaseMob IM SDK (not served by any registry): a small working replacement kept in
// this process. The chat accounts live with the app's server, which this stand-in does not ask, so
// login accepts any non-empty chat id and password; the logged-in user and nick are kept until logout.
package com.easemob.chat;

import com.easemob.EMCallBack;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	private String currentUser;
	private String currentUserNick;

	public static EMChatManager getInstance() {
		return instance;
	}

	public void login(String username, String password, EMCallBack callback) {
		if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
			callback.onError(-1005, "invalid user name or password");
			return;
		}
		currentUser = username;
		callback.onSuccess();
	}

	/** Loads the logged-in user's conversations; there is none to load without a login. */
	public void loadAllConversations() {
		checkLoggedIn();
	}

	void checkLoggedIn() {
		if (currentUser == null) {
			throw new IllegalStateException("not logged in to the chat server");
		}
	}

	public void updateCurrentUserNick(String nick) {
		currentUserNick = nick;
	}

	public void logout() {
		currentUser = null;
		currentUserNick = null;
	}
}
