/*
 * Holds unit conversions used to size layout slots, and builds the intent that installs the
 * downloaded update.
 */
package com.lanrotor.certificate.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.TypedValue;

import com.lanrotor.certificate.download.DownloadApkService;

import java.io.File;

public class CommonUtils {

    /**
     * 像素转dp
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest value: 101 px at density 3.0 gives
        // 33.67 + 0.5, which truncates to 34.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Converts a value in the given TypedValue unit (5 is COMPLEX_UNIT_MM) to pixels.
     */
    public static float applyDimension(int unit, float value, Context context) {
        return TypedValue.applyDimension(unit, value, context.getResources().getDisplayMetrics());
    }

    /**
     * Installs the APK that DownloadApkService downloaded.
     */
    public static Intent getInstallIntent(Context context) {
        File apkFile = new File(SavePicUtils.FILE_PATH, DownloadApkService.APK_NAME);
        Uri uri;
        // From Android 7.0 a file Uri cannot be handed to the installer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, "com.lanrotor.certificate.fileProvider", apkFile);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the intent be started from a non-activity context, such as a broadcast
        // receiver.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The package-archive MIME type routes the intent to the system installer.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        return intent;
    }
}
