/*
 * Shows a draggable floating icon as an application window over the Activity and runs its touch,
 * snapping and idle animation logic. Touches drag the window. While the finger is down a launcher
 * strip shows at the bottom of the screen. On release the icon either snaps to the nearer side
 * edge or, if dropped on the launcher, is removed and YXFSDKManager.showTip is called. Handler
 * messages carry the other state changes: RESET starts a 5 s countdown whose finish posts IDLE,
 * IDLE plays the rotate/fade/slide animation, CLEAR cancels the countdown and animations, and
 * message 0 opens FloatActivity.
 */
package com.game.sdk.ui.floatView;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.YXFSDKManager;
import com.game.sdk.ui.floatwindowUI.FloatActivity;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;

public class FloatManager {
	private static final String TAG = "-----FloatManager-----";
	/**
	 * Single shared instance, built from the Activity passed to the first getInstance call; later
	 * calls return it whatever Activity they pass.
	 */
	private static FloatManager instance = null;
	private WindowManager mWindowManager;
	private LinearLayout mView;
	/**
	 * x and y are the icon window's top-left corner, written by updateViewPosition and read by the
	 * launcher hit test.
	 */
	private WindowManager.LayoutParams mLayoutParams;

	private Activity mActivity;

	// 发射器
	private WindowManager.LayoutParams mRocketLayoutParams;
	/**
	 * Non-null only while the launcher strip is attached; removeLauncher clears it.
	 */
	private RocketLauncher mRocketLauncher;
	private ImageView mFloatView;
	private RelativeLayout infor_ll;
	private TextView infor_count;

	// 记录当前手指位置在屏幕上的的相对位置
	private float xInScreen;
	private float yInScreen;

	// 记录手指按下时在屏幕上的的相对位置
	private float xDownInScreen;
	private float yDownInScreen;

	// 记录手指按下时在小悬浮窗的View上的的相对位置
	private float xInView;
	private float yInView;

	/**
	 * True between ACTION_DOWN and ACTION_UP; updateViewStatus uses it to choose between creating
	 * and removing the launcher.
	 */
	private boolean isPressed;

	/**
	 * Message codes for mHandler; the click path uses the bare value 0.
	 */
	public static final int IDLE_ANIMATION = 1;
	public static final int CLEAR_ANIMATION = 2;
	public static final int RESET_ANIMATION = 3;
	/**
	 * Both sets are rebuilt on every IDLE message: the first for the icon, the second for the
	 * badge.
	 */
	private AnimationSet floatAnimation;
	private AnimationSet animationSet;
	private TimeCount count;

	public static synchronized FloatManager getInstance(Activity activity) {
		if (FloatManager.instance == null) {
			FloatManager.instance = new FloatManager(activity);
		}
		return FloatManager.instance;
	}

	/**
	 * Building an instance adds the window at once, so each new instance puts another icon window
	 * on screen.
	 */
	public FloatManager(Activity activity) {
		this.init(activity);
	}

	private void init(Activity activity) {
		this.mActivity = activity;
		// 5000 ms countdown with 1000 ms ticks; its finish triggers the idle animation.
		this.count = new TimeCount(5000, 1000);
		this.createFloatView();
	}

	private void createFloatView() {
		this.mLayoutParams = new WindowManager.LayoutParams();
		LogUtil.getInstance(TAG).d("mActivity = " + this.mActivity);
		this.mWindowManager = (WindowManager) this.mActivity.getSystemService(Activity.WINDOW_SERVICE);
		LogUtil.getInstance(TAG).d("mWindowManager = " + this.mWindowManager);

		this.mLayoutParams.type = LayoutParams.TYPE_APPLICATION;
		LogUtil.getInstance(TAG).d("浮标type = " + this.mLayoutParams.type);
		this.mLayoutParams.format = PixelFormat.RGBA_8888;
		this.mLayoutParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE;
		this.mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		this.mLayoutParams.x = DimensionUtil.getWidth(this.mActivity) - DimensionUtil.getWidth(this.mActivity);
		this.mLayoutParams.y = DimensionUtil.getHeight(this.mActivity) / 2;
		this.mLayoutParams.width = DimensionUtil.dip2px(this.mActivity, 60);
		this.mLayoutParams.height = DimensionUtil.dip2px(this.mActivity, 60);

		LayoutInflater inflater = LayoutInflater.from(this.mActivity);
		// 获取浮动窗口视图所在布局
		this.mView = (LinearLayout) inflater.inflate(
				MResource.getIdentifier(this.mActivity, "layout", "yxf_float_layout"), null);
		LogUtil.getInstance(TAG).d("mLayoutParams.width = " + this.mLayoutParams.width);
		LogUtil.getInstance(TAG).d("mLayoutParams.height = " + this.mLayoutParams.height);
		// 添加mView
		this.mWindowManager.addView(this.mView, this.mLayoutParams);
		// The view is already attached here, and init hides the icon, so the window stays empty
		// until showFloatView.
		this.init();
	}

	private void init() {
		this.mFloatView = (ImageView) this.mView.findViewById(MResource.getIdentifier(this.mActivity, "id", "iv_float"));
		this.infor_ll = (RelativeLayout) this.mView.findViewById(MResource.getIdentifier(this.mActivity, "id",
				"infor_ll"));
		this.infor_count = (TextView) this.mView.findViewById(MResource.getIdentifier(this.mActivity, "id",
				"infor_count"));
		// Stays GONE until showFloatView, so the attached window shows no icon before then.
		this.mFloatView.setVisibility(View.GONE);
		LogUtil.getInstance(TAG).d("redNoticesCount = " + YXFSDKManager.redNoticesCount);
		// The badge shows the unread count only when it is above zero, and this check is repeated
		// on every touch.
		if (YXFSDKManager.redNoticesCount <= 0) {
			this.infor_ll.setVisibility(View.GONE);
		} else {
			this.infor_ll.setVisibility(View.VISIBLE);
			this.infor_count.setText(YXFSDKManager.redNoticesCount + "");
		}

		// 计算mView的尺寸
		this.mView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// 触摸监听

		this.mFloatView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				LogUtil.getInstance(TAG).d("onTouch");
				if (YXFSDKManager.redNoticesCount <= 0) {
					FloatManager.this.infor_ll.setVisibility(View.GONE);
				} else {
					FloatManager.this.infor_ll.setVisibility(View.VISIBLE);
					FloatManager.this.infor_count.setText(YXFSDKManager.redNoticesCount + "");
				}
				switch (event.getAction()) {
				// 手指按下
				case MotionEvent.ACTION_DOWN:
					LogUtil.getInstance(TAG).d("onTouch-----ACTION_DOWN");

					// INVISIBLE keeps the badge's layout space, so the icon doesn't shift while it
					// is dragged.
					FloatManager.this.infor_ll.setVisibility(View.INVISIBLE);
					FloatManager.this.mHandler.sendEmptyMessage(CLEAR_ANIMATION);
					FloatManager.this.isPressed = true;

					// 保存第一次按下的位置
					FloatManager.this.xInView = event.getX();
					FloatManager.this.yInView = event.getY();
					// Raw coordinates are screen based; subtracting the visible frame top puts y
					// in the same frame the window's y uses, e.g. rawY 500 with a 60 px top gives
					// 440.
					FloatManager.this.xDownInScreen = event.getRawX();
					FloatManager.this.yDownInScreen = event.getRawY() - FloatManager.this.getStatusBarHeight();
					FloatManager.this.xInScreen = event.getRawX();
					FloatManager.this.yInScreen = event.getRawY() - FloatManager.this.getStatusBarHeight();

					break;

				// 手指移动
				case MotionEvent.ACTION_MOVE:
					LogUtil.getInstance(TAG).d("onTouch-----ACTION_MOVE");
					// Each move also posts CLEAR, so the countdown restarted by the previous
					// release can't finish mid-drag.
					FloatManager.this.infor_ll.setVisibility(View.INVISIBLE);
					FloatManager.this.mHandler.sendEmptyMessage(CLEAR_ANIMATION);
					// 获取相对屏幕的坐标
					FloatManager.this.xInScreen = event.getRawX();
					FloatManager.this.yInScreen = event.getRawY() - FloatManager.this.getStatusBarHeight();
					// The launcher must exist before the position update, because
					// updateViewPosition refreshes its ready state.
					FloatManager.this.updateViewStatus();
					FloatManager.this.updateViewPosition();
					break;
				// 手指抬起
				case MotionEvent.ACTION_UP:
					LogUtil.getInstance(TAG).d("onTouch-----ACTION_UP");
					if (YXFSDKManager.redNoticesCount <= 0) {
						FloatManager.this.infor_ll.setVisibility(View.INVISIBLE);
					} else {
						FloatManager.this.infor_ll.setVisibility(View.VISIBLE);
					}
					// Must be cleared before updateViewStatus below, otherwise the launcher would
					// be created again instead of removed.
					FloatManager.this.isPressed = false;
					// The window follows the finger, so the view would take a drag for a tap: a release
					// that has moved past the touch slop goes on as a cancel, which clicks nothing.
					int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
					if (Math.abs(event.getRawX() - FloatManager.this.xDownInScreen) > slop || Math.abs(event.getRawY()
							- FloatManager.this.getStatusBarHeight() - FloatManager.this.yDownInScreen) > slop) {
						event.setAction(MotionEvent.ACTION_CANCEL);
					}
					// The hit test uses the window position from the last move, not the release
					// point.
					if (FloatManager.this.isReadyToLaunch()) {
						FloatManager.this.launchRocket();
					} else {
						FloatManager.this.updateViewStatus();
						// 此处判定浮标吸边
						float moveDistance = FloatManager.this.xInScreen - FloatManager.this.xInView;
						if (moveDistance <= DimensionUtil.getWidth(FloatManager.this.mActivity) / 2) {
							FloatManager.this.xInScreen = 0;
							FloatManager.this.xInView = 0;
						} else {
							FloatManager.this.xInScreen = DimensionUtil.getWidth(FloatManager.this.mActivity);
							FloatManager.this.xInView = 0;
						}

						FloatManager.this.updateViewPosition();
						// Restarts the 5 s countdown, so the idle animation plays only after 5 s
						// without a touch.
						FloatManager.this.mHandler.sendEmptyMessage(FloatManager.RESET_ANIMATION);
					}
					break;
				}

				// Returning false lets the click listener still receive a tap (a drag ends as a cancel)
				// after this touch handling.
				return false;
			}
		});
		// 点击监听
		this.mFloatView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.getInstance(TAG).d("onClick");
				// The click goes through the handler, so opening FloatActivity and removing the
				// icon happen in the case 0 branch.
				FloatManager.this.mHandler.sendEmptyMessage(0);
			}
		});

	}

	/**
	 * Created with the looper of the thread that builds FloatManager; it performs the countdown,
	 * animation and click actions posted by the touch and timer code.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case IDLE_ANIMATION:
				LogUtil.getInstance(TAG).d("Handler-----IDLE_ANIMATION");
				// Skips the animation when the icon window has been removed.
				if (FloatManager.this.mView.getParent() != null) {
					FloatManager.this.floatAnimation = new AnimationSet(true);
					FloatManager.this.animationSet = new AnimationSet(true);

					// The icon fades to 40% and the badge fades to 60%.
					Animation aa = new AlphaAnimation(1, 0.4f);
					Animation alphaAnimation = new AlphaAnimation(1, 0.6f);
					// The labeled break ends the block after the left branch, so at most one
					// side's animations are added.
					use: {
						if ((FloatManager.this.xInScreen - FloatManager.this.xInView) <= DimensionUtil
								.getWidth(FloatManager.this.mActivity) / 2) {
							// 在左边，向左边移动
							Animation rotate = new RotateAnimation(0, 180 * 3, Animation.RELATIVE_TO_SELF, 0.5f,
									Animation.RELATIVE_TO_SELF, 0.5f);
							// Left side: the icon slides 30 dp further left while spinning one and
							// a half turns.
							Animation ta = new TranslateAnimation(DimensionUtil.dip2px(
									FloatManager.this.mActivity, 0),
									DimensionUtil.dip2px(FloatManager.this.mActivity, -30),
									DimensionUtil.dip2px(FloatManager.this.mActivity, 0),
									DimensionUtil.dip2px(FloatManager.this.mActivity, 0));
							FloatManager.this.floatAnimation.addAnimation(rotate);
							FloatManager.this.floatAnimation.addAnimation(aa);
							FloatManager.this.floatAnimation.addAnimation(ta);
							// All parts run for 800 ms, and fillAfter keeps the faded, shifted end
							// state until CLEAR clears it.
							FloatManager.this.floatAnimation.setDuration(800);
							FloatManager.this.floatAnimation.setFillAfter(true);

							FloatManager.this.animationSet.addAnimation(alphaAnimation);
							FloatManager.this.animationSet.addAnimation(ta);
							FloatManager.this.animationSet.setDuration(800);
							FloatManager.this.animationSet.setFillAfter(true);
							break use;
						}
						if ((FloatManager.this.xInScreen - FloatManager.this.xInView) > DimensionUtil
								.getWidth(FloatManager.this.mActivity) / 2) {
							// 在右边，向右边移动
							Animation rotate = new RotateAnimation(0, -180 * 2, Animation.RELATIVE_TO_SELF, 0.5f,
									Animation.RELATIVE_TO_SELF, 0.5f);

							// Right side: the icon slides 30 dp right and spins a full turn the
							// other way.
							Animation ta = new TranslateAnimation(DimensionUtil.dip2px(
									FloatManager.this.mActivity, 0),
									DimensionUtil.dip2px(FloatManager.this.mActivity, 30),
									DimensionUtil.dip2px(FloatManager.this.mActivity, 0),
									DimensionUtil.dip2px(FloatManager.this.mActivity, 0));
							// The badge moves only 3 dp on the right side instead of following the
							// icon's 30 dp.
							Animation ta2 = new TranslateAnimation(DimensionUtil.dip2px(
									FloatManager.this.mActivity, 0),
									DimensionUtil.dip2px(FloatManager.this.mActivity, 3),
									DimensionUtil.dip2px(FloatManager.this.mActivity, 0),
									DimensionUtil.dip2px(FloatManager.this.mActivity, 0));

							FloatManager.this.floatAnimation.addAnimation(rotate);
							FloatManager.this.floatAnimation.addAnimation(aa);
							FloatManager.this.floatAnimation.addAnimation(ta);
							FloatManager.this.floatAnimation.setDuration(800);
							FloatManager.this.floatAnimation.setFillAfter(true);

							FloatManager.this.animationSet.addAnimation(alphaAnimation);
							FloatManager.this.animationSet.addAnimation(ta2);
							FloatManager.this.animationSet.setDuration(800);
							FloatManager.this.animationSet.setFillAfter(true);

						}
					}
					// The badge animates only when it has a count to show.
					FloatManager.this.mFloatView.startAnimation(FloatManager.this.floatAnimation);
					if (YXFSDKManager.redNoticesCount > 0) {
						FloatManager.this.infor_ll.startAnimation(FloatManager.this.animationSet);
					}
				}

				break;
			// Posted on touch and removal: it stops a pending countdown and drops any filled-after
			// animation state, so the icon returns to full opacity at its window position.
			case CLEAR_ANIMATION:
				LogUtil.getInstance(TAG).d("Handler-----CLEAR_ANIMATION");
				LogUtil.getInstance(TAG).d("isStart = " + FloatManager.this.count.isStart);
				// Cancelling the countdown on every touch stops IDLE_ANIMATION from firing in the
				// middle of a drag.
				if (FloatManager.this.count.isStart) {
					FloatManager.this.count.cancel();
				}
				FloatManager.this.mFloatView.clearAnimation();
				if (YXFSDKManager.redNoticesCount > 0) {
					FloatManager.this.infor_ll.clearAnimation();
				}
				break;
			// Both branches end with a fresh 5 s countdown; cancelling first avoids two
			// overlapping timers.
			case RESET_ANIMATION:
				LogUtil.getInstance(TAG).d("Handler-----RESET_ANIMATION");
				LogUtil.getInstance(TAG).d("isStart = " + FloatManager.this.count.isStart);
				if (FloatManager.this.count.isStart) {
					FloatManager.this.count.cancel();
					FloatManager.this.count.start();
				} else {
					FloatManager.this.count.start();
				}
				break;
			// Started as a new task from the stored Activity; the icon is removed while
			// FloatActivity is shown.
			case 0:
				LogUtil.getInstance(TAG).d("-----点击浮标,进入用户中心-----");
				Intent intent = new Intent(FloatManager.this.mActivity, FloatActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				FloatManager.this.mActivity.startActivity(intent);
				FloatManager.this.removeFloatView();
				break;
			}
		};
	};

	/**
	 * Moves the icon back to the left edge at half screen height before removing it, so a later
	 * showFloatView brings it back there.
	 */
	private void launchRocket() {
		// 将当前浮标位置设置为显示位置
		this.xInScreen = 0;
		this.xInView = 0;
		this.yInScreen = DimensionUtil.getHeight(this.mActivity) / 2;
		this.yInView = 0;
		this.updateViewPosition();
		this.removeFloatView();
		this.removeLauncher();
		// Removal happens before showTip, so neither the icon nor the launcher stays on screen
		// with the tip.
		YXFSDKManager.getInstance(this.mActivity).showTip();
	}

	/**
	 * 判定是否可以发射火箭
	 * 
	 * @return true 可以发射 ， false 不可以发射
	 */
	private boolean isReadyToLaunch() {
		// 检测是否接触发射器
		if (mLayoutParams.x == 0 || mRocketLayoutParams.x == 0 || mLayoutParams.y == 0 || mRocketLayoutParams.y == 0) {
			// Any zero coordinate counts as "not touching"; a left-snapped icon has x 0, so it can
			// never launch from the edge. mRocketLayoutParams is set by createLauncher on the
			// first drag move.
			return false;
		}
		// Only the icon's top-left corner is tested against a box of RocketLauncher.width by
		// RocketLauncher.height starting at the launcher's x and y.
		if (mLayoutParams.x >= mRocketLayoutParams.x
				&& mLayoutParams.x < mRocketLayoutParams.x + RocketLauncher.width
				&& mLayoutParams.y >= mRocketLayoutParams.y
				&& mLayoutParams.y < mRocketLayoutParams.y + RocketLauncher.height) {
			return true;
		}
		return false;
	}

	/**
	 * 根据当前按下的位置和发射器的位置，更新发射器的状态。
	 */
	private void updateViewStatus() {
		// Called on each move while pressed and once on release, so the launcher exists only
		// during a drag.
		if (isPressed) {
			createLauncher();
		} else {
			removeLauncher();
		}

	}

	/**
	 * 移除发射器
	 */
	private void removeLauncher() {
		// The layout params are kept, so a later createLauncher reuses the same position.
		if (mRocketLauncher != null && mRocketLauncher.getParent() != null) {
			mWindowManager.removeView(mRocketLauncher);
			mRocketLauncher = null;
		}
	}

	/**
	 * 创建发射器
	 */
	private void createLauncher() {
		// 先获取WindowManager
		mWindowManager = (WindowManager) mActivity.getSystemService(mActivity.WINDOW_SERVICE);

		// Raw display size from the default display, used only the first time the launcher params
		// are built.
		int screenWidth = mWindowManager.getDefaultDisplay().getWidth();
		int screenHeight = mWindowManager.getDefaultDisplay().getHeight();
		// 再创建发射器
		if (mRocketLauncher == null) {
			// Repeated move events add the launcher only once, because it is created only while
			// the field is null.
			mRocketLauncher = new RocketLauncher(mActivity);
			if (mRocketLayoutParams == null) {
				mRocketLayoutParams = new LayoutParams();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					mRocketLayoutParams.type = LayoutParams.TYPE_TOAST;
				} else {
					mRocketLayoutParams.type = LayoutParams.TYPE_PHONE;
				}
				// Centres the launcher horizontally and puts it at the bottom edge; a 1080 px
				// screen and a 200 px launcher would give x 440.
				mRocketLayoutParams.x = screenWidth / 2 - RocketLauncher.width / 2;
				mRocketLayoutParams.y = screenHeight - RocketLauncher.height;
				// Like the icon, the launcher is a window of the game's Activity, which needs no overlay permission.
				mRocketLayoutParams.type = LayoutParams.TYPE_APPLICATION;
				mRocketLayoutParams.format = PixelFormat.RGBA_8888;
				mRocketLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
				// The window spans the full screen width, but the hit test uses only
				// RocketLauncher.width from x.
				mRocketLayoutParams.width = DimensionUtil.getWidth(mActivity);
				mRocketLayoutParams.height = RocketLauncher.height;
			}
			// Added after the icon window, so the launcher layers above the icon.
			mWindowManager.addView(mRocketLauncher, mRocketLayoutParams);
		}
	}

	// 每秒执行一次
	private class TimeCount extends CountDownTimer {

		/**
		 * Set on the first tick and cleared on finish; cancel() leaves it as it was.
		 */
		boolean isStart = false;

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Posts IDLE rather than animating directly, so the animation runs through the same
			// handler as the other state changes.
			FloatManager.this.mHandler.sendEmptyMessage(IDLE_ANIMATION);
			this.isStart = false;
		}

		public void onTick(long millisUntilFinished) {
			LogUtil.getInstance(TAG).d("FloatWindowView--------------" + "TimeCount-------" + "倒计时：" + millisUntilFinished / 1000 + "秒");
			// CountDownTimer ticks about once a second; only the flag matters here.
			this.isStart = true;
		}

	}

	/**
	 * 更新浮标的整体位置
	 */

	private void updateViewPosition() {
		// 更新浮窗位置参数
		LogUtil.getInstance(TAG).d("updateViewPosition");
		// Window top-left is the finger position minus the touch offset inside the view; a finger
		// at (300, 440) held at (20, 20) inside puts the window at (280, 420).
		mLayoutParams.x = (int) (xInScreen - xInView);
		mLayoutParams.y = (int) (yInScreen - yInView);
		mWindowManager.updateViewLayout(mView, mLayoutParams); // 刷新显示
		// Keeps the launcher's highlight in step with each new icon position.
		updateLauncher();
	}

	private void updateLauncher() {
		if (mRocketLauncher != null) {
			// Only called while a launcher is attached.
			mRocketLauncher.updateLauncherStatus(isReadyToLaunch());
		}

	}

	/**
	 * 显示浮标
	 */
	public void showFloatView() {
		LogUtil.getInstance(TAG).d("显示浮标");
		LogUtil.getInstance(TAG).d("mView = " + mView);
		// Adds the window when it is detached, for example after a click or launch, and otherwise
		// only reapplies the current params.
		if (mView != null) {
			// 如果已经在屏幕上了，则直接更新自身。否则就显示
			if (mView.getParent() == null) {
				LogUtil.getInstance(TAG).d("mWindowManager = " + mWindowManager);
				mWindowManager.addView(mView, mLayoutParams);
			} else {
				mWindowManager.updateViewLayout(mView, mLayoutParams);
			}
			// The icon is made visible, then RESET starts the countdown, so the first idle
			// animation comes 5 s after showing.
			mFloatView.setVisibility(View.VISIBLE);

			// 执行首次跳动动画
			mHandler.sendEmptyMessage(RESET_ANIMATION);
		}

	}

	/**
	 * 移除浮标
	 */
	public void removeFloatView() {
		LogUtil.getInstance(TAG).d("移出浮标");
		if (mView != null) {
			// CLEAR is only queued, so the countdown and animations are stopped by the handler
			// after the window is already gone.
			if (mView.getParent() != null) {
				//移除浮标的同时 暂停所有的循环动画
				mHandler.sendEmptyMessage(CLEAR_ANIMATION);
				mWindowManager.removeView(mView);
			}
		}
	}

	/**
	 * 获取状态栏高度
	 */
	private float getStatusBarHeight() {
		// Returns the top of the window's visible display frame, which the touch code subtracts
		// from raw y values.
		Rect frame = new Rect();
		mView.getWindowVisibleDisplayFrame(frame);
		return frame.top;
	}
}
