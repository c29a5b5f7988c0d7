/*
 * Stand-in for the ZLoading library's loading dialog (not served by any registry here): a small
 * working replacement, a dialog with a progress spinner and the hint text.
 */
package com.zyao89.view.zloading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ZLoadingDialog {

    private final Context mContext;
    private Dialog mDialog;
    private String mHintText = "";
    private float mHintTextSize = 14;
    private int mHintTextColor;
    private int mBackgroundColor;

    public ZLoadingDialog(Context context) {
        mContext = context;
    }

    /**
     * The type is ignored, and every dialog shows a plain spinner, unlike ZLoading, which animates
     * the chosen type.
     */
    public ZLoadingDialog setLoadingBuilder(Z_TYPE type) {
        return this;
    }

    /**
     * Ignored, unlike ZLoading, where it colours the loading animation.
     */
    public ZLoadingDialog setLoadingColor(int color) {
        return this;
    }

    public ZLoadingDialog setHintText(String text) {
        mHintText = text;
        return this;
    }

    public ZLoadingDialog setHintTextSize(float size) {
        mHintTextSize = size;
        return this;
    }

    public ZLoadingDialog setHintTextColor(int color) {
        mHintTextColor = color;
        return this;
    }

    /**
     * Ignored, unlike ZLoading, where it scales the animation's speed.
     */
    public ZLoadingDialog setDurationTime(double percent) {
        return this;
    }

    public ZLoadingDialog setDialogBackgroundColor(int color) {
        mBackgroundColor = color;
        return this;
    }

    public Dialog show() {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(new ProgressBar(mContext));
        TextView hint = new TextView(mContext);
        hint.setText(mHintText);
        hint.setTextSize(mHintTextSize);
        hint.setTextColor(mHintTextColor);
        layout.addView(hint);

        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        mDialog.setContentView(layout);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(mBackgroundColor));
        mDialog.setCancelable(false);
        mDialog.show();
        return mDialog;
    }

    public void cancel() {
        if (mDialog != null) {
            mDialog.cancel();
        }
    }
}
