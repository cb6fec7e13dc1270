/*
 * Shows a user-centre screen with five tabs over a ViewPager, highlighting the chosen tab in a
 * strip of labels and background images. The views and the Activity sit in static fields so the
 * static helpers changeSize, changeBg, changeTextColor and changeTextSize can restyle the strip.
 * These helpers take a 1-based tab number, while the pager uses 0-based positions. A tap on a tab
 * and a swipe of the pager both lead to the same four calls. The close button and Back both open
 * FloatActivity and finish, and a crop result is compressed, written to a file and passed to
 * UserCenterFragmentManager.saveData.
 */
package com.game.sdk.ui.floatwindowUI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.YXFSDKManager;
import com.game.sdk.adapter.UserCenterAdapter;
import com.game.sdk.fragment.UserCenterFragmentManager;
import com.game.sdk.util.BitmapUtil;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;

import java.io.File;
import java.io.IOException;

import static android.widget.LinearLayout.LayoutParams.MATCH_PARENT;
import static com.game.sdk.fragment.UserCenterFragmentManager.CROP_REQUEST_CODE;
import static com.game.sdk.fragment.UserCenterFragmentManager.saveData;
import static com.game.sdk.util.MResource.getIdentifier;

/**
 * 用户中心父容器,内有ViewPager
 */
public class UserCenterActivity extends FragmentActivity implements OnClickListener {
    private static final String TAG = "-----UserCenterActivity-----";
    /**
     * Latest created instance, set in onCreate before initView. The static helpers pass it to
     * getIdentifier and DimensionUtil as their Context, so none of them may run before onCreate.
     */
    private static Activity instance;
    /**
     * Five tab labels. onClick matches their ids, and changeTextSize and changeTextColor restyle
     * them as a group.
     */
    private static TextView user_center;
    private static TextView consume;
    private static TextView charge_record;
    private static TextView edit_pas;
    private static TextView security_bound;
    /**
     * The image behind each tab. changeSize switches each one between the light and dark
     * LayoutParams, and changeBg switches its drawable.
     */
    private static ImageView user_center_bg;
    private static ImageView consume_bg;
    private static ImageView charge_record_bg;
    private static ImageView edit_pas_bg;
    private static ImageView security_bound_bg;
    /**
     * Close button, handled in the last branch of onClick.
     */
    private static ImageView cancel;
    private static ViewPager pager;
    /**
     * Built in initData with a page count of 5, one page per tab; pager positions 0 to 4 map to
     * tabs 1 to 5.
     */
    private UserCenterAdapter adapter;
    /**
     * Both have 0 width and weight 1, so the five images share the strip's width equally. light
     * fills the parent's height, while dark is fixed at 30dp. Each object is set on several views
     * at once.
     */
    private static LinearLayout.LayoutParams light;
    private static LinearLayout.LayoutParams dark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pages are built anew, not rebuilt by the system: UserCenterFragmentManager takes its
        // Activity from the adapter.
        super.onCreate(null);
        // 判断是否是横竖屏了，来设置该activity的方向
        if(YXFSDKManager.getInstance(this).isLandscape()){
            // The sensor variant lets the screen follow either landscape direction but never turn
            // to portrait. The portrait branch below does the same for portrait.
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }else{
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        setContentView(MResource.getIdentifier(this, "layout", "yxf_activity_user_center"));
        // Must be set before initView, whose getIdentifier calls use it as the Context.
        instance = this;
        // 设置屏幕宽高就在这里调用
        YXFSDKManager.getInstance(instance).getWindow(instance,200,20);

        // Order matters. initView fills the static view fields, initData then restyles them and
        // sets up the pager, and initOnClick attaches listeners to the same fields.
        initView();
        initData();
        initOnClick();
    }

    private void initOnClick() {
        user_center.setOnClickListener(this);
        consume.setOnClickListener(this);
        charge_record.setOnClickListener(this);
        edit_pas.setOnClickListener(this);
        security_bound.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    private void initData() {
        // 获取点击到的fragment页面
        Intent intent = getIntent();
        // A 0-based pager index, defaulting to 0 (the user_center tab). For example, page 2
        // highlights tab 3 (consume) and shows pager item 2.
        int page = intent.getIntExtra("page", 0);
        adapter = new UserCenterAdapter(getSupportFragmentManager(), instance, 5);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Runs on every swipe and on every setCurrentItem call that changes the page, so it
            // restyles the strip for both.
            @Override
            public void onPageSelected(int position) {
                adapter.getItemPosition(position);
                int tab;
                // Converts the 0-based position to the 1-based tab number the helpers expect; for
                // example, position 4 gives tab 5, security_bound.
                tab = position + 1;
                changeSize(tab);
                changeBg(tab);
                changeTextColor(tab);
                changeTextSize(tab);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // These must exist before the changeSize call below and before any onPageSelected
        // callback, because changeSize hands them to setLayoutParams.
        light = new LinearLayout.LayoutParams(DimensionUtil.dip2px(instance, 0),MATCH_PARENT,1);
        dark = new LinearLayout.LayoutParams(DimensionUtil.dip2px(instance, 0),DimensionUtil.dip2px(instance, 30),1);

        // Styles the strip directly because setCurrentItem(0) on a pager already at item 0 does
        // not call onPageSelected. A page outside 0 to 4 gives a tab number that matches no case,
        // so these calls change nothing.
        changeSize(page+1);
        changeBg(page+1);
        changeTextColor(page+1);
        changeTextSize(page+1);

        pager.setCurrentItem(page);
    }

    private void initView() {
        // Each view is found by its resource name through MResource.getIdentifier, so these names
        // must match the ids in the yxf_activity_user_center layout.
        user_center = (TextView) findViewById(getIdentifier(instance, "id", "user_center"));
        consume = (TextView) findViewById(getIdentifier(instance, "id", "consume"));
        charge_record = (TextView) findViewById(getIdentifier(instance, "id", "charge_record"));
        edit_pas = (TextView) findViewById(getIdentifier(instance, "id", "edit_pas"));
        security_bound = (TextView) findViewById(getIdentifier(instance, "id", "security_bound"));
        user_center_bg = (ImageView) findViewById(getIdentifier(instance, "id", "user_center_bg"));
        consume_bg = (ImageView) findViewById(getIdentifier(instance, "id", "consume_bg"));
        charge_record_bg = (ImageView) findViewById(getIdentifier(instance, "id", "charge_record_bg"));
        edit_pas_bg = (ImageView) findViewById(getIdentifier(instance, "id", "edit_pas_bg"));
        security_bound_bg = (ImageView) findViewById(getIdentifier(instance, "id", "security_bound_bg"));
        cancel = (ImageView) findViewById(getIdentifier(instance, "id", "cancel"));
        pager = (ViewPager) findViewById(getIdentifier(instance, "id", "viewpager"));
    }

    @Override
    public void onClick(View v) {
        // Each branch first closes the shared popup, then styles the strip for its tab and moves
        // the pager. The tab number is always the pager index plus one.
        if (v.getId() == getIdentifier(instance, "id", "user_center")) {
            // 如果PopupWindow是显示状态的话,点击其他按钮时需要先消除PopupWindow
            if(UserCenterFragmentManager.isPopShow){
                UserCenterFragmentManager.popupWindow.dismiss();
                // Resets the shared flag so that later clicks do not try to dismiss a window that
                // is already closed.
                UserCenterFragmentManager.isPopShow=false;
            }
            // Tab 1 pairs with pager index 0, the same tab = position + 1 mapping that
            // onPageSelected uses.
            int tab = 1;
            changeSize(tab);
            changeBg(tab);
            changeTextColor(tab);
            changeTextSize(tab);
            // The calls above update the strip at once. When the page really changes,
            // onPageSelected repeats them with the same tab number, so the strip ends up in the
            // same state.
            pager.setCurrentItem(0);
        } else if (v.getId() == getIdentifier(instance, "id", "charge_record")) {
            // 如果PopupWindow是显示状态的话,点击其他按钮时需要先消除PopupWindow
            if(UserCenterFragmentManager.isPopShow){
                UserCenterFragmentManager.popupWindow.dismiss();
                UserCenterFragmentManager.isPopShow=false;
            }
            int tab = 2;
            changeSize(tab);
            changeBg(tab);
            changeTextColor(tab);
            changeTextSize(tab);
            // charge_record is tab 2 and pager index 1 in every helper, even though consume comes
            // first in the field list.
            pager.setCurrentItem(1);
        } else if (v.getId() == getIdentifier(instance, "id", "consume")) {
            // 如果PopupWindow是显示状态的话,点击其他按钮时需要先消除PopupWindow
            if(UserCenterFragmentManager.isPopShow){
                UserCenterFragmentManager.popupWindow.dismiss();
                UserCenterFragmentManager.isPopShow=false;
            }
            int tab = 3;
            changeSize(tab);
            changeBg(tab);
            changeTextColor(tab);
            changeTextSize(tab);
            pager.setCurrentItem(2);
        } else if (v.getId() == getIdentifier(instance, "id", "edit_pas")) {
            // 如果PopupWindow是显示状态的话,点击其他按钮时需要先消除PopupWindow
            if(UserCenterFragmentManager.isPopShow){
                UserCenterFragmentManager.popupWindow.dismiss();
                UserCenterFragmentManager.isPopShow=false;
            }
            int tab = 4;
            changeSize(tab);
            changeBg(tab);
            changeTextColor(tab);
            changeTextSize(tab);
            pager.setCurrentItem(3);
        } else if (v.getId() == getIdentifier(instance, "id", "security_bound")) {
            // 如果PopupWindow是显示状态的话,点击其他按钮时需要先消除PopupWindow
            if(UserCenterFragmentManager.isPopShow){
                UserCenterFragmentManager.popupWindow.dismiss();
                UserCenterFragmentManager.isPopShow=false;
            }
            int tab = 5;
            changeSize(tab);
            changeBg(tab);
            changeTextColor(tab);
            changeTextSize(tab);
            pager.setCurrentItem(4);
        } else if (v.getId() == getIdentifier(instance, "id", "cancel")) {
            // 如果PopupWindow是显示状态的话,点击其他按钮时需要先消除PopupWindow
            if(UserCenterFragmentManager.isPopShow){
                UserCenterFragmentManager.popupWindow.dismiss();
                UserCenterFragmentManager.isPopShow=false;
            }
            // Close replaces this screen with FloatActivity. finish() takes this screen off the
            // back stack, so Back from FloatActivity does not return here.
            Intent intent = new Intent(UserCenterActivity.instance,FloatActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Only the selected slot gets a light drawable; every other slot gets a dark one. The end
     * slots use left_* and right_* drawables, and the three middle slots use center_*, so only tab
     * 1 or 5 can show left_light or right_light. Values other than 1 to 5 leave the backgrounds
     * unchanged.
     */
    private static void changeBg(int i) {
        switch (i) {
            case 1:
                user_center_bg.setBackgroundResource(getIdentifier(instance, "drawable", "left_light"));
                charge_record_bg.setBackgroundResource(getIdentifier(instance, "drawable", "center_dark"));
                consume_bg.setBackgroundResource(getIdentifier(instance, "drawable", "center_dark"));
                edit_pas_bg.setBackgroundResource(getIdentifier(instance, "drawable", "center_dark"));
                security_bound_bg.setBackgroundResource(getIdentifier(instance, "drawable", "right_dark"));
                break;
            case 2:
                user_center_bg.setBackgroundResource(getIdentifier(instance, "drawable", "left_dark"));
                charge_record_bg.setBackgroundResource(getIdentifier(instance, "drawable", "center_light"));
                consume_bg.setBackgroundResource(getIdentifier(instance, "drawable", "center_dark"));
                edit_pas_bg.setBackgroundResource(getIdentifier(instance, "drawable", "center_dark"));
                security_bound_bg.setBackgroundResource(getIdentifier(instance, "drawable", "right_dark"));
                break;
            case 3:
                user_center_bg.setBackgroundResource(getIdentifier(instance, "drawable", "left_dark"));
                charge_record_bg.setBackgroundResource(getIdentifier(instance, "drawable", "center_dark"));
                consume_bg.setBackgroundResource(getIdentifier(instance, "drawable", "center_light"));
                edit_pas_bg.setBackgroundResource(getIdentifier(instance, "drawable", "center_dark"));
                security_bound_bg.setBackgroundResource(getIdentifier(instance, "drawable", "right_dark"));
                break;
            case 4:
                user_center_bg.setBackgroundResource(getIdentifier(instance, "drawable", "left_dark"));
                charge_record_bg.setBackgroundResource(getIdentifier(instance, "drawable", "center_dark"));
                consume_bg.setBackgroundResource(getIdentifier(instance, "drawable", "center_dark"));
                edit_pas_bg.setBackgroundResource(getIdentifier(instance, "drawable", "center_light"));
                security_bound_bg.setBackgroundResource(getIdentifier(instance, "drawable", "right_dark"));
                break;
            case 5:
                user_center_bg.setBackgroundResource(getIdentifier(instance, "drawable", "left_dark"));
                charge_record_bg.setBackgroundResource(getIdentifier(instance, "drawable", "center_dark"));
                consume_bg.setBackgroundResource(getIdentifier(instance, "drawable", "center_dark"));
                edit_pas_bg.setBackgroundResource(getIdentifier(instance, "drawable", "center_dark"));
                security_bound_bg.setBackgroundResource(getIdentifier(instance, "drawable", "right_light"));
                break;
        }

    }

    /**
     * setTextSize(float) is in scaled pixels, so the selected label gets 16sp in landscape or 14sp
     * in portrait, and the others get 14sp or 12sp. The selected label also gets 0dp top padding
     * while the others get 10dp. For example, tab 3 in landscape gives consume 16sp with no
     * padding and the other four labels 14sp with 10dp.
     */
    private static void changeTextSize(int i) {
        int big;
        int small;
        // The orientation is checked on each call, so the sizes follow the SDK's current setting
        // rather than a value cached at creation.
        if(YXFSDKManager.getInstance(instance).isLandscape()){
            big = 16;
            small = 14;
        }else{
            big = 14;
            small = 12;
        }
        switch (i) {
            case 1:
                user_center.setTextSize(big);
                charge_record.setTextSize(small);
                consume.setTextSize(small);
                edit_pas.setTextSize(small);
                security_bound.setTextSize(small);
                user_center.setPadding(0, DimensionUtil.dip2px(instance, 0),0,0);
                charge_record.setPadding(0, DimensionUtil.dip2px(instance, 10),0,0);
                consume.setPadding(0, DimensionUtil.dip2px(instance, 10),0,0);
                edit_pas.setPadding(0, DimensionUtil.dip2px(instance, 10),0,0);
                security_bound.setPadding(0, DimensionUtil.dip2px(instance, 10),0,0);
                break;
            case 2:
                user_center.setTextSize(small);
                charge_record.setTextSize(big);
                consume.setTextSize(small);
                edit_pas.setTextSize(small);
                security_bound.setTextSize(small);
                user_center.setPadding(0, DimensionUtil.dip2px(instance, 10),0,0);
                charge_record.setPadding(0, DimensionUtil.dip2px(instance, 0),0,0);
                consume.setPadding(0, DimensionUtil.dip2px(instance, 10),0,0);
                edit_pas.setPadding(0, DimensionUtil.dip2px(instance, 10),0,0);
                security_bound.setPadding(0, DimensionUtil.dip2px(instance, 10),0,0);
                break;
            case 3:
                user_center.setTextSize(small);
                charge_record.setTextSize(small);
                consume.setTextSize(big);
                edit_pas.setTextSize(small);
                security_bound.setTextSize(small);
                user_center.setPadding(0, DimensionUtil.dip2px(instance, 10),0,0);
                charge_record.setPadding(0, DimensionUtil.dip2px(instance, 10),0,0);
                consume.setPadding(0, DimensionUtil.dip2px(instance, 0),0,0);
                edit_pas.setPadding(0, DimensionUtil.dip2px(instance, 10),0,0);
                security_bound.setPadding(0, DimensionUtil.dip2px(instance, 10),0,0);
                break;
            case 4:
                user_center.setTextSize(small);
                charge_record.setTextSize(small);
                consume.setTextSize(small);
                edit_pas.setTextSize(big);
                security_bound.setTextSize(small);
                user_center.setPadding(0, DimensionUtil.dip2px(instance, 10),0,0);
                charge_record.setPadding(0, DimensionUtil.dip2px(instance, 10),0,0);
                consume.setPadding(0, DimensionUtil.dip2px(instance, 10),0,0);
                edit_pas.setPadding(0, DimensionUtil.dip2px(instance, 0),0,0);
                security_bound.setPadding(0, DimensionUtil.dip2px(instance, 10),0,0);
                break;
            case 5:
                user_center.setTextSize(small);
                charge_record.setTextSize(small);
                consume.setTextSize(small);
                edit_pas.setTextSize(small);
                security_bound.setTextSize(big);
                user_center.setPadding(0, DimensionUtil.dip2px(instance, 10),0,0);
                charge_record.setPadding(0, DimensionUtil.dip2px(instance, 10),0,0);
                consume.setPadding(0, DimensionUtil.dip2px(instance, 10),0,0);
                edit_pas.setPadding(0, DimensionUtil.dip2px(instance, 10),0,0);
                security_bound.setPadding(0, DimensionUtil.dip2px(instance, 0),0,0);
                break;
        }
    }

    /**
     * The selected label turns white and the other four turn grey. Values outside 1 to 5 leave the
     * colours as they are.
     */
    private static void changeTextColor(int i) {
        switch (i) {
            case 1:
                user_center.setTextColor(Color.WHITE);
                charge_record.setTextColor(Color.GRAY);
                consume.setTextColor(Color.GRAY);
                edit_pas.setTextColor(Color.GRAY);
                security_bound.setTextColor(Color.GRAY);
                break;
            case 2:
                user_center.setTextColor(Color.GRAY);
                charge_record.setTextColor(Color.WHITE);
                consume.setTextColor(Color.GRAY);
                edit_pas.setTextColor(Color.GRAY);
                security_bound.setTextColor(Color.GRAY);
                break;
            case 3:
                user_center.setTextColor(Color.GRAY);
                charge_record.setTextColor(Color.GRAY);
                consume.setTextColor(Color.WHITE);
                edit_pas.setTextColor(Color.GRAY);
                security_bound.setTextColor(Color.GRAY);
                break;
            case 4:
                user_center.setTextColor(Color.GRAY);
                charge_record.setTextColor(Color.GRAY);
                consume.setTextColor(Color.GRAY);
                edit_pas.setTextColor(Color.WHITE);
                security_bound.setTextColor(Color.GRAY);
                break;
            case 5:
                user_center.setTextColor(Color.GRAY);
                charge_record.setTextColor(Color.GRAY);
                consume.setTextColor(Color.GRAY);
                edit_pas.setTextColor(Color.GRAY);
                security_bound.setTextColor(Color.WHITE);
                break;
        }
    }

    /**
     * The selected tab's image gets light, filling the strip's height, and the other four get
     * dark, 30dp high. The shared light and dark objects from initData are reused here rather than
     * copied.
     */
    private static void changeSize(int i) {
        switch (i) {
            case 1:
                user_center_bg.setLayoutParams(light);
                charge_record_bg.setLayoutParams(dark);
                consume_bg.setLayoutParams(dark);
                edit_pas_bg.setLayoutParams(dark);
                security_bound_bg.setLayoutParams(dark);
                break;
            case 2:
                user_center_bg.setLayoutParams(dark);
                charge_record_bg.setLayoutParams(light);
                consume_bg.setLayoutParams(dark);
                edit_pas_bg.setLayoutParams(dark);
                security_bound_bg.setLayoutParams(dark);
                break;
            case 3:
                user_center_bg.setLayoutParams(dark);
                charge_record_bg.setLayoutParams(dark);
                consume_bg.setLayoutParams(light);
                edit_pas_bg.setLayoutParams(dark);
                security_bound_bg.setLayoutParams(dark);
                break;
            case 4:
                user_center_bg.setLayoutParams(dark);
                charge_record_bg.setLayoutParams(dark);
                consume_bg.setLayoutParams(dark);
                edit_pas_bg.setLayoutParams(light);
                security_bound_bg.setLayoutParams(dark);
                break;
            case 5:
                user_center_bg.setLayoutParams(dark);
                charge_record_bg.setLayoutParams(dark);
                consume_bg.setLayoutParams(dark);
                edit_pas_bg.setLayoutParams(dark);
                security_bound_bg.setLayoutParams(light);
                break;
        }
    }

    /**
     * 处理裁剪后的图片结果并上传
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Logs all three values before filtering, so results for other request codes still appear
        // in the log and are then ignored.
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.getInstance(TAG).d("main-----requestCode = "+requestCode);
        LogUtil.getInstance(TAG).d("main-----resultCode = "+resultCode);
        LogUtil.getInstance(TAG).d("main-----data = "+data);
        // Only the crop request is handled. A crop that returns no Intent leaves data null, so the
        // method logs it and returns without showing the upload dialog.
        if (requestCode == CROP_REQUEST_CODE) {
        	if(data==null){
        		LogUtil.getInstance(TAG).d("裁剪data数据返回报错，为空值");
        		return;
        	}else{
        		try {
                    Bundle bundle = data.getExtras();
                    // The crop returns the cropped image inline as the "data" extra.
                    // BitmapUtil.comp compresses it before createBitmapFile writes it to a file
                    // for saveData.
                    Bitmap bitmap = bundle.getParcelable("data");
                    File headIconFile = BitmapUtil.createBitmapFile(instance, BitmapUtil.comp(bitmap));
                    // The progress dialog appears only after the file has been written, so a
                    // failure in createBitmapFile skips both the dialog and the upload.
                    DialogUtil.showDialog(instance, "正在上传中...请稍候");
                    saveData(headIconFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
        	}
        }
    }

    @Override
    public void onBackPressed() {
        // Back works like the close button and brings back FloatActivity. super.onBackPressed()
        // already finishes this Activity before the new one starts.
        super.onBackPressed();
        Intent intent = new Intent(UserCenterActivity.instance,FloatActivity.class);
        startActivity(intent);
        finish();
    }
}
