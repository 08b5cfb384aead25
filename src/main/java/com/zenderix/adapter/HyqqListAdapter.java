/*
 * Turns a list of Miliao friend requests into rows showing an avatar, a name, a remark, and either
 * accept/reject buttons or a result label. Reject first asks for confirmation in jjDialog, then
 * calls initData with category 2 and status 0. Accept calls initData directly with status 1.
 * tyDialog can also accept, using the group chosen in DialogUtil. initData posts the answer to the
 * server; on success it updates the item's status and redraws the list, and on acceptance it sends
 * a greeting through sendTextMessage.
 */
package com.zenderix.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.utils.UserUtils;
import com.gms.request.chlient;
import com.zenderix.activity.R;
import com.zenderix.bean.Miliao;
import com.zenderix.http.AsyncHttpResponseHandler;
import com.zenderix.http.RequestParams;
import com.zenderix.utils.DialogUtil;
import com.zenderix.utils.HximCans;
import com.zenderix.utils.Util;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HyqqListAdapter extends ArrayAdapter<Miliao> {
	private static final String TAG = "HyqqListAdapter";
	private LayoutInflater inflater;
	private ListView listView;
	private Context context;
	/**
	 * tyDialog and jjDialog both store their dialog here, and their click listeners dismiss
	 * through this field.
	 */
	Dialog dialog = null;
	/**
	 * Each sendTextMessage call replaces this with the conversation of the user it last messaged.
	 */
	private EMConversation conversation;
	public HyqqListAdapter(Activity activity, List<Miliao> imageAndTexts,
			ListView listView, boolean xsf) {
		super(activity, 0, imageAndTexts);
		inflater = activity.getLayoutInflater();
		this.listView = listView;
		this.context = activity;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Listeners are attached again on every getView call, so a recycled row's buttons always
		// act on the position it is currently bound to.
		final int index = position;

		Holder holder;
		// View holder pattern: a new row is inflated and its child views are looked up once, then
		// cached in the tag for reuse.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.item_hyqq_list, null);
			holder = new Holder();

			holder.img = (ImageView) convertView.findViewById(R.id.item_hyqq_list_img);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.item_hyqq_list_tv_name);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.item_hyqq_list_tv_hm);
			holder.btn_jj = (Button) convertView
					.findViewById(R.id.item_hyqq_list_btn_jj);
			holder.btn_js = (Button) convertView
					.findViewById(R.id.item_hyqq_list_btn_js);
			holder.llay_btn = (LinearLayout) convertView
					.findViewById(R.id.item_hyqq_list_llay_btn);
			holder.llay_info = (LinearLayout) convertView
					.findViewById(R.id.item_hyqq_list_llay_info);
			holder.tv_info = (TextView) convertView
					.findViewById(R.id.item_hyqq_list_tv_info);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		final Miliao miliao = getItem(position);
		
		 String imUrl = miliao.getSourceImage();
		// An empty source image gets the default avatar. Any other URL goes to UserUtils, with the
		// same drawable passed as the default.
		if (imUrl.equals("")) {
			holder.img.setImageResource(R.drawable.touxiang);
		} else {
			UserUtils.setUserAvatarrr(context, imUrl,holder.img,R.drawable.touxiang);
		}

		holder.tv_name.setText(miliao.getSourceName());
		// String concatenation always gives setText a String; a null remark appears as the text
		// "null".
		holder.tv_content.setText(""+miliao.getRemark());
		
		int status = miliao.getStatus();
		// Status 0 is a pending request, so the buttons show. -1 is shown as rejected and 2 as
		// accepted, in the info panel.
		if(status==0){
			holder.llay_btn.setVisibility(View.VISIBLE);
			holder.llay_info.setVisibility(View.GONE);
		}else{
			holder.llay_btn.setVisibility(View.GONE);
			holder.llay_info.setVisibility(View.VISIBLE);
			if(status==-1){
				holder.tv_info.setText("已拒绝请求");
			}else if(status==2){
				holder.tv_info.setText("已同意请求");
			}
		}
		holder.btn_jj
		.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "index:" + index);
				// The item is read again by the captured position when the button is clicked, not
				// when the row was bound.
				Miliao miliao = getItem(index);
				jjDialog(miliao);
			}
		});
		
		holder.btn_js
		.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "index:" + index);
				Miliao miliao = getItem(index);
				
				// Accepting sends category 3 for a secretary requester and 2 otherwise, with
				// status 1 meaning accept. For example, a non-secretary request is sent as
				// category 2, status 1.
				boolean secretary = miliao.isSecretary();
				int category;
				if(secretary){
					category = 3;
				}else{
					category = 2;
				}
				initData(miliao,category,1);
			}
		});

		return convertView;
	}
	
	/**
	 * Lets the user pick a group and accepts the request with it; cancel only closes the dialog.
	 */
	public void tyDialog(final Miliao miliao) {
		dialog = DialogUtil.showSelectFzDialog(context,
				"选择分组", "确定", "取消", true,
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {

						dialog.dismiss();
						// The category is whatever DialogUtil.selectedCategory holds when confirm is clicked.
						Log.i(TAG,"ad:"+DialogUtil.selectedCategory);
						initData(miliao,DialogUtil.selectedCategory,1);

					}
				}, new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {

						dialog.dismiss();
					}
				});
		dialog.show();
		
	}
	/**
	 * Asks for confirmation before rejecting. Confirm sends category 2 with status 0, and cancel
	 * only closes the dialog.
	 */
	public void jjDialog(final Miliao miliao) {
		dialog = DialogUtil.showDialog(context,
				"提示", "确认拒绝么？", "确定", "取消",false,
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {

						dialog.dismiss();
						initData(miliao,2,0);

					}
				}, new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {

						dialog.dismiss();
					}
				});
		dialog.show();
		
	}
	
	
	
	
	/**
	 * statuss 1 accepts and 0 rejects, and every value goes out as a decimal string. On success, 0
	 * moves the item to -1 and 1 moves it to 2, which are the values getView labels; accepting also
	 * sends the requester a greeting. The list is then redrawn.
	 */
	public void initData(final Miliao miliao, final int Category, final int statuss) {
		RequestParams params = new RequestParams();
		params.put("requestId", String.valueOf(miliao.getId()));
		params.put("category",String.valueOf(Category));
		params.put("status", String.valueOf(statuss));
		Log.i(TAG, "requestId:"+miliao.getId());
		Log.i(TAG, "category:"+Category);
		Log.i(TAG, "status:"+statuss);
		String url = "https://api.app.example//api/imrelation/response";
		// The raw response body reaches onSuccess as a String, and the parsing happens there.
		chlient.chlientPost(url, params, context,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						Log.i(TAG, "返回：" + response);
						try {
							JSONObject json = new JSONObject(response);
							// optInt gives 0 when "status" is missing and optString gives "", so a
							// body without a status counts as a failure.
							int status = json.optInt("status");
							String message = json.optString("message");
							// A delivered response can still report failure, since only status 200
							// in the body counts. Any other status shows the server message as a
							// toast.
							if(status==200){
							if(statuss==1){
								
								// The requester's "userId" becomes the chat recipient, and
								// "nickname" and "image" travel as message attributes. The boolean
								// "secretary" becomes the string "1" or "0".
								JSONObject daJsonObject = json.optJSONObject("data");
								String toChatUsername = daJsonObject.optString("userId");
								String nickName = daJsonObject.optString("nickname");
								String acceptphoto = daJsonObject.optString("image");
								boolean b_acceptIssecretary = daJsonObject.optBoolean("secretary");
								String s_acceptIssecretary;
								if(b_acceptIssecretary){
									s_acceptIssecretary = "1";
								}else{
									s_acceptIssecretary = "0";
								}
								
								sendTextMessage("你们已经是好友了，快聊天吧！",toChatUsername,nickName,acceptphoto,s_acceptIssecretary);
								// The status changes only after the greeting is handed off.
								// notifyDataSetChanged then reruns getView, which hides the
								// buttons and shows the accepted label.
								miliao.setStatus(2);
								notifyDataSetChanged();
							}else if(statuss==0){
								miliao.setStatus(-1);
								notifyDataSetChanged();
							}
						}else{
								Util.displayToast(context, message);
						}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable e, String s) {
						// A connection failure is only logged, with no toast and no change to the
						// item.
						Log.e(TAG, "服务器连接失败!" + e.toString() + "###"+s);
					}
				});
	}
	
	/**
	 * Builds a text message to toChatUsername that carries the sender's profile from HximCans and
	 * the recipient's profile from the arguments. It adds the message to the local conversation
	 * and then sends it.
	 */
	public void sendTextMessage(String content, String toChatUsername, String nickName,
			String acceptphoto,String acceptIssecretary) {
		conversation = EMChatManager.getInstance().getConversation(
				toChatUsername);
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		TextMessageBody txtBody = new TextMessageBody(content);
		message.addBody(txtBody);
		message.setReceipt(toChatUsername);
		
		// The sender's fields come from static HximCans values, so these must be filled in before
		// any request is accepted.
		String nick = HximCans.nickName;
		String photo = HximCans.image;
		String userid = HximCans.userId;
		Log.i(TAG, "文本消息：nick:"+nick+",photo:"+photo+",userid:"+userid);
		message.setAttribute("nick",nick);
		message.setAttribute("photo", photo);
		message.setAttribute("userid", userid);
		message.setAttribute("acceptnick",nickName);
		message.setAttribute("acceptphoto", acceptphoto);
		message.setAttribute("acceptuserid", toChatUsername);
		message.setAttribute("acceptIssecretary",acceptIssecretary);
		message.setAttribute("Issecretary",HximCans.secretary);
		
		// The message is added to the conversation before it is sent, so it shows up locally. The
		// empty callbacks ignore whether delivery succeeds.
		conversation.addMessage(message);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

			@Override
			public void onSuccess() {

			}

			@Override
			public void onError(int arg0, String arg1) {
			}

			@Override
			public void onProgress(int arg0, String arg1) {

			}

		});
	}
	
	
	/**
	 * Caches one row's child views; it is stored as the row's tag.
	 */
	static class Holder {
		ImageView img;
		TextView tv_name, tv_content;
		TextView btn_jj,btn_js;
		LinearLayout llay_btn,llay_info;
		TextView tv_info;
		
	}

}
