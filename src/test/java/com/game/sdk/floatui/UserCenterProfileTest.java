/*
 * Tests the profile page of the user centre: the identity check and the avatar flow. For the
 * avatar, the page goes from gallery or camera through crop to upload and display. submitIdentity
 * opens the identity dialog, fills both fields under the dialog's content view and submits. A
 * 17-character number is refused locally with a toast and no request, while an 18-character one
 * turns the label to verified and sets YXFSDKManager.isIdentity. The avatar tests answer each
 * intent the Activity starts with receiveResult, so pick, crop and upload run in the order the
 * Activity asks for them. The last test rebuilds the Activity to check its pages come back.
 */
package com.game.sdk.floatui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.game.sdk.YXFAppService;
import com.game.sdk.YXFSDKManager;
import com.game.sdk.fragment.UserCenterFragmentManager;
import com.game.sdk.ui.floatwindowUI.UserCenterActivity;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 3: the user centre's profile page (page 0): identity check and a new avatar. */
public class UserCenterProfileTest extends AbstractFloatUiTest {

	/**
	 * The dialog is the latest one Robolectric saw, so this relies on the click opening it at
	 * once.
	 */
	private void submitIdentity(UserCenterActivity uc, String name, String number) {
		clickIn(page(uc, 0), "yxf_identity_ll");
		Dialog d = ShadowDialog.getLatestDialog();
		// The dialog's content root; the fields and the submit view are found beneath it.
		View form = d.findViewById(android.R.id.content);
		((EditText) in(form, "username_edt")).setText(name);
		((EditText) in(form, "identity_edt")).setText(number);
		clickIn(form, "submit_text");
	}

	@Test
	public void identityCheckTurnsUnverifiedToVerified() throws Exception {
		login();
		UserCenterActivity uc = userCenter(0);
		assertEquals("未认证", textIn(page(uc, 0), "isidentity_tx"));

		// With 17 characters the form shows a length tip and stops.
		submitIdentity(uc, "张三", "11010119900307123"); // 17 characters
		assertEquals("身份证号码长度有误", ShadowToast.getTextOfLatestToast());
		// No submitIdentity request carried the rejected number, so the check happened before any
		// request.
		assertTrue(server.requests("submitIdentity").stream().noneMatch(q -> q.optString("cardNo").equals("11010119900307123")));

		// 18 characters with a trailing X are accepted; the label changes only after the server
		// answers, hence waitFor.
		submitIdentity(uc, "张三", "11010119900307123X");
		waitFor(() -> "已认证".equals(textIn(page(uc, 0), "isidentity_tx")));
		assertTrue(YXFSDKManager.isIdentity);
	}

	@Test
	public void cropResultIsWrittenUploadedAndShown() throws Exception {
		login();
		UserCenterActivity uc = userCenter(0);
		clickIn(page(uc, 0), "circle_img");
		// isPopShow and popupWindow are static on UserCenterFragmentManager, so the test reaches
		// the avatar menu without going through the page.
		assertTrue(UserCenterFragmentManager.isPopShow);
		PopupWindow pop = UserCenterFragmentManager.popupWindow;
		clickIn(pop.getContentView(), "album");
		Intent gallery = shadowOf(uc).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		File picked = new File(uc.getCacheDir(), "picked.jpg");
		// The file is never created; the result only carries its URI, and that is enough for the
		// crop request to follow.
		shadowOf(uc).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent crop = shadowOf(uc).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());

		// A 600 by 600 bitmap returned in the "data" extra stands for the crop result.
		Bitmap cropped = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
		shadowOf(uc).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		waitFor(() -> "头像上传成功。".equals(ShadowToast.getTextOfLatestToast()));
		List<JSONObject> uploads = server.requests("user_upload_file");
		JSONObject upload = uploads.get(uploads.size() - 1);
		assertEquals(user, upload.getString("username"));
		// The server records the upload as "<n> bytes", and the regex requires n to be a positive
		// number with no leading zero, so an empty body fails.
		assertTrue(upload.getString("uploadfile").matches("[1-9]\\d* bytes"));
		// The cropped bitmap is written to yxf_head_icon.jpg in the cache directory.
		assertTrue(new File(uc.getCacheDir(), "yxf_head_icon.jpg").length() > 0);
		// userIcon now holds the upload URL that the server returned.
		assertTrue(YXFAppService.userinfo.userIcon.startsWith("http://api.sdkhost.example/sdk/upload/"));
		ImageView shown = in(page(uc, 0), "circle_img");
		// the uploaded image, loaded back from the stand-in and drawn round
		waitFor(() -> shown.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
	}

	/** The portrait menu's gallery or camera entry answered with that result; the crop started then, or null. */
	private Intent pick(UserCenterActivity uc, String entry, Intent result) {
		// Opens the avatar menu, picks the entry, answers the started gallery or camera intent
		// with RESULT_OK, then returns what the Activity started next.
		clickIn(page(uc, 0), "circle_img");
		clickIn(UserCenterFragmentManager.popupWindow.getContentView(), entry);
		shadowOf(uc).receiveResult(shadowOf(uc).getNextStartedActivity(), Activity.RESULT_OK, result);
		return shadowOf(uc).getNextStartedActivity();
	}

	@Test
	public void pickedImageIsSavedInThePortraitFolderAndNoImageStartsNoCrop() throws Exception {
		login();
		UserCenterActivity uc = userCenter(0);
		// An 8 by 8 JPEG is registered for this content URI so the resolver can read it.
		Uri picked = Uri.parse("content://media/external/images/media/7");
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		shadowOf(uc.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg.toByteArray()));
		Intent crop = pick(uc, "album", new Intent().setData(picked));
		// The crop works on a copy saved under yxf_portrait in external storage, not on the
		// content URI.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "yxf_portrait"), new File(crop.getData().getPath()).getParentFile());

		// URI 8 has no stream registered, so reading it fails and no crop starts.
		assertNull(pick(uc, "album", new Intent().setData(Uri.parse("content://media/external/images/media/8")))); // unreadable
		// A camera answer with neither data nor image starts no crop and leaves the read-failure
		// toast.
		assertNull(pick(uc, "carmer", new Intent().putExtra("other", 1))); // no picture in the answer
		assertEquals("图片读取失败，请重新选择", ShadowToast.getTextOfLatestToast());
	}

	/** Rebuilt by the system (as after process death), the user centre shows its pages again. */
	@Test
	public void userCentreSurvivesRecreation() throws Exception {
		login();
		// setup runs create, start and resume; recreate destroys and rebuilds the Activity, and
		// page 0 must still show the user.
		ActivityController<UserCenterActivity> c = Robolectric.buildActivity(UserCenterActivity.class).setup();
		c.recreate();
		assertEquals(user, textIn(page(c.get(), 0), "user_center"));
	}
}
