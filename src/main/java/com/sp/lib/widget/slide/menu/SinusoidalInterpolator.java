/*
 * Eases input along half a sine wave: 0 maps to 0, 0.5 to 0.5 and 1 to 1, slow at both ends.
 */
package com.sp.lib.widget.slide.menu;

import android.view.animation.Interpolator;

/**
 * 正弦曲线插值器
 */
class SinusoidalInterpolator implements Interpolator {
	@Override
	public float getInterpolation(float input) {
		return (float) (0.5 + Math.sin(Math.PI * (input - 0.5)) / 2);
	}
}
