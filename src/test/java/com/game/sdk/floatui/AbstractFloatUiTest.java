package com.game.sdk.floatui;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.game.sdk.SdkTestBase;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.ui.floatView.FloatManager;
import com.game.sdk.ui.floatwindowUI.FloatActivity;
import com.game.sdk.ui.floatwindowUI.UserCenterActivity;
import com.game.sdk.util.MResource;

import java.lang.reflect.Field;

/** Registers a fresh account and logs in through the SDK's own login screen, so the float icon belongs to the game. */
public abstract class AbstractFloatUiTest extends SdkTestBase {

	protected String user;
	/**
	 * Eight characters, inside the 6 to 16 rule that ChangePasswordTest checks.
	 */
	protected String pwd = "pass1234";

	/** A new account on the stand-in (the SDK's own Register call), then showLogin and LoginActivity. */
	protected void login() throws Exception {
		user = loginNewAccount("fu", pwd);
	}

	/** Taps the shown icon and builds the FloatActivity it starts. */
	protected FloatActivity openMenu() throws Exception {
		// Shows the icon again if it is hidden, for example after an earlier menu closed.
		if (!iconShown()) YXFSDKManager.getInstance(game).showFloatView();
		floatIcon().performClick();
		idle();
		return next(game, FloatActivity.class);
	}

	/** The user centre from the menu's avatar (page 0), then the tab of the page asked for (0-4). */
	protected UserCenterActivity userCenter(int page) throws Exception {
		FloatActivity menu = openMenu();
		click(menu, "circle_img");
		UserCenterActivity uc = next(menu, UserCenterActivity.class);
		// The page index picks the tab id; an index outside 0 to 4 throws.
		click(uc, new String[] { "user_center", "charge_record", "consume", "edit_pas", "security_bound" }[page]);
		return uc;
	}

	/** The view of the user centre's page (a fragment of its ViewPager). */
	protected static View page(UserCenterActivity uc, int page) {
		int pager = MResource.getIdentifier(uc, "id", "viewpager");
		// This tag is the one FragmentPagerAdapter gives its pages. A page not yet made has no
		// fragment, and getView then fails with a null pointer.
		return uc.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + page).getView();
	}

	@SuppressWarnings("unchecked")
	protected static <V extends View> V in(View root, String id) {
		return (V) root.findViewById(MResource.getIdentifier(root.getContext(), "id", id));
	}

	protected static String textIn(View root, String id) {
		return ((android.widget.TextView) in(root, id)).getText().toString();
	}

	protected static void clickIn(View root, String id) {
		in(root, id).performClick();
		idle();
	}

	protected static Object field(Object o, String name) throws Exception {
		// Only fields declared on the object's own class are found, not inherited ones.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	protected FloatManager floatManager() {
		// Unlike floatWindow, this goes through getInstance.
		return FloatManager.getInstance(game);
	}

	/** The float window's root view (attached while the icon is shown). */
	protected View floatRoot() throws Exception {
		return (View) field(floatManager(), "mView");
	}

	protected View floatIcon() throws Exception {
		return floatRoot().findViewById(MResource.getIdentifier(game, "id", "iv_float"));
	}

	protected boolean iconShown() throws Exception {
		// The window must be attached and the icon inside it visible.
		return floatShown() && floatIcon().getVisibility() == View.VISIBLE;
	}

	protected static void idle() {
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
