/*
 * Gives every screen a shared startup sequence and helpers. onCreate sets the layout the subclass
 * names, then has it find its views, then load its data. Subclasses also get typed view lookup,
 * short toasts, and a loading dialog they can show and dismiss.
 */
package com.lanrotor.certificate.ui.base;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.lanrotor.certificate.utils.ToastUtils;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

/**
 * 功能：BaseActivity
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * 调起相机拍照
     */
    public static int TAKE_PHOTO_BY_CAMERA = 0;
    /**
     * 打开相机胶卷
     */
    public static int TAKE_PHOTO_BY_ALBUM = 1;
    /**
     * 裁剪图片
     */
    public static int TAKE_PHOTO_BY_CROP = 2;

    /**
     * 保存的类型
     */
    public static int SAVE_TYPE_JPEG = 0;
    public static int SAVE_TYPE_PDF  = 1;
    public static int SAVE_TYPE_SHARE = 2;

    //loading
    private ZLoadingDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initView so lookups through bindView find this
        // layout's views.
        setContentView(setLayout());

        initView();
        // Any exception from initData is printed and not rethrown, so the screen still opens with
        // whatever initData set up before it failed.
        try {
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract void initView();

    protected abstract int setLayout();

    protected abstract void initData();

    /**
     * The view type is not checked. A wrong target type fails where the result is assigned.
     */
    public <T extends View> T bindView(int resid) {
        return findViewById(resid);
    }

    public void showToast(String msg) {
        ToastUtils.showShortToast(this, msg);
    }

    public void showLoading(Z_TYPE type, String loadstr) {
        // A new dialog is built on every call and replaces the stored one, so dismissLoading
        // cancels only the most recently shown dialog.
        loadingDialog = new ZLoadingDialog(this);
        loadingDialog.setLoadingBuilder(type)//设置类型
                .setLoadingColor(Color.WHITE)
                .setHintText(loadstr)
                .setHintTextSize(16) // 设置字体大小
                .setHintTextColor(Color.WHITE)  // 设置字体颜色
                .setDurationTime(0.5) // 设置动画时间百分比 - 0.5倍
                .setDialogBackgroundColor(Color.parseColor("#00000000")) // 设置背景色
                .show();
    }

    public void dismissLoading() {
        // Does nothing if showLoading was never called.
        if(loadingDialog != null) {
            loadingDialog.cancel();
        }
    }

}
