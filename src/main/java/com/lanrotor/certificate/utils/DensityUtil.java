/*
 * Gives the screen width in pixels, which ZDYActivity compares with 720 when sizing slots.
 */
package com.lanrotor.certificate.utils;

import android.content.Context;

public class DensityUtil {

    /**
     * 屏幕宽度（像素）
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
