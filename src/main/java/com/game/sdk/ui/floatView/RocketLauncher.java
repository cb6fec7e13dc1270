package com.game.sdk.ui.floatView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.game.sdk.util.DimensionUtil;

/**
 * The drop target shown at the bottom of the screen while the float icon is dragged: dropping the
 * icon on it hides the icon. It draws a circle that turns lighter while the icon is over it.
 */
public class RocketLauncher extends View {

	/** 发射器的宽、高(px)，FloatManager用它定位和判定落点 */
	public static int width;
	/**
	 * Static, so the most recently built launcher sets the size for all of them. Both stay 0 until
	 * one is constructed.
	 */
	public static int height;

	private boolean isReady = false;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RocketLauncher(Context context) {
		super(context);
		width = DimensionUtil.dip2px(context, 60);
		height = DimensionUtil.dip2px(context, 100);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(DimensionUtil.dip2px(context, 14));
	}

	/**
	 * @param isReady 浮标是否在发射器上方（此时松手会隐藏浮标）
	 */
	public void updateLauncherStatus(boolean isReady) {
		if (this.isReady != isReady) {
			this.isReady = isReady;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The circle sits at the bottom of the view. With 60dp by 100dp, r is 30dp and the centre
		// is 70dp from the top.
		float r = width / 2f;
		paint.setColor(isReady ? 0xCCF62727 : 0x99000000);
		canvas.drawCircle(r, height - r, r, paint);
		paint.setColor(Color.WHITE);
		// Subtracting half of descent plus ascent centres the text vertically on the circle's
		// centre.
		canvas.drawText("隐藏", r, height - r - (paint.descent() + paint.ascent()) / 2, paint);
	}
}
