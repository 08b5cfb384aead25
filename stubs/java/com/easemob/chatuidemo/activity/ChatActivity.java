/*
 * Runs a text chat with the user named in extra userId, with each view tagged by a VIEW_*
 * constant. onCreate takes that user's conversation from EMChatManager. Sending puts trimmed
 * non-empty text, with the extras as attributes, into the conversation before sendMessage, so it
 * is listed even if sending fails. refresh rebuilds the list on each resume and after each send.
 */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

/**
 * Stand-in for the Easemob UI demo's ChatActivity: a plain text chat with the user of the extra
 * "userId" (title: extra "nickName"), built in code; its views carry the tags VIEW_*.
 */
public class ChatActivity extends Activity {
	private static final String TAG = "ChatActivity";

	public static final String VIEW_TITLE = "chat_title";
	public static final String VIEW_MESSAGES = "chat_messages";
	public static final String VIEW_INPUT = "chat_input";
	public static final String VIEW_SEND = "chat_send";

	protected String toChatUsername;
	protected String nickName;
	protected String acceptIssecretary;
	protected String acceptphoto;
	protected EMConversation conversation;

	protected LinearLayout messageList;
	protected EditText editText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		toChatUsername = getIntent().getStringExtra("userId");
		nickName = getIntent().getStringExtra("nickName");
		acceptIssecretary = getIntent().getStringExtra("acceptIssecretary");
		acceptphoto = getIntent().getStringExtra("acceptphoto");
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		TextView title = new TextView(this);
		title.setTag(VIEW_TITLE);
		title.setText(nickName);
		title.setTextSize(18);
		title.setPadding(20, 20, 20, 20);
		root.addView(title);
		setTitle(nickName);

		ScrollView scroll = new ScrollView(this);
		messageList = new LinearLayout(this);
		messageList.setTag(VIEW_MESSAGES);
		messageList.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(messageList);
		root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout bar = new LinearLayout(this);
		editText = new EditText(this);
		editText.setTag(VIEW_INPUT);
		bar.addView(editText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button send = new Button(this);
		send.setTag(VIEW_SEND);
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendText(editText.getText().toString().trim());
			}
		});
		bar.addView(send);
		root.addView(bar);

		setContentView(root);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	/** 发送文本消息（空文本不发送） */
	protected void sendText(String content) {
		if (content.length() == 0) {
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(content));
		message.setReceipt(toChatUsername);
		message.setAttribute("acceptnick", nickName);
		message.setAttribute("acceptphoto", acceptphoto);
		message.setAttribute("acceptuserid", toChatUsername);
		message.setAttribute("acceptIssecretary", acceptIssecretary);
		conversation.addMessage(message);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String error) {
				Log.e(TAG, "消息发送失败: " + code + " " + error);
			}

			public void onProgress(int progress, String status) {
			}
		});
		editText.setText("");
		refresh();
	}

	/** Shows the conversation's messages, one TextView each. */
	protected void refresh() {
		messageList.removeAllViews();
		for (EMMessage message : conversation.getAllMessages()) {
			TextView item = new TextView(this);
			item.setText(message.getBody() == null ? "" : message.getBody().getMessage());
			item.setPadding(20, 10, 20, 10);
			messageList.addView(item);
		}
	}
}
