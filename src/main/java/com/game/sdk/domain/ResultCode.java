/*
 * ResultCode holds the parsed reply to a server request: a parser method suited to the request
 * copies selected keys from a JSONObject into the public fields, and the caller reads those fields
 * afterwards. Each parser maps an absent or JSON-null key to "", 0 or false. Each parser catches
 * JSONException and only prints it, so when a parse fails, the fields assigned before the failure
 * are updated and the rest keep their earlier values. Every parser tries to read code and msg, and
 * the other fields are shared between parsers, so reusing one instance for a second reply keeps
 * any field the second parser does not touch. Several parsers build lists of UserInfo, GiftInfo,
 * LogList, Proclamation or Order, and uploadfile also writes into YXFAppService.userinfo.
 */
package com.game.sdk.domain;

import android.text.TextUtils;

import com.game.sdk.YXFAppService;
import com.game.sdk.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器接口返回值
 */
public class ResultCode implements JsonParseInterface, Serializable {

    /**
     * Label passed to LogUtil.getInstance for every debug line written by the parsers below.
     */
    private static final String TAG = "-----ResultCode-----";
    /**
     * 返回状态码：1表示成功
     */
    public int code;
    /**
     * Server message text, read by every parser and set to "" when the key is absent or null; it
     * is read under key "msg", except in the short-key parsers, which read it from "b", "c", "d"
     * or "f".
     */
    public String msg;
    /**平台币*/
	public int ptb;
	
	/**
	 * Filled only by parseYXBJson from key "c", next to ptb from key "b"; it defaults to 0 when
	 * the key is null or absent.
	 */
	public int yxb;
	
	/**
	 * Set by userLogin and Register from key "choice"; no other parser touches it, so it can keep
	 * a value from an earlier reply.
	 */
	public String choice;
	
	/**
	 * Written only by userLogin, smsLogin and submitIdentity, which map a missing key back to
	 * false; every other parser leaves it as it was.
	 */
	public boolean isok = false;

   /***************************新登录查询账号************************************/
    public List<UserInfo> userList;
    
/**************************************上传图片*************************************************************/
    public String userIcon;

    //公告是否显示红点
    public int redNoticesCount;
    ///公告列表
    public List<Proclamation> proclamations;
    //推送公告
    public Proclamation proclamation;
    /////礼包list
    public List<GiftInfo> giftInfos;
    
    /**
     * Built by GiftList from the "logList" array, in the array's order, one LogList per element.
     */
    public List<LogList> logLists;
    /////礼包内容
    public GiftInfo giftInfo;
    
    /**
     * Shared by Record and payRecords: each one replaces the list with a new one, so it holds
     * whichever record reply was parsed last.
     */
    public List<Order> orders;
    
    /**************支付宝的.所需参数**********************/
    public String partner;
    /**
     * partner, seller_email, private_key and token are all filled together by getAlipayInfo, and
     * only there.
     */
    public String seller_email;
    public String private_key;
    public String token;
    
    public String data;

    /**
     * Filled by goAlipay from key "pay" as one opaque string; it is not parsed further here.
     */
    public String pay;//支付宝参数
    
    /**微信信息**/
    public String wechat_key;
    
    public String url;
    /**用户名*/
    public String username;
    /**密码*/
    public String password;
    /**签名*/
    public String sign;
    
    /**
     * Filled from three different keys depending on the parser: "e" in parseJson, "login_time" in
     * userLogin and smsLogin (read as int and widened), and "reg_time" in Register (read as long).
     */
    public long logintime;
    /**手机号*/
    public String phone;
    /**游戏名称*/
    public String gameName;
    /**邮箱*/
    public String email;
    /*用户中心查询的key*/
    public String ptbkey;
    
    /**
     * Kept as a String: userLogin, smsLogin and Register read "userid" with getString, so a
     * numeric JSON value arrives as its text.
     */
    public String userid;
    /**返回验证码*/
    public String smscode;
    /*邮箱验证码*/
    public String emailCode;
/**获取分享链接**/
    public String share_url;
    /**分享提示字段*/
    public String share_tip;
    /**分享有礼*/
    public String share;
    
    /**
     * Written by getMobileSms and getEmailCode from key "sessionid"; the other parsers leave it as
     * it was.
     */
    public String sessionId;
    /**
     * 平台支付订单号
     */
    public String orderid;
    
    /**
     * The interface method that builds a request body; here it returns null, so this type is only
     * read from JSON and never turned back into a request.
     */
    @Override
	public JSONObject buildJson() {
		return null;
	}

    /**
     * Generic interface parser for replies that use one-letter keys: "a" code, "b" username, "c"
     * password, "d" sign, "e" logintime, "f" msg, read in that order.
     */
    @Override
	public void parseJson(JSONObject jsonObject) {
        
        try {
            /*code*/
            code = jsonObject.isNull("a") ? 0 : jsonObject.getInt("a");
            /*username*/
            username = jsonObject.isNull("b") ? "" : jsonObject.getString("b");
            /*password*/
            password = jsonObject.isNull("c") ? "" : jsonObject.getString("c");
            /*sign*/
            sign = jsonObject.isNull("d") ? "" : jsonObject.getString("d");
            /*logintime*/
            if ("".equals(jsonObject.getString("e"))) {
                logintime = 0;
            } else {
                logintime = jsonObject.isNull("e") ? 0 : jsonObject.getLong("e");
            }
            /*msg*/
            msg = jsonObject.isNull("f") ? "" : jsonObject.getString("f");
        } catch (JSONException e) {
            // Only printed; code, username, password and sign may already hold the new reply's
            // values at this point.
            e.printStackTrace();
        }
	}
    /**
     * Parses a reply that carries only a status and a message, under short keys "a" (code) and "b"
     * (msg).
     */
    public void loginoutJson(JSONObject jsonObject) {
        try {
            /*code*/
            code = jsonObject.isNull("a") ? 0 : jsonObject.getInt("a");
            /*msg*/
            msg = jsonObject.isNull("b") ? "" : jsonObject.getString("b");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
   //pay
    public void parseYXBJson(JSONObject jsonObject) {
    	
    	// Short-key layout: "a" code, "b" ptb, "c" yxb, "d" msg; a missing number becomes 0, so a
    	// balance of 0 and a missing balance read the same.
    	try {
    		/*code*/
    		code = jsonObject.isNull("a") ? 0 : jsonObject.getInt("a");
    		ptb = jsonObject.isNull("b") ? 0 : jsonObject.getInt("b");
    		yxb = jsonObject.isNull("c") ? 0 : jsonObject.getInt("c");
    		/*msg*/
    		msg = jsonObject.isNull("d") ? "" : jsonObject.getString("d");
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    }
    /**************************************卡充值*****************************************************/
    /**
     * 卡充支付
     * @param jsonObject
     */
    public void parseNowPayJson(JSONObject jsonObject) {
    	// Reads only "a" into code and "b" into msg; other fields keep their previous values.
    	try {
			code = jsonObject.isNull("a")? 0 : jsonObject.getInt("a");
			msg = jsonObject.isNull("b")? "" : jsonObject.getString("b");
    	}catch (JSONException e) {
    		e.printStackTrace();
    	}
    } 
  /**************************************充值*****************************************************/
    
    /**
     * 充值成功返回
     * @param jsonObject
     */
    public void parseTTBJson(JSONObject jsonObject) {
    	
    	// Short-key reply: "a" code, "b" orderid, "c" msg; orderid is "" when the server sends
    	// none, so check code before using it.
    	try {
    		/*code*/
    		code = jsonObject.isNull("a") ? 0 : jsonObject.getInt("a");
    		orderid = jsonObject.isNull("b") ? "" : jsonObject.getString("b");
    		msg = jsonObject.isNull("c") ? "" : jsonObject.getString("c");
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    }
  
    
    /**************************************修改密码*****************************************************/
/**
 * 修改密码-手机
 * @param jsonObject
 */
public void  getUserPwdMobile(JSONObject jsonObject){
	// From here on, parsers use full key names such as "code" and "msg" instead of the one-letter
	// keys above.
	try{
		code = jsonObject.isNull("code") ?0 : jsonObject.getInt("code");
		msg = jsonObject.isNull("msg") ? "" : jsonObject.getString("msg");
	}catch (JSONException e) {
		e.printStackTrace();
	}
}
/**
 * 修改密码-邮箱
 * @param jsonObject
 */
public void getUserPwdEmail(JSONObject jsonObject){
	// Besides the status, copies the "email" key into email; a missing key gives "", which
	// overwrites any earlier address.
	try{
		code = jsonObject.isNull("code") ? 0 : jsonObject.getInt("code");
		email = jsonObject.isNull("email") ? "" : jsonObject.getString("email");
		msg = jsonObject.isNull("msg") ? "" : jsonObject.getString("msg");
	}catch (JSONException e){
		e.printStackTrace();
	}
}
/*********************************************找回密码************************************************/
    
/**
 * 找回密码
 * @param jsonObject
 */
public void ForGetJson (JSONObject jsonObject){
	try {
		// Logs the whole reply object before any field is read, so the log shows the raw data even
		// when parsing then fails.
		LogUtil.getInstance(TAG).d("找回密码------json = " + jsonObject);
		code = jsonObject.isNull("code") ? 0 : jsonObject.getInt("code");
		// The server key is "mobile" while the field is phone; the same mapping is used in
		// getMobileSms, userLogin, smsLogin and Register.
		phone =  jsonObject.isNull("mobile") ? "" : jsonObject.getString("mobile");
		email = jsonObject.isNull("email") ? "" : jsonObject.getString("email");
		msg = jsonObject.isNull("msg") ? "" : jsonObject.getString("msg");
	} catch (JSONException e) {
		e.printStackTrace();
	}
}
/**************************************获取手机短信****************************************************/ 
/**
 * 发送手机短信
 * @param jsonObject
 */
public void getMobileSms(JSONObject jsonObject){
	try{
		// Fills phone, sessionId and smscode from "mobile", "sessionid" and "smscode" in that
		// order; a JSONException on an early key leaves the later fields unchanged.
		code = jsonObject.isNull("code") ? 0 :jsonObject.getInt("code");
		phone = jsonObject.isNull("mobile") ? "" : jsonObject.getString("mobile");
		sessionId = jsonObject.isNull("sessionid") ? "" : jsonObject.getString("sessionid");
		smscode = jsonObject.isNull("smscode") ? "" : jsonObject.getString("smscode");
		msg = jsonObject.isNull("msg") ? "" : jsonObject.getString("msg");
	}catch (JSONException e){
		e.printStackTrace();
	}
}
/**************************************绑定游戏返回数据*****************************************************/
 /**
  * 绑定游戏
  * @param jsonObject
  */
    public void getUserGameInfo(JSONObject jsonObject){
    	// Reads status only: code and msg.
    	try{
    		code = jsonObject.isNull("code") ? 0 :jsonObject.getInt("code");
    		msg = jsonObject.isNull("msg")? "" :jsonObject.getString("msg");
    				
    	}catch (JSONException e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * The server key "appid" is stored in wechat_key; a null or missing key gives "".
     */
    public void getWxInfo(JSONObject jsonObject){
    	try{
    		code = jsonObject.isNull("code") ? 0:jsonObject.getInt("code");
    		wechat_key = jsonObject.isNull("appid") ? "" :jsonObject.getString("appid");
    		msg = jsonObject.isNull("msg") ? "" :jsonObject.getString("msg");
    	}catch (JSONException e) {
    		e.printStackTrace();
    	}
    }

/***********************************新注册登录 *********************************/
    /**
     * 用户登录返回
     */
    
    public void userLogin(JSONObject jsonObject){
    	// Fills the full login profile: the keys are read one after another, and a bad type on any
    	// of them stops the ones after it, with msg last.
    	try {
    		code = jsonObject.isNull("code") ? 0 :jsonObject.getInt("code");
    		
    		username = jsonObject.isNull("username") ? "" :jsonObject.getString("username");
    		
    		sign = jsonObject.isNull("sign") ? "" : jsonObject.getString("sign");
    		
    		// login_time is read with getInt and widened to long; Register reads its time with
    		// getLong instead.
    		logintime = jsonObject.isNull("login_time") ? 0 :jsonObject.getInt("login_time");
    		
    		ptbkey = jsonObject.isNull("memkey") ?"":jsonObject.getString("memkey");
    		
    		phone = jsonObject.isNull("mobile") ? "" :jsonObject.getString("mobile");
    		
    		email = jsonObject.isNull("email") ? "" : jsonObject.getString("email");
    		
    		gameName = jsonObject.isNull("gameName") ? "" : jsonObject.getString("gameName");

    		userIcon = jsonObject.isNull("usericon") ? "" : jsonObject.getString("usericon");
    		
    		userid = jsonObject.isNull("userid") ? "" : jsonObject.getString("userid");
    		
    		choice = jsonObject.isNull("choice") ? "" :jsonObject.getString("choice");
    		
    		// getBoolean accepts a JSON boolean; a missing or null key falls back to false.
    		isok = jsonObject.isNull("isok") ? false :jsonObject.getBoolean("isok");
    		
    		msg = jsonObject.isNull("msg") ? "" : jsonObject.getString("msg");
    		
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    }
    /**
     * 手机登录成功
     * @param jsonObject
     */
    public void smsLogin (JSONObject jsonObject){
    	// Same fields as userLogin plus password, but it does not read choice, so choice keeps
    	// whatever an earlier parse left in it.
    	try {
			code = jsonObject.isNull("code") ? 0 : jsonObject.getInt("code");

			username = jsonObject.isNull("username") ? "" : jsonObject.getString("username");

			password = jsonObject.isNull("password") ? "" : jsonObject.getString("password");

			sign = jsonObject.isNull("sign") ? "" : jsonObject.getString("sign");

			// Read as int, as in userLogin; the value is logged at the end of this method so it
			// can be checked.
			logintime = jsonObject.isNull("login_time") ? 0 : jsonObject.getInt("login_time");

			ptbkey = jsonObject.isNull("memkey") ? "" : jsonObject.getString("memkey");

			phone = jsonObject.isNull("mobile") ? "" : jsonObject.getString("mobile");

			email = jsonObject.isNull("email") ? "" : jsonObject.getString("email");
			
			gameName = jsonObject.isNull("gameName") ? "" : jsonObject.getString("gameName");
			
			userIcon = jsonObject.isNull("usericon") ? "" : jsonObject.getString("usericon");
			
			userid = jsonObject.isNull("userid") ? "" : jsonObject.getString("userid");
			
			isok = jsonObject.isNull("isok") ? false : jsonObject.getBoolean("isok");
			
			msg = jsonObject.isNull("msg") ? "" : jsonObject.getString("msg");

			LogUtil.getInstance(TAG).d("smsLogin---------logintime = " + logintime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    /**
     * 查询账户返回
     * @param jsonObject
     */
    public void loginAccount (JSONObject jsonObject){
    	// Reads code first, because only a successful reply, code 1, is expected to carry the
    	// "userList" array.
    	try {  
    		code = jsonObject.isNull("code") ? 0 : jsonObject.getInt("code");
    		msg = jsonObject.isNull("msg") ? "" : jsonObject.getString("msg");
    		// the response carries account passwords, so only the status is logged
    		LogUtil.getInstance(TAG).d("loginAccount--------- code = " + code);
    		// With any other code, userList is not touched and keeps its previous value, which may
    		// be null.
    		if (code == 1) {// 1为成功
    			// getJSONArray throws when "userList" is missing, so a code-1 reply without the
    			// array leaves userList unchanged.
    			JSONArray array = jsonObject.getJSONArray("userList");
    			// A new list is made before the loop; if an element fails to parse, the list keeps
    			// only the entries added before it.
    			userList = new ArrayList<UserInfo>();
    			for (int i = 0; i < array.length(); i++) {
    				JSONObject object = array.getJSONObject(i);
    				UserInfo userInfo = new UserInfo();
    				
    				// Each entry keeps only username and password, with "" for a null or missing
    				// key.
    				userInfo.username = object.isNull("username") ? "" : object
    						.getString("username");

    				userInfo.password = object.isNull("password") ? "" : object
    						.getString("password");
    				
    				userList.add(userInfo);
    			}
    			/*测试用  for test*/
    			for (int i = 0; i < userList.size(); i++) {
					
    				// Debug output of each username, in array order.
    				LogUtil.getInstance(TAG).d("获取绑定的用户名---userList = " + userList.get(i).username);
				}
			}
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * 注册成功
     * @param jsonObject
     */
    public void Register(JSONObject jsonObject){
    	// Like userLogin, but the time comes from "reg_time" and is read with getLong, and no isok
    	// or password is read.
    	try {
			code = jsonObject.isNull("code") ? 0 : jsonObject.getInt("code");

			username = jsonObject.isNull("username") ? "" : jsonObject.getString("username");
			
			sign = jsonObject.isNull("sign") ? "" : jsonObject.getString("sign");
			
			// Stored in the same logintime field the login parsers use, so the caller reads the
			// registration time there.
			logintime = jsonObject.isNull("reg_time") ? 0 : jsonObject.getLong("reg_time");
			
			ptbkey = jsonObject.isNull("memkey") ? "" : jsonObject.getString("memkey");
			
			phone = jsonObject.isNull("mobile") ? "" : jsonObject.getString("mobile");
			
			email = jsonObject.isNull("email") ? "" : jsonObject.getString("email");
			
			gameName = jsonObject.isNull("gameName") ? "" : jsonObject.getString("gameName");

			userIcon = jsonObject.isNull("usericon") ? "" : jsonObject.getString("usericon");
			
			userid = jsonObject.isNull("userid") ? "" : jsonObject.getString("userid");
			
			choice = jsonObject.isNull("choice") ? "" : jsonObject.getString("choice");
			
			msg = jsonObject.isNull("msg") ? "" : jsonObject.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * 获取邮箱认证码
     * @param jsonObject
     */
    public void getEmailCode(JSONObject jsonObject){
    	// Fills email, sessionId and emailCode together; sessionId is shared with getMobileSms, so
    	// after both calls it holds the later reply's session.
    	try {
    		code = jsonObject.isNull("code")? 0 : jsonObject.getInt("code");
    		email = jsonObject.isNull("email") ? "" : jsonObject.getString("email");
    		sessionId = jsonObject.isNull("sessionid") ? "" : jsonObject.getString("sessionid");
    		emailCode = jsonObject.isNull("emailCode") ? "" : jsonObject.getString("emailCode");
    		msg = jsonObject.isNull("msg") ? "" : jsonObject.getString("msg");
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * 提交身份验证
     * @param jsonObject
     */
    public void submitIdentity(JSONObject jsonObject){
    	// Reads code, isok and msg; isok is false when the key is absent.
    	try {
    		code =jsonObject.isNull("code") ? 0 : jsonObject.getInt("code");
    		isok = jsonObject.isNull("isok") ? false :jsonObject.getBoolean("isok");
    		msg = jsonObject.isNull("msg") ? "" :jsonObject.getString("msg");
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    }

/**********************************分享有礼**********************************/
    public void userShare(JSONObject jsonObject) {
    	// The "share" value is stored as a string and not parsed further.
    	try {
    		code = jsonObject.isNull("code") ? 0 : jsonObject.getInt("code");
    		share = jsonObject.isNull("share") ? "" : jsonObject.getString("share");
    		msg = jsonObject.isNull("msg") ? "" : jsonObject.getString("msg");
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    }
    
    /**********************************获取分享链接**********************************/
    public void shareLink(JSONObject jsonObject) {
    	// The server key "tip" goes into share_tip, and "share_url" goes into share_url.
    	try {
    		code = jsonObject.isNull("code") ? 0 : jsonObject.getInt("code");
    		share_url = jsonObject.isNull("share_url") ? "" : jsonObject.getString("share_url");
    		share_tip = jsonObject.isNull("tip") ? "" : jsonObject.getString("tip");
    		msg = jsonObject.isNull("msg") ? "" : jsonObject.getString("msg");
    		
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    }

/*******************************用户中心*************************************/
    /**
     * 修改密码
     * @param jsonObject
     */
    public void EditPas(JSONObject jsonObject) {
    		// Status-only reply: code and msg.
    		try {
				code = jsonObject.isNull("code") ? 0 : jsonObject.getInt("code");
				msg = jsonObject.isNull("msg") ? "" : jsonObject.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
    }
    
    /**
     * 手机换绑
     * @param jsonObject
     */
    public void PhoneBound(JSONObject jsonObject) {
    	// Status-only reply: code and msg.
    	try {
    		code = jsonObject.isNull("code") ? 0 : jsonObject.getInt("code");
    		msg = jsonObject.isNull("msg") ? "":jsonObject.getString("msg");
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    }
/***************************上传头像*****************************************/
    public void uploadfile(JSONObject jsonObject) {
    	// The key here is "userIcon" in camel case, unlike "usericon" in the login and register
    	// parsers.
    	try{
    		code = jsonObject.isNull("code") ? 0 : jsonObject.getInt("code");
    		userIcon = jsonObject.isNull("userIcon") ? "" : jsonObject.getString("userIcon");
    		msg = jsonObject.isNull("msg") ? "" : jsonObject.getString("msg");
    		// Copies the new icon into the shared YXFAppService.userinfo, so the rest of the app
    		// sees it; this needs userinfo to be non-null, because only JSONException is caught
    		// here. It is skipped when any earlier read throws.
    		YXFAppService.userinfo.userIcon = userIcon;
    	}catch(JSONException e) {
    		e.printStackTrace();
    	}
    }
/********************************************礼包中心********************************************/
  /**
   * 礼包中心list
   * @param jsonObject
   */
    public void GiftList(JSONObject jsonObject) {
    	// Each call logs a start marker, then code, gameName and msg on separate lines.
    	try {
			LogUtil.getInstance(TAG).d("礼包中心---Gift");
    		code = jsonObject.isNull("code") ? 0 : jsonObject.getInt("code");
    		gameName = jsonObject.isNull("gameName") ? "" : jsonObject.getString("gameName");
    		msg = jsonObject.isNull("msg") ? "" : jsonObject.getString("msg");
    		LogUtil.getInstance(TAG).d("礼包中心---Gift---code = " + code);
    		LogUtil.getInstance(TAG).d("礼包中心---Gift---gameName = " + gameName);
    		LogUtil.getInstance(TAG).d("礼包中心---Gift---msg = " + msg);
    		// Both arrays are fetched before either list is made, so a missing "giftList" or
    		// "logList" throws first and leaves giftInfos and logLists unchanged.
    		JSONArray GiftListarray = jsonObject.getJSONArray("giftList");
    		JSONArray LogListarray = jsonObject.getJSONArray("logList");
    		// New lists replace the old ones; a failure inside either loop leaves the lists partly
    		// filled.
    		giftInfos = new ArrayList<GiftInfo>();
    		logLists = new ArrayList<LogList>();
    		for (int i = 0; i < GiftListarray.length(); i++) {
    			JSONObject Giftobject = GiftListarray.getJSONObject(i);
    			GiftInfo giftInfo = new GiftInfo();
    			
    			// Every GiftInfo field is taken as a string, numbers included, with "" for a null
    			// or missing key; for example, total 100 becomes "100".
    			giftInfo.id = Giftobject.isNull("id") ? "" : Giftobject.getString("id");
    			giftInfo.title = Giftobject.isNull("title") ? "" : Giftobject.getString("title");
    			giftInfo.gameid = Giftobject.isNull("gameid") ? "" : Giftobject.getString("gameid");
    			giftInfo.content = Giftobject.isNull("content") ? "" : Giftobject.getString("content");
    			giftInfo.method = Giftobject.isNull("method") ? "" : Giftobject.getString("method");
    			giftInfo.starttime = Giftobject.isNull("starttime") ? "" : Giftobject.getString("starttime");
    			giftInfo.endtime = Giftobject.isNull("endtime") ? "" : Giftobject.getString("endtime");
    			giftInfo.total = Giftobject.isNull("total") ? "" : Giftobject.getString("total");
    			giftInfo.remainGif = Giftobject.isNull("remainGif") ? "" : Giftobject.getString("remainGif");
    			giftInfo.showCode = Giftobject.isNull("showCode") ? "" : Giftobject.getString("showCode");
    			giftInfo.activationCode = Giftobject.isNull("activationCode") ? "" : Giftobject.getString("activationCode");
    			
    			
    			giftInfos.add(giftInfo);
    		}
    		// logList entries keep code, title, starttime and endtime as strings.
    		for (int i = 0; i < LogListarray.length(); i++) {
    			JSONObject LogListobject = LogListarray.getJSONObject(i);
    			LogList logList = new LogList();
    			
    			logList.code = LogListobject.isNull("code") ? "" : LogListobject.getString("code");
    			logList.title = LogListobject.isNull("title") ? "" : LogListobject.getString("title");
    			logList.starttime = LogListobject.isNull("starttime") ? "" : LogListobject.getString("starttime");
    			logList.endtime = LogListobject.isNull("endtime") ? "" : LogListobject.getString("endtime");
    			
    			logLists.add(logList);
    		}
    		/* for test  测试用*/
    		for (int i = 0; i < giftInfos.size(); i++) {
				// Debug output of each parsed item, relying on GiftInfo.toString.
				LogUtil.getInstance(TAG).d("礼包中心---giftInfos = " + giftInfos.get(i).toString());
			}
    		// Same debug output for the log entries.
    		for (int i = 0; i < logLists.size(); i++) {
				LogUtil.getInstance(TAG).d("礼包中心---logLists = " + logLists.get(i).toString());
			}
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    }

/**********************************************************************************************/
    /**
     * 领取礼包
     * @param jsonObject
     */
    public void GiftContent (JSONObject jsonObject) {
		// Logged outside the try, so this line is written even when the reply cannot be parsed.
		LogUtil.getInstance(TAG).d("礼包中心---Gift");
    	try {
    		code = jsonObject.isNull("code") ? 0 : jsonObject.getInt("code");
    		msg = jsonObject.isNull("msg") ? "" : jsonObject.getString("msg");
    		LogUtil.getInstance(TAG).d("礼包中心---Gift---code = " + code);
    		LogUtil.getInstance(TAG).d("礼包中心---Gift---msg = " + msg);
    		// A new GiftInfo replaces the previous one before any gift field is read, so a failure
    		// later in this method leaves a partly filled giftInfo.
    		giftInfo = new GiftInfo();
    		// remainGif, showCode and activationCode sit at the top level of the reply, while the
    		// other gift fields come from the nested "giftData" object.
    		giftInfo.remainGif = jsonObject.isNull("remainGif") ? "" : jsonObject.getString("remainGif");
    		giftInfo.showCode = jsonObject.isNull("showCode") ? "" : jsonObject.getString("showCode");
    		giftInfo.activationCode = jsonObject.isNull("activationCode") ? "" : jsonObject.getString("activationCode");
    		// getJSONObject throws when "giftData" is missing or not an object, and then id
    		// through total stay "".
    		JSONObject giftData = jsonObject.getJSONObject("giftData");
    		LogUtil.getInstance(TAG).d("礼包中心---Gift---jsonObject = " + giftData);
    		// From here the fields come from giftData, with the same string defaults as in
    		// GiftList.
    		giftInfo.id = giftData.isNull("id") ? "" : giftData.getString("id");
    		giftInfo.title = giftData.isNull("title") ? "" : giftData.getString("title");
    		giftInfo.gameid = giftData.isNull("gameid") ? "" : giftData.getString("gameid");
    		giftInfo.content = giftData.isNull("content") ? "" : giftData.getString("content");
    		giftInfo.method = giftData.isNull("method") ? "" : giftData.getString("method");
    		giftInfo.starttime = giftData.isNull("starttime") ? "" : giftData.getString("starttime");
    		giftInfo.endtime = giftData.isNull("endtime") ? "" : giftData.getString("endtime");
    		giftInfo.total = giftData.isNull("total") ? "" : giftData.getString("total");
    		/* for test  测试用*/
    		LogUtil.getInstance(TAG).d("礼包中心---GiftInfo = " + giftInfo.toString());
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    }
/**************************************************************************************************/
    /**
     * 申请兑换码
     * @param jsonObject
     */
    public void GiftContent2 (JSONObject jsonObject) {
    	// Reads only the status and an activation code.
    	try {
    		LogUtil.getInstance(TAG).d("礼包中心---Gift");
    		code = jsonObject.isNull("code") ? 0 : jsonObject.getInt("code");
    		msg = jsonObject.isNull("msg") ? "" : jsonObject.getString("msg");
    		// Replaces giftInfo with an object whose only set field is activationCode; any gift
    		// data from an earlier GiftContent call is dropped.
    		giftInfo = new GiftInfo();
    		giftInfo.activationCode = jsonObject.isNull("activationCode") ? "" : jsonObject.getString("activationCode");
    		/* for test  测试用*/
        	LogUtil.getInstance(TAG).d("礼包中心---Gift---activationCode = " + giftInfo.activationCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
/**************************************************************************************************/
    /**
     * 查看公告
     */
    public void userViewNotice (JSONObject jsonObject) {
    	// Reads the status and the red-dot count that remains after viewing.
    	try {
			LogUtil.getInstance(TAG).d("查看公告");
    		code = jsonObject.isNull("code") ? 0 : jsonObject.getInt("code");
			msg = jsonObject.isNull("msg") ? "" : jsonObject.getString("msg");
			// A missing count gives 0 here, unlike redNotices, which uses -1.
			redNoticesCount = jsonObject.isNull("redNoticesCount") ? 0 : jsonObject.getInt("redNoticesCount");
			/* for test  测试用*/
			LogUtil.getInstance(TAG).d("查看公告---redNoticesCount = " + redNoticesCount);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    /*********************************************************************************************/
    /**
     * 查询公告消息红点
     */
    public void redNotices (JSONObject jsonObject) {
    	// Queries the unread notice count for the red dot.
    	try {
    		LogUtil.getInstance(TAG).d("公告消息红点");
    		code = jsonObject.isNull("code") ? 0 : jsonObject.getInt("code");
    		msg = jsonObject.isNull("msg") ? "" : jsonObject.getString("msg");
    		// A missing count becomes -1, so the caller can tell "not sent" (-1) from "no unread
    		// notices" (0).
    		redNoticesCount = jsonObject.isNull("redNoticesCount") ? -1 : jsonObject.getInt("redNoticesCount");
    		/* for test  测试用*/
    		LogUtil.getInstance(TAG).d("公告消息红点---redNoticesCount = " + redNoticesCount);
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    }
    /*****************************************************************************************************/
    /**
     * 支付宝
     * @param jsonObject
     */
    public void getAlipayInfo (JSONObject jsonObject) {
    	// Reads the Alipay parameters partner, seller_email, private_key and token in that order,
    	// with msg last.
    	try {
    		LogUtil.getInstance(TAG).d("支付宝");
    		code = jsonObject.isNull("code") ? 0 : jsonObject.getInt("code");
    		partner = jsonObject.isNull("partner") ? "" : jsonObject.getString("partner");
    		seller_email = jsonObject.isNull("seller_email") ? "" : jsonObject.getString("seller_email");
    		private_key = jsonObject.isNull("private_key") ? "" : jsonObject.getString("private_key");
    		token = jsonObject.isNull("token") ? "" : jsonObject.getString("token");
    		msg = jsonObject.isNull("msg") ? "" : jsonObject.getString("msg");
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * 支付宝服务器支付
     * @param jsonObject
     */
    public void goAlipay(JSONObject jsonObject) {
    	// Reads the status and the pay string.
    	try {
    		LogUtil.getInstance(TAG).d("支付宝");
    		code = jsonObject.isNull("code") ?  0 : jsonObject.getInt("code");
    		pay  = jsonObject.isNull("pay") ? "" : jsonObject.getString("pay");
    		msg = jsonObject.isNull("msg") ? "" : jsonObject.getString("msg");
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * 公告list推送公告
     */
    public void Proclamation (JSONObject jsonObject) {
		// Logged before the try, so it is written even if parsing fails.
		LogUtil.getInstance(TAG).d("公告---Proclamation");
    	try {
    		code = jsonObject.isNull("code") ? 0 : jsonObject.getInt("code");
    		msg =  jsonObject.isNull("msg") ? "" : jsonObject.getString("msg");
    		// getJSONArray throws when "noticesList" is missing, which leaves proclamations at its
    		// previous value.
    		JSONArray noticesListarray = jsonObject.getJSONArray("noticesList");
    		// A new list replaces the old one; each array element becomes one Proclamation, in
    		// order.
    		proclamations = new ArrayList<Proclamation>();
    		for (int i = 0; i < noticesListarray.length(); i++) {
    			JSONObject notice = noticesListarray.getJSONObject(i);
    			/*proclamation  公告*/
    			Proclamation item = new Proclamation();
    			// The server key "id" is stored in proid.
    			item.proid = notice.isNull("id") ? "" : notice.getString("id");
    			item.title = notice.isNull("title") ? "" : notice.getString("title");
    			// popup, type and read are kept as strings, for example a value of 1 becomes "1".
    			item.popup = notice.isNull("popup") ? "" : notice.getString("popup");
    			item.content = notice.isNull("content") ? "" : notice.getString("content");
    			item.createtime = notice.isNull("createtime") ? "" : notice.getString("createtime");
    			item.type = notice.isNull("type") ? "" : notice.getString("type");
    			item.read = notice.isNull("read") ? "" : notice.getString("read");
    			this.proclamations.add(item);
    		}
    		
		} catch (JSONException e) {
			e.printStackTrace();
		}

    }
/****************************************************************************************************/
    /**
     * 推送公告 
     * @param jsonObject
     */
    public void popupNotice(JSONObject jsonObject) {
    	// Parses one notice that may be pushed to the user, stored in proclamation rather than in
    	// the list.
    	try {
    		LogUtil.getInstance(TAG).d("推送公告");
    		code = jsonObject.isNull("code") ? 0 : jsonObject.getInt("code");
    		msg = jsonObject.isNull("msg") ? "" : jsonObject.getString("msg");
    		// noticesInfo arrives as a string that itself contains JSON, not as a nested object.
    		String noticesInfo = jsonObject.isNull("noticesInfo") ? "" : jsonObject.getString("noticesInfo");
    		/* for test  测试用*/
    		LogUtil.getInstance(TAG).d("推送公告---noticesInfo = " + noticesInfo);
    		
    		// The notice is parsed only when the string is non-empty; an empty or missing
    		// noticesInfo leaves proclamation as it was.
    		if (!"".equals(noticesInfo) || !TextUtils.isEmpty(noticesInfo)) {
    			// Parses the embedded text; text that is not a JSON object throws JSONException,
    			// which the catch below handles.
    			JSONObject object = new JSONObject(noticesInfo);
    			/* for test  测试用*/
        		LogUtil.getInstance(TAG).d("推送公告---object = " + object);
        		// Fills id (as proid), title, popup, content and createtime; type and read are not
        		// read for this notice, unlike in the Proclamation list.
        		proclamation = new Proclamation();
        		proclamation.proid = object.isNull("id") ? "" : object.getString("id");
        		proclamation.title = object.isNull("title") ? "" : object.getString("title");
        		proclamation.popup = object.isNull("popup") ? "" : object.getString("popup");
        		proclamation.content = object.isNull("content") ? "" : object.getString("content");
        		proclamation.createtime = object.isNull("createtime") ? "" : object.getString("createtime");
    		}
    		
    		
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    }
/*****************************************************************************************************/
    
    /**
     * 充值记录
     * @param jsonObject
     */
    public void Record(JSONObject jsonObject) {
    	// Recharge history: reads code and msg, then the "rechargesList" array.
    	try {
    		LogUtil.getInstance(TAG).d("充值记录---充值----Record");
    		code = jsonObject.isNull("code") ? 0 : jsonObject.getInt("code");
    		msg = jsonObject.isNull("msg") ? "" : jsonObject.getString("msg");
    		// A missing "rechargesList" throws here, before orders is replaced.
    		JSONArray rechargesListarray = jsonObject.getJSONArray("rechargesList");
    		LogUtil.getInstance(TAG).d("充值记录---充值---Record---array = " + rechargesListarray.toString());
    		// A new list replaces orders; each element becomes one Order in array order.
    		orders = new ArrayList<Order>();
    		for (int i = 0; i < rechargesListarray.length(); i++) {
    			JSONObject recharges = rechargesListarray.getJSONObject(i);
    			/*Order 游戏 */
    			Order order = new Order();
    			// The key mapping is "game_name" to game and "payname" to paytype; the other keys
    			// keep their names.
    			order.game = recharges.isNull("game_name") ? "" : recharges.getString("game_name");
    			order.orderid = recharges.isNull("orderid") ? "" : recharges.getString("orderid");
    			order.amount = recharges.isNull("amount") ? "" : recharges.getString("amount");
    			order.status = recharges.isNull("status") ? "" : recharges.getString("status");
    			order.create_time = recharges.isNull("create_time") ? "" : recharges.getString("create_time");
    			order.paytype = recharges.isNull("payname") ? "" : recharges.getString("payname");
    			this.orders.add(order);
    		}
    		
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * 消费记录
     * @param jsonObject
     */
    public void payRecords(JSONObject jsonObject) {
    	// Spending history: same Order mapping as Record, but read from the "records" array.
    	try {
    		LogUtil.getInstance(TAG).d("消费记录---充值----Record");
    		code = jsonObject.isNull("code") ? 0 : jsonObject.getInt("code");
    		msg = jsonObject.isNull("msg") ? "" : jsonObject.getString("msg");
    		// A missing "records" array throws here and leaves orders as it was.
    		JSONArray recordsArray = jsonObject.getJSONArray("records");
    		LogUtil.getInstance(TAG).d("消费记录---充值---Record---array = " + recordsArray.toString());
    		// Replaces any list left by Record, since both write the same orders field.
    		orders = new ArrayList<Order>();
    		for (int i = 0; i < recordsArray.length(); i++) {
    			JSONObject record = recordsArray.getJSONObject(i);
    			Order order = new Order();
    			// Same field mapping as Record: game_name to game, payname to paytype, every value
    			// kept as a string.
    			order.game = record.isNull("game_name") ? "" : record.getString("game_name");
    			order.orderid = record.isNull("orderid") ? "" : record.getString("orderid");
    			order.amount = record.isNull("amount") ? "" : record.getString("amount");
    			order.status = record.isNull("status") ? "" : record.getString("status");
    			order.create_time = record.isNull("create_time") ? "" : record.getString("create_time");
    			order.paytype = record.isNull("payname") ? "" : record.getString("payname");
    			this.orders.add(order);
    		}
    		
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }

    /*------------------------------- Object -----------------------------------------*/
	@Override
	public String getShotName() {
		// Interface method that returns null here.
		return null;
	}

}
