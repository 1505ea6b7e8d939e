/*
 * Draws a gauge balance display: a centered dial bitmap, a needle rotated in proportion to the
 * balance, a text plate, and the formatted balance with its currency. All bitmaps, paints and the
 * font are loaded once in init. onDraw paints the layers in a fixed order. drawTachoBackground
 * records the dial's left edge, and the plate and text positions depend on it. setBalance stores
 * the value and requests a redraw.
 */
package com.cyrinor.main.gui.balance.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.cyrinor.main.R;
import com.cyrinor.main.classes.BalanceHelper;
import com.cyrinor.main.classes.MyLog;
import com.cyrinor.main.classes.util.UtilsTextFormat;

public final class Tachometer extends View {
	private static final String TAG = Tachometer.class.getSimpleName();

	/**
	 * Both offsets are in dp and are multiplied by the display density where they are used.
	 */
	private static final int NEEDLE_OFFSET = 32;
	private static final int BALANCE_TEXT_OFFSET = 10;

	private Bitmap mBackground;
	private Bitmap mNeedle;
	private Bitmap mTextBackground;
	private Paint mPaint;

	private float mOffset = -97f;
	/**
	 * Set by drawTachoBackground on every draw and read by the plate and text placement, so the
	 * dial must be drawn first.
	 */
	private int mTachoLeft;

	private double mBalance;
	private Paint mTypefacePaint;
	private float mDensity;

	private Context mContext;
	private Matrix mMatrix;

	public Tachometer(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public Tachometer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public Tachometer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	private void init() {
		mDensity = mContext.getResources().getDisplayMetrics().density;

		// load bitmaps
		mBackground = BitmapFactory.decodeResource(getResources(),
				R.drawable.tacho_bg_android);
		mNeedle = BitmapFactory.decodeResource(getResources(),
				R.drawable.nadel_android);
		mTextBackground = BitmapFactory.decodeResource(getResources(),
				R.drawable.digital_bg_android);

		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setFilterBitmap(true);
		mMatrix = new Matrix();

		mTypefacePaint = new Paint();
		mTypefacePaint.setColor(Color.WHITE);
		// Text size is 20 dp, converted to pixels with the display density.
		mTypefacePaint.setTextSize(20 * mDensity);
		Typeface myTypeface = Typeface.createFromAsset(getContext()
				.getAssets(), "fonts/digit.ttf");
		mTypefacePaint.setTypeface(myTypeface);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawTachoBackground(canvas);
		drawNeedle(canvas);
		drawTextBackground(canvas);
		drawBalanceText(canvas);
	}

	public void drawNeedle(Canvas canvas) {
		// needle sweeps 2 degrees per balance unit, capped at 100
		double multiplicator = mBalance;
		if(mBalance>100) {
			multiplicator=100;
		}
		// Example: a balance of 0 gives 260°, 50 gives 360°, and any balance above 100 gives 460°.
		float angle = 260 + (float)(2 * multiplicator);
		MyLog.d(TAG, "angle: "+angle);
		mMatrix.reset();

		int bitmapX = mNeedle.getWidth() / 2;
		int bitmapY = mNeedle.getHeight();

		int parentX = getWidth() / 2;
		int parentY = getHeight();

		// The needle turns about its bottom-center. After translating, that pivot lands at the
		// view's horizontal center, NEEDLE_OFFSET dp above the bottom (64 px at density 2).
		int centerX = parentX - bitmapX;
		int centerY = parentY - bitmapY;
		centerY -= NEEDLE_OFFSET * mDensity;

		MyLog.d(TAG, "-----------------");

		mMatrix.reset();
		mMatrix.setRotate(angle, bitmapX, bitmapY);
		mMatrix.postTranslate(centerX, centerY);
		canvas.drawBitmap(mNeedle, mMatrix, mPaint);

	}

	public void drawTachoBackground(Canvas canvas) {
		// Centers the dial horizontally and pins it to the top edge.
		mTachoLeft = (getWidth() - mBackground.getWidth()) / 2;
		canvas.drawBitmap(mBackground, mTachoLeft, 0, mPaint);
	}

	private void drawTextBackground(Canvas canvas) {
		// Centers the plate on the dial and sets its bottom BALANCE_TEXT_OFFSET dp above the
		// dial's bottom.
		float left = (mBackground.getWidth() / 2)
				- (mTextBackground.getWidth() / 2) + mTachoLeft;
		float top = mBackground.getHeight() - mTextBackground.getHeight()
				- (BALANCE_TEXT_OFFSET * mDensity);

		canvas.drawBitmap(mTextBackground, left, top, mPaint);
	}

	private void drawBalanceText(Canvas canvas) {
		String text = UtilsTextFormat.getFormattedBalance(mBalance)
				+ " "
				+ BalanceHelper.balanceResponse.getCurrency();
		Rect rect = new Rect();
		mTypefacePaint.getTextBounds(text, 0, text.length(), rect);

		float width = rect.width();
		// Centers the measured text horizontally within the plate, using the bounds from
		// getTextBounds.
		float text_x = (mBackground.getWidth() / 2)
				- (mTextBackground.getWidth() / 2) + mTachoLeft
				+ (mTextBackground.getWidth() - width) / 2;
		// The baseline sits half the vertical slack above the plate's bottom. Example: a 60 px
		// plate with 30 px text puts it 15 px above the plate bottom.
		float text_y = mBackground.getHeight()
				- (BALANCE_TEXT_OFFSET * mDensity)
				- ((mTextBackground.getHeight() - rect.height()) / 2);
		canvas.drawText(text, text_x, text_y, mTypefacePaint);
	}

	public void setBalance(double balance) {
		mBalance = balance;
		// invalidate schedules onDraw, so the needle and text are redrawn with the new value.
		invalidate();
	}
}
