package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;

import android.util.Log;

import com.easemob.EMCallBack;

/**
 * Stand-in for the Easemob IM SDK's EMChatManager: an in-memory chat with no server. It keeps the
 * logged-in user name and one conversation per user name; callbacks are called at once, on the caller's thread.
 */
public class EMChatManager {
	private static final String TAG = "EMChatManager";

	private static EMChatManager instance;

	private String currentUser;
	private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();

	public static synchronized EMChatManager getInstance() {
		if (instance == null) {
			instance = new EMChatManager();
		}
		return instance;
	}

	/** 用户名和密码都不为空即登录成功；失败后无人登录。 */
	public void login(String username, String password, EMCallBack callback) {
		if (username == null || username.length() == 0 || password == null || password.length() == 0) {
			currentUser = null;
			Log.i(TAG, "login failed: empty user name or password");
			callback.onError(-1, "用户名或密码为空");
			return;
		}
		currentUser = username;
		callback.onSuccess();
	}

	/** The logged-in user name, null until a login succeeds. */
	public String getCurrentUser() {
		return currentUser;
	}

	/** Conversations live in memory only, so there is nothing to load. */
	public void loadAllConversations() {
	}

	public synchronized EMConversation getConversation(String username) {
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation();
			conversations.put(username, conversation);
		}
		return conversation;
	}

	/** Marks the message sent and calls onSuccess, or calls onError when nobody is logged in. */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		if (currentUser == null) {
			Log.i(TAG, "sendMessage: not logged in");
			callback.onError(-1, "未登录");
			return;
		}
		message.sent = true;
		callback.onSuccess();
	}
}
