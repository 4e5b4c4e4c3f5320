package com.sp.lib.widget.parallax.guide;

/**
 * run is the only member; percent arrives already mapped into [0,1].
 */
public interface ISprite {
	/**
	 * 执行Sprite Animation的一步
	 * 
	 * @param percent
	 *            映射后的百分比,[0~1]
	 */
	public void run(float percent);
}
