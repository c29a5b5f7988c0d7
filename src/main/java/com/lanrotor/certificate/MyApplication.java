/*
 * Application entry point that initializes the Bmob backend SDK with an application key when the
 * process starts.
 */
package com.lanrotor.certificate;

import android.app.Application;

import cn.bmob.v3.Bmob;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        initBmob();
    }

    private void initYoumiAd() {

    }

    private void initBmob() {
        Bmob.initialize(this, "YOUR_BMOB_APP_ID");
    }
}
