package com.easemob.chat;

/**
 * Stand-in for the Easemob IM SDK's EMGroupManager: there are no groups, so loading them does nothing.
 */
public class EMGroupManager {

	private static final EMGroupManager instance = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return instance;
	}

	public void loadAllGroups() {
	}
}
