package com.zenderix.activity;

import com.easemob.chatuidemo.activity.ChatActivity;

/**
 * 客服中心：沿用聊天页面（读取 userId、nickName、acceptIssecretary、acceptphoto）。
 */
public class YyzxActivity extends ChatActivity {

}
