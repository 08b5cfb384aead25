/*
 * Runs a shake-to-pick-a-nickname screen: a ShakeListener callback plays a two-panel slide
 * animation and a sound, then after 2000 ms fetches a list of nicknames from the server and shows
 * them in a grid. Tapping a grid cell highlights it and copies its name into the edit field, and
 * the confirm handler posts that field as the new nickname, closing the screen on status 200.
 * sndPool and soundPoolMap are filled on a background thread and read by each shake. lisAndTexts
 * and the grid's adapter are replaced on every fetch. onPause and onResume stop and start the
 * listener, and onDestroy releases the sound pool.
 */
package com.zenderix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gms.request.chlient;
import com.zenderix.bean.City;
import com.zenderix.http.AsyncHttpResponseHandler;
import com.zenderix.http.RequestParams;
import com.zenderix.utils.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 摇一摇跳转
 *
 */
public class ShakeActivity extends Activity {
    
    private static final String TAG = "ShakeActivity" ;
    
	private RelativeLayout mImgUp;
	private RelativeLayout mImgDn;
	private RelativeLayout rlay_jz;
	private LinearLayout llay_text ;
	private SoundPool sndPool;
	private EditText et_nickname ;
	
	Vibrator mVibrator;
	ShakeListener mShakeListener = null;
	/**
	 * Key 0 holds the load id of the shake sound and key 1 that of the match sound; both are
	 * written by the thread started in loadSound.
	 */
	private HashMap<Integer, Integer> soundPoolMap = new HashMap();

	GridView gridView;
	List<City> lisAndTexts;
	int i_business = 1;

	int i_pageNo = 1;

	private int i_productId = 0;

	private Dialog dialog = null;
	// Set while the screen is paused, so a shake's delayed run does not start the listener again.
	private boolean b_paused = false;

	double latitude;
	double longitude = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shake_activity);
		// Runs before the shake listener is built, because its delayed run uses gridView and
		// initData uses rlay_jz and llay_text.
		initView();

		// 震动服务
		mVibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);

		mImgUp = (RelativeLayout) findViewById(R.id.shakeImgUp);
		mImgDn = (RelativeLayout) findViewById(R.id.shakeImgDown);

		// The pool is created here, before any shake can reach the play calls that read it.
		loadSound();

		// 设置摇一摇
		mShakeListener = new ShakeListener(this);
		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
			public void onShake() {
				startAnim(); // 开始 摇一摇手掌动画
				// The listener stays stopped during the 2000 ms delay so repeat shakes cannot
				// start overlapping rounds; it is restarted inside the delayed run unless the
				// screen has been paused meanwhile, when onResume restarts it.
				mShakeListener.stop();
				// Plays at full left and right volume, priority 0 and loop 0 (once), at rate 1.2
				// so it sounds slightly faster than recorded.
				sndPool.play(soundPoolMap.get(0), 1, 1, 0, 0, 1.2f);

				// The 2000 ms wait outlasts the 1400 ms panel animation (700 ms out plus 700 ms
				// back), so the result sound and the fetch come after the panels close.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						i_pageNo++;
						// The old grid is hidden while initData shows rlay_jz; the grid comes back
						// only if the new request returns status 200.
						gridView.setVisibility(View.GONE);
						sndPool.play(soundPoolMap.get(1), 1, 1, 0, 0, 1);
						// Stops any vibration pattern started by startVibrato.
						mVibrator.cancel();
						if (!b_paused) {
							mShakeListener.start();
						}
						initData();
					}
				}, 2000);
			}
		});
	}
	
	/**
	 * Binds the views the shake round and the request handlers use, and shows llay_text until a
	 * list arrives.
	 */
	public void initView()
	{
		rlay_jz = (RelativeLayout) findViewById(R.id.shake_rlay_jz);
		gridView = (GridView) findViewById(R.id.shake_gridview);
		
		et_nickname = (EditText) findViewById(R.id.shake_et_nickname);
		llay_text = (LinearLayout) findViewById(R.id.shake_llay_text);
		llay_text.setVisibility(View.VISIBLE);
		
		//grideview 的选择事件处理
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				City ccity = (City) parent.getItemAtPosition(position);
				
				// 只遍历当前可见的子视图
				for(int i=0;i<parent.getChildCount();i++)
				{
					View v = parent.getChildAt(i);
					v.setBackgroundResource(R.color.white);
					
					((TextView)parent.getChildAt(i).findViewById(R.id.name)).setTextColor(getBaseContext().getResources().getColor(R.color.main_title_bg));
				}
				
				//当然在用户点击事件的时候赋值给editText
				et_nickname.setText(ccity.getShortName());
				
				// Runs after the reset loop, so the tapped cell is the only one left highlighted.
				view.setBackgroundResource(R.color.mywd_ss_btn_bg);
				((TextView) view.findViewById(R.id.name)).setTextColor(getBaseContext().getResources().getColor(R.color.white));
				
			}
		});
		
	}
	
	
	
	//修改用户昵称
	public void addData() {
		
		// The dialog is stored in a field so that both response handlers can close it through
		// dialogDismiss.
		dialog = Util.createLoadingDialog(this, "请稍候。。。");
		dialog.show();
		
		RequestParams params = new RequestParams();
		
		params.put("nickname", et_nickname.getText().toString().trim());
		
		chlient.chlientPost("https://api.service.example//api/user/updateNickname", params , this, 
				new AsyncHttpResponseHandler(){
			
			// Both outcomes show the server's message; only status 200 also closes the screen, and
			// any other status leaves the user free to edit and submit again.
			public void onSuccess(String json){
				
				Log.i(TAG, "返回：" + json);
				dialogDismiss() ;
				try {
					JSONObject object = new JSONObject(json);
					int status = object.optInt("status");
					String message = object.optString("message");
					
					if(status == 200)
					{
						Util.displayToast(ShakeActivity.this, message);
						ShakeActivity.this.finish() ;
					}else
					{
						Util.displayToast(ShakeActivity.this, message);
					}
					
				} catch (JSONException e) {
					e.printStackTrace() ;
					Util.displayToast(ShakeActivity.this, "数据格式有误!");
				}
				
			}
			
			public void onFailure(Throwable error, String content){
				dialogDismiss() ;
				Log.e(TAG, "服务器连接失败!" + error.toString() + "###"+ content);
				Util.displayToast(ShakeActivity.this, R.string.netNull);
			}
		});
		
	}
	
	//用户昵称的数据请求和填充
	public void initData() {

		// Shows the loading view, which both handlers hide again.
		rlay_jz.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams();

		// Posts with no parameters. On status 200 each entry of "list" becomes a City, mapping
		// "nickname" to short name, "status" to code and "id" to id, and the grid takes the place
		// of the placeholder.
		chlient.chlientPost("https://api.service.example//api/user/listNicknames", params, this,
				new AsyncHttpResponseHandler(){
			public void onSuccess(String json){

				rlay_jz.setVisibility(View.GONE);
				Log.i(TAG, "返回：" + json);
				try {
					JSONObject object = new JSONObject(json);
					int status = object.optInt("status");
					String message = object.optString("message");

					if(status == 200)
					{
						gridView.setVisibility(View.VISIBLE);
						llay_text.setVisibility(View.GONE);
						// Each successful round builds a new list, and setGridView wraps it in a
						// new adapter, so the previous round's names are dropped.
						lisAndTexts = new ArrayList<City>();

						JSONArray array = object.optJSONArray("list");
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							City city = new City();
							city.setShortName(obj.optString("nickname"));
							city.setCode(obj.optInt("status"));
							city.setId(obj.optInt("id"));
							lisAndTexts.add(city);
						}

						setGridView();
						
					}else
					{
						// On a non-200 status or a parse error the placeholder returns and the
						// screen stays open.
						gridView.setVisibility(View.GONE);
						llay_text.setVisibility(View.VISIBLE);
						Util.displayToast(ShakeActivity.this, message);
					}

				} catch (JSONException e) {
					gridView.setVisibility(View.GONE);
					llay_text.setVisibility(View.VISIBLE);
					e.printStackTrace() ;
					Util.displayToast(ShakeActivity.this, "数据格式有误!");
				}

			}

			public void onFailure(Throwable error, String content){
				rlay_jz.setVisibility(View.GONE);
				Log.e(TAG, "服务器连接失败!" + error.toString() + "###"+ content);
				gridView.setVisibility(View.GONE);
				llay_text.setVisibility(View.VISIBLE);
				Util.displayToast(ShakeActivity.this, R.string.netNull);
				// A connection failure closes the screen rather than returning to the placeholder.
				ShakeActivity.this.finish() ;
			}
		});

	}
	
	/*
	 * 非空验证
	 * 
	 */
	public boolean checkNull()
	{
		// Returns true when the trimmed field has text; for input of only spaces, trim gives ""
		// and the method shows a toast and returns false.
		boolean isNull = true ;
		if(et_nickname.getText().toString().trim().equals(""))
		{
			Util.displayToast(ShakeActivity.this, "请输入或选择昵称");
			isNull = false;
		}
		
		return isNull ;
	}

	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		public void onClick(View view)
		{
			switch(view.getId())
			{
			default:
				break;
			}
		}
	};
	
	public void QuedingClick(View v)
	{
		// The request is sent only after the non-empty check passes, so an empty nickname never
		// leaves the device.
		if(checkNull())
		{
			addData() ;
		}
	}
	

	public void BackClick(View v)
	{
		finish() ;
	}
	
	//关闭dialog
	public void dialogDismiss()
	{
        // The null check covers calls made before addData has ever created a dialog, and isShowing
        // avoids dismissing one twice.
        if (null != dialog && dialog.isShowing())
        {
            dialog.dismiss();
        }
	}


	//定义GridView
	private void setGridView() {

		gridView.setHorizontalSpacing(10);
		gridView.setVerticalSpacing(10);

		// The adapter gets the application context, which it uses only to inflate cell layouts.
		GridViewAdapter adapter = new GridViewAdapter(getApplicationContext(),lisAndTexts);

		gridView.setAdapter(adapter);
	}

	//grideview  数据对象
	public class GridViewAdapter extends BaseAdapter {
		List<City> list;
		Context context;

		public GridViewAdapter(Context _context, List<City> _list) {
			super();
			list = _list;
			context = _context;

		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id; the City id is not used here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new cell is inflated on every call and convertView is ignored, so no highlight or
			// color set by the click handler carries over into a rebuilt cell.
			View view = LayoutInflater.
					from(context).
					inflate(R.layout.item_yyy_nickname, null);
			TextView tvCity = (TextView) view.findViewById(R.id.name);
			City c =list.get(position);

			c.getId();
			tvCity.setText(c.getShortName() );

			return view;
		}
	}


	//操作声音
	private void loadSound()
	{
		// Allows at most two sounds at once on the system stream.
		sndPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
		// Both assets are loaded off the main thread. Each id is stored only after its load call
		// returns.
		new Thread()
		{
			public void run()
			{
				try
				{

					soundPoolMap.put(0, sndPool.load(ShakeActivity.this.getAssets().openFd("sound/shake_sound_male.mp3"), 1));
					soundPoolMap.put(1, sndPool.load(ShakeActivity.this.getAssets().openFd("sound/shake_match.mp3"), 1));

				}
				catch (IOException e)
				{
					// If a load fails, its key and any key after it stay unset.
					e.printStackTrace();
				}
			}
		}
		.start();

	}

	//手掌动画
	public void startAnim()
	{
		// Both sets combine their translations: the top panel moves up by half its own height in
		// 700 ms, then the second step, delayed by 700 ms, adds +0.5, so it ends at -0.5 + 0.5 =
		// 0, back where it started.
		AnimationSet animup = new AnimationSet(true);
		TranslateAnimation mytranslateanimup0 = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, -0.5f);  //上下
		mytranslateanimup0.setDuration(700);
		TranslateAnimation mytranslateanimup1 = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, +0.5f);
		mytranslateanimup1.setDuration(700);
		mytranslateanimup1.setStartOffset(700);
		animup.addAnimation(mytranslateanimup0);
		animup.addAnimation(mytranslateanimup1);
		mImgUp.startAnimation(animup);

		// Mirror of the top panel: the bottom panel moves down by half its height, then back up,
		// over the same 1400 ms.
		AnimationSet animdn = new AnimationSet(true);
		TranslateAnimation mytranslateanimdn0 = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, +0.5f);
		mytranslateanimdn0.setDuration(700);
		TranslateAnimation mytranslateanimdn1 = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -0.5f);
		mytranslateanimdn1.setDuration(700);
		mytranslateanimdn1.setStartOffset(700);
		animdn.addAnimation(mytranslateanimdn0);
		animdn.addAnimation(mytranslateanimdn1);
		mImgDn.startAnimation(animdn);
	}

	//震动效果
	public void startVibrato()
	{
		// The pattern waits 500 ms, vibrates 200 ms, waits 500 ms and vibrates 200 ms. Repeat
		// index -1 plays it once.
		mVibrator.vibrate(new long[] { 500L, 200L, 500L, 200L }, -1);
	}

	public void shake_activity_back(View v)
	{
		ShakeActivity.this.finish();
	}

	public void linshi(View v)
	{
		startAnim();
	}

	protected void onPause() {
		Log.i(TAG, "onPause~~~~~~~~~~~~~");
		// Set before stopping, so a delayed shake run that fires while paused leaves the listener
		// stopped until onResume.
		b_paused = true;
		if (mShakeListener != null) {
			mShakeListener.stop();
		}
		super.onPause();
	}
	protected void onResume() {
		Log.i(TAG, "onResume~~~~~~~~~~~~~");
		// Cleared before restarting, so delayed runs after this point may restart the listener
		// again.
		b_paused = false;
		if (mShakeListener != null) {
			mShakeListener.start();
		}
		super.onResume();
	}

	protected void onDestroy() {
		super.onDestroy();
		// 释放硬件处理
		if (mShakeListener != null) {
			mShakeListener.stop();
		}
		// After release the pool can no longer play, so no shake sound can run once the screen is
		// destroyed.
		sndPool.release();
	}
}
