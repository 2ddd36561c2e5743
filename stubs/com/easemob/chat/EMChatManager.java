// Stand-in for the EaseMob IM SDK (not served by any registry): a small working replacement kept in this process.
// It plays the IM server too: each chat user's conversations are kept here, a message sent to a user lands in that
// user's conversation with the sender, and deliver() hands this device a message as the IM server would push it.
// The chat accounts live with the app's server, which this stand-in does not ask, so login accepts any non-empty
// chat id and password; the logged-in user and nick are kept until logout.
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	/** The IM server's side: chat user id -> (conversation id -> conversation). */
	private static final Map<String, Map<String, EMConversation>> server = new HashMap<String, Map<String, EMConversation>>();
	private final List<EMEventListener> listeners = new ArrayList<EMEventListener>();
	private final Handler main = new Handler(Looper.getMainLooper());
	private String currentUser;
	private String currentUserNick;

	public static EMChatManager getInstance() {
		return instance;
	}

	/**
	 * The callback runs at once on the caller's thread, before login returns; the SDK's login is
	 * asynchronous and calls back from a worker thread once its server has answered.
	 */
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

	public String getCurrentUser() {
		return currentUser;
	}

	public void updateCurrentUserNick(String nick) {
		currentUserNick = nick;
	}

	public void logout() {
		currentUser = null;
		currentUserNick = null;
		listeners.clear();
	}

	private static synchronized Map<String, EMConversation> conversationsOf(String user) {
		Map<String, EMConversation> map = server.get(user);
		if (map == null) {
			server.put(user, map = new HashMap<String, EMConversation>());
		}
		return map;
	}

	private static synchronized EMConversation conversation(String user, String id) {
		Map<String, EMConversation> map = conversationsOf(user);
		EMConversation conversation = map.get(id);
		if (conversation == null) {
			map.put(id, conversation = new EMConversation(id));
		}
		return conversation;
	}

	/** The conversation with this user or group, created empty when there is none yet. */
	public EMConversation getConversation(String id) {
		return conversation(currentUser, id);
	}

	/** The conversations that hold messages, keyed by the other user's chat id or the group id. */
	public synchronized Hashtable<String, EMConversation> getAllConversations() {
		Hashtable<String, EMConversation> all = new Hashtable<String, EMConversation>();
		for (EMConversation conversation : conversationsOf(currentUser).values()) {
			if (conversation.getMsgCount() > 0) {
				all.put(conversation.getUserName(), conversation);
			}
		}
		return all;
	}

	/**
	 * isGroup and deleteMessages are ignored in this stub, so the conversation always goes with
	 * all its messages; the SDK keeps the stored messages when deleteMessages is false.
	 */
	public synchronized boolean deleteConversation(String id, boolean isGroup, boolean deleteMessages) {
		return conversationsOf(currentUser).remove(id) != null;
	}

	/**
	 * Sends the message to its receiver: it joins this user's conversation with the receiver, and a one-to-one
	 * message also joins the receiver's conversation with this user. A group's members are kept by the app's
	 * server, so they get group messages through deliver().
	 */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		if (currentUser == null || message.getTo() == null) {
			callback.onError(-2, "not logged in or no receiver");
			return;
		}
		message.from = currentUser;
		message.direct = EMMessage.Direct.SEND;
		message.msgTime = System.currentTimeMillis();
		getConversation(message.getTo()).addMessage(message);
		if (message.getChatType() == EMMessage.ChatType.Chat && message.getType() != EMMessage.Type.CMD) {
			conversation(message.getTo(), currentUser).addMessage(message.received());
		}
		// Success is reported on the caller's thread before sendMessage returns; the SDK's
		// sendMessage with a callback sends in the background and calls back later from its own
		// thread.
		callback.onSuccess();
	}

	/** The IM server pushes a message to this device: it is stored and the registered listeners hear of it. */
	public void deliver(EMMessage message) {
		EMMessage received = message.direct == EMMessage.Direct.RECEIVE ? message : message.received();
		final EMNotifierEvent event;
		if (received.getType() == EMMessage.Type.CMD) {
			event = new EMNotifierEvent(EMNotifierEvent.Event.EventNewCMDMessage, received);
		} else {
			String id = received.getChatType() == EMMessage.ChatType.GroupChat ? received.getTo() : received.getFrom();
			getConversation(id).addMessage(received);
			event = new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, received);
		}
		main.post(new Runnable() {
			@Override
			public void run() {
				for (EMEventListener listener : new ArrayList<EMEventListener>(listeners)) {
					listener.onEvent(event);
				}
			}
		});
	}

	/**
	 * The IM server pushes a message to its receiver: this device gets it when the receiver is the user logged in
	 * here; it is dropped otherwise.
	 */
	public void push(EMMessage message) {
		if (message.getTo().equals(currentUser)) {
			deliver(message);
		}
	}

	/**
	 * Fetches a message's file from the chat server (its remote URL) to the local path on a worker thread,
	 * as the SDK does; the callback runs there too. The headers go with the request.
	 */
	public void downloadFile(final String remoteUrl, final String localUrl, final Map<String, String> headers,
			final EMCallBack callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URLConnection connection = new URL(remoteUrl).openConnection();
					for (Map.Entry<String, String> header : headers.entrySet()) {
						connection.setRequestProperty(header.getKey(), header.getValue());
					}
					long length = connection.getContentLengthLong();
					File file = new File(localUrl);
					file.getParentFile().mkdirs();
					try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
						byte[] buffer = new byte[8192];
						long done = 0;
						for (int n; (n = in.read(buffer)) != -1;) {
							out.write(buffer, 0, n);
							done += n;
							if (length > 0) {
								callback.onProgress((int) (done * 100 / length), null);
							}
						}
					}
					callback.onSuccess();
				} catch (Exception e) {
					callback.onError(-1, e.toString());
				}
			}
		}).start();
	}

	public void registerEventListener(EMEventListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unregisterEventListener(EMEventListener listener) {
		listeners.remove(listener);
	}
}
