/*
 * Runs update checks in the background. Each intent's update-type extra is read on IntentService's
 * worker thread and handed to the check, and intents without that extra are ignored. The service
 * also holds helpers that show an update prompt and a loading spinner, both built on the service
 * context saved in onCreate.
 */
package com.lanrotor.certificate.download;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.WindowManager;

import com.lanrotor.certificate.ui.view.CenterDialog;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

public class CheckUpdateService extends IntentService {

    private String TAG = "CheckUpdateService";
    /**
     * Extra value that marks a check as started by the user; checkUpdate compares against it
     * case-sensitively.
     */
    private String TYPE_MANUAL = "manual";
    public static final String UPDATE_TYPE = "update_type";
    private Context mContext;
    private ZLoadingDialog loadingDialog;

    /**
     * Android creates services through this no-argument constructor; the name passed to the
     * superclass labels IntentService's worker thread.
     */
    public CheckUpdateService() {
        super("DownloadService");
    }

    public CheckUpdateService(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
        // Kept so the dialog helpers have a context; onCreate runs before any intent is handled,
        // so it is set by then.
        mContext = this;
    }

    private void checkUpdate(String updateType) {
        boolean isManual = updateType != null && updateType.equals(TYPE_MANUAL);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(TAG, "onHandleIntent");
        String updateType = intent.getStringExtra(UPDATE_TYPE);

        if (updateType != null) {
            checkUpdate(updateType);
        }
    }

    private void showUpdateDialog(String versionName, String msg) { // 显示更新对话框
        CenterDialog centerDialog = new CenterDialog(mContext, "版本更新啦！", "1.优化弹框显示", CenterDialog.DialogGravity.CENTER, CenterDialog.DialogType.TEXT, new CenterDialog.OnDialogButtonClickListener() {
            @Override
            public void onDialogButtonClick(int pos) {
                // Position 0 leaves everything as it is; any other button closes the loading
                // spinner.
                switch (pos) {
                    case 0:
                        break;
                    default:
                        dismissLoading();
                        break;
                }
            }
        });
        centerDialog.setButtonText("以后再说", "立即更新");
        // A dialog shown from a service has no activity window to attach to, so it needs an
        // overlay window type, and from Android 8.0 apps must use TYPE_APPLICATION_OVERLAY instead
        // of TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0新特性
            centerDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            centerDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        centerDialog.show();
    }

    public void showLoading(Z_TYPE type, String loadstr) {
        loadingDialog = new ZLoadingDialog(mContext);
        loadingDialog.setLoadingBuilder(type)//设置类型
                .setLoadingColor(Color.WHITE)//颜色
                .setHintText(loadstr)
                .setHintTextSize(16)//设置字体大小
                .setHintTextColor(Color.WHITE)//设置字体颜色
                .setDurationTime(0.5)//设置动画时间百分比 - 0.5倍
                .setDialogBackgroundColor(Color.parseColor("#00000000")) //设置背景色
                .show();
    }
    /**
     * 关闭等待框
     */
    public void dismissLoading() {
        // The null check covers calls made before showLoading ever created a spinner.
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }
}
