package com.sp.lib.widget.parallax.guide;

/**
 * 引导容器类
 */
public class GuideContainer {
}
