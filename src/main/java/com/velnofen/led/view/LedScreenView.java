/*
 * A RelativeLayout that can paint a four-sided frame over its own background, using bitmap files
 * read from storage. Callers set the frame folder with setBkClass and the image name with
 * setBkImg, then switch the frame on with setBk_check(1); each of these setters invalidates the
 * view. On every draw, the top, right, bottom and left images are decoded from
 * Consts.MY_PATH/frame/<class>/<side>_<img>.bmp and stretched into strips along the matching
 * edges. If a file fails to decode, that side is left blank.
 */
package com.velnofen.led.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.soldanor.led.common.Consts;
import com.soldanor.led.util.DensityUtil;

public class LedScreenView extends RelativeLayout {
	/**
	 * Only the value 1 enables the frame; any other value draws no frame.
	 */
	private int bk_check = 0;
	private String bkClass;
	private String bkImg;

	public void setBk_check(int checked) {
		bk_check = checked;
		// A layout skips onDraw unless told otherwise; the frame is drawn there.
		setWillNotDraw(false);
		invalidate();
	}

	public LedScreenView(Context context) {
		super(context);
	}

	public LedScreenView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LedScreenView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (1 == bk_check) {
			canvas.save();
			String bkPathUp = Consts.MY_PATH + "/frame/" + bkClass + "/"
					+ "up_" + bkImg + ".bmp";
			Bitmap bkUp = BitmapFactory.decodeFile(bkPathUp);
			// frame thickness, taken from the height of the top image
			int top = 1;
			if (bkUp != null) {
				top = DensityUtil.dip2px(getContext(), bkUp.getHeight());
			}
			Rect mRectBit = new Rect();
			mRectBit.left = 0;
			mRectBit.top = 0;
			mRectBit.right = Math.abs(getWidth());
			mRectBit.bottom = top;
			if (bkUp != null) {
				canvas.drawBitmap(bkUp, null, mRectBit, null);
			}

			String bkPathRight = Consts.MY_PATH + "/frame/" + bkClass + "/"
					+ "right_" + bkImg + ".bmp";
			Bitmap bkRight = BitmapFactory.decodeFile(bkPathRight);
			// The right strip spans the full height, so it overlaps the top strip at the corner.
			// Sides are painted in the order top, right, bottom, left, and each later side covers
			// the earlier ones where they meet.
			mRectBit.left = getWidth() - top;
			mRectBit.top = 0;
			mRectBit.right = Math.abs(getWidth());
			mRectBit.bottom = Math.abs(getHeight());
			if (bkRight != null) {
				canvas.drawBitmap(bkRight, null, mRectBit, null);
			}

			String bkPathDown = Consts.MY_PATH + "/frame/" + bkClass + "/"
					+ "down_" + bkImg + ".bmp";
			Bitmap bkDown = BitmapFactory.decodeFile(bkPathDown);
			mRectBit.left = 0;
			mRectBit.top = Math.abs(getHeight()) - top;
			mRectBit.right = Math.abs(getWidth());
			mRectBit.bottom = Math.abs(getHeight());
			if (bkDown != null) {
				canvas.drawBitmap(bkDown, null, mRectBit, null);
			}

			String bkPathLeft = Consts.MY_PATH + "/frame/" + bkClass + "/"
					+ "left_" + bkImg + ".bmp";
			Bitmap bkLeft = BitmapFactory.decodeFile(bkPathLeft);
			mRectBit.left = 0;
			mRectBit.top = 0;
			mRectBit.right = top;
			mRectBit.bottom = Math.abs(getHeight());
			if (bkLeft != null) {
				canvas.drawBitmap(bkLeft, null, mRectBit, null);
			}
			canvas.restore();
		}

	}

	public void setBkClass(String bkClass) {
		this.bkClass = bkClass;
		invalidate();
	}

	public void setBkImg(String bkImg) {
		this.bkImg = bkImg;
		invalidate();
	}
}
