package com.game.sdk.ui.floatwindowUI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.YXFAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.adapter.GiftPagerAdapter;
import com.game.sdk.domain.GiftInfo;
import com.game.sdk.domain.LogList;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.Tip;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two-tab gift screen. Tab index 1 goes with pager page 0 and tab index 2 with page 1, so each
 * change* helper takes the page position plus one.
 */
public class GiftActivity extends FragmentActivity implements
		View.OnClickListener {
	private static final String TAG = "-----GiftActivity-----";
	private Activity instance;
	private ViewPager pager;
	private RelativeLayout title_cancel;
	private TextView libao, cunhao;
	private ImageView libao_bg, cunhao_bg;
	private GiftPagerAdapter adapter;
	/**
	 * Static and only assigned in initData, so changeSize must not run before initData has built
	 * them.
	 */
	private static LinearLayout.LayoutParams light, dark;
	
	public List<GiftInfo> giftInfos;
	public List<LogList> logLists;
	private final int SUCCESS = 101;
	/**
	 * Runs on the main thread. Each SUCCESS message builds a fresh adapter from the lists returned
	 * by the server, replacing the empty ones set in initData.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
				case SUCCESS:
					try {
						DialogUtil.dismissDialog();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// onPostExecute only posts SUCCESS with a ResultCode whose code is 1.
					ResultCode resultCode = (ResultCode) msg.obj;
					giftInfos = resultCode.giftInfos;
					logLists = resultCode.logLists;
					adapter = new GiftPagerAdapter(getSupportFragmentManager(), instance,
							giftInfos, logLists);
					pager.setAdapter(adapter);
					break;

				default:
					break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The pages are built anew from fresh data, not rebuilt by the system: GiftFragment takes
		// its Activity and lists from the adapter.
		super.onCreate(null);
		if (YXFSDKManager.getInstance(this).isLandscape()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}

		setContentView(MResource.getIdentifier(GiftActivity.this, "layout","yxf_activity_gift"));
		this.instance = this;
		YXFSDKManager.getInstance(instance).getWindow(instance, 240, 20);
		// Order matters: initData uses pager and the tab views, so initView must have looked them
		// up first.
		initView();
		initData();
		initOnClick();
	}

	private void initOnClick() {
		title_cancel.setOnClickListener(this);
		libao.setOnClickListener(this);
		cunhao.setOnClickListener(this);
	}

	private void initData() {
		giftInfos = new ArrayList<GiftInfo>();
		logLists = new ArrayList<LogList>();
		
		DialogUtil.showDialog(instance,"正在查询...");
		// The request runs in the background; the pager gets no adapter until the handler receives
		// SUCCESS.
		new getDataAsyTask().execute();
		
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				adapter.getItemPosition(position);
				// The pager reports a 0-based position and the helpers expect 1-based, so page 1
				// maps to tab 2.
				int i = position + 1;
				changeSize(i);
				changeBg(i);
				changeTextColor(i);
				changeTextSize(i);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// With zero width and weight 1.0, the two tab backgrounds split the row equally. The
		// selected one fills the full height and the other is 30dp tall.
		light = new LinearLayout.LayoutParams(
				DimensionUtil.dip2px(instance, 0), LinearLayout.LayoutParams.MATCH_PARENT,
				1.0f);

		dark = new LinearLayout.LayoutParams(
				DimensionUtil.dip2px(instance, 0),
				DimensionUtil.dip2px(instance, 30), 1.0f);
		
		// Start on the first tab before any data arrives.
		changeSize(1);
		changeBg(1);
		changeTextColor(1);
		changeTextSize(1);
		pager.setCurrentItem(0);
	}

	private void initView() {
		title_cancel = (RelativeLayout) findViewById(MResource.getIdentifier(
				instance, "id", "title_cancel"));
		libao = (TextView) findViewById(MResource.getIdentifier(instance, "id",
				"libao"));
		cunhao = (TextView) findViewById(MResource.getIdentifier(instance, "id",
				"cunhao"));
		libao_bg = (ImageView) findViewById(MResource.getIdentifier(instance,
				"id", "libao_bg"));
		cunhao_bg = (ImageView) findViewById(MResource.getIdentifier(instance,
				"id", "cunhao_bg"));
		pager = (ViewPager) findViewById(MResource.getIdentifier(instance,
				"id", "viewPager"));
	}

	@Override
	public void onClick(View v) {
		// Ids are looked up by name at runtime through MResource, so they are compared here rather
		// than through a switch on constants.
		if (v.getId() == MResource.getIdentifier(instance, "id", "title_cancel")) {
			// Closing this screen goes back to FloatActivity instead of only finishing.
			Intent intent = new Intent(instance, FloatActivity.class);
			instance.startActivity(intent);
			instance.finish();
		} else if (v.getId() == MResource.getIdentifier(instance, "id",
				"libao")) {
			changeSize(1);
			changeBg(1);
			changeTextColor(1);
			changeTextSize(1);
			pager.setCurrentItem(0);
		} else if (v.getId() == MResource.getIdentifier(instance, "id", "cunhao")) {
			changeSize(2);
			changeBg(2);
			changeTextColor(2);
			changeTextSize(2);
			pager.setCurrentItem(1);
		}
	}

	private class getDataAsyTask extends AsyncTask<Void, Void, ResultCode> {

		@Override
		protected ResultCode doInBackground(Void... params) {
			ResultCode resultCode = null;
			JSONObject request, jsonObject;
			try {
				request = new JSONObject();
				request.put("username", YXFAppService.userinfo.username);
				request.put("gameid", YXFAppService.gameid);
				request.put("appid", YXFAppService.appid);
				
				jsonObject = new JSONObject();
				jsonObject.put("userGif",request);
			
				LogUtil.getInstance(TAG).d("礼包中心-----jsonObject = "+jsonObject);
				resultCode = GetDataImpl.getInstance(instance).Gift(jsonObject.toString());
				if (resultCode != null) {
					LogUtil.getInstance(TAG).d("礼包中心-----code = "+resultCode.code);
					LogUtil.getInstance(TAG).d("礼包中心-----giftInfos = "+resultCode.giftInfos.size());
					LogUtil.getInstance(TAG).d("礼包中心-----logLists = "+resultCode.logLists.size());
				} 

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return resultCode;
		}

		@Override
		protected void onPostExecute(ResultCode result) {
			// A null result, or a non-1 code while DialogUtil.flag is set, shows the generic
			// network tip. Other non-1 codes fall through and show the server message.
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
			// Success is passed to mHandler as a message instead of updating the views here.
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

				// A null or empty server message is replaced with the generic network tip, so the
				// toast is never blank.
				if (result.msg == null || "".equals(result.msg)) {
					result.msg = Tip.NET_WORSE;
				}
				Toast.makeText(instance, result.msg, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Sizes are in sp: 14/12 in portrait and 16/14 in landscape. The selected tab has no top
	 * padding and the other is pushed down 10dp. Values other than 1 and 2 change nothing.
	 */
	private void changeTextSize(int i) {
		int big = 14;
		int small = 12;
		if (YXFSDKManager.getInstance(instance).isLandscape()) {
			big = 16;
			small = 14;
		}
		switch (i) {
		case 1:
			libao.setTextSize(big);
			cunhao.setTextSize(small);
			libao.setPadding(0, DimensionUtil.dip2px(instance, 0), 0, 0);
			cunhao.setPadding(0, DimensionUtil.dip2px(instance, 10), 0, 0);
			break;
		case 2:
			libao.setTextSize(small);
			cunhao.setTextSize(big);
			libao.setPadding(0, DimensionUtil.dip2px(instance, 10), 0, 0);
			cunhao.setPadding(0, DimensionUtil.dip2px(instance, 0), 0, 0);
			break;
		}
	}

	private void changeTextColor(int i) {
		switch (i) {
		case 1:
			libao.setTextColor(Color.WHITE);
			cunhao.setTextColor(Color.GRAY);
			break;
		case 2:
			libao.setTextColor(Color.GRAY);
			cunhao.setTextColor(Color.WHITE);
			break;
		}
	}

	private void changeBg(int i) {
		switch (i) {
		case 1:
			libao_bg.setBackgroundResource(MResource.getIdentifier(instance,
					"drawable", "left_light"));
			cunhao_bg.setBackgroundResource(MResource.getIdentifier(instance,
					"drawable", "right_dark"));
			break;
		case 2:
			libao_bg.setBackgroundResource(MResource.getIdentifier(instance,
					"drawable", "left_dark"));
			cunhao_bg.setBackgroundResource(MResource.getIdentifier(instance,
					"drawable", "right_light"));
			break;
		}
	}

	/**
	 * Swaps the two shared LayoutParams objects between the backgrounds, so both views always hold
	 * one of light or dark.
	 */
	private void changeSize(int i) {
		switch (i) {
		case 1:
			libao_bg.setLayoutParams(light);
			cunhao_bg.setLayoutParams(dark);
			break;
		case 2:
			libao_bg.setLayoutParams(dark);
			cunhao_bg.setLayoutParams(light);
			break;
		}
	}

	/**
	 * Back also returns to FloatActivity.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = new Intent(instance, FloatActivity.class);
		instance.startActivity(intent);
		instance.finish();
	}
}
