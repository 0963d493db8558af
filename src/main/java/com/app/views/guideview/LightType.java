package com.app.views.guideview;

/**
 * 引导浮层里目标控件的高亮方式
 */
public enum LightType {
    // 不挖出高亮区域，整屏蒙层
    NOLIGHT
}
