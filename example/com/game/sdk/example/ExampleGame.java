package com.game.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.sdk.YXFSDKManager;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.ui.mainUI.GetInfoActivity;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.RoloeTestListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sdkserver.SdkServer;

/**
 * The start: a game's whole part is {@link #startGame}. The test around it plays the host and the player under
 * Robolectric against the stand-in server: run with {@code mvn -q test -Dtest=ExampleGame}.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

	/** What a game writes: set the SDK up, open login, and after login open the role-report screen. */
	static void startGame(final Activity game) {
		YXFSDKManager sdk = YXFSDKManager.getInstance(game);
		sdk.init("1001", "2001", "3001", false, new RoloeTestListener()); // test appid, gameid, agent
		sdk.showLogin(game, new OnLoginListener() {
			public void loginSuccess(LogincallBack user) {
				game.startActivity(new Intent(game, GetInfoActivity.class));
			}
			public void loginError(LoginErrorMsg error) {
				System.out.println("login failed: " + error.msg);
			}
		});
	}

	@Test
	public void start() throws Exception {
		SdkServer server = SdkServer.start();
		try {
			// the player's account at the stand-in
			GetDataImpl.getInstance(null).Register("{\"Register\":{\"username\":\"player01\",\"password\":\"secret1\"}}");
			Activity game = Robolectric.buildActivity(Activity.class).setup().get();
			startGame(game);
			Activity login = open(game);
			System.out.println("Login screen shows:");
			print(login.getWindow().getDecorView());
			((TextView) login.findViewById(id(login, "et_username"))).setText("player01");
			((TextView) login.findViewById(id(login, "et_pwd"))).setText("secret1");
			login.findViewById(id(login, "btn_login")).performClick();
			// Polls until the game starts another activity, which happens in loginSuccess. It
			// sleeps 20 ms per round and fails with "no login" after 10 seconds.
			for (long end = System.currentTimeMillis() + 10000; shadowOf(game).peekNextStartedActivity() == null; Thread.sleep(20)) {
				if (System.currentTimeMillis() > end) throw new AssertionError("no login");
				// Without idling the looper, the login replies would never run under Robolectric
				// and the loop would always time out.
				shadowOf(Looper.getMainLooper()).idle(); // the SDK's requests answer on the main looper
			}
			Activity info = open(game);
			System.out.println("After login the game opened " + info.getClass().getSimpleName() + ":");
			print(info.getWindow().getDecorView());
		} finally {
			// This runs in finally, so the server stops even when an assertion or timeout fails
			// the test.
			server.stop();
		}
	}

	private static Activity open(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Builds the screen that was actually started, from the intent's class name, and passes
		// the same intent so its extras arrive. setup runs create, start and resume.
		Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		// Runs work posted to the main looper during setup before the caller reads the screen.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	private static int id(Activity a, String name) {
		// Returns 0 when the package has no id of that name.
		return a.getResources().getIdentifier(name, "id", a.getPackageName());
	}

	/** each shown text, or a field's hint when empty */
	private static void print(View v) {
		// A hidden view is skipped together with all of its children.
		if (!v.isShown()) return;
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			// Text wins over hint, and a hint is shown in parentheses. A view with neither prints
			// nothing.
			String s = t.getText().length() > 0 ? t.getText().toString() : t.getHint() == null ? "" : "(" + t.getHint() + ")";
			if (!s.isEmpty()) System.out.println("  " + s);
		}
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
	}
}
