/*
 * Reads sizes from the context's display metrics and from the platform's status_bar_height
 * dimension.
 */
package com.dorvimex.miaoquan.miaoquan.util;

import android.content.Context;

/**
 * 功能描述：屏幕尺寸工具，结果都是像素
 */
public class CommonUtils {
    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 10 dp at density
        // 2.75 gives 27.5 + 0.5, cast to 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 状态栏高度，系统没有给出时为0
     */
    public static int getBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
