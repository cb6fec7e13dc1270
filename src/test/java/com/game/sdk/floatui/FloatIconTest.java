package com.game.sdk.floatui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.game.sdk.YXFAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.ui.floatwindowUI.FloatActivity;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.MResource;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 1: the float icon over the game's Activity (FloatManager through YXFSDKManager). */
public class FloatIconTest extends AbstractFloatUiTest {

	/** Down at the icon's top-left corner, moves to (x, y), lifts there. */
	private void drag(int x, int y) throws Exception {
		// All three events share one down time, so they form a single gesture.
		long t = SystemClock.uptimeMillis();
		View icon = floatIcon();
		icon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		icon.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
		icon.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
		// Lets the snap and any posted window updates run before the position is read.
		idle();
	}

	private int iconX() throws Exception {
		// This is the float window's x from FloatManager's private layout params, which is the
		// icon's left edge on screen.
		return ((WindowManager.LayoutParams) field(floatManager(), "mLayoutParams")).x;
	}

	private int width() {
		return game.getResources().getDisplayMetrics().widthPixels;
	}

	@Test
	public void iconShowsWithBadgeAndTapOpensMenu() throws Exception {
		login();
		// The query is wrapped under "redNotices", the same body shape the SDK sends.
		JSONObject q = new JSONObject().put("redNotices", new JSONObject().put("userid", YXFAppService.userinfo.userid));
		int unread = GetDataImpl.getInstance(game).redNotices(q.toString()).redNoticesCount;
		// The badge check only means something when there are unread notices.
		assertTrue(unread > 0);
		TextView badge = floatRoot().findViewById(MResource.getIdentifier(game, "id", "infor_count"));
		assertEquals(String.valueOf(unread), badge.getText().toString());
		assertEquals(View.VISIBLE, ((View) badge.getParent()).getVisibility());

		floatIcon().performClick();
		idle();
		// The tap opens the menu and hides the icon.
		next(game, FloatActivity.class);
		assertFalse(iconShown());

		YXFSDKManager.getInstance(game).showFloatView();
		assertTrue(iconShown());
		YXFSDKManager.getInstance(game).removeFloatView();
		assertFalse(iconShown());
	}

	/** The release snaps the icon to the nearer side: its left edge up to mid-screen goes left, past it right. */
	@Test
	public void releaseSnapsToNearerEdge() throws Exception {
		login();
		// One pixel past the middle snaps right. For example, on a 480 px wide screen a drag to
		// 241 puts x at 480 minus the icon width or more.
		drag(width() / 2 + 1, 100);
		assertTrue(iconX() >= width() - floatIcon().getWidth());
		// Exactly the middle still counts as the left half, so x becomes 0.
		drag(width() / 2, 100);
		assertEquals(0, iconX());
		assertTrue(iconShown());
	}

	/** The window follows the finger, so the finger stays on the icon (5, 5) while it moves on screen: no tap. */
	@Test
	public void dragOpensNoMenu() throws Exception {
		login();
		long t = SystemClock.uptimeMillis();
		for (int a : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			// ACTION_DOWN is 0, so only the down event is at (5, 5) on screen. The move and the up
			// are far away on screen.
			MotionEvent e = MotionEvent.obtain(t, t, a, a == 0 ? 5 : 300, a == 0 ? 5 : 400, 0);
			// setLocation keeps every event at (5, 5) relative to the view, as if the window had
			// moved with the finger.
			e.setLocation(5, 5);
			floatIcon().dispatchTouchEvent(e);
		}
		idle();
		// No started activity means the gesture was taken as a drag and not as a click.
		assertNull(shadowOf(game).getNextStartedActivity());
		assertTrue(iconShown());
		// the launcher shown during the drag is, like the icon, a window of the game's Activity (no overlay permission)
		assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION,
				((WindowManager.LayoutParams) field(floatManager(), "mRocketLayoutParams")).type);
	}

	/** The launcher (bottom middle) takes the icon whose top-left corner falls inside it, right/bottom edges excluded. */
	@Test
	public void dropOnLauncherHidesIconAndShowsTip() throws Exception {
		login();
		int h = game.getResources().getDisplayMetrics().heightPixels;
		// The launcher is 60dp wide and centred, so its right edge is width/2 - 30dp + 60dp. For
		// example, at 480 px and density 1 that is 210 + 60 = 270.
		int launcherWidth = DimensionUtil.dip2px(game, 60);
		int right = width() / 2 - launcherWidth / 2 + launcherWidth;
		// Exactly on the right edge is outside, so the icon stays and no toast appears.
		drag(right, h - 1);
		assertTrue(iconShown());
		assertNull(ShadowToast.getTextOfLatestToast());

		// One pixel to the left is inside, so the icon hides and the tip appears.
		drag(right - 1, h - 1);
		assertFalse(iconShown());
		assertEquals("悬浮窗已隐藏，下次登录后会再次显示", ShadowToast.getTextOfLatestToast());
	}
}
