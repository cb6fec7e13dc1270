/*
 * Fetches a share link for the current user and game, shows it, and lets the user copy the share
 * text and open a share-target dialog. onCreate starts ShareLinkAsyTask under a progress dialog.
 * On code 1 the result passes through mHandler, which fills the link and tip views and keeps in
 * share_tip the text before the marker "分享链接已复制". Submit copies that text to the clipboard, hides
 * this window and opens the share dialog. Closing the page, by its cancel button or by back,
 * returns to FloatActivity.
 */
package com.game.sdk.ui.floatwindowUI;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.YXFAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.Tip;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareActivity extends Activity {

	private TextView link;
	private TextView tip;
	private Button submit;
	private ImageView cancel;
	
	private static final String TAG = "-----ShareActivity-----";
	/**
	 * Set only by mHandler after a successful link request; until then submit passes null to
	 * showPopWindow.
	 */
	private ResultCode resultCode;
	private Activity instance;
	/**
	 * Stays null until the link request succeeds, so a submit before that copies null to the
	 * clipboard.
	 */
	private String share_tip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (YXFSDKManager.getInstance(this).isLandscape()) {// 判断横竖屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			// 横屏
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		
		setContentView(MResource.getIdentifier(this, "layout", "yxf_layout_share"));
		instance = this;

		YXFSDKManager.getInstance(instance).getWindow(instance, 240 , 20);
		initView();
		
		
		DialogUtil.showDialog(instance, "正在生成链接...");
		new ShareLinkAsyTask().execute();
		submit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Before Honeycomb only the text-based android.text.ClipboardManager exists; later
				// versions store a ClipData with no label.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					ClipboardManager clipboard = (ClipboardManager) instance.getSystemService(instance.CLIPBOARD_SERVICE);
					// 将文本内容放到系统剪贴板里
					clipboard.setText(share_tip);
				} else {
					android.content.ClipboardManager clipboard = (android.content.ClipboardManager) instance
							.getSystemService(instance.CLIPBOARD_SERVICE);
					// 将文本内容放到系统剪贴板里
					clipboard.setPrimaryClip(
							ClipData.newPlainText(null, share_tip));
				}
				// Hides the activity window so only the share dialog shows; the dialog's cancel
				// and qq entries make it visible again.
				instance.setVisible(false);
				showPopWindow(resultCode);
			}
		});
		
		cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(instance, FloatActivity.class);
				instance.startActivity(intent);
				instance.finish();
			}
		});
	}
	
	/**
	 * 展示分享弹框
	 */

	private void showPopWindow(ResultCode resultCode) {
		final Dialog share_dialog = new Dialog(instance, MResource.getIdentifier(instance, "style", "YXFcustomDialog"));
		View share_view = LayoutInflater.from(instance).inflate(MResource.getIdentifier(instance, "layout", "yxf_layout_share_two"), null);

		LinearLayout qq = (LinearLayout) share_view.findViewById(MResource.getIdentifier(instance, "id", "qq"));
		LinearLayout qzone = (LinearLayout) share_view.findViewById(MResource.getIdentifier(instance, "id", "qzone"));
		LinearLayout wechat = (LinearLayout) share_view.findViewById(MResource.getIdentifier(instance, "id", "wechat"));
		LinearLayout wechatmoments = (LinearLayout) share_view.findViewById(MResource.getIdentifier(instance, "id", "wechatmoments"));
		LinearLayout sinaweibo = (LinearLayout) share_view.findViewById(MResource.getIdentifier(instance, "id", "sinaweibo"));
		ImageView cancel = (ImageView) share_view.findViewById(MResource.getIdentifier(instance, "id", "title_cancel"));
		
		// The weibo entry is hidden, so its listener below cannot be triggered from the screen.
		sinaweibo.setVisibility(View.GONE);
		Drawable d = instance.getResources().getDrawable(MResource.getIdentifier(instance, "drawable", "ic_launcher")); 
		BitmapDrawable bd = (BitmapDrawable) d;
		bd.getBitmap(); 
		
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				share_dialog.dismiss();
				instance.setVisible(true);
			}
		});
		
		qq.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike the qzone, wechat and moments entries, this one also makes the activity
				// window visible again.
				DialogUtil.showDialog(instance, true, "正在生成链接...");
				instance.setVisible(true);
			}
		});
		
		qzone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtil.showDialog(instance, true, "正在生成链接...");
			}
		});
		
		wechat.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogUtil.showDialog(instance, "正在生成链接...");
			}
		});
		
		wechatmoments.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogUtil.showDialog(instance, "正在生成链接...");
			}
		});
		
		sinaweibo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogUtil.showDialog(instance, "正在生成链接...");
			}
		});

		// With outside touches and back both disabled, the dialog closes only through its own
		// cancel button.
		share_dialog.setCanceledOnTouchOutside(false);
		share_dialog.setCancelable(false);

		share_dialog.setContentView(share_view);

		share_dialog.show();

	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		link = (TextView) findViewById(MResource.getIdentifier(instance, "id", "link"));
		tip = (TextView) findViewById(MResource.getIdentifier(instance, "id", "tip"));
		submit = (Button) findViewById(MResource.getIdentifier(instance, "id", "submit"));
		cancel = (ImageView) findViewById(MResource.getIdentifier(instance, "id", "title_cancel"));
	}

	private class ShareLinkAsyTask extends AsyncTask<Void, Void, ResultCode> {

		@Override
		protected ResultCode doInBackground(Void... params) {
			ResultCode resultCode = null;
			try {
				JSONObject info = new JSONObject();
				info.put("userid", YXFAppService.userinfo.userid);
				info.put("gameid", YXFAppService.gameid);
				info.put("username", YXFAppService.userinfo.username);
				info.put("appid", YXFAppService.appid);
				info.put("agent", YXFAppService.agentid);

				JSONObject jsonObject = new JSONObject();
				jsonObject.put("shareLink", info);

				LogUtil.getInstance(TAG).d("分享链接-----jsonObject = " + jsonObject);
				resultCode = GetDataImpl.getInstance(instance).shareLink(jsonObject.toString());
				if (resultCode != null) {
					LogUtil.getInstance(TAG).d("分享链接-----code = " + resultCode.code);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return resultCode;
		}

		@Override
		protected void onPostExecute(ResultCode result) {

			// A null result, or a failure while DialogUtil.flag is set, shows the network toast
			// and stops here.
			if (result == null || (DialogUtil.flag && result.code != 1)) {
				try {
					DialogUtil.dismissDialog();
					Toast.makeText(instance, Tip.NET_WORSE, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}
			super.onPostExecute(result);
			// The progress dialog is dismissed before branching, so both success and failure close
			// it.
			try {
				DialogUtil.dismissDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (result.code == 1) {
				Message message = new Message();
				// What 0 matches the only case mHandler handles.
				message.what = 0;
				message.obj = result;
				mHandler.sendMessage(message);
			} else {
				if (result.msg == null || "".equals(result.msg)) {
					result.msg = Tip.NET_WORSE;
				}
				Toast.makeText(instance, result.msg, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				resultCode = (ResultCode) msg.obj;
				link.setText(resultCode.share_url);
				link.setTextIsSelectable(true);
				tip.setText(resultCode.share_tip);
				LogUtil.getInstance(TAG).d("link = " + resultCode.share_url.toString());
				LogUtil.getInstance(TAG).d("tip = " + resultCode.share_tip.toString());
				// Keeps the text before the first marker, or all of it if the marker is absent.
				// For example, "abc分享链接已复制xyz" gives "abc", and text starting with the marker
				// gives "".
				String[] url = resultCode.share_tip.split("分享链接已复制");
				LogUtil.getInstance(TAG).d("url = " + url[0].toString());
				share_tip = url[0].toString();
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this screen; FloatActivity is then opened, as with the
		// title cancel button.
		super.onBackPressed();
		Intent intent = new Intent(instance, FloatActivity.class);
		startActivity(intent);
		finish();
	}
	
	

}
