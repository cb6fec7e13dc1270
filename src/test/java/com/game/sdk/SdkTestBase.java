package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.game.sdk.domain.LoginResult;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.PayResult;
import com.game.sdk.domain.RegisterResult;
import com.game.sdk.domain.RoleResult;
import com.game.sdk.domain.YXFSDKListener;
import com.game.sdk.ui.floatView.FloatManager;
import com.game.sdk.ui.mainUI.LoginActivity;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.MResource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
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

	/**
	 * Started once and shared by every test class in the JVM, so its request lists keep growing;
	 * tests compare counts taken before and after a step rather than absolute sizes.
	 */
	protected static SdkServer server;
	/**
	 * Makes names unique within one run; see uniq.
	 */
	private static int seq;
	protected Activity game;
	/** Every YXFSDKListener call, as "name:result" */
	protected final List<Object> events = new ArrayList<Object>();

	@BeforeClass
	public static void startServer() throws Exception {
		// A later test class reuses the running server instead of binding its port a second time.
		if (server == null) {
			server = SdkServer.start();
		}
	}

	@Before
	public void setUpSdk() throws Exception {
		// One process holds one SDK; each Robolectric test is a new process, so the singletons start anew.
		resetStatic(YXFSDKManager.class, "instance");
		// Also reset, so getInstance builds a new FloatManager for this test's game Activity
		// rather than the previous test's.
		resetStatic(FloatManager.class, "instance");
		// Login state is static; without clearing it a test would start logged in as the previous
		// test's account.
		YXFAppService.userinfo = null;
		YXFAppService.isLogin = false;
		game = Robolectric.buildActivity(Activity.class).setup().get();
		// Every callback lands in events in call order; tests wait on its size growing or count
		// entries of one type.
		YXFSDKManager.getInstance(game).init("1001", "2001", "3001", false, new YXFSDKListener() {
			public void onLoginResult(LoginResult r) { events.add(r); }
			public void onRegitserResult(RegisterResult r) { events.add(r); }
			public void onPayResult(PayResult r) { events.add(r); }
			public void onRoleResult(RoleResult r) { events.add(r); }
			public void onSwitchResult() { events.add("switch"); }
			public void onLoginOut() { events.add("loginOut"); }
		});
	}

	/**
	 * Nulls a private static field; a renamed field fails here with NoSuchFieldException.
	 */
	private static void resetStatic(Class<?> cls, String name) throws Exception {
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Runs the main looper until the condition holds (the SDK's requests run on background threads). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Gives up after 10 seconds. A condition that is already true returns after one idle pass
		// and no sleep.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs callbacks that background threads posted to the main thread, so their effects
			// are visible to the check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// Leaves the background threads time to answer before the next idle.
			Thread.sleep(20);
		}
	}

	/** The next Activity started from the given one, built and shown. */
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// getNextStartedActivity takes the intent off the queue, so each call returns the next
		// start. A missing start or a different class fails here.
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
		// Runs whatever the click posted, so the caller sees its effect at once.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void type(Activity a, String id, String text) {
		((TextView) view(a, id)).setText(text);
	}

	/** A name no other test uses: the prefix, then a time and a count. */
	protected static String uniq(String prefix) {
		// Up to eight digits of microseconds, then the count: prefix "gift", 12345678 and seq 0
		// give "gift123456780". The count keeps two calls in the same microsecond apart.
		return prefix + (System.nanoTime() / 1000 % 100000000) + (seq++);
	}

	/** A new user-name account at the stand-in, made through the SDK's own Register request; returns its name. */
	protected String register(String prefix, String password) throws Exception {
		String name = uniq(prefix);
		JSONObject reg = new JSONObject().put("Register", new JSONObject().put("username", name).put("password", password));
		// A code other than 1, for example a taken name, fails the test here instead of at login.
		assertEquals(1, GetDataImpl.getInstance(game).Register(reg.toString()).code);
		return name;
	}

	/** The game's showLogin with that listener, then the account typed on LoginActivity and login tapped. */
	protected LoginActivity loginWith(String name, String password, OnLoginListener listener) throws Exception {
		YXFSDKManager.getInstance(game).showLogin(game, listener);
		LoginActivity login = next(game, LoginActivity.class);
		// after an earlier login the form shows once the saved account is read (and filled in)
		waitFor(() -> view(login, "rl_login").getVisibility() == View.VISIBLE);
		type(login, "et_username", name);
		type(login, "et_pwd", password);
		click(login, "btn_login");
		return login;
	}

	/** A new account logged in through LoginActivity; waits until the SDK is logged in and shows the float icon. */
	protected String loginNewAccount(String prefix, String password) throws Exception {
		String name = register(prefix, password);
		loginWith(name, password, null);
		// Both are needed: the icon is added after the login flag is set.
		waitFor(() -> YXFAppService.isLogin && floatShown());
		return name;
	}

	/** The float icon's window view, or null while there is no FloatManager (read, not getInstance: that would make and show it). */
	protected static View floatWindow() throws Exception {
		Field i = FloatManager.class.getDeclaredField("instance"), v = FloatManager.class.getDeclaredField("mView");
		i.setAccessible(true);
		v.setAccessible(true);
		// Returns null when no FloatManager exists; it never creates one.
		return i.get(null) == null ? null : (View) v.get(i.get(null));
	}

	/** Whether the float icon's window is on the game's screen. */
	protected static boolean floatShown() throws Exception {
		// A parent exists only while the view is added to a window.
		return floatWindow() != null && floatWindow().getParent() != null;
	}

	/** Whether a static field of cls keeps the screen alive: the screen, one of its views, or an object it made. */
	protected static boolean heldStatically(Class<?> cls, Activity screen) throws Exception {
		// Looks only at fields declared on cls itself, not on its superclasses. Primitive fields
		// can't hold a reference and are skipped.
		for (Field f : cls.getDeclaredFields()) {
			if (!java.lang.reflect.Modifier.isStatic(f.getModifiers()) || f.getType().isPrimitive()) continue;
			f.setAccessible(true);
			Object v = f.get(null);
			// A View counts only when its context is this screen.
			if (v == screen || v instanceof View && ((View) v).getContext() == screen) return true;
			// Fields named this$ are the outer-instance links of inner and anonymous classes, so a
			// static listener made inside the screen counts. This check goes only one level deep.
			for (Field outer : v == null ? new Field[0] : v.getClass().getDeclaredFields()) {
				if (!outer.getName().startsWith("this$")) continue;
				outer.setAccessible(true);
				if (outer.get(v) == screen) return true;
			}
		}
		return false;
	}
}
