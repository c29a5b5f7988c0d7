/*
 * Screen that loads an image from the intent's data URI, lets the user adjust crop points and
 * rotate in 90-degree steps, and saves the cropped result. Menu actions change the rotation and
 * start the save. A background thread crops, rotates and writes the bitmap, then messages a
 * main-thread handler that sets result code 203 and closes the screen one second later. The
 * loading dialog shown for the save closes in onPause or when the crop is rejected.
 */
package com.lanrotor.certificate.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.lanrotor.certificate.R;
import com.lanrotor.certificate.ui.base.BaseActivity;
import com.lanrotor.certificate.utils.ImgUtil;
import com.lanrotor.certificate.utils.SavePicUtils;
import com.zyao89.view.zloading.Z_TYPE;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import me.pqpo.smartcropperlib.view.CropImageView;

public class CropActivity extends BaseActivity {
    private String TAG = "CropActivity";
    private Bitmap mIntentBitmap;
    private Intent mIntent;
    private CropImageView mCropView;
    /**
     * Message code the save thread sends to MyHandler to finish the activity.
     */
    private static int CROP_IMAGE = 0;
    private MyHandler mHandler;

    /**
     * Accumulated rotation in degrees, changed by 90 per menu tap; the view animates to it and
     * saveImage applies it to the cropped bitmap.
     */
    private int ROTATE_VALUE = 0;

    @Override
    protected int setLayout() {
        return R.layout.activity_crop;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_bar_layout, menu);

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    protected void initView() {
        ActionBar actionBar = getSupportActionBar();
        Log.i(TAG, "actionBar = " + actionBar);
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("裁切图片");
        }

        mCropView = bindView(R.id.iv_crop);
        // Created on the main thread, so its messages are handled there even when they are sent
        // from the save thread.
        mHandler = new MyHandler(this);
    }

    @Override
    protected void initData() {
        mIntent = getIntent();
        Log.i(TAG, "initData intent = " + mIntent);
        // If opening the stream throws or decoding fails, the bitmap stays null and the crop view
        // is left empty.
        Uri uri = mIntent.getData();
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            mIntentBitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Log.i(TAG, "initData bitmap = " + mIntentBitmap);
        if (mIntentBitmap != null) {
            mCropView.setImageToCrop(mIntentBitmap);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result, whatever its request or result code, replaces the image in the crop view
        // with the one decoded from the returned data.
        mIntentBitmap = ImgUtil.handleImageOnKitKat(this, data);
        Log.i(TAG, "onActivityResult bitmap = " + mIntentBitmap);
        mCropView.setImageToCrop(mIntentBitmap);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return false;
            case R.id.crop_image:
                // The loading dialog stays up until onPause, which runs when the handler finishes
                // the activity, or until the crop turns out not to be valid.
                showLoading(Z_TYPE.SINGLE_CIRCLE, "");
                saveImage();
                return true;
            case R.id.rotate_image_left:
                ROTATE_VALUE = ROTATE_VALUE - 90;
                Log.d(TAG, "ROTATE_VALUE = " + ROTATE_VALUE);
                // Only the view is rotated here; the bitmap itself is rotated once, at save time.
                mCropView.animate().rotation(ROTATE_VALUE);
                return true;
            case R.id.rotate_image_right:
                ROTATE_VALUE = ROTATE_VALUE + 90;
                Log.d(TAG, "ROTATE_VALUE = " + ROTATE_VALUE);
                mCropView.animate().rotation(ROTATE_VALUE);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        dismissLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "mIntentBitmap = " + mIntentBitmap);
        // Frees the decoded source bitmap's pixels when the screen goes away.
        if (mIntentBitmap != null && !mIntentBitmap.isRecycled()) {
            mIntentBitmap.recycle();
            mIntentBitmap = null;
        }

        System.gc();
    }

    private static class MyHandler extends Handler {
        /**
         * A weak reference lets a pending delayed message run without keeping a finished activity
         * in memory.
         */
        private WeakReference<CropActivity> activityWeakReference;

        public MyHandler(CropActivity activity) {
            activityWeakReference = new WeakReference<CropActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CropActivity activity = activityWeakReference.get();
            if (activity != null && msg.what == CROP_IMAGE) {
                activity.setResult(203);
                activity.finish();

            }
        }
    }

    private void saveImage() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // If the crop points cannot form a valid crop, nothing is saved, the loading dialog
                // goes and the activity stays open.
                if (mCropView != null && mCropView.canRightCrop()) {
                    Bitmap cropBitmap = mCropView.crop();
                    Log.i(TAG, "cropBitmap ==== " + cropBitmap);
                    Log.i(TAG, "ROTATE_VALUE ==== " + ROTATE_VALUE);
                    // With no net rotation the crop is saved as it is. Example: five right taps
                    // give 450, which is reduced to 90. Three left taps give -270, which stays
                    // negative and rotates 270 degrees counterclockwise, the same as 90 clockwise.
                    if (cropBitmap != null && ROTATE_VALUE != 0) {
                        if (ROTATE_VALUE >= 360) {
                            ROTATE_VALUE = ROTATE_VALUE - 360;
                        }
                        Matrix matrix = new Matrix();
                        matrix.setRotate(ROTATE_VALUE);

                        int w = cropBitmap.getWidth();
                        int h = cropBitmap.getHeight();
                        // createBitmap with a rotation matrix and filtering yields a new bitmap
                        // whose width and height swap for 90 or 270 degrees.
                        cropBitmap = Bitmap.createBitmap(cropBitmap, 0, 0, w, h, matrix, true);
                    }
                    SavePicUtils.saveCropImage(cropBitmap);

                    // Dropping any queued finish message first means repeated saves within the
                    // delay finish the activity once, one second after the last save.
                    mHandler.removeMessages(CROP_IMAGE);
                    mHandler.sendEmptyMessageDelayed(CROP_IMAGE, 1000);
                } else {
                    // A Dialog may be dismissed from any thread.
                    dismissLoading();
                }
            }
        }).start();
    }

}
