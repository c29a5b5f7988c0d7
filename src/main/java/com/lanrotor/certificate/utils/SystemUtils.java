package com.lanrotor.certificate.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class SystemUtils {

    /**
     * The manifest's versionName, or "" if the package cannot be read.
     */
    public static String getLocalVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 手机厂商
     */
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }
}
