/*
 * Shows toasts through two shared Toast objects, one for short and one for long messages, each
 * created on first use and then reused. Reuse means a new message replaces the text of the toast
 * already showing rather than queuing behind it. The Context given on the first call stays held by
 * the static Toast.
 */
package com.lanrotor.certificate.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

/**
 * 自定义Toast
 */
public class ToastUtils {

    private static Toast mShortToast;
    private static Toast mLongToast;


    public static void showShortToast(Context mContext, String mes) {
        // Any exception, including a call from a thread without a Looper, is only logged here;
        // unlike showLongToast there is no retry on the main thread.
        try {
            Log.d("ToastUtils","==================");
            showSToast(mContext, mes, Toast.LENGTH_SHORT);
        } catch (Exception e) {
            Log.d("ToastUtils","error = "+e.getMessage());
        }
    }
    private static void showSToast(final Context mContext, final String mes, final int Type) {
        if (mShortToast == null) {
            mShortToast = Toast.makeText(mContext, mes, Type);
        }
        mShortToast.setText(mes);
        mShortToast.show();
    }

    public static void showLongToast(final Context mContext, final String mes) {
        try {
            showLToast(mContext, mes, Toast.LENGTH_LONG);
        } catch (Exception e) {
            // A thread without a Looper cannot show a Toast: the main thread shows it instead.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showLToast(mContext, mes, Toast.LENGTH_LONG);
                }
            });
        }
    }
    private static void showLToast(final Context mContext, final String mes, final int Type) {
        if (mLongToast == null) {
            mLongToast = Toast.makeText(mContext, mes, Type);
        }
        mLongToast.setText(mes);
        mLongToast.show();
    }
}
