/*
 * Tests ShareActivity after a login. It loads a share link and a tip from the server; submit
 * copies the tip, shows a targets dialog and hides the screen, and the dialog's cancel brings the
 * screen back. A refused link request leaves the link empty and shows the server's answer as a
 * toast.
 */
package com.game.sdk.extra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;

import com.game.sdk.SdkTestBase;
import com.game.sdk.YXFAppService;
import com.game.sdk.ui.floatwindowUI.ShareActivity;
import com.game.sdk.util.MResource;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Share: the link and tip from the stand-in, submit copies the text and opens the targets dialog. */
public class ShareTest extends SdkTestBase {

	/** what Activity.setVisible last set */
	private static boolean visible(ShareActivity a) {
		// Activity's private field, read by reflection.
		return (Boolean) ReflectionHelpers.getField(a, "mVisibleFromClient");
	}

	@Test
	public void shareShowsLinkCopiesAndOpensTargets() throws Exception {
		loginNewAccount("gift", "secret1");
		final ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
		waitFor(() -> !text(share, "link").isEmpty());
		// The link carries the game id and agent id that SdkTestBase passed to init (2001 and
		// 3001), followed by the user id.
		assertTrue(text(share, "link").startsWith("http://api.sdkhost.example/sdk/share.php?gameid=2001&agent=3001&userid="));
		assertEquals("邀请好友下载游戏，双方各得礼包一份", text(share, "tip"));

		click(share, "submit");
		ClipboardManager clip = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
		// Submit copies the tip text, not the link.
		assertEquals("邀请好友下载游戏，双方各得礼包一份", clip.getPrimaryClip().getItemAt(0).getText().toString());
		Dialog targets = ShadowDialog.getLatestDialog();
		assertTrue(targets.isShowing());
		assertFalse(visible(share)); // hidden while the targets show

		// title_cancel is looked up in the dialog's own views, not the Activity's.
		targets.findViewById(MResource.getIdentifier(share, "id", "title_cancel")).performClick();
		assertFalse(targets.isShowing());
		assertTrue(visible(share));
	}

	@Test
	public void shareLinkRefusedShowsTheAnswer() throws Exception {
		loginNewAccount("gift", "secret1");
		// Renaming the in-memory user after login makes the server refuse the link request.
		YXFAppService.userinfo.username = "nobody404";
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
		waitFor(() -> "账号不存在".equals(ShadowToast.getTextOfLatestToast()));
		// After the refusal the link view stays empty.
		assertEquals("", text(share, "link"));
	}
}
