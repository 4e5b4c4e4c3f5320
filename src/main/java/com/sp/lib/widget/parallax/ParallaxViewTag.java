package com.sp.lib.widget.parallax;

/**
 * 为视差动效中View绑定的View Tag值
 */

public class ParallaxViewTag {
	/** 该View第几屏 */
	protected int index = 0;

	/** 进入时 */
	protected float xIn = 0;
	/**
	 * All values start at 0 and are protected, so only this package and subclasses set them.
	 */
	protected float yIn = 0;

	/** 退出时 */
	protected float xOut = 0;
	protected float yOut = 0;

	/** 进入时透明度 */
	protected float alphaIn = 0;

	/** 退出时透明度 */
	protected float alphaOut = 0;
}
