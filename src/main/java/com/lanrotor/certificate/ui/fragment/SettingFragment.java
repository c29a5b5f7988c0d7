/*
 * Shows the app version and a list of settings rows whose taps start share, update-check, email,
 * web-page and app-store actions. Each outside action is wrapped so that a missing handler app
 * shows a toast instead of failing. The update check asks the Bmob backend for one AppUpdate
 * record and compares its version with the installed one. If the remote version is newer, it
 * offers a dialog that hands the chosen download URL to DownloadApkService.
 */
package com.lanrotor.certificate.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.QueryListener;

import com.lanrotor.certificate.R;
import com.lanrotor.certificate.download.DownloadApkService;
import com.lanrotor.certificate.modle.AppUpdate;
import com.lanrotor.certificate.ui.adapter.SettingAdapter;
import com.lanrotor.certificate.ui.base.BaseFragment;
import com.lanrotor.certificate.ui.view.CenterDialog;
import com.lanrotor.certificate.utils.SystemUtils;

public class SettingFragment extends BaseFragment {
    private String TAG = "SettingFragment";
    private TextView mVersionText;

    private RecyclerView mSettingView;
    private SettingAdapter mSettingAdapter;

    private String mDownLoadUrl;
    @Override
    protected int setLayout() {
        return R.layout.fragment_setting;
    }

    @Override
    protected void initView() {
        mVersionText = bindView(R.id.version_text);
        mSettingView = bindView(R.id.setting_view);

    }

    @Override
    protected void initData() {
        // The version name comes from the installed package; checkUpdate compares against the same
        // value.
        mVersionText.setText("Version "+ SystemUtils.getLocalVersionName(getActivity()));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mSettingView.setLayoutManager(linearLayoutManager);

        mSettingView.setItemAnimator(new DefaultItemAnimator());
        mSettingAdapter = new SettingAdapter(getContext());
        mSettingView.setAdapter(mSettingAdapter);

        mSettingAdapter.setItemClikListener(new SettingAdapter.OnItemClikListener() {
            @Override
            public void onItemClik(View view, int position) {
                // Positions are tied to the row order in SettingAdapter; unmatched positions fall
                // to the default and do nothing.
                switch (position) {
                    case 0:
                        try {
                            Intent share_intent = new Intent();
                            share_intent.setAction(Intent.ACTION_SEND); // 设置分享行为
                            share_intent.setType("text/plain"); // 设置分享内容的类型
                            share_intent.putExtra(Intent.EXTRA_SUBJECT, "我们的"); // 添加分享内容标题
                            share_intent.putExtra(Intent.EXTRA_TEXT, "欢迎下载证件打印APP，http://appdl.hicloud.com/dl/appdl/application/apk/f5/f5f4522b07d443bbac0e9736d444df05/com.lanrotor.certificate.1907222102.apk?sign=portal@portal1577199590434&source=portalsite&maple=0&trackId=0&distOpEntity=HWSW");// 添加分享内容
                            // Wrapping the intent in a chooser makes the user pick the target app
                            // each time instead of using a remembered default.
                            share_intent = Intent.createChooser(share_intent, "哈喽"); // 分享Dialog标题
                            getActivity().startActivity(share_intent);
                        } catch (Exception e) {
                            showToast("分享失败");
                        }

                        break;
                    case 1:
                        checkUpdate();
                        break;
                    case 2:
                        try {
                            // ACTION_SENDTO with a bare mailto: URI limits the choice to email
                            // apps. startActivity throws when none is installed, and the catch
                            // turns that into a toast.
                            Intent intent = new Intent(Intent.ACTION_SENDTO);
                            intent.setData(Uri.parse("mailto:")); // 只有邮件应用可以处理
                            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"}); // 这里填收件人邮箱地址,一个或者多个

                            getActivity().startActivity(intent);
                        }catch (Exception e) {
                            showToast("没有可用的邮件软件");
                        }

                        break;
                    case 3:
                        try {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse("https://contact.example/contact/");
                            intent.setData(content_url);
                            startActivity(intent);
                        }catch (Exception e) {
                            showToast("没有可用的浏览器");
                        }

                        break;
                    case 4:
                        try {
                            // The market: scheme is handled only by installed app stores; without
                            // one, startActivity throws and a toast is shown.
                            Uri uri = Uri.parse("market://details?id=com.lanrotor.certificate");
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            getActivity().startActivity(goToMarket);
                        } catch (Exception e) {
                            showToast("未安装应用商店");
                        }

                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onItemLongClik(View view, int position) {

            }
        });

    }

    /**
     * Runs asynchronously: the result arrives in done, which checks that the fragment is still
     * attached before touching the activity or showing toasts. Exceptions thrown while setting up
     * the query are only logged.
     */
    private void checkUpdate() {
        try {
            BmobQuery<AppUpdate> query = new BmobQuery<>();
            // Fetches a single record by a fixed object id.
            query.getObject("F9CY000A", new QueryListener<AppUpdate>() {
                @Override
                public void done(AppUpdate appUpdate, BmobException e) {
                    // The user may have left the screen before the answer came.
                    if (!isAdded()) {
                        return;
                    }
                    // A null record is treated as any query failure; the exception argument itself
                    // is not inspected.
                    if(appUpdate != null) {
                        String versionName = appUpdate.getVersion();
                        String localVersion = SystemUtils.getLocalVersionName(getActivity());
                        Log.i(TAG, "checkUpdate versionName = " + versionName + ", localVersion = " + localVersion);

                        // Only a positive comparison result offers an update; zero or a negative
                        // result reports that the app is already up to date.
                        if (SystemUtils.compareVersion(versionName, localVersion) > 0) {
                            String msg = appUpdate.getUpdate_msg();
                            String phone = SystemUtils.getManufacturer();
                            Log.i(TAG, "checkUpdate phone = " + phone);
                            // The getMi_apk_url link is the default. Devices whose manufacturer
                            // equals the string on the next line, ignoring case, get the
                            // getHw_apk_url link instead.
                            String url = appUpdate.getMi_apk_url();
                            if (phone.equalsIgnoreCase("HUAWEI")) {
                                url = appUpdate.getHw_apk_url();
                            }
                            Log.i(TAG, "checkUpdate url = " + url);
                            showUpdateDialog(versionName, msg, url);
                        } else {
                            showToast("当前已是最新版本");
                        }
                    } else {
                        showToast("检查更新失败");
                    }
                }
            });
        }catch (Exception e) {
            Log.e(TAG, "checkUpdate error = "+ e.getMessage());
        }
    }

    /**
     * A new dialog is built on each check. Button index 0 starts DownloadApkService with the
     * version name and URL as "version_name" and "download_url" extras; any other button only
     * closes the dialog.
     */
    private void showUpdateDialog(String versionName, String msg, String downLoadUrl) {
        CenterDialog centerDialog = new CenterDialog(getContext(), "V" + versionName + "版本更新啦！", msg, CenterDialog.DialogGravity.CENTER, CenterDialog.DialogType.TEXT, new CenterDialog.OnDialogButtonClickListener() {
            @Override
            public void onDialogButtonClick(int pos) {
                if (pos == 0) {
                    Intent intent = new Intent(getActivity(), DownloadApkService.class);
                    intent.putExtra("version_name", versionName);
                    intent.putExtra("download_url", downLoadUrl);
                    getActivity().startService(intent);
                }
            }
        });

        centerDialog.show();
        centerDialog.setButtonText("立即更新", "以后再说");
        centerDialog.setTitleColor(getResources().getColor(R.color.light_red));
        centerDialog.setMessageTextSize(16);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Hides any loading indicator still showing when the screen is left.
        dismissLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
