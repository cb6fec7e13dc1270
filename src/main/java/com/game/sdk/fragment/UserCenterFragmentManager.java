/*
 * Builds one of five account screens inside a host activity, chosen by the position set before
 * onCreateView: profile, recharge records, consumption records, password change, and phone/email
 * binding. Network calls run in AsyncTasks whose onPostExecute either shows a toast or posts a
 * Message to mHandler, and mHandler fills the lists, updates the identity label, or logs the user
 * out after a password change. The two record screens page through results: when the list is
 * scrolled to its last row and no request is in flight, the page counter goes up and the next page
 * is appended to the same list. The profile screen lets the user take or pick a portrait, writes
 * it to a file and hands it to a crop activity, while the static saveData uploads a file and
 * refreshes the shared portrait view. The host activity, portrait view and page counters are
 * static, so every instance shares them.
 */
package com.game.sdk.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.YXFAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.adapter.OrderListAdapter;
import com.game.sdk.db.impl.UserLoginInfodao;
import com.game.sdk.domain.Order;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.ui.floatwindowUI.ChargeWebActivity;
import com.game.sdk.ui.floatwindowUI.EmailBoundActivity;
import com.game.sdk.ui.floatwindowUI.EmailUnbundActivity;
import com.game.sdk.ui.floatwindowUI.PhoneBoundActivity;
import com.game.sdk.ui.floatwindowUI.PhoneUnbundActivity;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.ImgUtil;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.Tip;
import com.game.sdk.util.Util;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Silences the lint check on fragments whose only constructor takes arguments; the host activity
 * reaches this class only through that constructor.
 */
@SuppressLint("ValidFragment")
public class UserCenterFragmentManager extends Fragment {
	private static final String TAG = "-----UserCenterFragmentManager-----";
	private View mView;
	/**
	 * Selects the layout that onCreateView inflates (0 profile, 1 recharge, 2 consumption, 3
	 * password, 4 binding); it must be set through setPosition before the view is created.
	 */
	private int position;
	/**
	 * Static, so the most recently constructed instance decides the activity that every instance
	 * and the static saveData use for resources, toasts and finishing.
	 */
	private static Activity activity;
	/**
	 * Static so that the static upload callback in saveData can replace the portrait after the
	 * server answers.
	 */
	private static ImageView circel_img;
	/**
	 * Public and static so code outside the fragment can reach the portrait chooser; inside this
	 * class isPopShow is only ever set to true, in showPopWindow.
	 */
	public static PopupWindow popupWindow;
	public static boolean isPopShow = false;
	private EditText old_pas, new_pas, new_pas_again;
	/**
	 * The three tab labels are shared by both record screens; whichever of initChargeRecord or
	 * initConsumeRecord runs last owns them.
	 */
	private TextView tv_success, tv_fail, tv_wait, charge_no_record,
			consume_no_record,isidentity;
	/**
	 * Holds the identity dialog so its own button listeners can dismiss it.
	 */
	private Dialog dialog;
	/**
	 * Static page counters, shared across instances; each starts at 1 on screen setup and is reset
	 * to 1 by every tab click through getChargeData(1) or getConsumeData(1).
	 */
	private static int charge_page = 1;
	private static int consume_page = 1;
	// 正在查询下一页时，滑到底不再发请求
	private boolean charge_loading, consume_loading;
	private ListView charge_record_list;
	private List<Order> charge_orders;
	/**
	 * Order filter sent as "status": 0 for the unpaid tab (tv_wait), 1 for paid (tv_success), 2
	 * for failed (tv_fail), matching the no-record texts in mHandler.
	 */
	private int charge_order_status;
	private OrderListAdapter charge_orderListAdapter;
	private ListView consume_record_list;
	private List<Order> consume_orders;
	/**
	 * Same 0/1/2 tab mapping as the recharge filter, but sent to the server as "type".
	 */
	private int consume_order_status;
	private OrderListAdapter consume_orderListAdapter;
	/**
	 * Request codes for the picture flow; camera and gallery results come back to this fragment,
	 * while the crop request is started on the activity, so its result goes to the activity's
	 * onActivityResult.
	 */
	public static int CAMERA_REQUEST_CODE = 1001;
	public static int GALLERY_REQUEST_CODE = 1002;
	public static int CROP_REQUEST_CODE = 1003;

	/**
	 * Message codes that mHandler dispatches on; the tasks' onPostExecute methods post them only
	 * for results whose code is 1, or, for identity, also when DialogUtil.flag is false.
	 */
	private final int EDIT_PAS_SUCCESS = 101;
	private final int CHARGE_ORDER = 103;
	private final int CONSUME_ORDER = 104;
	private final int ISIDENTITY_CODE = 105;
	/**
	 * A no-argument Handler binds to the looper of the thread that builds the fragment, so every
	 * case below runs on the UI thread and may touch views.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(final android.os.Message msg) {
			switch (msg.what) {
			// Password change succeeded: the activity is hidden, the stored login for this
			// username is reset, the floating view is removed, the listener is told to switch, and
			// the activity finishes, forcing a fresh login.
			case EDIT_PAS_SUCCESS:
				Toast.makeText(activity, "修改密码成功，请重新登录",	Toast.LENGTH_SHORT).show();
				//清空填过的数据
				activity.setVisible(false);
				// Deletes the stored login for this name and saves it again with an empty second
				// value, so the name stays listed without the data previously kept beside it.
				UserLoginInfodao.getInstance(activity).deleteUserLoginByName(YXFAppService.userinfo.username);
				UserLoginInfodao.getInstance(activity).saveUserLoginInfo(YXFAppService.userinfo.username, "");
				YXFSDKManager.getInstance(activity).removeFloatView();
				YXFSDKManager.getInstance(activity).mListener.onSwitchResult();
				activity.finish();
				break;
			case CHARGE_ORDER:
				try {
					// Any exception while closing the progress dialog is only printed, so the
					// result below is still applied.
					DialogUtil.dismissDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				ResultCode resultCode = (ResultCode) msg.obj;
				LogUtil.getInstance(TAG).d(
						"充值记录-----charge_orders.size = "
								+ charge_orders.size());
				// An empty list marks a fresh query (first load or a tab click cleared it), so the
				// server list becomes the list and a new adapter is built; otherwise the page is
				// appended. Example: page 1 brings 10 orders and builds the adapter; a bottom
				// scroll asks page 2, 5 arrive, list grows to 15; page 3 brings 0, charge_page
				// returns to 2 and nothing is added.
				if (charge_orders.size() == 0 || charge_orders == null) {
					// Later pages are added to this same object before notifyDataSetChanged, so it
					// must stay the list that the adapter was built with.
					charge_orders = resultCode.orders;
					if (charge_orders.size() == 0) {
						charge_no_record.setVisibility(View.VISIBLE);
						charge_record_list.setVisibility(View.INVISIBLE);
						// The empty-state text follows the active filter: 0 unpaid, 1 paid
						// successfully, 2 payment failed.
						if (charge_order_status == 0) {
							charge_no_record.setText("亲,您还没有充值未支付的相关订单信息");
						} 
						if (charge_order_status == 1) {
							charge_no_record.setText("亲,您还没有充值支付成功的相关订单信息");
						}
						if (charge_order_status == 2) {
							charge_no_record.setText("亲,您还没有充值支付失败的相关订单信息");
						}
					} else {
						charge_no_record.setVisibility(View.INVISIBLE);
						charge_record_list.setVisibility(View.VISIBLE);
						charge_orderListAdapter = new OrderListAdapter(activity,
								charge_orders);
						charge_record_list.setAdapter(charge_orderListAdapter);
					}
				} else {
					// 没有更多记录：页码退回，下次滑到底仍查这一页
					if (resultCode.orders.size() == 0) {
						charge_page--;
					}
					LogUtil.getInstance(TAG).d("充值记录-----添加数据");
					LogUtil.getInstance(TAG)
							.d("充值记录-----添加数据-----1-----charge_orders.size = "
									+ charge_orders.size());
					for (int i = 0; i < resultCode.orders.size(); i++) {
						charge_orders.add(resultCode.orders.get(i));
					}
					LogUtil.getInstance(TAG)
							.d("充值记录-----添加数据-----2-----charge_orders.size = "
									+ charge_orders.size());
					// Reuses the adapter made for the first page; new rows appear only because
					// they were added to the list that adapter was given.
					charge_orderListAdapter.notifyDataSetChanged();
				}
				break;
			case CONSUME_ORDER:
				try {
					DialogUtil.dismissDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				ResultCode consumeResult = (ResultCode) msg.obj;
				LogUtil.getInstance(TAG).d(
						"消费记录-----consume_orders.size = "+ consume_orders.size());
				// Mirrors the recharge branch with the consumption list, adapter, page counter and
				// empty-state texts.
				if (consume_orders.size() == 0|| consume_orders == null) {
					consume_orders = consumeResult.orders;
					if (consume_orders.size() == 0) {
						consume_no_record.setVisibility(View.VISIBLE);
						consume_record_list.setVisibility(View.INVISIBLE);
						if (consume_order_status == 0) {
							consume_no_record.setText("亲,您还没有消费未支付的相关订单信息");
						} 
						if (consume_order_status == 1) {
							consume_no_record.setText("亲,您还没有消费支付成功的相关订单信息");
						}
						if (consume_order_status == 2) {
							consume_no_record.setText("亲,您还没有消费支付失败的相关订单信息");
						}
					} else {
						consume_no_record.setVisibility(View.INVISIBLE);
						consume_record_list.setVisibility(View.VISIBLE);
						consume_orderListAdapter = new OrderListAdapter(activity, consume_orders);
						consume_record_list.setAdapter(consume_orderListAdapter);
					}
				} else {
					// 没有更多记录：页码退回，下次滑到底仍查这一页
					if (consumeResult.orders.size() == 0) {
						// Keeps the counter on the last page that had data, so the next bottom
						// scroll asks for the same page again instead of skipping ahead.
						consume_page--;
					}
					LogUtil.getInstance(TAG).d("消费记录-----添加数据");
					LogUtil.getInstance(TAG)
							.d("消费记录-----添加数据-----1-----consume_orders.size = "+ consume_orders.size());
					for (int i = 0; i < consumeResult.orders.size(); i++) {
						consume_orders.add(consumeResult.orders.get(i));
					}
					LogUtil.getInstance(TAG)
							.d("消费记录-----添加数据-----2-----consume_orders.size = "
									+ consume_orders.size());
					// Refreshes the consumption adapter created when the first page arrived.
					consume_orderListAdapter.notifyDataSetChanged();
				}
				break;
			case ISIDENTITY_CODE:				
				try {
					DialogUtil.dismissDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				ResultCode identityResult = (ResultCode) msg.obj;
				// Code 1 means the server handled the request and isok carries the verdict; only a
				// positive verdict is written into the static YXFSDKManager.isIdentity, so a
				// failed check leaves that flag unchanged.
				if (identityResult.code == 1) {
					if (identityResult.isok) {
						YXFSDKManager.isIdentity = identityResult.isok;
						Toast.makeText(activity, Tip.IDENTITY_SUCC, Toast.LENGTH_SHORT).show();
						isidentity.setText("已认证");
					} else {
						Toast.makeText(activity, Tip.IDENTITY_FAIL, Toast.LENGTH_SHORT).show();
						isidentity.setText("未认证");
					}
					
				}else{
					// Any other code shows the failure tip and leaves the label as it was.
					Toast.makeText(activity, Tip.IDENTITY_FAIL, Toast.LENGTH_SHORT).show();	
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Sends the password change request; a JSONException while building it leaves the result null,
	 * which onPostExecute treats as a network failure.
	 */
	private class EditPasAsyTask extends AsyncTask<Void, Void, ResultCode> {
		@Override
		protected ResultCode doInBackground(Void... params) {
			ResultCode result = null;
			try {
				JSONObject jsonObject = new JSONObject();
				JSONObject jso = new JSONObject();
				// Request shape is {"userModifyPwd":{username, appid, oldPwd, newPwd}}, with both
				// passwords read trimmed from the input fields at run time.
				jso.put("username", YXFAppService.userinfo.username);
				jso.put("appid", YXFAppService.appid);
				jso.put("oldPwd", old_pas.getText().toString().trim());
				jso.put("newPwd", new_pas.getText().toString().trim());
				jsonObject.put("userModifyPwd", jso);
				LogUtil.getInstance(TAG).d(
						"修改密码-----username = " + YXFAppService.userinfo.username);
				result = GetDataImpl.getInstance(activity).EditPas(jsonObject.toString());
				if (result != null) {
					LogUtil.getInstance(TAG).d(
							"修改密码-----code = " + result.code);
					LogUtil.getInstance(TAG).d(
							"修改密码-----msg = " + result.msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(ResultCode result) {
			// A null result, or any code other than 1 while DialogUtil.flag is set, gives the
			// generic network tip and stops; with the flag clear, a non-1 code falls through to
			// the else branch and shows the server's own message.
			if (result == null
					|| (DialogUtil.flag && result.code != 1)) {
				try {
					DialogUtil.dismissDialog();
					Toast.makeText(activity, Tip.NET_WORSE, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return ;
			}
			super.onPostExecute(result);
			// Success is handed to mHandler, which logs the user out; a refusal clears all three
			// fields so the user must type everything again.
			if (result.code == 1) {
				Message message = new Message();
				message.what = EDIT_PAS_SUCCESS;
				message.obj = result;
				mHandler.sendMessage(message);
			} else {
				old_pas.setText("");
				new_pas.setText("");
				new_pas_again.setText("");
				// An empty or missing server message is replaced by the generic network tip so the
				// toast is never blank.
				if (result.msg==null||result.msg.equals("")) {
					result.msg = Tip.NET_WORSE;
				}
				Toast.makeText(activity, result.msg, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Fetches one page of recharge orders; the page number is fixed at construction, while the
	 * status filter is read from the field when the task runs.
	 */
	private class getChargeDataAsyTask extends
			AsyncTask<Void, Void, ResultCode> {
		int page;

		public getChargeDataAsyTask(int page) {
			this.page = page;
		}

		@Override
		protected ResultCode doInBackground(Void... params) {
			ResultCode result = null;
			try {
				// Request shape is {"userRecharge":{username, logintime, appid, status, sign,
				// page}}, with logintime and sign taken from the login callback.
				JSONObject jsonObject = new JSONObject();
				JSONObject jso = new JSONObject();
				jso.put("username", YXFAppService.userinfo.username);
				jso.put("logintime", YXFAppService.logincallBack.logintime);
				jso.put("appid", YXFAppService.appid);
				jso.put("status", charge_order_status);
				jso.put("sign", YXFAppService.logincallBack.sign);
				jso.put("page", page);
				jsonObject.put("userRecharge", jso);
				LogUtil.getInstance(TAG).d(
						"充值记录-----充值-----jsonObject = " + jsonObject);
				result = GetDataImpl.getInstance(activity).Record(
						jsonObject.toString());
				if (result != null) {
					LogUtil.getInstance(TAG).d(
							"充值记录-----充值-----code = " + result.code);
					LogUtil.getInstance(TAG).d(
							"充值记录-----充值-----msg = " + result.msg);
					LogUtil.getInstance(TAG).d(
							"充值记录-----充值-----orders = " + result.orders);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(ResultCode result) {
			// Cleared before any early return, so a failed or refused request never blocks further
			// bottom-scroll loads.
			charge_loading = false;
			if (result == null
					|| (DialogUtil.flag && result.code != 1)) {
				try {
					DialogUtil.dismissDialog();
					Toast.makeText(activity, Tip.NET_WORSE, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return ;
			}
			super.onPostExecute(result);
			// Only code 1 reaches mHandler, which also closes the progress dialog; other codes
			// close it here and show the server message or the network tip.
			if (result.code == 1) {
				Message message = new Message();
				message.what = CHARGE_ORDER;
				message.obj = result;
				mHandler.sendMessage(message);
			} else {
				try {
					DialogUtil.dismissDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (result.msg==null||result.msg.equals("")) {
					result.msg = Tip.NET_WORSE;
				}
				Toast.makeText(activity, result.msg, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Fetches one page of consumption records; like the recharge task, the page is fixed at
	 * construction and the filter is read when the task runs.
	 */
	private class getConsumeDataAsyTask extends
			AsyncTask<Void, Void, ResultCode> {
		int page;

		public getConsumeDataAsyTask(int page) {
			this.page = page;
		}

		@Override
		protected ResultCode doInBackground(Void... params) {
			ResultCode result = null;
			try {
				// Request shape is {"payRecords":{username, appid, type, page}}; unlike the
				// recharge request it carries no login time or sign.
				JSONObject jsonObject = new JSONObject();
				JSONObject jso = new JSONObject();
				jso.put("username", YXFAppService.userinfo.username);
				jso.put("appid", YXFAppService.appid);
				jso.put("type", consume_order_status);
				jso.put("page", page);
				jsonObject.put("payRecords", jso);
				LogUtil.getInstance(TAG).d(
						"消费记录-----充值-----jsonObject = " + jsonObject);
				result = GetDataImpl.getInstance(activity).payRecords(
						jsonObject.toString());
				if (result != null) {
					LogUtil.getInstance(TAG).d(
							"消费记录-----充值-----code = " + result.code);
					LogUtil.getInstance(TAG).d(
							"消费记录-----充值-----msg = " + result.msg);
					LogUtil.getInstance(TAG).d(
							"消费记录-----充值-----orders = " + result.orders);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(ResultCode result) {
			// Cleared first for the same reason as in the recharge task: a failure must not leave
			// loading stuck on.
			consume_loading = false;
			if (result == null
					|| (DialogUtil.flag && result.code != 1)) {
				try {
					DialogUtil.dismissDialog();
					Toast.makeText(activity, Tip.NET_WORSE, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return ;
			}
			super.onPostExecute(result);
			if (result.code == 1) {
				Message message = new Message();
				message.what = CONSUME_ORDER;
				message.obj = result;
				mHandler.sendMessage(message);
			} else {
				try {
					DialogUtil.dismissDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (result.msg==null||result.msg.equals("")) {
					result.msg = Tip.NET_WORSE;
				}
				Toast.makeText(activity, result.msg, Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * 身份认证异步线程
	 */
	private class submitIdentity extends AsyncTask<Void,Void,ResultCode> {
		/**
		 * username carries the name typed into the dialog and is sent as realName; identity is
		 * sent as cardNo.
		 */
		String username,identity;
		private submitIdentity(String username,String identity){
			this.username=username;
			this.identity=identity;
		}


		@Override
		protected ResultCode doInBackground(Void... voids) {
			ResultCode result = null;
			try {
				// Request shape is {"verifyIdcard":{userid, cardNo, realName}}.
				JSONObject content = new JSONObject();
				content.put("userid", YXFAppService.userinfo.userid);                           //用户ID
				content.put("cardNo", identity);                                                //身份证号码
				content.put("realName", username);
				JSONObject json = new JSONObject();
				json.put("verifyIdcard", content);
				LogUtil.getInstance(TAG).d("jsonObject=" + json);
				result = GetDataImpl.getInstance(activity).submitIdentity(json.toString());
				if (result!=null) {
					LogUtil.getInstance(TAG).d("身份认证-----code = "+result.code);
					LogUtil.getInstance(TAG).d("身份认证-----msg = "+result.msg);
				}
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }
			return result;
		}

		@Override
		protected void onPostExecute(ResultCode resultCode) {
			super.onPostExecute(resultCode);
			// On failure the toast shows the server message when there is a result, or the network
			// tip when the result is null.
			if (resultCode==null|| (DialogUtil.flag && resultCode.code != 1)) {
				try {
					DialogUtil.dismissDialog();
					Toast.makeText(activity, resultCode == null ? Tip.NET_WORSE : resultCode.msg, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}

				return;
			}
			// Everything else, including a non-1 code while DialogUtil.flag is clear, goes to
			// mHandler, which closes the progress dialog and shows the outcome.
			Message message = new Message();
			message.what = ISIDENTITY_CODE;
			message.obj = resultCode;
			mHandler.sendMessage(message);
		}
	}

	/**
	 * Builds a modal dialog that neither a back press nor an outside touch can close; both buttons
	 * dismiss it and make the activity visible again, undoing the setVisible(false) done when the
	 * identity row was tapped.
	 */
	private void showIdentityPopWindow(){
		dialog = new Dialog(activity,MResource.getIdentifier(activity, "style","YXFcustomDialog"));
		View view = LayoutInflater.from(activity).inflate(
				MResource.getIdentifier(activity, "layout",
						"yxf_dialog_identity"),	null);
		TextView submit_text=(TextView)view.findViewById(MResource.getIdentifier(activity, "id","submit_text"));
		final EditText username_edt=(EditText) view.findViewById(MResource.getIdentifier(activity, "id","username_edt"));
		final EditText identity_edt=(EditText) view.findViewById(MResource.getIdentifier(activity, "id","identity_edt"));
		ImageView cancel_img=(ImageView) view.findViewById(MResource.getIdentifier(activity, "id","cancel_img"));
		submit_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String username=username_edt.getText().toString().trim();
				String identity=identity_edt.getText().toString().trim();
				// Both fields are required; a card number shorter than 18 characters is refused
				// while the dialog stays open, and longer input passes this check.
				if (!TextUtils.isEmpty(username)&&!TextUtils.isEmpty(identity)) {
					if (identity.length()<18) {
						Toast.makeText(activity, "身份证号码长度有误", Toast.LENGTH_SHORT).show();
						return;
					}
					// The progress dialog is opened before the request; mHandler or the task's
					// failure branch closes it.
					DialogUtil.showDialog(activity, "正在认证，请稍候...");

					new submitIdentity(username,identity).execute();
					dialog.dismiss();
					activity.setVisible(true);
				}else{
					Toast.makeText(activity, "姓名和身份证号码不能为空", Toast.LENGTH_SHORT).show();
				}
			}
		});
		cancel_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				activity.setVisible(true);
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * Stores the activity in the static field, replacing whatever an earlier instance stored.
	 */
	public UserCenterFragmentManager(Activity activity) {
		UserCenterFragmentManager.activity = activity;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * Inflates and wires the layout for the current position, without a parent; any position
	 * outside 0 to 4 inflates nothing and returns whatever mView already held.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		switch (position) {
		case 0:
			mView = inflater.inflate(MResource.getIdentifier(activity, "layout",
					"yxf_fragment_user_center"), null);
			initUserCenter(mView);
			break;
		case 1:
			mView = inflater.inflate(MResource.getIdentifier(activity, "layout",
					"yxf_fragment_charge_recode"), null);
			initChargeRecord(mView);
			break;
		case 2:
			mView = inflater.inflate(MResource.getIdentifier(activity, "layout",
					"yxf_fragment_consume_recode"), null);
			initConsumeRecord(mView);
			break;
		case 3:
			mView = inflater.inflate(MResource.getIdentifier(activity, "layout",
					"yxf_fragment_edit_pas"), null);
			initEditPas(mView);
			break;
		case 4:
			mView = inflater.inflate(MResource.getIdentifier(activity, "layout",
					"yxf_fragment_security_bound"), null);
			initSecurity(mView);
			break;
		default:
			break;
		}
		return mView;
	}

	/**
	 * Starts the consumption screen on the paid tab (status 1) with an empty list and page 1, then
	 * fires the first query at once.
	 */
	private void initConsumeRecord(View view) {
		tv_success = (TextView) view.findViewById(MResource.getIdentifier(activity, "id", "tv_success"));
		tv_fail = (TextView) view.findViewById(MResource.getIdentifier(activity, "id", "tv_fail"));
		tv_wait = (TextView) view.findViewById(MResource.getIdentifier(activity, "id", "tv_wait"));
		consume_no_record = (TextView) view.findViewById(MResource.getIdentifier(activity, "id", "no_record"));
		consume_record_list = (ListView) view.findViewById(MResource
				.getIdentifier(activity, "id", "consume_list"));
		consume_orders = new ArrayList<Order>();

		consume_page = 1;
		consume_order_status = 1;
		getConsumeData(1);
		tv_success.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tab sets its filter, empties the list so mHandler treats the answer as a
				// first page and rebuilds the adapter, queries page 1, then highlights itself
				// after greying the other tabs.
				consume_order_status = 1;
				if (consume_orders.size() != 0) {
					consume_orders.clear();
				}
				DialogUtil.showDialog(activity, "正在查询...");
				getConsumeData(1);
				clearTextColor();
				clearDrawable();
				tv_success.setTextColor(Color.WHITE);
				tv_success.setBackgroundResource(MResource.getIdentifier(
						activity, "drawable", "record_bg_light"));
			}
		});
		tv_fail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				consume_order_status = 2;
				if (consume_orders.size() != 0) {
					consume_orders.clear();
				}
				DialogUtil.showDialog(activity, "正在查询...");
				getConsumeData(1);
				clearTextColor();
				clearDrawable();
				tv_fail.setTextColor(Color.WHITE);
				tv_fail.setBackgroundResource(MResource.getIdentifier(activity,
						"drawable", "record_bg_light"));
			}
		});
		tv_wait.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				consume_order_status = 0;
				if (consume_orders.size() != 0) {
					consume_orders.clear();
				}
				DialogUtil.showDialog(activity, "正在查询...");
				getConsumeData(1);
				clearTextColor();
				clearDrawable();
				tv_wait.setTextColor(Color.WHITE);
				tv_wait.setBackgroundResource(MResource.getIdentifier(activity,
						"drawable", "record_bg_light"));
			}
		});
		consume_record_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads more only when scrolling has stopped, no request is running and the last
				// visible row is the last order; e.g. with 10 orders, last visible position 9
				// equals 10 - 1, so page 2 is requested.
				if (scrollState == SCROLL_STATE_IDLE && !consume_loading
						&& (consume_record_list.getLastVisiblePosition() == consume_orders
								.size() - 1)) {
					consume_page++;
					LogUtil.getInstance(TAG).d("查询page = " + consume_page);
					DialogUtil.showDialog(activity, true, "正在查询...");
					getConsumeData(consume_page);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Only logs the list size and last visible row while scrolling; the load decision
				// is made in onScrollStateChanged.
				LogUtil.getInstance(TAG).d(
						"consume_orders.size = " + consume_orders.size());
				LogUtil.getInstance(TAG).d(
						"LastVisiblePosition = "
								+ consume_record_list
										.getLastVisiblePosition());
			}
		});
	}

	private void getConsumeData(int page) {
		consume_page = page; // a tab starts its list again at page 1
		// 是否有网络
		if (!NetworkImpl.isNetWorkConneted(activity)) {
			 Toast.makeText(activity, Tip.NET_WORSE, Toast.LENGTH_SHORT).show();
			 return;
		}
		// Set just before execute and cleared in the task's onPostExecute, which keeps scroll
		// events from queueing a second request for the same list.
		consume_loading = true;
		new getConsumeDataAsyTask(page).execute();
	}

	/**
	 * Same setup as the consumption screen for recharge orders: paid tab first, empty list, page
	 * 1, and an immediate query.
	 */
	private void initChargeRecord(View view) {
		tv_success = (TextView) view.findViewById(MResource.getIdentifier(activity, "id", "tv_success"));
		tv_fail = (TextView) view.findViewById(MResource.getIdentifier(activity, "id", "tv_fail"));
		tv_wait = (TextView) view.findViewById(MResource.getIdentifier(activity, "id", "tv_wait"));
		charge_no_record = (TextView) view.findViewById(MResource.getIdentifier(activity, "id", "no_record"));
		charge_record_list = (ListView) view.findViewById(MResource
				.getIdentifier(activity, "id", "charge_list"));
		charge_orders = new ArrayList<Order>();

		charge_page = 1;
		charge_order_status = 1;
		getChargeData(1);
		tv_success.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same tab handling as on the consumption screen: set the filter, empty the list,
				// show progress, query page 1, then highlight this tab.
				charge_order_status = 1;
				if (charge_orders.size() > 0) {
					charge_orders.clear();
				}
				DialogUtil.showDialog(activity, "正在查询...");
				if (charge_orders.size() != 0) {
					charge_orders.clear();
				}
				getChargeData(1);
				clearTextColor();
				clearDrawable();
				tv_success.setTextColor(Color.WHITE);
				tv_success.setBackgroundResource(MResource.getIdentifier(
						activity, "drawable", "record_bg_light"));
			}
		});
		tv_fail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				charge_order_status = 2;
				if (charge_orders.size() > 0) {
					charge_orders.clear();
				}
				DialogUtil.showDialog(activity, "正在查询...");
				if (charge_orders.size() != 0) {
					charge_orders.clear();
				}
				getChargeData(1);
				clearTextColor();
				clearDrawable();
				tv_fail.setTextColor(Color.WHITE);
				tv_fail.setBackgroundResource(MResource.getIdentifier(activity,
						"drawable", "record_bg_light"));
			}
		});
		tv_wait.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				charge_order_status = 0;
				if (charge_orders.size() > 0) {
					charge_orders.clear();
				}
				DialogUtil.showDialog(activity, "正在查询...");
				if (charge_orders.size() != 0) {
					charge_orders.clear();
				}
				getChargeData(1);
				clearTextColor();
				clearDrawable();
				tv_wait.setTextColor(Color.WHITE);
				tv_wait.setBackgroundResource(MResource.getIdentifier(activity,
						"drawable", "record_bg_light"));
			}
		});
		charge_record_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Same bottom-of-list test as the consumption list, using the recharge list,
				// counter and loading flag.
				if (scrollState == SCROLL_STATE_IDLE && !charge_loading
						&& (charge_record_list.getLastVisiblePosition() == charge_orders
								.size() - 1)) {
					charge_page++;
					LogUtil.getInstance(TAG).d("查询page = " + charge_page);
					DialogUtil.showDialog(activity, true, "正在查询...");
					getChargeData(charge_page);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				LogUtil.getInstance(TAG).d(
						"charge_orders.size = " + charge_orders.size());
				LogUtil.getInstance(TAG).d(
						"LastVisiblePosition = "
								+ charge_record_list.getLastVisiblePosition());
			}
		});
	}

	private void getChargeData(int page) {
		charge_page = page; // a tab starts its list again at page 1
		// 是否有网络
		if (!NetworkImpl.isNetWorkConneted(activity)) {
			 Toast.makeText(activity, Tip.NET_WORSE, Toast.LENGTH_SHORT).show();
			 return;
		}
		charge_loading = true;
		new getChargeDataAsyTask(page).execute();
	}

	/**
	 * Greys all three tabs so that the caller can whiten only the selected one.
	 */
	private void clearTextColor() {
		tv_success.setTextColor(Color.GRAY);
		tv_fail.setTextColor(Color.GRAY);
		tv_wait.setTextColor(Color.GRAY);
	}

	/**
	 * Gives every tab the dark background before the selected tab gets the light one.
	 */
	private void clearDrawable() {
		tv_success.setBackgroundResource(MResource.getIdentifier(activity,
				"drawable", "record_bg_dark"));
		tv_fail.setBackgroundResource(MResource.getIdentifier(activity,
				"drawable", "record_bg_dark"));
		tv_wait.setBackgroundResource(MResource.getIdentifier(activity,
				"drawable", "record_bg_dark"));
	}

	/**
	 * Shows each contact as bound or unbound, a null or empty value counting as unbound (red
	 * label, button text "bind") and anything else as bound (grey label, "unbind").
	 */
	private void initSecurity(View view) {
		LogUtil.getInstance(TAG).d("initSecurity-----phone = "+YXFAppService.userinfo.phone);
		LogUtil.getInstance(TAG).d("initSecurity-----email = "+YXFAppService.userinfo.email);
		LinearLayout phone_bound = (LinearLayout) view.findViewById(MResource.getIdentifier(activity,"id", "phone_bound"));
		LinearLayout email_bound = (LinearLayout) view.findViewById(MResource.getIdentifier(activity,"id", "email_bound"));
		TextView is_email_bound = (TextView) view.findViewById(MResource.getIdentifier(activity, "id", "is_email_bound"));
		TextView is_phone_bound = (TextView) view.findViewById(MResource.getIdentifier(activity, "id", "is_phone_bound"));
		TextView phone = (TextView) view.findViewById(MResource.getIdentifier(activity, "id", "phone"));
		TextView email = (TextView) view.findViewById(MResource.getIdentifier(activity, "id", "email"));
		if (YXFAppService.userinfo.phone==null||"".equals(YXFAppService.userinfo.phone)) {
			is_phone_bound.setText("手机未绑定");
			phone.setText("绑定");
			is_phone_bound.setTextColor(Color.parseColor("#F62727"));
		}else{
			is_phone_bound.setText("手机已绑定");
			phone.setText("解绑");
			is_phone_bound.setTextColor(Color.parseColor("#767575"));
		}
		if (YXFAppService.userinfo.email==null||"".equals(YXFAppService.userinfo.email)) {
			is_email_bound.setText("邮箱未绑定");
			email.setText("绑定");
			is_email_bound.setTextColor(Color.parseColor("#F62727"));
		}else{
			is_email_bound.setText("邮箱已绑定");
			email.setText("解绑");
			is_email_bound.setTextColor(Color.parseColor("#767575"));
		}
		phone_bound.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 是否有网络
				if (!NetworkImpl.isNetWorkConneted(activity)) {
					Toast.makeText(activity, Tip.NET_WORSE, Toast.LENGTH_SHORT).show();
					return;
				}
				// The bound test is repeated at tap time, so the screen opened matches the user
				// info as it is then; the host activity finishes after starting it.
				Intent intent=null;
				if (YXFAppService.userinfo.phone==null||"".equals(YXFAppService.userinfo.phone)) {
					intent = new Intent(activity, PhoneBoundActivity.class);
				}else{
					intent = new Intent(activity, PhoneUnbundActivity.class);
				}
				startActivity(intent);
				activity.finish();
			}
		});
		email_bound.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 是否有网络
				if (!NetworkImpl.isNetWorkConneted(activity)) {
					Toast.makeText(activity, Tip.NET_WORSE, Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent=null;
				// Same choice for email: an empty value opens the bind screen, anything else the
				// unbind screen.
				if (YXFAppService.userinfo.email==null||"".equals(YXFAppService.userinfo.email)) {
					intent = new Intent(activity, EmailBoundActivity.class);
				}else{
					intent = new Intent(activity, EmailUnbundActivity.class);
				}
				startActivity(intent);
				activity.finish();
			}
		});
	}

	/**
	 * Wires two rows that each open ChargeWebActivity through YXFSDKManager.web after a network
	 * check; they differ only in the title passed, and both build the same address through url().
	 */
	private void initChargeLove(View view) {
		LinearLayout charger_love = (LinearLayout) view.findViewById(MResource.getIdentifier(activity,"id", "charge_love"));
		LinearLayout charge_libao = (LinearLayout) view.findViewById(MResource.getIdentifier(activity,"id", "charge_libao"));
		charger_love.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 是否有网络
				if (!NetworkImpl.isNetWorkConneted(activity)) {
					Toast.makeText(activity, Tip.NET_WORSE, Toast.LENGTH_SHORT).show();
					return;
				}
				YXFSDKManager.getInstance(activity).web(activity, ChargeWebActivity.class, "通用Fan团充值", YXFSDKManager.getInstance(activity).url("http://www.payhost.example/apppay/pay2.php"));
			}
		});
		charge_libao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 是否有网络
				if (!NetworkImpl.isNetWorkConneted(activity)) {
					Toast.makeText(activity, Tip.NET_WORSE, Toast.LENGTH_SHORT).show();
					return;
				}
				YXFSDKManager.getInstance(activity).web(activity, ChargeWebActivity.class, "专属Fan团充值", YXFSDKManager.getInstance(activity).url("http://www.payhost.example/apppay/pay2.php"));
			}
		});
	}

	/**
	 * Checks run in a fixed order, each failing one toasting and returning: network, old password
	 * present, old password equal to the stored one (a mismatch clears it), new and confirm
	 * present, confirm different from old, both 6 to 16 characters and not flagged by Util.isRule,
	 * confirm equal to new.
	 */
	private void initEditPas(View view) {
		old_pas = (EditText) view.findViewById(MResource.getIdentifier(activity, "id", "pas_old"));
		new_pas = (EditText) view.findViewById(MResource.getIdentifier(activity, "id", "pas_new"));
		new_pas_again = (EditText) view.findViewById(MResource.getIdentifier(	activity, "id", "pas_new_again"));
		TextView submit = (TextView) view.findViewById(MResource.getIdentifier(activity, "id", "submit"));
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 是否有网络
				if (!NetworkImpl.isNetWorkConneted(activity)) {
					Toast.makeText(activity, Tip.NET_WORSE, Toast.LENGTH_SHORT).show();
					return;
				}
				if (TextUtils.isEmpty(old_pas.getText().toString().trim())) {
					Toast.makeText(activity, "请输入原密码",	Toast.LENGTH_SHORT).show();
					return;
				}
				String oldPassword = old_pas.getText().toString().trim();
				if(!oldPassword.equals(YXFAppService.userinfo.password)){
					LogUtil.getInstance(TAG).d("修改密码-----原密码不正确");
					Toast.makeText( activity, "原密码输入不正确，请重新输入",	Toast.LENGTH_SHORT).show();
					old_pas.setText("");
					return;
				}

				if (TextUtils.isEmpty(new_pas.getText().toString().trim())) {
					Toast.makeText(activity, "请输入新密码", Toast.LENGTH_SHORT).show();
					return;
				}
				if (TextUtils.isEmpty(new_pas_again.getText().toString().trim())) {
					Toast.makeText(activity, "请再次输入新密码", Toast.LENGTH_SHORT).show();
					return;
				}
				// Comparing the confirmation with the old password is enough, because the final
				// check demands that the confirmation equal the new password.
				if (new_pas_again.getText().toString().trim()
						.equals(old_pas.getText().toString().trim())) {
					Toast.makeText(activity, "新密码不能与原密码相同，请重新输入",	Toast.LENGTH_SHORT).show();
					new_pas.setText("");
					new_pas_again.setText("");
					return;
				}
				// Limits apply to trimmed text: "abc12" (5 characters) or a 17-character entry is
				// refused, and a true result from Util.isRule refuses it as well.
				if (new_pas.getText().toString().trim().length() > 16
						|| new_pas.getText().toString().trim().length() < 6
						|| Util.isRule(new_pas.getText().toString().trim())) {
					Toast.makeText(activity, "密码只能由6到16位英文或数字组成，请重新输入",	Toast.LENGTH_SHORT).show();
					new_pas.setText("");
					new_pas_again.setText("");
					return;
				}
				if (new_pas_again.getText().toString().trim().length() > 16
						|| new_pas_again.getText().toString().trim().length() < 6
						|| Util.isRule(new_pas_again.getText().toString()
								.trim())) {
					Toast.makeText(activity, "密码只能由6到16位英文或数字组成，请重新输入",
							Toast.LENGTH_SHORT).show();
					new_pas.setText("");
					new_pas_again.setText("");
					return;
				}
				if (!new_pas_again.getText().toString().trim()
						.equals(new_pas.getText().toString().trim())) {
					Toast.makeText(activity, "两次输入的密码不一致，请重新输入",	Toast.LENGTH_SHORT).show();
					new_pas.setText("");
					new_pas_again.setText("");
					return;
				}
				// Every check passed; the task reads the fields again on its own thread when it
				// runs.
				new EditPasAsyTask().execute();
			}
		});
	}

	/**
	 * Fills the profile from the static user info: name, both balances, identity label, phone and
	 * email rows (hidden when empty), and the portrait loaded from its URL or the default image.
	 */
	private void initUserCenter(View view) {
		circel_img = (ImageView) view.findViewById(MResource.getIdentifier(
				activity, "id", "circle_img"));
		LinearLayout img_ll = (LinearLayout) view.findViewById(MResource.getIdentifier(activity, "id", "img_ll"));
		LinearLayout phone_ll = (LinearLayout) view.findViewById(MResource.getIdentifier(activity, "id", "yxf_phone_ll"));
		LinearLayout email_ll = (LinearLayout) view.findViewById(MResource.getIdentifier(activity, "id", "yxf_email_ll"));
		LinearLayout identity_ll = (LinearLayout) view.findViewById(MResource.getIdentifier(activity, "id", "yxf_identity_ll"));
		TextView user_center = (TextView) view.findViewById(MResource	.getIdentifier(activity, "id", "user_center"));
		TextView ttb_balance = (TextView) view.findViewById(MResource	.getIdentifier(activity, "id", "ttb_balance"));
		TextView yxb_balance = (TextView) view.findViewById(MResource	.getIdentifier(activity, "id", "yxb_balance"));
		TextView phone = (TextView) view.findViewById(MResource	.getIdentifier(activity, "id", "yxb_phone"));
		TextView email = (TextView) view.findViewById(MResource.getIdentifier(activity, "id", "yxb_email"));
		isidentity = (TextView) view.findViewById(MResource.getIdentifier(activity, "id", "isidentity_tx"));
		user_center.setText(String.valueOf(YXFAppService.userinfo.username));
		// String.valueOf turns a null name into "null", so this test cannot throw; names over 11
		// characters get a marquee, which needs the view to be focusable.
		if (String.valueOf(YXFAppService.userinfo.username).length() > 11) {
			user_center.setHorizontallyScrolling(true);
			user_center.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			user_center.setFocusable(true);
			user_center.setFocusableInTouchMode(true);
		}
		ttb_balance.setText(String.valueOf(YXFAppService.ttb));
		yxb_balance.setText(String.valueOf(YXFAppService.yxb));
		if(YXFSDKManager.isIdentity){
			isidentity.setText("已认证");
		}else{
			isidentity.setText("未认证");
		}
		if (YXFAppService.userinfo.phone==null||"".equals(YXFAppService.userinfo.phone)) {
			phone_ll.setVisibility(View.GONE);
		}else {
			// The phone is shown through Util.SpiltPhone, but the marquee choice is made on the
			// raw number's length.
			phone.setText(Util.SpiltPhone(YXFAppService.userinfo.phone));
			phone_ll.setVisibility(View.VISIBLE);
			if (String.valueOf(YXFAppService.userinfo.phone).length() > 11) {
				phone.setHorizontallyScrolling(true);
				phone.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				phone.setFocusable(true);
				phone.setFocusableInTouchMode(true);
			}
		}
		if (YXFAppService.userinfo.email==null||"".equals(YXFAppService.userinfo.email)) {
			email_ll.setVisibility(View.GONE);
		}else {
			email.setText(Util.SpiltEmail(YXFAppService.userinfo.email));
			email_ll.setVisibility(View.VISIBLE);
			if (String.valueOf(YXFAppService.userinfo.email).length() > 11) {
				email.setHorizontallyScrolling(true);
				email.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				email.setFocusable(true);
				email.setFocusableInTouchMode(true);
			}
		}
		if (YXFAppService.userinfo.userIcon==null||"".equals(YXFAppService.userinfo.userIcon)) {
			circel_img.setImageResource(MResource.getIdentifier(activity,"drawable", "yxf_touxiang_default"));
		}else{
			ImgUtil.getImageLoder(activity).displayImage(YXFAppService.userinfo.userIcon, circel_img, ImgUtil.getIconOptions2(activity));
		}
		// Each view gets its own listener instance; UserCenterOnClick tells them apart by view id.
		circel_img.setOnClickListener(new UserCenterOnClick());
		img_ll.setOnClickListener(new UserCenterOnClick());
		identity_ll.setOnClickListener(new UserCenterOnClick());
	}

	/**
	 * Sizes the portrait chooser from the screen width, less dip2px(240) in landscape or
	 * dip2px(20) in portrait, with height dip2px(300); e.g. a width of 1080 less 60 gives 1020.
	 */
	private void showPopWindow() {
		View popView = LayoutInflater.from(activity).inflate(MResource.getIdentifier(activity, "layout", "yxf_float_edit_portrait"), null);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		if (YXFSDKManager.getInstance(activity).isLandscape()) {
			params.width = DimensionUtil.getWidth(activity)-DimensionUtil.dip2px(activity, 240);
		}else{
			params.width = DimensionUtil.getWidth(activity)-DimensionUtil.dip2px(activity, 20);
		}
		params.height = DimensionUtil.dip2px(activity, 300);
		popupWindow = new PopupWindow(popView, params.width, params.height, true);
		popupWindow.setContentView(popView);
		popupWindow.setOutsideTouchable(false);
		// Overrides the focusable true passed to the constructor, so the later value is the one
		// the popup uses.
		popupWindow.setFocusable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		TextView album = (TextView) popView.findViewById(MResource.getIdentifier(activity, "id", "album"));
		TextView carmer = (TextView) popView.findViewById(MResource.getIdentifier(activity, "id", "carmer"));
		TextView cancel = (TextView) popView.findViewById(MResource.getIdentifier(activity, "id", "cancel"));
		carmer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent_camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Started through the fragment, so the result comes back to this fragment's
				// onActivityResult under CAMERA_REQUEST_CODE.
				startActivityForResult(intent_camera, CAMERA_REQUEST_CODE);
				popupWindow.dismiss();
			}
		});
		album.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_PICK);
				// Picks from the external image store; a content URI returned here is rewritten to
				// a file URI in onActivityResult before cropping.
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, GALLERY_REQUEST_CODE);
				popupWindow.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// Centered on screen and shifted down by dip2px(20); isPopShow records that the popup was
		// opened.
		popupWindow.showAtLocation(popView, Gravity.CENTER, 0,  DimensionUtil.dip2px(activity, 20));
		isPopShow = true;
	}

	private void startImageZoom(Uri uri) {
		// 图片没能读出或存下时不裁剪
		if (uri == null) {
			Toast.makeText(activity, "图片读取失败，请重新选择", Toast.LENGTH_SHORT).show();
			return;
		}
		// Requests a square crop with a 200 by 200 output returned in the result data; it is
		// started on the activity, so this fragment's onActivityResult does not see
		// CROP_REQUEST_CODE.
		Intent intent = new Intent();
		intent.setAction("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 开启剪切
		intent.putExtra("crop", "true");
		// 宽高比
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("scale", true);
		//设置是否允许放大
		intent.putExtra("scaleUpIfNeeded",true);
		//输出图片宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("noFaceDetection", true);
		// 是否要求返回值
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, CROP_REQUEST_CODE);
	}

	public class UserCenterOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
				// The portrait and its surrounding row both open the picture chooser after a
				// network check.
				if (v.getId() == MResource.getIdentifier(activity, "id", "circle_img")) {
					// 是否有网络
					if (!NetworkImpl.isNetWorkConneted(activity)) {
						Toast.makeText(activity, Tip.NET_WORSE, Toast.LENGTH_SHORT).show();
						return;
					}
					showPopWindow();
				}else if (v.getId() == MResource.getIdentifier(activity, "id", "img_ll")) {
					// 是否有网络
					if (!NetworkImpl.isNetWorkConneted(activity)) {
						Toast.makeText(activity, Tip.NET_WORSE, Toast.LENGTH_SHORT).show();
						return;
					}
						showPopWindow();
				}else if (v.getId() == MResource.getIdentifier(activity, "id", "yxf_identity_ll")) {
				// Unverified accounts get the identity dialog with the activity hidden behind it;
				// the dialog's buttons make it visible again, and verified accounts only get a
				// toast.
				if (!YXFSDKManager.isIdentity) {
					showIdentityPopWindow();
					activity.setVisible(false);
				}else{
					Toast.makeText(activity, "您的账号已认证，请勿重复认证", Toast.LENGTH_SHORT).show();
				}
				}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.getInstance(TAG).d("requestCode = " + requestCode);
		LogUtil.getInstance(TAG).d("resultCode = " + resultCode);
		LogUtil.getInstance(TAG).d("data = " + data);
		// resultCode is not checked; a cancelled camera or gallery pick normally returns null data
		// and stops at the null check.
		if (requestCode == CAMERA_REQUEST_CODE) {
			if (data == null) {
				LogUtil.getInstance(TAG).d("相机data数据返回报错，为空值");
				return;
			}
			Bundle extras = data.getExtras();
			if (extras != null) {
				// The camera returns a thumbnail in the "data" extra; if it is missing,
				// saveBitmap's compress on null throws, the method returns null, and
				// startImageZoom shows the read-failure toast.
				Bitmap photo = extras.getParcelable("data");
				Uri uri = saveBitmap(photo);
				startImageZoom(uri);
			}else {
				// No extras means nothing to crop, so only the progress dialog is closed.
				try {
					DialogUtil.dismissDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (requestCode == GALLERY_REQUEST_CODE) {
			if (data == null) {
				LogUtil.getInstance(TAG).d("图库data数据返回报错，为空值");
				return;
			}
			Uri uri = data.getData();
			// Content URIs are decoded and re-saved to the portrait file so the crop receives a
			// file URI; other schemes go to the crop unchanged.
			if (uri.getScheme().equals("content")) {
				Uri fileuri = changeUri(uri);
				startImageZoom(fileuri);
			}else {
				startImageZoom(uri);
			}
		} else {
			// Any other request code goes to the default handling.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Opens the content URI, decodes it and writes it out through saveBitmap; any failure,
	 * including an undecodable image that yields a null bitmap, ends in null, and the stream is
	 * closed either way.
	 */
	private Uri changeUri(Uri uri) {
		InputStream is = null;
		try {
			is = activity.getContentResolver().openInputStream(uri);
			Bitmap bmp = BitmapFactory.decodeStream(is);
			return saveBitmap(bmp);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Writes the bitmap as JPEG at quality 100 to the same file, yxf_portrait/portrait.JPEG under
	 * external storage, replacing the previous picture each time; mkdir creates only that one
	 * folder level.
	 */
	private Uri saveBitmap(Bitmap bitmap) {
		File tmpDir = new File(Environment.getExternalStorageDirectory()
				+ "/yxf_portrait");
		LogUtil.getInstance(TAG).d("tmpDir = " + tmpDir);
		if (!tmpDir.exists()) {
			tmpDir.mkdir();
		}
		File img = new File(tmpDir, "portrait.JPEG");
		LogUtil.getInstance(TAG).d("img = " + img.getName());
		try {
			FileOutputStream fos = new FileOutputStream(img);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
			} finally {
				fos.close();
			}
			// The file URI is returned only after the stream is flushed and closed; any exception,
			// including a null bitmap, returns null instead.
			return Uri.fromFile(img);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 上传头像文件
	 */
	public static void saveData(File file) {
		// Sends username, userid, appid and the file as "uploadfile" in a multipart POST; if the
		// file cannot be opened, put throws FileNotFoundException, which is only printed, so no
		// request is sent and no dialog is closed.
		try {
			RequestParams params = new RequestParams();
			params.put("username", YXFAppService.userinfo.username);
			params.put("userid", YXFAppService.userinfo.userid);
			params.put("appid", YXFAppService.appid);
			params.put("uploadfile", file);
			LogUtil.getInstance(TAG).d("头像上传-----params = "+params);
			// A new client is made for each upload; the response handler below carries all
			// follow-up work.
			AsyncHttpClient client = new AsyncHttpClient();
			client.post("http://api.sdkhost.example/sdk/cyfloatapi/user_upload_file.php", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
							LogUtil.getInstance(TAG).d("onSuccess-----statusCode = "+ statusCode);
							// The body is decompressed by GetDataImpl.unzip before parsing, and
							// ResultCode.uploadfile fills code, msg and userIcon from the JSON.
							ByteArrayInputStream stream = new ByteArrayInputStream(	responseBody);
							String str = GetDataImpl.unzip(stream);
							LogUtil.getInstance(TAG).d("onSuccess-----str = " + str);
							JSONObject json=null;
							try {
								json = new JSONObject(str);
								ResultCode resultCode = new ResultCode();
								resultCode.uploadfile(json);
								LogUtil.getInstance(TAG).d("头像上传-----resultCode = "+ resultCode.code);
								LogUtil.getInstance(TAG).d("头像上传-----resultCode = "	+ resultCode.userIcon);
								LogUtil.getInstance(TAG).d("头像上传-----resultCode = "	+ resultCode.msg);

								// The progress dialog is closed before the result is judged, so
								// every path below leaves it closed.
								try {
									DialogUtil.dismissDialog();
								} catch (Exception e) {
									e.printStackTrace();
								}
								// Same gate as the tasks: with DialogUtil.flag set, any non-1 code
								// shows only the network tip and returns.
								if (resultCode==null||(DialogUtil.flag&&resultCode.code!=1)) {
									Toast.makeText(	activity, Tip.NET_WORSE, Toast.LENGTH_SHORT).show();
									return ;
								}
								if (resultCode.code == 1) {
									// Success reloads the portrait from the URL held in
									// YXFAppService.userinfo.userIcon.
									ImgUtil.getImageLoder(activity).displayImage(YXFAppService.userinfo.userIcon, circel_img, ImgUtil.getIconOptions2(activity));
									Toast.makeText(activity, "头像上传成功。", Toast.LENGTH_SHORT).show();
								} else {
									// A refused upload puts the default portrait back and shows
									// the server message, or the network tip when it is empty.
									circel_img.setImageResource(MResource.getIdentifier(activity,	 "drawable", "yxf_touxiang_default"));
									if (resultCode.msg==null||resultCode.msg.equals("")) {
										resultCode.msg = Tip.NET_WORSE;
									}
									Toast.makeText(	activity, resultCode.msg, Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						@Override
						public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
							LogUtil.getInstance(TAG).d("onFailure-----statusCode = "	+ statusCode);
							LogUtil.getInstance(TAG).d("onFailure-----error = "	+ error);
							try {
								DialogUtil.dismissDialog();
							} catch (Exception e) {
								e.printStackTrace();

							}
							// A transport failure also restores the default portrait, so the view
							// never keeps a picture the server did not accept.
							circel_img.setImageResource(MResource.getIdentifier(
									activity, "drawable",
									"yxf_touxiang_default"));
							Toast.makeText(activity, Tip.NET_WORSE,
									Toast.LENGTH_SHORT).show();
						}
					});
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

	}
}
