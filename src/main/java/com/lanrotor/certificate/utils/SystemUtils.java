/*
 * Reads the installed version name and the device maker, and compares dotted version strings.
 */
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
     * Compares two versions such as 1.10 and 1.9 part by part, each as a number: above 0 when the
     * first is newer. Of two parts without leading zeros the longer is the larger number.
     */
    public static int compareVersion(String version1, String version2) {
        String[] parts1 = version1.split("\\.");
        String[] parts2 = version2.split("\\.");
        for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
            // A missing part counts as 0, so 1.0 and 1 compare equal.
            String part1 = i < parts1.length ? parts1[i] : "0";
            String part2 = i < parts2.length ? parts2[i] : "0";
            // For equal lengths, string order matches numeric order. In 1.10 against 1.9, the
            // second parts differ in length, 2 minus 1, so 1.10 is newer.
            int diff = part1.length() != part2.length() ? part1.length() - part2.length() : part1.compareTo(part2);
            if (diff != 0) {
                // Only the sign is meaningful; the size is either a length difference or a
                // character difference.
                return diff;
            }
        }
        return 0;
    }

    /**
     * 手机厂商
     */
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }
}
