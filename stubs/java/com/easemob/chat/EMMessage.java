package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Easemob IM SDK's EMMessage: an outgoing message with a text body, a receiver,
 * string attributes and a sent flag.
 */
public class EMMessage {

	public enum Type {
		TXT
	}

	private TextMessageBody body;
	private String to;
	private final Map<String, String> attributes = new HashMap<String, String>();
	/** Set by EMChatManager.sendMessage. */
	volatile boolean sent;

	private EMMessage() {
	}

	/** Only text messages exist here, so the type is not kept. */
	public static EMMessage createSendMessage(Type type) {
		return new EMMessage();
	}

	public void addBody(TextMessageBody body) {
		this.body = body;
	}

	public TextMessageBody getBody() {
		return body;
	}

	/** 接收方的用户名 */
	public void setReceipt(String to) {
		this.to = to;
	}

	public String getTo() {
		return to;
	}

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	/** The attribute's value, or null when it was not set. */
	public String getStringAttribute(String name) {
		return attributes.get(name);
	}

	public boolean isSent() {
		return sent;
	}
}
