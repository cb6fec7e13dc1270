/*
 * Displays one notice handed over by NoticeActivity and reports to the server that it was viewed.
 * onCreate sets the orientation and layout, binds the views, and fills the title, date and content
 * from the Proclamation extra. It then starts a task that sends a userViewNotice request; on code
 * 1 the returned unread count is stored in YXFSDKManager.redNoticesCount. Cancel and back both
 * reopen NoticeActivity and finish this screen.
 */
package com.game.sdk.ui.floatwindowUI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.YXFAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.domain.Proclamation;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.Tip;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeItemActivity extends Activity implements OnClickListener{

	private final static String TAG = "-----NoticeItemActivity-----";
	
	private Activity instance;

	private RelativeLayout title_cancel;
	private TextView title;
	private TextView date;
	private TextView content;
	/**
	 * Must arrive in the "data" extra, because initData and the request task dereference it
	 * without a null check.
	 */
	private Proclamation proclamation;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (YXFSDKManager.getInstance(this).isLandscape()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		setContentView(MResource.getIdentifier(this, "layout", "yxf_activity_notice_item"));
		instance = this;
		YXFSDKManager.getInstance(instance).getWindow(instance, 240, 20);

		initView();
		
		initData();
		
		initOnClick();
	}

	private void initOnClick() {
		title_cancel.setOnClickListener(this);
	}

	private void initData() {
		Intent intent = getIntent();
		proclamation = (Proclamation) intent.getSerializableExtra("data");
		title.setText(proclamation.title);
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		// createtime is in seconds
		long time = Long.parseLong(proclamation.createtime) * 1000;
		LogUtil.getInstance(TAG).d("公告-----"+"time = "+sdf.format(new Date(time)));
		date.setText(sdf.format(new Date(time)));
		
		// Two full-width spaces indent the first line of the body text.
		content.setText("　　"+proclamation.content);
		
		// Started only after proclamation is set, since the task reads its proid and type.
		new getDataAsyTask().execute();
	}

	private void initView() {
		title_cancel = (RelativeLayout) findViewById(MResource.getIdentifier(instance, "id", "title_cancel"));
		title = (TextView) findViewById(MResource.getIdentifier(instance, "id", "title"));
		date = (TextView) findViewById(MResource.getIdentifier(instance, "id", "date"));
		content = (TextView) findViewById(MResource.getIdentifier(instance, "id", "content"));
	}

	private class getDataAsyTask extends AsyncTask<Void, Void, ResultCode>{
		
		@Override
		protected ResultCode doInBackground(Void... params) {
			ResultCode root = null;
			try {
				// The request body has the shape {"userViewNotice": {gameid, agent, userid,
				// noticeid, type}}.
				JSONObject content = new JSONObject();
				content.put("gameid", YXFAppService.gameid);
				content.put("agent", YXFAppService.agentid);
				content.put("userid", YXFAppService.userinfo.userid);
				content.put("noticeid", proclamation.proid);
				content.put("type", proclamation.type);
				
				JSONObject body = new JSONObject();
				body.put("userViewNotice", content);
				
				LogUtil.getInstance(TAG).d("查看公告-----"+"jsonObject = "+body);
				root = GetDataImpl.getInstance(instance).userViewNotice(body.toString());
				if (root != null) {
					LogUtil.getInstance(TAG).d("查看公告-----"+"code = "+root.code);
					LogUtil.getInstance(TAG).d("查看公告-----"+"msg = "+root.msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return root;
		}

		@Override
		protected void onPostExecute(ResultCode result) {
			// Same grouping as in the list screen: a null result always shows the generic network
			// toast, and a code other than 1 does so only while DialogUtil.flag is set. Otherwise
			// a failure code ends here without any message.
			if (result == null || DialogUtil.flag && result.code !=1 ) {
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
				LogUtil.getInstance(TAG).d("公告-----"+"redNoticesCount = "+YXFSDKManager.redNoticesCount);
				// The server's unread count overwrites the static field, so any later reader of
				// YXFSDKManager.redNoticesCount sees the value left after this view.
				YXFSDKManager.redNoticesCount = result.redNoticesCount;
				LogUtil.getInstance(TAG).d("公告-----"+"修改后-----"+"redNoticesCount = "+YXFSDKManager.redNoticesCount);
			}
		};
	};

	@Override
	public void onClick(View v) {
		if (v.getId() ==  MResource.getIdentifier(instance, "id", "title_cancel")) {

				// A new NoticeActivity is started because the list screen finished itself when it
				// opened this one; it loads again from page 1.
				Intent intent = new Intent(instance, NoticeActivity.class);
				startActivity(intent);
				finish();

			return;
		}

	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this activity, and the list screen is then started in its
		// place.
		super.onBackPressed();
		Intent intent = new Intent(instance, NoticeActivity.class);
		startActivity(intent);
		instance.finish();
	}

}
