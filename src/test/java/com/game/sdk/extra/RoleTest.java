/*
 * Checks role reports sent to getUserGameInfo. Each of GetInfoActivity's five buttons sends the
 * typed role with type 1 to 5, and getRoleInfo answers through both its onRoleListener and the
 * game's YXFSDKListener. The report helper records listener outcomes in calls and returns once
 * events grows, so each report, including the not-logged-in error, must reach the game listener.
 */
package com.game.sdk.extra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.game.sdk.SdkTestBase;
import com.game.sdk.YXFAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.domain.RoleInfo;
import com.game.sdk.domain.RoleResult;
import com.game.sdk.domain.RolecallBack;
import com.game.sdk.domain.onRoleListener;
import com.game.sdk.ui.mainUI.GetInfoActivity;
import com.game.sdk.util.RoloeTestListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Role reports: GetInfoActivity's five buttons, and getRoleInfo's success and error paths. */
public class RoleTest extends SdkTestBase {

	@Test
	public void getInfoButtonsReportTheTypedRoleWithEachType() throws Exception {
		// init runs again with RoloeTestListener before login; results are then read from the
		// screen's info text.
		YXFSDKManager.getInstance(game).init("1001", "2001", "3001", false, new RoloeTestListener());
		String name = loginNewAccount("gift", "secret1");
		ActivityController<GetInfoActivity> screen = Robolectric.buildActivity(GetInfoActivity.class).setup();
		final GetInfoActivity info = screen.get();
		type(info, "role_name", "剑客");
		type(info, "level", "30");
		type(info, "service_id", "s7");
		type(info, "service_name", "七区");
		type(info, "vip", "2");
		String[] buttons = { "one", "two", "three", "four", "five" };
		for (int i = 0; i < 5; i++) {
			// Counting before each tap lets the test assert exactly one new request per button.
			final int before = server.requests("getUserGameInfo").size();
			click(info, buttons[i]);
			waitFor(() -> text(info, "info").contains("返回结果"));
			List<JSONObject> sent = server.requests("getUserGameInfo");
			JSONObject q = sent.get(sent.size() - 1);
			assertEquals(before + 1, sent.size());
			// Button index i is sent as type i + 1, and every typed field is sent as a string, so
			// level 30 arrives as "30".
			assertEquals(i + 1, q.getInt("type"));
			assertEquals(name, q.getString("username"));
			assertEquals("剑客", q.getString("roleName"));
			assertEquals("30", q.getString("roleLevel"));
			assertEquals("s7", q.getString("serverID"));
			assertEquals("七区", q.getString("serverName"));
			assertEquals("2", q.getString("roleVIP"));
			assertTrue(text(info, "info"), text(info, "info").endsWith("RoleResult{code=1, msg='角色信息已提交', type=" + (i + 1) + "}"));
		}
		screen.pause().stop().destroy();
		// After the whole teardown, no static field of GetInfoActivity may still reference the
		// screen, one of its views, or an inner object it made.
		assertFalse(heldStatically(GetInfoActivity.class, info));
	}

	/**
	 * Listener outcomes in call order, each as ok or error followed by code and msg.
	 */
	private final List<String> calls = new ArrayList<String>();

	private void report(int type) throws Exception {
		final int n = events.size();
		RoleInfo role = new RoleInfo();
		role.setRoleName("法师");
		YXFSDKManager.getInstance(game).getRoleInfo(game, role, type, new onRoleListener() {
			public void onSuccess(RolecallBack r) { calls.add("ok:" + r.code + ":" + r.msg); }
			public void onError(RolecallBack r) { calls.add("error:" + r.code + ":" + r.msg); }
		});
		// Waiting on events only; calls is read right after this returns.
		waitFor(() -> events.size() > n);
	}

	@Test
	public void roleReportSuccessErrorAnswerAndNotLoggedIn() throws Exception {
		report(2);
		// Before any login, onError gets code 0.
		assertEquals("error:0:请先登录", calls.get(0));

		loginNewAccount("gift", "secret1");
		report(3);
		assertEquals("ok:1:角色信息已提交", calls.get(1));
		RoleResult r = (RoleResult) events.get(events.size() - 1);
		// RoleResult's toString carries code, msg and the type that was reported.
		assertEquals("RoleResult{code=1, msg='角色信息已提交', type=3}", r.toString());

		// an account the stand-in does not know gets its error answer
		YXFAppService.userinfo.username = "nobody404";
		YXFAppService.userinfo.userid = "0";
		report(4);
		assertEquals("error:0:账号不存在", calls.get(2));
		assertEquals("RoleResult{code=0, msg='账号不存在', type=4}", events.get(events.size() - 1).toString());
	}
}
