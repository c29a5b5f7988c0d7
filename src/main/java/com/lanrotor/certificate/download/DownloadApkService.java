/*
 * Downloads an update APK on the IntentService worker thread, which runs one intent at a time. It
 * reads version_name and download_url from the intent and copies the body of an HTTP 200 response
 * into certificate.apk under SavePicUtils.FILE_PATH. On success it broadcasts INSTALL_APK, and
 * CommonUtils.getInstallIntent builds the install intent from the same APK_NAME path. Any
 * exception, a non-200 status included, deletes the partial file and returns with no broadcast.
 */
package com.lanrotor.certificate.download;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.lanrotor.certificate.utils.SavePicUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads download_url into one APK file in SavePicUtils.FILE_PATH on a worker thread, then
 * sends com.lanrotor.broadcast.INSTALL_APK. A failed download sends nothing.
 */
public class DownloadApkService extends IntentService {

    /**
     * CommonUtils.getInstallIntent opens this same name, and each download overwrites the previous
     * file.
     */
    public static final String APK_NAME = "certificate.apk";
    private String TAG = "DownloadApkService";

    public DownloadApkService() {
        super("DownloadApkService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String versionName = intent.getStringExtra("version_name");
        String downloadUrl = intent.getStringExtra("download_url");
        Log.d(TAG, "download version " + versionName + " from " + downloadUrl);

        File apkFile = new File(SavePicUtils.FILE_PATH, APK_NAME);
        try {
            apkFile.getParentFile().mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(downloadUrl).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // A non-200 status is thrown, so it takes the same delete-and-return path as a network
            // failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            FileOutputStream out = new FileOutputStream(apkFile);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
            connection.disconnect();
        } catch (Exception e) {
            Log.e(TAG, "download error = " + e.getMessage());
            apkFile.delete();
            return;
        }
        sendBroadcast(new Intent("com.lanrotor.broadcast.INSTALL_APK"));
    }
}
