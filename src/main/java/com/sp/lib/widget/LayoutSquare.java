/*
 * Turns a width and a height measure spec into one measure spec chosen by the mode constant. It
 * either takes one of the specs as is, or rebuilds a spec from the shorter or longer size using
 * that side's mode.
 */
package com.sp.lib.widget;

import android.view.View;

public class LayoutSquare {

	/**
	 * 不调整
	 */
	public static final int NONE = 0x00;
	/**
	 * 调整使长度等于当前宽度
	 */
	public static final int WIDTH = 0x01;
	/**
	 * 调整使宽度等于当前长度
	 */
	public static final int HEIGHT = 0x02;

	/**
	 * 以较短边为准
	 */
	public static final int SHORTER = 0x03;
	/**
	 * 以较长边为准
	 */
	public static final int LONGER = 0x04;

	public static int apply(int way, int widthMeasureSpec,
			int heightMeasureSpec) {
		int newWidthMeasureSpec = 0;
		switch (way) {
		case WIDTH:
			newWidthMeasureSpec = widthMeasureSpec;
			break;

		case HEIGHT:
			newWidthMeasureSpec = heightMeasureSpec;
			break;

		// Example: width 300 EXACTLY and height 500 AT_MOST give 300 EXACTLY here, while LONGER
		// gives 500 AT_MOST.
		case SHORTER:
			int w1 = View.MeasureSpec.getSize(widthMeasureSpec);
			int h1 = View.MeasureSpec.getSize(heightMeasureSpec);
			if (w1 < h1) {
				newWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(w1,
						View.MeasureSpec.getMode(widthMeasureSpec));
			} else {
				// Equal sizes fall here, so a tie keeps the height's mode; the LONGER branch does
				// the same.
				newWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(h1,
						View.MeasureSpec.getMode(heightMeasureSpec));
			}
			break;

		case LONGER:
			int w2 = View.MeasureSpec.getSize(widthMeasureSpec);
			int h2 = View.MeasureSpec.getSize(heightMeasureSpec);
			if (w2 > h2) {
				newWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(w2,
						View.MeasureSpec.getMode(widthMeasureSpec));
			} else {
				newWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(h2,
						View.MeasureSpec.getMode(heightMeasureSpec));
			}
			break;

		// NONE and any unknown value give size 0 with UNSPECIFIED, which puts no limit on the
		// size.
		case NONE:
		default:
			newWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			break;
		}
		return newWidthMeasureSpec;
	}
}
