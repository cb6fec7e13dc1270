/*
 * Shows the outcome of a password-recovery attempt, choosing an icon and message from the "type"
 * string passed in the intent. It recognises three types: an account with no bound phone, an
 * account with no bound email, and an email sent successfully. The title bar and the back key both
 * reopen ForgetPasActivity and close this screen.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.YXFSDKManager;
import com.game.sdk.util.MResource;

/**
 * @ClassName: FPResultActivity
 * @Description: 忘记密码发送结果返回的提示
 */
public class FPResultActivity extends Activity implements OnClickListener {

    private static final String TAG = "-----FPResultActivity-----";
    private Activity instance;
    private RelativeLayout title_cancel;//标题	
    private TextView fasle_text;//结果提示
    private ImageView fp_img;//正确错误图标

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (YXFSDKManager.getInstance(this).isLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        setContentView(MResource.getIdentifier(this, "layout", "yxf_activity_fp_false"));
        instance = this;
        YXFSDKManager.getInstance(instance).getWindow(instance, 240, 20);
        initView();
        initData();
        initOnClick();
    }

    /**
     * 绑定按钮的点击事件
     */
    private void initOnClick() {
        title_cancel.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Intent intent = getIntent();
        String type = intent.getStringExtra("type");
        // Any other or missing type matches no branch and leaves the icon and text as the layout
        // defines them.
        if ("phone".equals(type)) {// 账号没有绑定手机
            fp_img
                    .setBackgroundResource(MResource.getIdentifier(instance, "drawable", "yxf_wrong"));
            fasle_text.setText("账号未绑定手机，请联系客服");
        } else if ("email".equals(type)) {// 账号没有绑定邮箱
            fp_img
                    .setBackgroundResource(MResource.getIdentifier(instance, "drawable", "yxf_wrong"));
            fasle_text.setText("账号未绑定邮箱，请联系客服");
        } else if ("success".equals(type)) {// 邮件发送成功
            // Only the success case uses the yxf_true drawable; both unbound cases share
            // yxf_wrong.
            fp_img.setBackgroundResource(MResource.getIdentifier(instance, "drawable", "yxf_true"));
            fasle_text.setText("邮件发送成功，请登录邮箱查看");
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        title_cancel = (RelativeLayout) findViewById(MResource.getIdentifier(instance, "id", "title_cancel"));
        fasle_text = (TextView) findViewById(MResource.getIdentifier(instance, "id", "fasle_text"));
        fp_img = (ImageView) findViewById(MResource.getIdentifier(instance, "id", "fp_img"));
    }

    @Override
    public void onClick(View v) {

        // Only the title bar has a listener, so it is the one click handled here.
        if (v.getId() == MResource.getIdentifier(instance, "id", "title_cancel")) {
            Intent intent = new Intent(instance, ForgetPasActivity.class);
            instance.startActivity(intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // super already finishes this activity; ForgetPasActivity is started afterwards, so back
        // takes the user to that screen.
        super.onBackPressed();
        Intent intent = new Intent(instance, ForgetPasActivity.class);
        instance.startActivity(intent);
        finish();
    }

}
