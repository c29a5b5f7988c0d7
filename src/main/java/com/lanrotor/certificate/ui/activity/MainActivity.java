/*
 * Hosts the app's three tabs in one container and switches between them by hiding every known
 * fragment, then showing the chosen one or adding it the first time. initView binds the views,
 * registers the install receiver and takes back any tab fragments the manager restored. initData
 * then builds the bottom bar, selects tab 0, loads a banner ad and schedules a once-per-day update
 * check against a stored AppUpdate record. A newer version opens a dialog: its first button starts
 * DownloadApkService, and its other button stores today's date so no check runs again today.
 * onDestroy drops a pending check, the banner and the receiver.
 */
package com.lanrotor.certificate.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.QueryListener;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.lanrotor.certificate.R;
import com.lanrotor.certificate.download.DownloadApkService;
import com.lanrotor.certificate.modle.AppUpdate;
import com.lanrotor.certificate.ui.base.BaseActivity;
import com.lanrotor.certificate.ui.fragment.HistoryFragment;
import com.lanrotor.certificate.ui.fragment.HomeFragment;
import com.lanrotor.certificate.ui.fragment.SettingFragment;
import com.lanrotor.certificate.ui.view.CenterDialog;
import com.lanrotor.certificate.utils.CommonUtils;
import com.lanrotor.certificate.utils.SavePicUtils;
import com.lanrotor.certificate.utils.SharedPreferencesHelper;
import com.lanrotor.certificate.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainActivity extends BaseActivity implements UnifiedBannerADListener,
        BottomNavigationBar.OnTabSelectedListener {
    private String TAG = "MainActivity";
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * is always far more than 2000 ms later and only shows the toast.
     */
    private long mExitTime;
    private BottomNavigationBar mBottomNavigationBar;
    private FrameLayout mFrameLayout;
    private ViewGroup bannerContainer;
    private UnifiedBannerView bv;
    private HomeFragment homeFragment;
    private HistoryFragment historyFragment;
    private SettingFragment settingFragment;
    /**
     * Every tab fragment that has been added or restored so far. hideFragment hides exactly these,
     * so a tab fragment left out of this list would stay visible under the next tab.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private InstallApkBroadcastReceiver installApkBroadcastReceiver;
    private SharedPreferencesHelper mSPHelper;
    /**
     * Main-thread handler that carries the delayed update check; onDestroy clears it, so a check
     * still pending when the activity goes away is dropped.
     */
    private Handler mHandler = new Handler();

    @Override
    protected int setLayout() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        mFrameLayout = bindView(R.id.fragment_container);
        mBottomNavigationBar = bindView(R.id.bottom_navigation_bar);
        bannerContainer = bindView(R.id.bannerContainer);
        mSPHelper = new SharedPreferencesHelper(this);
        // The receiver is registered here and unregistered in onDestroy, so install broadcasts are
        // only handled while this activity exists.
        registerInstallApkBroadCast();
        // After a rotation or a restore the manager brings the tabs' fragments back: use them.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) {
                homeFragment = (HomeFragment) fragment;
            } else if (fragment instanceof HistoryFragment) {
                historyFragment = (HistoryFragment) fragment;
            } else if (fragment instanceof SettingFragment) {
                settingFragment = (SettingFragment) fragment;
            } else {
                // Fragments that are not tab fragments are skipped, so fragmentList holds only the
                // three tab types.
                continue;
            }
            fragmentList.add(fragment);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        if (bv != null) {
            bv.destroy();
        }
        if (installApkBroadcastReceiver != null) {
            unregisterReceiver(installApkBroadcastReceiver);
        }
    }

    @Override
    protected void initData() {
        initNavigationBar();
        // getBanner removes and destroys any earlier banner view before this one loads.
        this.getBanner().loadAD();
        // The update check runs once, 2000 ms after initData, through mHandler so that onDestroy
        // can cancel it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isNeedToUpdate();
            }
        }, 2000);
    }

    /**
     * Skips the network query when the stored date equals today's date, which is the value the
     * dialog's second button writes. When nothing is stored yet, the default string "update" is
     * compared against today's date instead.
     */
    private void isNeedToUpdate(){
        if(mSPHelper != null){
            String update = mSPHelper.getSharedPreference(SharedPreferencesHelper.KEY_UPDATE,
                    "update").toString();
            Log.d(TAG, "update == " + update);
            if(!update.equals(SavePicUtils.getCurrentDay())){
                checkUpdate();
            }
        }
    }

    private void checkUpdate(){
        try{
            BmobQuery<AppUpdate> query = new BmobQuery<AppUpdate>();
            // Fetches the single AppUpdate record by its object id. The callback can arrive after
            // the activity has closed, so the finishing and destroyed checks stop a dialog from
            // opening on a dead window. A null result is ignored without logging e.
            query.getObject("F9CY000A", new QueryListener<AppUpdate>() {
                @Override
                public void done(final AppUpdate appUpdate, BmobException e) {
                    if (appUpdate != null && !isFinishing() && !isDestroyed()) {
                        final String versionName = appUpdate.getVersion();
                        final String localVersion = SystemUtils.getLocalVersionName(MainActivity.this);
                        Log.i(TAG, "checkUpdate versionName = " + versionName + ", localVersion = " + localVersion);
                        // Only a strictly newer remote version prompts the user; compareVersion
                        // returning 0 for equal versions shows nothing.
                        if (SystemUtils.compareVersion(versionName, localVersion) > 0) {
                            String msg = appUpdate.getUpdate_msg();
                            String phone = SystemUtils.getManufacturer();
                            Log.i(TAG, "checkUpdate phone = " + phone);
                            String url = appUpdate.getMi_apk_url();
                            // The mi URL is the default. Only a manufacturer string equal to
                            // "HUAWEI", ignoring case, switches to the hw URL.
                            if (phone.equalsIgnoreCase("HUAWEI")) {
                                url = appUpdate.getHw_apk_url();
                            }
                            Log.i(TAG, "checkUpdate url = " + url);
                            showUpdateDialog(versionName, msg, url);
                        }
                    }
                }
            });
        }catch (Exception e){
            Log.e(TAG, "checkUpdate error = " + e.getMessage());
        }

    }

    private void showUpdateDialog(final String versionName, String msg, final String downLoadUrl) {
        final CenterDialog centerDialog = new CenterDialog(this, "V" + versionName + "版本更新啦！", msg,
                CenterDialog.DialogGravity.CENTER, CenterDialog.DialogType.TEXT, new CenterDialog.OnDialogButtonClickListener() {
            @Override
            public void onDialogButtonClick(int pos) {
                // Position 0 is the first button, labelled as the update action below; it passes
                // the version and URL to DownloadApkService as extras. Any other position saves
                // today's date, so isNeedToUpdate skips the query for the rest of the day.
                if (pos == 0){
                    Intent intent = new Intent(MainActivity.this, DownloadApkService.class);
                    intent.putExtra("version_name", versionName);
                    intent.putExtra("download_url", downLoadUrl);
                    startService(intent);
                }else{
                    if (mSPHelper != null){
                        mSPHelper.put(SharedPreferencesHelper.KEY_UPDATE,
                                SavePicUtils.getCurrentDay());
                    }
                }
            }
        });
        centerDialog.show();
        centerDialog.setButtonText("立即更新", "以后再说");
        centerDialog.setTitleColor(this.getResources().getColor(R.color.light_red));
        centerDialog.setMessageTextSize(16);
    }


    private void initNavigationBar() {
        mBottomNavigationBar.setTabSelectedListener(this);// 设置tab 监听
        mBottomNavigationBar.setMode(BottomNavigationBar.MODE_FIXED);// 设置菜单栏的模式。
        mBottomNavigationBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_RIPPLE);// 菜单颜色的样式。
        mBottomNavigationBar.setActiveColor(R.color.bottom_bar_background).setInActiveColor(R.color.black)
                .setBarBackgroundColor(R.color.bottom_bar_select);

        mBottomNavigationBar.addItem(new BottomNavigationItem(R.mipmap.tab_home, "首页"))
                .addItem(new BottomNavigationItem(R.mipmap.tab_history, "历史记录"))
                .addItem(new BottomNavigationItem(R.mipmap.tab_setting, "我的"))
                .setFirstSelectedPosition(0)
                .initialise();
        // Selects tab 0 by hand so that the home fragment is added and the title is set at
        // start-up.
        onTabSelected(0);

    }

    /**
     * Only hides fragments; the caller then shows or adds the selected one in the same
     * transaction.
     */
    private void hideFragment(FragmentTransaction transaction) {
        for (Fragment fragment : fragmentList) {
            transaction.hide(fragment);
        }
    }

    private void registerInstallApkBroadCast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lanrotor.broadcast.INSTALL_APK");
        installApkBroadcastReceiver = new InstallApkBroadcastReceiver();
        registerReceiver(installApkBroadcastReceiver, intentFilter);
    }

    /**
     * Any broadcast carrying the action registered above triggers the install, whatever extras the
     * intent holds.
     */
    private class InstallApkBroadcastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            installAPk();
        }
    }

    private void installAPk() {
        startActivity(CommonUtils.getInstallIntent(this));
    }

    @Override
    public void onTabSelected(int position) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragment(transaction);
        switch (position) {
            case 0:
                setTitle("首页");
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    transaction.add(R.id.fragment_container, homeFragment);
                    fragmentList.add(homeFragment);
                } else {
                    transaction.show(homeFragment);
                }
                break;
            case 1:
                setTitle("历史记录");
                if (historyFragment == null) {
                    historyFragment = new HistoryFragment();
                    transaction.add(R.id.fragment_container, historyFragment);
                    fragmentList.add(historyFragment);
                } else {
                    transaction.show(historyFragment);
                }
                break;
            case 2:
                setTitle("我的");
                if (settingFragment == null) {
                    settingFragment = new SettingFragment();
                    transaction.add(R.id.fragment_container, settingFragment);
                    fragmentList.add(settingFragment);
                } else {
                    transaction.show(settingFragment);
                }
                break;
            default:
                break;
        }
        transaction.commit();
    }

    @Override
    public void onTabUnselected(int position) {

    }

    @Override
    public void onTabReselected(int position) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Two presses within 2000 ms exit. For example, a press at t=10000 with mExitTime 0 gives
        // 10000 > 2000, so the toast shows and mExitTime becomes 10000. A second press at 11500
        // gives 1500 and calls finish.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            if((System.currentTimeMillis()-mExitTime) > 2000) {
                showToast("再按一次退出程序");
                mExitTime = System.currentTimeMillis();
            }
            else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Detaches and destroys the previous banner before creating a new one, so the container holds
     * at most one banner view.
     */
    private UnifiedBannerView getBanner() {
        if (this.bv != null) {
            bannerContainer.removeView(bv);
            bv.destroy();
        }
        this.bv = new UnifiedBannerView(this, "YOUR_GDT_APP_ID", "YOUR_BANNER_POS_ID", this);
        bannerContainer.addView(bv, getUnifiedBannerLayoutParams());
        return this.bv;
    }

    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        // Sets the banner to the full screen width, with a height of width / 6.4, rounded. A
        // 1080-pixel-wide screen gives 168.75, which rounds to a height of 169.
        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        return new FrameLayout.LayoutParams(screenSize.x,
                Math.round(screenSize.x / 6.4f));
    }

    @Override
    public void onNoAD(AdError adError) {
        Log.i(TAG, String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
                adError.getErrorCode(), adError.getErrorMsg()));
    }

    @Override
    public void onADReceive() {
        Log.i(TAG, "onADReceive");
    }

    @Override
    public void onADExposure() {
        Log.i(TAG, "onADExposure");
    }

    @Override
    public void onADClosed() {
        Log.i(TAG, "onADClosed");
    }

    @Override
    public void onADClicked() {
        // getExt may be null, so the click URL is read only when extras are present.
        Log.i(TAG, "onADClicked : " + (bv.getExt() != null ? bv.getExt().get("clickUrl") : ""));
    }

    @Override
    public void onADLeftApplication() {
        Log.i(TAG, "onADLeftApplication");
    }

    @Override
    public void onADOpenOverlay() {
        Log.i(TAG, "onADOpenOverlay");

    }

    @Override
    public void onADCloseOverlay() {
        Log.i(TAG, "onADCloseOverlay");
    }
}
