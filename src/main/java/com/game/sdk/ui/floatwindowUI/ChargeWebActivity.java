/*
 * Shows a titled page in a WebView. onCreate locks the orientation to match the SDK's landscape
 * setting, reads the title and url extras, enables JavaScript and loads the url. The on-screen
 * back button and the system back key both go through onBackPressed, which steps back through page
 * history before it closes the screen.
 */
package com.game.sdk.ui.floatwindowUI;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.game.sdk.YXFSDKManager;
import com.game.sdk.util.MResource;

/**
 * Web screen opened by YXFSDKManager.web with the extras "title" and "url" (charge pages, the
 * charge notes, and through ForumActivity the forum).
 */
public class ChargeWebActivity extends Activity implements OnClickListener {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sensor orientations let the device flip between the two landscape sides, or the two
		// portrait sides, while keeping the game's axis.
		if (YXFSDKManager.getInstance(this).isLandscape()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		setContentView(MResource.getIdentifier(this, "layout", "yxf_activity_web"));
		TextView title = (TextView) findViewById(MResource.getIdentifier(this, "id", "web_title"));
		title.setText(getIntent().getStringExtra("title"));
		findViewById(MResource.getIdentifier(this, "id", "web_back")).setOnClickListener(this);
		webView = (WebView) findViewById(MResource.getIdentifier(this, "id", "web_view"));
		webView.getSettings().setJavaScriptEnabled(true);
		// 页面内的链接在本界面打开
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onClick(View v) {
		// Sends the title-bar button through the same history-first logic as the hardware back
		// key.
		onBackPressed();
	}

	/** 返回上一页，没有上一页时关闭 */
	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}
}
