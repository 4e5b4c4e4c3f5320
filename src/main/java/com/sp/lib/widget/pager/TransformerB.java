package com.sp.lib.widget.pager;

import android.support.v4.view.ViewPager;
import android.view.View;

public class TransformerB implements ViewPager.PageTransformer {

	float degree = 90;

	public TransformerB() {
		this.degree = 90;
	}

	public TransformerB(float degree) {
		this.degree = degree;
	}

	@Override
	public void transformPage(View view, float position) {
		// Integer division, so odd heights round down.
		view.setPivotY(view.getHeight() / 2);
		if (position < -1) { // [-Infinity,-1)
								// This page is way off-screen to the left.
			view.setAlpha(0);
		} else if (position <= 1) { // [-1,1]
			float rotation = this.degree * position;
			// Only positive rotation above 90 hides the page. With the default degree of 90 this
			// never happens, and negative positions never hide.
			if (rotation > 90.0f) {
				view.setAlpha(0.0f);
			} else {
				view.setAlpha(1.0f);
			}
			if (position > 0) {
				// The page pivots on its left edge when to the right and on its right edge when to
				// the left.
				view.setPivotX(0);
				view.setRotationY(rotation);
			} else {
				view.setPivotX(view.getWidth());
				view.setRotationY(rotation);
			}
		} else { // (1,+Infinity]
			// This page is way off-screen to the right.
			view.setAlpha(0);
		}
	}
}
