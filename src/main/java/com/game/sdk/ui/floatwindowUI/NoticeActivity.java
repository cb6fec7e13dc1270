/*
 * Shows a paged list of notices fetched from the server and opens one notice when its row is
 * tapped. onCreate sets the orientation and layout, binds the views, requests page 1 and then
 * wires the listeners. Each request runs in getDataAsyTask, and a successful result is passed
 * through mHandler. The handler either installs the list and a new adapter (first batch) or
 * appends to the shared proclamations list (later batches). Scrolling to the last loaded row while
 * idle requests the next page. The cancel bar and the back key both reopen FloatActivity and
 * finish this screen.
 */
package com.game.sdk.ui.floatwindowUI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.YXFAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.adapter.NoticeAdapter;
import com.game.sdk.domain.Proclamation;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.Tip;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeActivity extends Activity implements OnClickListener{

	private final static String TAG = "-----NoticeActivity-----";
	
	private Activity instance;

	private RelativeLayout title_cancel;
	private TextView no_notice;
	private ListView mylist;
	private NoticeAdapter adapter;
	private List<Proclamation> proclamations;
	/**
	 * Number of the most recently requested page; initData sets it to 1 and the scroll listener
	 * increments it before each further fetch.
	 */
	private int page;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (YXFSDKManager.getInstance(this).isLandscape()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		
		// The layout and view ids are resolved by type and name through MResource rather than
		// through generated R constants.
		setContentView(MResource.getIdentifier(this, "layout", "yxf_activity_notice"));
		instance = this;
		YXFSDKManager.getInstance(instance).getWindow(instance, 240, 20);

		// Order matters: initView must find the views before initData hides no_notice and before
		// initOnClick attaches listeners to them.
		initView();
		
		initData();
		
		initOnClick();
	}

	private void initOnClick() {
		title_cancel.setOnClickListener(this);
		
		mylist.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (NetworkImpl.isNetWorkConneted(instance)) {
					
					Intent intent = new Intent(instance, NoticeItemActivity.class);
					Bundle bundle = new Bundle();
					// position indexes the same list the adapter was given, so the tapped row and
					// the notice match; NoticeItemActivity reads this notice back under the key
					// "data".
					bundle.putSerializable("data", proclamations.get(position));
					intent.putExtras(bundle);
					instance.startActivity(intent);
					// This screen is finished, so NoticeItemActivity returns by starting a fresh
					// NoticeActivity that reloads from page 1.
					instance.finish();

				}else {
					Toast.makeText(instance, Tip.NET_WORSE, Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		mylist.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires when scrolling stops with the last loaded row on screen. For example, with
				// 10 notices loaded the last visible position 9 equals size-1, so page goes from 1
				// to 2 and page 2 is requested.
				if(scrollState==SCROLL_STATE_IDLE && mylist.getLastVisiblePosition() == proclamations.size()-1){
					page++;
					DialogUtil.showDialog(instance, true, "正在查询...");
					new getDataAsyTask(page).execute();
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				LogUtil.getInstance(TAG).d("consume_orders.size = " + proclamations.size());
				LogUtil.getInstance(TAG).d("LastVisiblePosition = " + mylist.getLastVisiblePosition());
			}
		});
	}

	private void initData() {
		proclamations = new ArrayList<Proclamation>();
		
		// Stays hidden until the first response shows whether there are any notices.
		no_notice.setVisibility(View.INVISIBLE);
		
		page = 1;
		DialogUtil.showDialog(instance, "正在查询...");
		new getDataAsyTask(page).execute();
	}

	private void initView() {
		title_cancel = (RelativeLayout) findViewById(MResource.getIdentifier(instance, "id", "title_cancel"));
		no_notice = (TextView) findViewById(MResource.getIdentifier(instance, "id", "no_notice"));
		mylist = (ListView) findViewById(MResource.getIdentifier(instance, "id", "mylist"));
	}

	private final int SUCCESS = 101;
		
	/**
	 * Runs on the main thread and only receives SUCCESS messages, which onPostExecute posts for
	 * responses with code 1.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				try {
					DialogUtil.dismissDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				ResultCode root = (ResultCode) msg.obj;
					
				// An empty list means this is the first batch: the response list replaces it and a
				// new adapter is set. Otherwise the new items are appended in order and the
				// existing adapter is refreshed.
				if (proclamations == null || proclamations.size() == 0) {
					proclamations = root.proclamations;
					
					if (proclamations.size() == 0) {
						mylist.setVisibility(View.INVISIBLE);
						no_notice.setVisibility(View.VISIBLE);
					}else {
						mylist.setVisibility(View.VISIBLE);
						no_notice.setVisibility(View.INVISIBLE);
					}
					adapter = new NoticeAdapter(instance, proclamations);
					mylist.setAdapter(adapter);
				}else {
					for(int i=0;i<root.proclamations.size();i++){
						proclamations.add(root.proclamations.get(i));
					}
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		};
	};
	
	private class getDataAsyTask extends AsyncTask<Void, Void, ResultCode>{
		
		/**
		 * Captured at construction, so later increments of the activity's page field do not change
		 * what this request asks for.
		 */
		int page;

		public getDataAsyTask(int page) {
			this.page = page;
		}
		
		@Override
		protected ResultCode doInBackground(Void... params) {
			ResultCode root = null;
			try {
				// The request body has the shape {"userNotice": {gameid, agent, userid, page}}.
				JSONObject content = new JSONObject();
				content.put("gameid", YXFAppService.gameid);
				content.put("agent", YXFAppService.agentid);
				content.put("userid", YXFAppService.userinfo.userid);
				content.put("page", page);
				
				JSONObject body = new JSONObject();
				body.put("userNotice", content);
				
				LogUtil.getInstance(TAG).d("公告-----"+"jsonObject = "+body);
				root = GetDataImpl.getInstance(instance).Proclamation(body.toString());
				if (root != null) {
					LogUtil.getInstance(TAG).d("公告-----"+"code = "+root.code);
					LogUtil.getInstance(TAG).d("公告-----"+"msg = "+root.msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Null when building the JSON throws or when GetDataImpl returns null.
			return root;
		}

		@Override
		protected void onPostExecute(ResultCode result) {
			// && binds tighter than ||, so this means result == null || (DialogUtil.flag &&
			// result.code != 1). A null result always gets the generic network toast; a code other
			// than 1 gets it only while flag is set, and otherwise reaches the server-message
			// branch below.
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
				// A null or empty server message is replaced by the generic network text before
				// the toast.
				if (result.msg == null || "".equals(result.msg)) {
					result.msg = Tip.NET_WORSE;
				}
				Toast.makeText(instance, result.msg, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only the cancel bar is registered with this listener.
		if (v.getId() ==  MResource.getIdentifier(instance, "id", "title_cancel")) {

				Intent intent = new Intent(instance, FloatActivity.class);
				instance.startActivity(intent);
				instance.finish();
				
			
			return;
		}

	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this activity; FloatActivity is then started so back leads
		// to the float menu rather than the previous task screen.
		super.onBackPressed();
		Intent intent = new Intent(instance, FloatActivity.class);
		instance.startActivity(intent);
		instance.finish();
	}

}
