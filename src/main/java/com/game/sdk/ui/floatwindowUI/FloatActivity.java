/*
 * Shows the SDK's floating menu as an activity sized from screen metrics in onCreate and filled in
 * initData from static state held by YXFAppService and YXFSDKManager. initView finds each widget
 * by resource name through MResource and sends its clicks to onClick, which tells views apart by
 * repeating the same name lookups. Most entries check the network, start another SDK activity and
 * finish this one. Closing and back show the floating view again first. The share entry runs
 * ShareLinkAsyTask in the background; on success this window is hidden and a dialog opens whose
 * button copies the link and shows the window again.
 */
package com.game.sdk.ui.floatwindowUI;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.YXFAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.ImgUtil;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.Tip;
import com.game.sdk.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatActivity extends Activity implements OnClickListener{

	private final static String TAG = "-----FloatActivity-----";
	private ImageView cancel;  //关闭
	
	private TextView infor_count;  //信息数量
	private RelativeLayout notice;  //我要通知

	
	private LinearLayout gift,charge,customer_service,forum,img_ll,share ;
	private RelativeLayout user_center_ll;
	private TextView user_center,ttb_balance,yxb_balance;
	private ImageView circel_img;
	private RelativeLayout infor_ll;
	
	/**
	 * Holds this activity; it is the Context for every MResource lookup, toast and started
	 * activity here, including those in the background task's callbacks.
	 */
	private Activity instance;
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Orientation follows the SDK's configured mode, and the sensor variant lets the screen
		// turn to either side of that orientation.
		if(YXFSDKManager.getInstance(this).isLandscape()){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}else{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		setContentView(MResource.getIdentifier(FloatActivity.this, "layout","yxf_activity_float"));
		
		// Must be assigned before initView, because initView passes instance to every MResource
		// lookup.
		instance = FloatActivity.this;
	
		initView();			
		
		Window w = instance.getWindow();  
        WindowManager.LayoutParams lp = w.getAttributes();
        // Margins in dp are taken from the screen width, and landscape uses the larger one. When
        // the share entry is hidden both grow by 20 dp, so landscape goes from 220 to 240 dp and
        // portrait from 20 to 40 dp.
        int marginNumL = 220;
        int marginNum = 20;
        LogUtil.getInstance(TAG).d("share = "+YXFAppService.share);
        if(YXFAppService.share){
        	share.setVisibility(View.VISIBLE);
        }else{
        	share.setVisibility(View.GONE);
        	marginNumL = marginNumL + 20;
        	marginNum = marginNum + 20;
        }
        LogUtil.getInstance(TAG).d("marginNumL = "+marginNumL);
        LogUtil.getInstance(TAG).d("marginNum = "+marginNum);
        // Example: in portrait with share shown, the width is the screen width minus dip2px(20).
        // In every case the height is the full screen height from DimensionUtil.
        if(YXFSDKManager.getInstance(instance).isLandscape()){
	        lp.width = DimensionUtil.getWidth(instance)-DimensionUtil.dip2px(instance, marginNumL);
        }else{
            lp.width = DimensionUtil.getWidth(instance)-DimensionUtil.dip2px(instance, marginNum);
        }
        lp.height = DimensionUtil.getHeight(instance);
		w.setAttributes(lp);
		
		// initData runs after the window is sized and after initView has bound every widget it
		// writes to.
		initData();
	};
	
	private void initData() {		
		
		// A count of zero or less makes the badge INVISIBLE rather than GONE, so it keeps its
		// space in the layout.
		if(YXFSDKManager.redNoticesCount<=0){
			infor_ll.setVisibility(View.INVISIBLE);
		}else{
			infor_ll.setVisibility(View.VISIBLE);
			infor_count.setText(""+YXFSDKManager.redNoticesCount);
		}

		// An empty username hides the whole user block, but the balances and icon below are still
		// set.
		if(TextUtils.isEmpty(YXFAppService.userinfo.username)){
			user_center_ll.setVisibility(View.GONE);
		}else{
			user_center_ll.setVisibility(View.VISIBLE);
			user_center.setText(String.valueOf(YXFAppService.userinfo.username));
			//用户名过长处理
			if(String.valueOf(YXFAppService.userinfo.username).length() > 11){
				// Names longer than 11 characters (12, for example) scroll as a marquee. The view
				// must be focusable for a marquee to run, which is why both focus calls are made.
				user_center.setHorizontallyScrolling(true);
				user_center.setEllipsize(TruncateAt.MARQUEE);
				user_center.setFocusable(true);
				user_center.setFocusableInTouchMode(true);
			}
		}

		// The texts show the values YXFAppService holds now and are rewritten when the refresh returns.
		Util.refresh(instance, true, ttb_balance);
		Util.refresh(instance, false, yxb_balance);
		LogUtil.getInstance(TAG).d("爱心余额："+YXFAppService.ttb);
		ttb_balance.setText(String.valueOf(YXFAppService.ttb));
		yxb_balance.setText(String.valueOf(YXFAppService.yxb));

		// A null or empty icon URL falls back to the bundled default avatar; otherwise the image
		// loader fills circel_img from the URL.
		if(YXFAppService.userinfo.userIcon !=null && !"".equals(YXFAppService.userinfo.userIcon)){
			ImgUtil.getImageLoder(instance).displayImage(YXFAppService.userinfo.userIcon,circel_img,ImgUtil.getIconOptions2(instance));
		}else{
			circel_img.setImageResource(MResource.getIdentifier(instance, "drawable","yxf_touxiang_default"));			
		}

	}
	
	//初始化
	private void initView() {
		
		// Ids are resolved by name through MResource instead of R constants. onClick repeats the
		// same names to match views, so a name changed here must also change there.
		cancel = (ImageView)findViewById(MResource.getIdentifier(instance, "id","float_cancel"));
		circel_img = (ImageView)findViewById(MResource.getIdentifier(instance, "id","circle_img"));
		infor_ll = (RelativeLayout)findViewById(MResource.getIdentifier(instance, "id","infor_ll"));
		infor_count = (TextView)findViewById(MResource.getIdentifier(instance, "id","infor_count"));
		gift = (LinearLayout)findViewById(MResource.getIdentifier(instance, "id","gift"));
		charge = (LinearLayout)findViewById(MResource.getIdentifier(instance, "id","charge"));
		customer_service = (LinearLayout)findViewById(MResource.getIdentifier(instance, "id","customer_service"));
		forum = (LinearLayout)findViewById(MResource.getIdentifier(instance, "id","forum"));
		notice = (RelativeLayout)findViewById(MResource.getIdentifier(instance, "id","notice"));
		img_ll = (LinearLayout)findViewById(MResource.getIdentifier(instance, "id","img_ll"));
		share = (LinearLayout)findViewById(MResource.getIdentifier(instance, "id","share"));
		user_center_ll = (RelativeLayout)findViewById(MResource.getIdentifier(instance, "id","user_center_ll"));
		user_center = (TextView)findViewById(MResource.getIdentifier(instance, "id","user_center"));
		ttb_balance = (TextView)findViewById(MResource.getIdentifier(instance, "id","ttb_balance"));
		yxb_balance = (TextView)findViewById(MResource.getIdentifier(instance, "id","yxb_balance"));

		cancel.setOnClickListener(this);
		user_center.setOnClickListener(this);
		gift.setOnClickListener(this);
		charge.setOnClickListener(this);
		customer_service.setOnClickListener(this);
		forum.setOnClickListener(this);
		notice.setOnClickListener(this);
		ttb_balance.setOnClickListener(this);
		yxb_balance.setOnClickListener(this);
		circel_img.setOnClickListener(this);
		user_center_ll.setOnClickListener(this);
		img_ll.setOnClickListener(this);
		share.setOnClickListener(this);
	}

	//按钮点击
	@Override
	public void onClick(View v) {
		// The if-else chain compares the clicked id against ids resolved by name. The first match
		// handles the click, and an id with no branch does nothing.
		if(v.getId()==MResource.getIdentifier(instance, "id","float_cancel")){
			// Most entries need a network connection; without one they show a toast and keep this
			// screen open. Closing needs none: it shows the toast and still closes.
			if(!NetworkImpl.isNetWorkConneted(instance)){
				Toast.makeText(instance, Tip.NET_WORSE, Toast.LENGTH_SHORT).show();	
			}
			// Shows the floating view again before finishing, as onBackPressed does.
			YXFSDKManager.getInstance(instance).showFloatView();
			instance.finish();
		}else if(v.getId()==MResource.getIdentifier(instance, "id","circle_img")){
			if(!NetworkImpl.isNetWorkConneted(instance)){
				Toast.makeText(instance, Tip.NET_WORSE, Toast.LENGTH_SHORT).show();	
				return;
			}
			// The avatar, the username, its container and img_ll all open UserCenterActivity with
			// page 0 and then close this menu.
			Intent toUserCenter = new Intent(instance, UserCenterActivity.class);
			toUserCenter.putExtra("page", 0);
			instance.startActivity(toUserCenter);
			instance.finish();
		}else if(v.getId()==MResource.getIdentifier(instance, "id","user_center")){
			if(!NetworkImpl.isNetWorkConneted(instance)){
				Toast.makeText(instance, Tip.NET_WORSE, Toast.LENGTH_SHORT).show();	
				return;
			}
			Intent toUserCenter = new Intent(instance, UserCenterActivity.class);
			toUserCenter.putExtra("page", 0);
			instance.startActivity(toUserCenter);
			instance.finish();
		}else if(v.getId()==MResource.getIdentifier(instance, "id","user_center_ll")){
			if(!NetworkImpl.isNetWorkConneted(instance)){
				Toast.makeText(instance, Tip.NET_WORSE, Toast.LENGTH_SHORT).show();	
				return;
			}
			Intent toUserCenter = new Intent(instance, UserCenterActivity.class);
			toUserCenter.putExtra("page", 0);
			startActivity(toUserCenter);
			finish();
		}else if(v.getId()==MResource.getIdentifier(instance, "id","img_ll")){
			if(!NetworkImpl.isNetWorkConneted(instance)){
				Toast.makeText(instance, Tip.NET_WORSE, Toast.LENGTH_SHORT).show();	
				return;
			}
			Intent toUserCenter = new Intent(instance, UserCenterActivity.class);
			toUserCenter.putExtra("page", 0);
			instance.startActivity(toUserCenter);
			instance.finish();
		}else if(v.getId()==MResource.getIdentifier(instance, "id","gift")){
			if(!NetworkImpl.isNetWorkConneted(instance)){
				Toast.makeText(instance, Tip.NET_WORSE, Toast.LENGTH_SHORT).show();	
				return;
			}
			Intent toGift = new Intent(instance, GiftActivity.class);
			instance.startActivity(toGift);
			instance.finish();
		}else if(v.getId()==MResource.getIdentifier(instance, "id","charge")){
			if(!NetworkImpl.isNetWorkConneted(instance)){
				Toast.makeText(instance, Tip.NET_WORSE, Toast.LENGTH_SHORT).show();	
				return;
			}
			// A choice of "0" opens the web recharge page through web(), and this branch does not
			// call finish itself. Any other value starts ChooseChargeActivity and finishes.
			LogUtil.getInstance(TAG).d("choice = "+YXFAppService.userinfo.choice);
			if(YXFAppService.userinfo.choice.equals("0")){
				YXFSDKManager.getInstance(instance).web(instance, ChargeWebActivity.class, "通用饭团充值",  YXFSDKManager.getInstance(instance).url("https://api.gamesdk.example/apppay/pay2.php"));	
			}else{
				Intent toCharge = new Intent(instance, ChooseChargeActivity.class); 
				instance.startActivity(toCharge);
				instance.finish();				
			}

		}else if(v.getId()==MResource.getIdentifier(instance, "id","share")){
			if(!NetworkImpl.isNetWorkConneted(instance)){
				Toast.makeText(instance, Tip.NET_WORSE, Toast.LENGTH_SHORT).show();	
				return;
			}
			// The progress dialog opened here is dismissed in onPostExecute on both of its paths.
			DialogUtil.showDialog(instance, "正在生成链接...");
			new ShareLinkAsyTask().execute();
		}else if(v.getId()==MResource.getIdentifier(instance, "id","customer_service")){
			// Apart from closing, this is the only entry that opens without a network check. The
			// extra "to" = "float" goes to CustomerServiceActivity.
			Intent toService = new Intent(instance, CustomerServiceActivity.class);
			toService.putExtra("to", "float");
			instance.startActivity(toService);
			instance.finish();
		}else if(v.getId()==MResource.getIdentifier(instance, "id","forum")){
			if(!NetworkImpl.isNetWorkConneted(instance)){
				Toast.makeText(instance, Tip.NET_WORSE, Toast.LENGTH_SHORT).show();	
				return;
			}
			// The forum opens through web() with bbs_url, and this branch does not finish the menu
			// itself.
			YXFSDKManager.getInstance(instance).web(instance, ForumActivity.class, "论坛",  YXFSDKManager.getInstance(instance).url(YXFAppService.bbs_url));	
		}else if(v.getId()==MResource.getIdentifier(instance, "id","notice")){
			if(!NetworkImpl.isNetWorkConneted(instance)){
				Toast.makeText(instance, Tip.NET_WORSE, Toast.LENGTH_SHORT).show();	
				return;
			}		
			Intent toNotice = new Intent(instance, NoticeActivity.class);
			instance.startActivity(toNotice);
			instance.finish();
		}
	};
	
	/**
	 * Runs the share-link request off the UI thread and returns a ResultCode. The result is null
	 * if the request JSON could not be built or if shareLink returned none.
	 */
	private class ShareLinkAsyTask extends AsyncTask<Void, Void, ResultCode> {

		//后台执行，比较耗时的操作都可以放在这里
		@Override
		protected ResultCode doInBackground(Void... params) {
			
			ResultCode code = null;
			try {
				JSONObject jsonObject = null;
				// The request body nests the user, game, app and agent ids under the single key
				// "shareLink", e.g. {"shareLink":{"userid":…,"gameid":…,…}}.
				JSONObject request_jBody = new JSONObject();
				request_jBody.put("userid", YXFAppService.userinfo.userid);
				request_jBody.put("gameid", YXFAppService.gameid);
				request_jBody.put("username", YXFAppService.userinfo.username);
				request_jBody.put("appid", YXFAppService.appid);
				request_jBody.put("agent", YXFAppService.agentid);
				
				jsonObject = new JSONObject();
				jsonObject.put("shareLink", request_jBody);
				LogUtil.getInstance(TAG).d("分享链接-----jsonObject = "+jsonObject);
					
				code = GetDataImpl.getInstance(instance).shareLink(jsonObject.toString());
				
				if(code != null)
					LogUtil.getInstance(TAG).d("分享链接-----code = "+code.code);
				return code;
					
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return code;
		}
		
		//当后台操作结束时，此方法将会被调用，计算结果将做为参数传递到此方法中，直接将结果显示到UI组件上。
		@Override
		protected void onPostExecute(ResultCode result) {
			
			// A null result gives the generic network toast, and so does a code other than 1 while
			// DialogUtil.flag is set. Example: with flag true and code 0 the flow ends here; with
			// flag false and code 0 it skips this and shows the server msg below.
			if(result == null || (DialogUtil.flag && !(result.code == 1))){
				try {
					DialogUtil.dismissDialog();
					Toast.makeText(instance, Tip.NET_WORSE, Toast.LENGTH_SHORT).show();			
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}

			super.onPostExecute(result);	
			
			try {
				DialogUtil.dismissDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Code 1 means success. The window is hidden rather than finished so the share dialog
			// can make it visible again.
			if(result.code == 1){
				instance.setVisible(false);
				showShareWindow(instance,result);
			}else {
				// A null or empty server message falls back to Tip.NET_WORSE, so this toast never
				// shows blank text.
				if(result.msg == null || "".equals(result.msg)){			
					result.msg = Tip.NET_WORSE;
				}			
				Toast.makeText(instance, result.msg, Toast.LENGTH_SHORT).show();			
			}
		}
		
	}
	
	private void showShareWindow(final Activity activity,ResultCode result) {
		// The dialog gets its style and layout by name. It shows share_url as selectable text, so
		// it can also be copied by hand, along with share_tip.
		final Dialog share_dialog = new Dialog(activity, MResource.getIdentifier(activity,"style","YXFcustomDialog"));
		View share_view = LayoutInflater.from(activity).inflate(MResource.getIdentifier(activity, "layout", "yxf_layout_share"), null);
		
		final TextView link = (TextView) share_view.findViewById(MResource.getIdentifier(activity, "id", "link"));
		TextView tip = (TextView) share_view.findViewById(MResource.getIdentifier(activity, "id", "tip"));
		Button submit = (Button) share_view.findViewById(MResource.getIdentifier(activity, "id", "submit"));

		link.setText(result.share_url);
		link.setTextIsSelectable(true);
		tip.setText(result.share_tip);
		submit.setOnClickListener(new OnClickListener() {

			@SuppressLint("NewApi")
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// The branches pick a clipboard API by SDK version: before HONEYCOMB only the
				// android.text manager exists; HONEYCOMB and later use the android.content manager
				// with ClipData.
				if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
			        ClipboardManager clipboard =(ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
			        clipboard.setText(link.getText().toString().trim());
			    } else {
					android.content.ClipboardManager clipboard =(android.content.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clip = ClipData.newPlainText(null, link.getText().toString().trim());
					clipboard.setPrimaryClip(clip);
			    }

				// Dismissing the dialog and making instance visible undoes the setVisible(false)
				// done in onPostExecute before the dialog opened.
				share_dialog.dismiss();
				instance.setVisible(true);
			}

		});

		// Back presses and outside touches cannot cancel the dialog, so submit is the only way to
		// close it and bring the window back.
		share_dialog.setCanceledOnTouchOutside(false);
		share_dialog.setCancelable(false);
		share_dialog.setContentView(share_view);
		share_dialog.show();
	}
	
	@Override
	public void onBackPressed() {
		// Back shows the floating view again and finishes, as the close button does, before the
		// default back handling runs.
		YXFSDKManager.getInstance(instance).showFloatView();
		instance.finish();
		super.onBackPressed();
	}

}
