/*
 * Sample screen that collects role name, VIP, level, server id and server name from text fields
 * and submits them through YXFSDKManager.getRoleInfo, each of five buttons passing its own number
 * from 1 to 5. The submitted values are written to a static TextView, and the static setInfo
 * methods let other code append returned data to it while this screen is alive. RoleListener only
 * logs the callback outcome.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.game.sdk.YXFSDKManager;
import com.game.sdk.domain.RoleInfo;
import com.game.sdk.domain.RoleResult;
import com.game.sdk.domain.RolecallBack;
import com.game.sdk.domain.onRoleListener;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;

/**
 * 例子: 提交游戏角色信息
 */
public class GetInfoActivity extends Activity implements OnClickListener{

	private static final String TAG = "-----GetInfoActivity-----";
	private Activity instance;
	private Button one, two, three, four, five ;
	private EditText role_name, level, service_id, service_name, vip;
	/**
	 * Static so setInfo can reach it without an instance; onDestroy clears it only when it belongs
	 * to the screen being destroyed.
	 */
	private static TextView text;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/**设置屏幕的方向*/
		if (YXFSDKManager.getInstance(this).isLandscape()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		setContentView( MResource.getIdentifier(this, "layout", "yxf_activity_getinfo"));
		instance = this;

		one = (Button) findViewById(MResource.getIdentifier(instance, "id", "one"));
		two = (Button) findViewById(MResource.getIdentifier(instance, "id", "two"));
		three = (Button) findViewById(MResource.getIdentifier(instance, "id", "three"));
		four = (Button) findViewById(MResource.getIdentifier(instance, "id", "four"));
		five = (Button) findViewById(MResource.getIdentifier(instance, "id", "five"));

		role_name = (EditText) findViewById(MResource.getIdentifier(instance, "id", "role_name"));
		level = (EditText) findViewById(MResource.getIdentifier(instance, "id", "level"));
		service_id = (EditText) findViewById(MResource.getIdentifier(instance, "id", "service_id")); 
		service_name = (EditText) findViewById(MResource.getIdentifier(instance, "id", "service_name"));
		vip = (EditText)findViewById(MResource.getIdentifier(instance, "id", "vip"));

		text = (TextView) findViewById(MResource.getIdentifier(instance, "id", "info"));
		one.setOnClickListener(this);
		two.setOnClickListener(this);
		three.setOnClickListener(this);
		four.setOnClickListener(this);
		five.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Cleared first and refilled below, so each click starts a fresh log; setInfo appends only
		// while this text is non-empty.
		text.setText("");
		RoleInfo info = new RoleInfo();
		info.setRoleName(role_name.getText().toString()); //角色名称
		info.setRoleVIP(vip.getText().toString()); //角色vip
		info.setRoleLevel(level.getText().toString()); //角色等级
		info.setServerID(service_id.getText().toString()); //角色所在服务器id
		info.setServerName(service_name.getText().toString());//角色所在服务器name
		text.setText("传递参数 = \n" + info.toString());
		// The checks are separate ifs; the button whose id equals the clicked view's id sends the
		// request with its number.
		if (one != null && one.getId() == v.getId()) {
			YXFSDKManager.getInstance(instance).getRoleInfo(instance,info, 1, new RoleListener());
		} 
		if (two != null && two.getId() == v.getId()) {
			YXFSDKManager.getInstance(instance).getRoleInfo(instance,info, 2, new RoleListener());
		} 
		if (three != null && three.getId() == v.getId()) {
			YXFSDKManager.getInstance(instance).getRoleInfo(instance,info, 3, new RoleListener());
		} 
		if (four != null && four.getId() == v.getId()) {
			YXFSDKManager.getInstance(instance).getRoleInfo(instance,info, 4, new RoleListener());
		} 
		if (five != null && five.getId() == v.getId()) {
			YXFSDKManager.getInstance(instance).getRoleInfo(instance,info, 5, new RoleListener());
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 界面销毁后不再持有它的视图，之后的结果不再显示
		if (text != null && text.getContext() == this) {
			text = null;
		}
	}

	/**
	 * 相关的监听事件 提交用户信息 监听
	 */
	public class RoleListener implements onRoleListener {
		@Override
		public void onSuccess(RolecallBack rolecallBack) {
			LogUtil.getInstance(TAG).d("提交用户信息成功"+rolecallBack.toString());
		}
		@Override
		public void onError(RolecallBack rolecallBack) {
			LogUtil.getInstance(TAG).d("提交用户信息失败"+rolecallBack.toString());
		}
	}
	
	/**
	 * 获取返回的数据
	 */
	public static void setInfo(RoleResult data) {
		// After the screen is gone, text is null and the data is dropped.
		if (text == null) {
			return;
		}
		String info = "";
		// Appends below the existing text, e.g. under the parameters onClick wrote; if the text is
		// empty, the view is set to empty and the data is not shown.
		if (!TextUtils.isEmpty(text.getText().toString())) {
			info += text.getText().toString() + '\n' + "返回结果 = " + '\n'+ data.toString();
		}
		text.setText(info);
	}

	/**
	 * 获取返回的数据
	 */
	public static void setInfo(String data) {
		if (text == null) {
			return;
		}
		String info = "";
		if (!TextUtils.isEmpty(text.getText().toString())) {
			// Same rule as the RoleResult overload, but the raw string is appended without a
			// label.
			info += text.getText().toString() + '\n' + data;
		}
		text.setText(info);
	}
}
