package com.game.sdk.ui.floatwindowUI;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.YXFAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.domain.GiftInfo;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.Tip;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail screen for one gift, identified by the "giftInfoId" intent extra. It loads the gift
 * details and lets the user pick up and copy its activation code.
 */
public class GiftItemActivity extends Activity implements View.OnClickListener{
	
	private static final String TAG = "-----GiftItemActivity-----";
	private Activity instance;
	private RelativeLayout title_cancel;
	
	private TextView get,copy,content,num,usage,start_date,end_date,game_name,code;
	private String giftInfoId;
	private GiftInfo info;
	
	/**
	 * what codes: SUCCESS carries the detail load, GETSUCCESS the pick-up result.
	 */
	private final int SUCCESS = 101;
	private final int GETSUCCESS = 103;
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			ResultCode resultCode;
			switch (msg.what) {
				case SUCCESS:
					try {
						DialogUtil.dismissDialog();
					} catch (Exception e) {
						e.printStackTrace();
					}
					resultCode = (ResultCode) msg.obj;
					info = resultCode.giftInfo;
					game_name.setText(info.title);
					num.setText(info.remainGif);
					
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					// starttime and endtime arrive as second counts in strings and are scaled to
					// milliseconds for Date; "1500000000" becomes 1500000000000. Long.parseLong
					// throws on a non-numeric value.
					long start_time = Long.parseLong(info.starttime) * 1000;
					long end_time = Long.parseLong(info.endtime) * 1000;
					start_date.setText(sdf.format(new Date(start_time)));
					end_date.setText(sdf.format(new Date(end_time)));
					
					// showCode "1" means a code is already held, so the copy button is shown. "0"
					// shows the get button. Any other value leaves the layout's visibility as it
					// is.
					if (resultCode.giftInfo.showCode.equals("1")) {
						get.setVisibility(View.INVISIBLE);
						copy.setVisibility(View.VISIBLE);
						
						code.setText(info.activationCode);
					} else if(resultCode.giftInfo.showCode.equals("0")){
						get.setVisibility(View.VISIBLE);
						copy.setVisibility(View.INVISIBLE);
					}
					
					// A remaining count of "0" relabels and greys the get button; onClick repeats
					// the same check before sending a request.
					if (info.remainGif.equals("0")) {
						get.setText("已领完");
						get.setBackgroundResource(MResource.getIdentifier(instance, "drawable", "sdk_login_in_gray"));
					}
					// The two full-width spaces indent the first line of the content text.
					content.setText("　　"+info.content);
					usage.setText(info.method);
					
					break;
				case GETSUCCESS:
					try {
						DialogUtil.dismissDialog();
					} catch (Exception e) {
						e.printStackTrace();
					}
					resultCode = (ResultCode) msg.obj;
					// keep the picked-up code so the copy button copies it
					info.activationCode = resultCode.giftInfo.activationCode;
					get.setVisibility(View.INVISIBLE);
					copy.setVisibility(View.VISIBLE);
					code.setText(resultCode.giftInfo.activationCode);
					// Codes longer than 11 characters scroll as a marquee, and a marquee only runs
					// while the view is focusable.
					if (resultCode.giftInfo.activationCode.length()>11) {
						code.setHorizontallyScrolling(true);
						code.setEllipsize(TextUtils.TruncateAt.MARQUEE); 
						code.setFocusable(true);  
						code.setFocusableInTouchMode(true);
					}
					
					// A null or empty server message is replaced with the generic network tip.
					if (resultCode.msg == null || "".equals(resultCode.msg)) {
						resultCode.msg = Tip.NET_WORSE;
					}
					Toast.makeText(instance, resultCode.msg, Toast.LENGTH_SHORT).show();
					break;

				default:
					break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (YXFSDKManager.getInstance(this).isLandscape()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		setContentView(MResource.getIdentifier(GiftItemActivity.this, "layout", "yxf_activity_gift_item"));
		this.instance = this;
		YXFSDKManager.getInstance(instance).getWindow(instance, 240, 20);
		initView();
		initData();
		initOnClick();
		
	}
	private void initOnClick() {
		title_cancel.setOnClickListener(this);
		get.setOnClickListener(this);
		copy.setOnClickListener(this);
		
	}
	private void initData() {
		// Placeholder object until the detail response replaces it in the handler.
		info = new GiftInfo();
		Intent intent = getIntent();
		giftInfoId = intent.getStringExtra("giftInfoId");
		
		DialogUtil.showDialog(instance,"正在查询...");
		// The request is sent first; the fields below show placeholders until the handler fills
		// them.
		new getDataAsyTask(giftInfoId).execute();
		
		game_name.setText(YXFAppService.userinfo.gameName);
		
		num.setText("");
		start_date.setText("");
		end_date.setText("");
		code.setText("");
	}
	private void initView() {
		title_cancel = (RelativeLayout) findViewById(MResource.getIdentifier(instance, "id", "title_cancel"));
		content = (TextView) findViewById(MResource.getIdentifier(instance, "id", "content"));
		usage = (TextView) findViewById(MResource.getIdentifier(instance, "id", "shiyong"));
		num = (TextView) findViewById(MResource.getIdentifier(instance, "id", "num"));
		start_date = (TextView) findViewById(MResource.getIdentifier(instance, "id", "start_date"));
		end_date = (TextView) findViewById(MResource.getIdentifier(instance, "id", "end_date"));
		get = (TextView) findViewById(MResource.getIdentifier(instance, "id", "get"));
		copy = (TextView) findViewById(MResource.getIdentifier(instance, "id", "copy"));
		game_name = (TextView) findViewById(MResource.getIdentifier(instance, "id", "game_name"));
		code = (TextView) findViewById(MResource.getIdentifier(instance, "id", "code"));
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == MResource.getIdentifier(instance, "id", "title_cancel")) {
			Intent intent = new Intent(instance, GiftActivity.class);
			startActivity(intent);
			finish();
		}else if (v.getId() == MResource.getIdentifier(instance, "id", "get")) {
			// The network check comes before the dialog is shown, so no dialog is left open when
			// the device is offline.
			if (!NetworkImpl.isNetWorkConneted(instance)) {
				Toast.makeText(instance, Tip.NET_WORSE, Toast.LENGTH_SHORT).show();
				return;
			}
			if (info.remainGif.equals("0")) {
				Toast.makeText(instance,"剩余数量为零", Toast.LENGTH_SHORT).show();
				return;
			}
			DialogUtil.showDialog(instance,"领取中...");
			new GetAsyTask().execute();
		}else if (v.getId() == MResource.getIdentifier(instance, "id", "copy")) {
			// Copies the activation code, trimmed, to the system clipboard.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {  
				// 得到剪贴板管理器  
				ClipboardManager clip = (ClipboardManager) 
						instance.getSystemService(instance.CLIPBOARD_SERVICE);  
				// 设置文本到剪贴板  
				clip.setText(info.activationCode.toString().trim());  
				
			} else {  
				android.content.ClipboardManager clipboard = (android.content.ClipboardManager) 
						instance.getSystemService(instance.CLIPBOARD_SERVICE);  
				
				ClipData textCd = ClipData.newPlainText(null, 
						info.activationCode.toString().trim());  
				clipboard.setPrimaryClip(textCd); 
			}  
			Toast.makeText(instance, "已复制到粘贴板", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	private class getDataAsyTask extends AsyncTask<Void, Void, ResultCode> {
		String giftInfoId;
		public getDataAsyTask(String giftInfoId) {
			this.giftInfoId = giftInfoId;
		}
		@Override
		protected ResultCode doInBackground(Void... params) {
			ResultCode resultCode = null;
			JSONObject request, jsonObject;
			try {
				request = new JSONObject();
				request.put("username", YXFAppService.userinfo.username);
				request.put("gameid", YXFAppService.gameid);
				request.put("appid", YXFAppService.appid);
				
				request.put("giftInfoId", giftInfoId);
				
				jsonObject = new JSONObject();
				jsonObject.put("userGifDetail",request);
			
				LogUtil.getInstance(TAG).d("礼包中心-----jsonObject = "+jsonObject);
				resultCode = GetDataImpl.getInstance(instance).GiftContent(jsonObject.toString());
				if (resultCode != null) {
					LogUtil.getInstance(TAG).d("礼包中心-----code = "+resultCode.code);
				} 
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return resultCode;
		}

		@Override
		protected void onPostExecute(ResultCode result) {
			// Same rule as the list screen: a null result, or a non-1 code while DialogUtil.flag
			// is set, shows only the generic tip.
			if (result == null || (DialogUtil.flag&& result.code != 1)) {

				try {
					DialogUtil.dismissDialog();
					Toast.makeText(instance, Tip.NET_WORSE, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}
			super.onPostExecute(result);
			if (result.code == 1) {
				Message msg = new Message();
				msg.what = SUCCESS;
				msg.obj = result;
				mHandler.sendMessage(msg);
			} else {
				try {
					DialogUtil.dismissDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (result.msg == null || "".equals(result.msg)) {
					result.msg = Tip.NET_WORSE;
				}
				Toast.makeText(instance, result.msg, Toast.LENGTH_SHORT).show();
				// Any other failed detail load returns to the gift list and closes this screen.
				Intent intent = new Intent(instance, GiftActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}
	
	private class GetAsyTask extends AsyncTask<Void, Void, ResultCode> {
		
		@Override
		protected ResultCode doInBackground(Void... params) {
			ResultCode resultCode = null;
			JSONObject request, jsonObject;
			try {
				request = new JSONObject();
				request.put("username", YXFAppService.userinfo.username);
				request.put("gameid", YXFAppService.gameid);
				request.put("appid", YXFAppService.appid);
				// Reads the enclosing activity's giftInfoId taken from the intent.
				request.put("giftInfoId", giftInfoId);
				
				jsonObject = new JSONObject();
				jsonObject.put("userPickUpGif",request);
			
				LogUtil.getInstance(TAG).d("礼包中心-----jsonObject = "+jsonObject);
				resultCode = GetDataImpl.getInstance(instance).GiftContent2(jsonObject.toString());
				if (resultCode != null) {
					LogUtil.getInstance(TAG).d("礼包中心-----code = "+resultCode.code);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return resultCode;
		}

		@Override
		protected void onPostExecute(ResultCode result) {
			if (result == null || (DialogUtil.flag&& result.code != 1)) {

				try {
					DialogUtil.dismissDialog();
					Toast.makeText(instance, Tip.NET_WORSE, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}
			super.onPostExecute(result);
			if (result.code == 1) {
				Message msg = new Message();
				msg.what = GETSUCCESS;
				msg.obj = result;
				mHandler.sendMessage(msg);
			} else {
				try {
					DialogUtil.dismissDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (result.msg == null || "".equals(result.msg)) {
					result.msg = Tip.NET_WORSE;
				}
				Toast.makeText(instance, result.msg, Toast.LENGTH_SHORT).show();
				// A failed pick-up also returns to the gift list.
				Intent intent = new Intent(instance, GiftActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Back reopens the gift list rather than only finishing.
		Intent intent = new Intent(instance, GiftActivity.class);
		startActivity(intent);
		finish();
	}
}
