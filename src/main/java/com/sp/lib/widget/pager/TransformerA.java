/*
 * ViewPager page transformer that shrinks, fades and turns pages as they leave the centre, and
 * hides pages more than one page away.
 */
package com.sp.lib.widget.pager;

import android.support.v4.view.ViewPager;
import android.view.View;

public class TransformerA implements ViewPager.PageTransformer {

	@Override
	public void transformPage(View view, float position) {
		final float INTSPACE = 1 / 3f;
		final float MIN_SCALE = 0.2f;
		int width = view.getWidth();
		if (position < -1) { // [-Infinity,-1)
								// This page is way off-screen to the left.
			view.setAlpha(0);
		} else if (position <= 1) { // [-1,1]
			// Scale stops at 0.2, so the turn stops at 72 degrees.
			float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
			float movePagePosition = Math.abs(position);
			if (position > 0) {
				// Position 0.5 gives scale 0.5, a shift left by a sixth of the width, rotationY
				// -45 and alpha 0.5.
				view.setTranslationX(-width * movePagePosition * INTSPACE);
				view.setRotationY(-1.0f * 90 * (1.0f - scaleFactor));
			} else {
				view.setTranslationX(width * movePagePosition * INTSPACE);
				view.setRotationY(1.0f * 90 * (1.0f - scaleFactor));
			}
			view.setScaleX(scaleFactor);
			view.setScaleY(scaleFactor);
			view.setAlpha(1 - movePagePosition);
		} else { // (1,+Infinity]
			// This page is way off-screen to the right.
			view.setAlpha(0);
		}
	}
}
