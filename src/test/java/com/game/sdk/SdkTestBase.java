package com.game.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.game.sdk.domain.LoginResult;
import com.game.sdk.domain.PayResult;
import com.game.sdk.domain.RegisterResult;
import com.game.sdk.domain.RoleResult;
import com.game.sdk.domain.YXFSDKListener;
import com.game.sdk.ui.floatView.FloatManager;
import com.game.sdk.util.MResource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import sdkserver.SdkServer;

/**
 * Shared set-up for the jobs' tests: the stand-in server on 127.0.0.1:80 (reached through stubs/hosts),
 * a fresh SDK per test on a plain game Activity, and helpers to wait for the SDK's background requests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

	protected static SdkServer server;
	protected Activity game;
	/** Every YXFSDKListener call, as "name:result" */
	protected final List<Object> events = new ArrayList<Object>();

	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null) {
			server = SdkServer.start();
		}
	}

	@Before
	public void setUpSdk() throws Exception {
		// One process holds one SDK; each Robolectric test is a new process, so the singletons start anew.
		resetStatic(YXFSDKManager.class, "instance");
		resetStatic(FloatManager.class, "instance");
		YXFAppService.userinfo = null;
		YXFAppService.isLogin = false;
		game = Robolectric.buildActivity(Activity.class).setup().get();
		YXFSDKManager.getInstance(game).init("1001", "2001", "3001", false, new YXFSDKListener() {
			public void onLoginResult(LoginResult r) { events.add(r); }
			public void onRegitserResult(RegisterResult r) { events.add(r); }
			public void onPayResult(PayResult r) { events.add(r); }
			public void onRoleResult(RoleResult r) { events.add(r); }
			public void onSwitchResult() { events.add("switch"); }
			public void onLoginOut() { events.add("loginOut"); }
		});
	}

	private static void resetStatic(Class<?> cls, String name) throws Exception {
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Runs the main looper until the condition holds (the SDK's requests run on background threads). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** The next Activity started from the given one, built and shown. */
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + cls.getSimpleName() + " but got " + intent);
		}
		ActivityController<T> c = Robolectric.buildActivity(cls, intent);
		return c.setup().get();
	}

	/** The view with that id name, found through the SDK's own MResource. */
	@SuppressWarnings("unchecked")
	protected static <V extends View> V view(Activity a, String id) {
		return (V) a.findViewById(MResource.getIdentifier(a, "id", id));
	}

	protected static String text(Activity a, String id) {
		return ((TextView) view(a, id)).getText().toString();
	}

	protected static void click(Activity a, String id) {
		View v = view(a, id);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void type(Activity a, String id, String text) {
		((TextView) view(a, id)).setText(text);
	}
}
