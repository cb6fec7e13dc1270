/*
 * Every request goes through post. It opens a fresh HttpURLConnection and writes the UTF-8 body.
 * Only on HTTP 200 does it unzip the reply and let a method reference fill a new ResultCode. The
 * public methods differ only in endpoint name and parser: ForGetPas parses with ForGetJson, Gift
 * with GiftList, and EmailBound reuses PhoneBound's parser. changeTTB and changeGame build their
 * bodies from thirteen positional arguments through order. Calls block on the network, and the
 * callers shown run them off the main thread.
 */
package com.game.sdk.util;

import android.content.Context;

import com.game.sdk.domain.ResultCode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器接口：每个方法把请求json POST到 BASE_URL + 方法名 + ".php"，
 * 把gzip压缩的json返回值交给ResultCode同名用途的解析方法，请求失败时返回null。
 */
public class GetDataImpl {

	private static final String TAG = "-----GetDataImpl-----";
	public static final String BASE_URL = "http://api.sdkhost.example/sdk/api/";
	/**
	 * A single shared instance; the class holds no per-request fields, so concurrent callers can
	 * share it.
	 */
	private static final GetDataImpl instance = new GetDataImpl();

	/** 把返回的json解析进ResultCode */
	private interface Parser {
		/**
		 * Receives the new ResultCode and the parsed reply, and is implemented by ResultCode's
		 * parse methods through method references.
		 */
		void parse(ResultCode result, JSONObject json);
	}

	private GetDataImpl() {
	}

	/** 不保存context：请求只用到接口地址 */
	public static GetDataImpl getInstance(Context context) {
		return instance;
	}

	/** 解压服务器返回的gzip数据，失败时返回null */
	public static String unzip(InputStream in) {
		try {
			// The constructor reads the gzip header, so a reply that is not gzip fails here and
			// the method returns null.
			GZIPInputStream gzip = new GZIPInputStream(in);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = gzip.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			gzip.close();
			// The bytes are decoded only after all of them are collected, so a multi-byte
			// character split across two 4096-byte reads stays intact.
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private ResultCode post(String method, String body, Parser parser) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(BASE_URL + method + ".php").openConnection();
			// Allows up to 10 s to connect and 20 s of waiting for data; a timeout lands in the
			// catch and returns null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json");
			// 显式声明gzip，系统的HttpURLConnection就不会自行解压
			conn.setRequestProperty("Accept-Encoding", "gzip");
			OutputStream out = conn.getOutputStream();
			// Writing the body sends the request, and the stream is closed before the response
			// code is asked for.
			out.write(body.getBytes("UTF-8"));
			out.close();
			// Any status other than 200 gives null without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			String text = unzip(conn.getInputStream());
			if (text == null) {
				return null;
			}
			ResultCode result = new ResultCode();
			// A reply that is not a JSON object throws here and is caught below, returning null; a
			// parser that throws ends the same way.
			parser.parse(result, new JSONObject(text));
			return result;
		} catch (Exception e) {
			// Failures are logged with the endpoint name and reach the caller only as null.
			LogUtil.getInstance(TAG).d(method + " 请求失败：" + e);
			return null;
		} finally {
			if (conn != null) {
				// This runs on every path, including the early null returns, so no connection is
				// left open.
				conn.disconnect();
			}
		}
	}

	public ResultCode userLogin(String json) { return post("userLogin", json, ResultCode::userLogin); }
	public ResultCode loginAccount(String json) { return post("loginAccount", json, ResultCode::loginAccount); }
	public ResultCode smsLogin(String json) { return post("smsLogin", json, ResultCode::smsLogin); }
	public ResultCode Register(String json) { return post("Register", json, ResultCode::Register); }
	public ResultCode getMobileSms(String json) { return post("getMobileSms", json, ResultCode::getMobileSms); }
	public ResultCode getUserPwdMobile(String json) { return post("getUserPwdMobile", json, ResultCode::getUserPwdMobile); }
	public ResultCode getUserPwdEmail(String json) { return post("getUserPwdEmail", json, ResultCode::getUserPwdEmail); }
	public ResultCode ForGetPas(String json) { return post("ForGetPas", json, ResultCode::ForGetJson); }
	public ResultCode EditPas(String json) { return post("EditPas", json, ResultCode::EditPas); }
	public ResultCode PhoneBound(String json) { return post("PhoneBound", json, ResultCode::PhoneBound); }
	/** 邮箱绑定/解绑只返回code和msg，与手机换绑同一解析 */
	public ResultCode EmailBound(String json) { return post("EmailBound", json, ResultCode::PhoneBound); }
	public ResultCode getEmailCode(String json) { return post("getEmailCode", json, ResultCode::getEmailCode); }
	public ResultCode submitIdentity(String json) { return post("submitIdentity", json, ResultCode::submitIdentity); }
	public ResultCode Record(String json) { return post("Record", json, ResultCode::Record); }
	public ResultCode payRecords(String json) { return post("payRecords", json, ResultCode::payRecords); }
	public ResultCode Gift(String json) { return post("Gift", json, ResultCode::GiftList); }
	public ResultCode GiftContent(String json) { return post("GiftContent", json, ResultCode::GiftContent); }
	public ResultCode GiftContent2(String json) { return post("GiftContent2", json, ResultCode::GiftContent2); }
	public ResultCode Proclamation(String json) { return post("Proclamation", json, ResultCode::Proclamation); }
	public ResultCode userViewNotice(String json) { return post("userViewNotice", json, ResultCode::userViewNotice); }
	public ResultCode redNotices(String json) { return post("redNotices", json, ResultCode::redNotices); }
	public ResultCode shareLink(String json) { return post("shareLink", json, ResultCode::shareLink); }
	public ResultCode getWxInfo(String json) { return post("getWxInfo", json, ResultCode::getWxInfo); }
	public ResultCode getAlipayInfo(String json) { return post("getAlipayInfo", json, ResultCode::getAlipayInfo); }
	public ResultCode goAlipay(String json) { return post("goAlipay", json, ResultCode::goAlipay); }
	public ResultCode nowPay(String json) { return post("nowPay", json, ResultCode::parseNowPayJson); }
	public ResultCode getYXB(String json) { return post("getYXB", json, ResultCode::parseYXBJson); }
	public ResultCode getUserGameInfo(String json) { return post("getUserGameInfo", json, ResultCode::getUserGameInfo); }
	public ResultCode loginOut(String json) { return post("loginOut", json, ResultCode::loginoutJson); }

	/** 平台币支付 */
	public ResultCode changeTTB(String paytype, int amount, String imeil, String appid, String agentid, String username,
			String roleid, String serverid, String gameid, String productname, String productdesc, String attach, String sign) {
		// changeTTB and changeGame send identical bodies and both parse with parseTTBJson; only
		// the endpoint differs.
		return post("changeTTB", order(paytype, amount, imeil, appid, agentid, username, roleid, serverid, gameid,
				productname, productdesc, attach, sign), ResultCode::parseTTBJson);
	}

	/** 游戏币支付 */
	public ResultCode changeGame(String paytype, int amount, String imeil, String appid, String agentid, String username,
			String roleid, String serverid, String gameid, String productname, String productdesc, String attach, String sign) {
		return post("changeGame", order(paytype, amount, imeil, appid, agentid, username, roleid, serverid, gameid,
				productname, productdesc, attach, sign), ResultCode::parseTTBJson);
	}

	/** 以参数名为键拼出支付请求，空值写成json的null，键总在 */
	private static String order(Object... values) {
		// The keys follow the parameter order of changeTTB and changeGame, so values must arrive
		// in that order. amount is boxed to Integer and stored as a JSON number.
		String[] keys = { "paytype", "amount", "imeil", "appid", "agentid", "username", "roleid", "serverid", "gameid",
				"productname", "productdesc", "attach", "sign" };
		JSONObject json = new JSONObject();
		try {
			for (int i = 0; i < keys.length; i++) {
				// Nulls become JSONObject.NULL because put with a null value would remove the key
				// instead of writing null.
				json.put(keys[i], values[i] == null ? JSONObject.NULL : values[i]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
