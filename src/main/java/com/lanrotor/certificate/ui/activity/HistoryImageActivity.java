/*
 * Full-screen viewer for one saved image whose file path arrives as an intent extra. Tapping the
 * image toggles a bottom bar. Its buttons share the file through a content or file URI, or delete
 * it after confirmation. A successful delete broadcasts a refresh action and closes the screen.
 */
package com.lanrotor.certificate.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanrotor.certificate.R;
import com.lanrotor.certificate.ui.base.BaseActivity;
import com.lanrotor.certificate.ui.view.CenterDialog;
import com.lanrotor.certificate.utils.Constants;
import com.lanrotor.certificate.utils.ImageLoadUtils;
import com.lanrotor.certificate.utils.SavePicUtils;

import java.io.File;

public class HistoryImageActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mImageShow;
    /**
     * Used as a filesystem path for loading, sharing and deleting the file.
     */
    private String mImageUrl;
    private RelativeLayout mImageBottomLayout;
    private Button mShareBtn;
    private Button mDeleteBtn;
    private ImageButton mBackBtn;
    private String TAG = "showHistoryImageActivity";
    private CenterDialog mDeleteDialog;

    @Override
    protected int setLayout() {
        return R.layout.activity_history_image;
    }

    @Override
    protected void initView() {
        mImageShow = bindView(R.id.image_show);
        mImageBottomLayout = bindView(R.id.image_bottom_layout);
        mBackBtn = bindView(R.id.back_btn);
        mShareBtn = bindView(R.id.share_btn);
        mDeleteBtn = bindView(R.id.delete_btn);

        mBackBtn.setOnClickListener(this);
        mImageShow.setOnClickListener(this);
        mShareBtn.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        mImageUrl = getIntent().getStringExtra(Constants.HISTORY_IMAGE_URL);
        Log.d(TAG, "imageUrl === " + mImageUrl);
        if (mImageUrl != null) {
            // With no path extra the image view stays empty, and sharing or confirming a delete
            // later does nothing.
            ImageLoadUtils.loadCacheImage(this, mImageUrl, mImageShow);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.image_show:
                // isShown is false if the bar or any ancestor is hidden; INVISIBLE keeps the bar's
                // layout space, so the image does not shift.
                if (mImageBottomLayout.isShown()) {
                    mImageBottomLayout.setVisibility(View.INVISIBLE);
                } else {
                    mImageBottomLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.share_btn:
                shareImage();
                break;
            case R.id.delete_btn:
                deleteImage();
                break;

        }
    }

    private void shareImage() {

        if (mImageUrl != null) {
            File shareImage = new File(mImageUrl);
            // A missing file is skipped without any message to the user.
            if (shareImage.exists()) {
                Uri imageUri = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//android7.0
                    imageUri = FileProvider.getUriForFile(getApplicationContext(), "com.lanrotor.certificate.fileProvider", shareImage);
                } else {
                    imageUri = Uri.fromFile(shareImage);
                }

                SavePicUtils.startShareImage(this, imageUri);
            }
        }

    }

    private void deleteImage() {
        // The dialog is built once and reused for later delete taps.
        if (mDeleteDialog == null) {
            mDeleteDialog = new CenterDialog(this, "删除提示", "是否删除？", CenterDialog.DialogGravity.CENTER, CenterDialog.DialogType.TEXT, new CenterDialog.OnDialogButtonClickListener() {
                @Override
                public void onDialogButtonClick(int pos) {
                    // Position 0 confirms the delete; any other button takes no action here.
                    switch (pos) {
                        case 0: //确定
                            if (mImageUrl != null) {
                                File deleteFile = new File(mImageUrl);
                                if (deleteFile.exists()) {
                                    deleteFile.delete();
                                    // The refresh action goes out both through
                                    // LocalBroadcastManager and as a system-wide broadcast, so
                                    // receivers registered either way see it.
                                    final Intent intent = new Intent("com.lanrotor.ImageCount.RRFRESH");
                                    intent.putExtra("data", "refresh");
                                    LocalBroadcastManager.getInstance(HistoryImageActivity.this).sendBroadcast(intent);
                                    sendBroadcast(intent);
                                    finish();
                                } else {
                                    // Reached when the file is already gone; the screen stays
                                    // open.
                                    showToast("删除失败");
                                }
                            }
                            break;
                        default:

                            break;
                    }
                }
            });
        }
        mDeleteDialog.show();

    }
}
