/*
 * Reads the slot count, the size in millimetres, the corner radius and the title from the starting
 * intent, then lists that many empty slots vertically inside the page view. Tapping a slot stores
 * its position in mCurrentPos and offers camera or album. Either result goes to CropActivity, and
 * when that returns code 203 the slot at mCurrentPos is filled using mRound. The options menu
 * saves the whole page view through SavePicUtils as a timestamped picture or PDF, or under the
 * name share for sharing.
 */
package com.lanrotor.certificate.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.lanrotor.certificate.R;
import com.lanrotor.certificate.ui.adapter.HomeCardsAdapter;
import com.lanrotor.certificate.ui.adapter.ImageCountAdapter;
import com.lanrotor.certificate.ui.base.BaseActivity;
import com.lanrotor.certificate.ui.view.CenterDialog;
import com.lanrotor.certificate.utils.CommonUtils;
import com.lanrotor.certificate.utils.Constants;
import com.lanrotor.certificate.utils.DensityUtil;
import com.lanrotor.certificate.utils.SavePicUtils;
import com.lanrotor.certificate.utils.SpaceItemDecoration;

import java.io.File;

/**
 * Puts zdy_count photos of zdy_width x zdy_height millimetres on one white page, sized in the
 * unit that the saved page (printed at A4) is drawn in, and saves the page as a picture or PDF,
 * or shares it.
 */
public class ZDYActivity extends BaseActivity {
    private String TAG = "ZDYActivity";
    private View mPageView;
    private RecyclerView mImageCountView;
    private ImageCountAdapter mImageCountAdapter;
    private CenterDialog mPhotoDialog;
    private int mCount;
    private int mWidth;
    private int mHeight;
    private int mRound;
    private String mTitle;
    /**
     * The slot that the next crop goes into.
     */
    private int mCurrentPos;
    private Uri mCameraUri;

    @Override
    protected int setLayout() {
        return R.layout.activity_zdy;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        // With missing extras this falls back to one slot with the SFZ card size and radius.
        mCount = intent.getIntExtra(Constants.ZDY_COUNT, 1);
        mWidth = intent.getIntExtra(Constants.ZDY_WIDTH, Constants.SFZ_Width);
        mHeight = intent.getIntExtra(Constants.ZDY_HEIGHT, Constants.SFZ_Height);
        mRound = intent.getIntExtra(Constants.ZDY_ROUND, Constants.SFZ_ROUND);
        // There is no default here: with no ZDY_TITLE extra, mTitle is null, and the string joins
        // in the save handlers write "null" at the start of the file name.
        mTitle = intent.getStringExtra(Constants.ZDY_TITLE);
        Log.d(TAG, "mCount = " + mCount + ", mWidth = " + mWidth + ", mHeight = " + mHeight + ", mRound = " + mRound);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(mTitle);
        }
        mPageView = bindView(R.id.zdy_page);
        mImageCountView = bindView(R.id.zdy_recyclerview);
    }

    @Override
    protected void initData() {
        mImageCountAdapter = new ImageCountAdapter(this, mCount);
        // The slots are sized by the page's rule, so a card keeps its share of the A4 page.
        mImageCountAdapter.setItemSize(pageSize(mWidth), pageSize(mHeight));
        mImageCountAdapter.setItemClikListener(new HomeCardsAdapter.OnItemClikListener() {
            @Override
            public void onItemClik(View view, int position) {
                // Stored before the dialog opens, because the crop result in onActivityResult
                // carries no slot position of its own.
                mCurrentPos = position;
                showPhotoDialog();
            }

            @Override
            public void onItemLongClik(View view, int position) {

            }
        });
        mImageCountView.setLayoutManager(new LinearLayoutManager(this));
        mImageCountView.addItemDecoration(new SpaceItemDecoration(10, 10, 10, 10));
        mImageCountView.setAdapter(mImageCountAdapter);
    }

    /**
     * Millimetres in the unit that SavePicUtils.loadBitmapFromView draws the page in: 2/3 of them
     * on a 720-px-wide screen, then px2dip of their pixels.
     */
    private int pageSize(int mm) {
        // Integer division truncates: on such a screen 86 mm becomes 172 / 3 = 57, and 56 mm
        // becomes 37.
        if (DensityUtil.getScreenWidth(this) == 720) {
            mm = mm * 2 / 3;
        }
        // applyDimension turns the whole millimetres into float pixels, and px2dip divides by
        // density and rounds to the nearest dp.
        return CommonUtils.px2dip(this, CommonUtils.applyDimension(TypedValue.COMPLEX_UNIT_MM, mm, this));
    }

    private void showPhotoDialog() {
        // Built on the first call and reused after that.
        if (mPhotoDialog == null) {
            mPhotoDialog = new CenterDialog(this, "选择图片", "", CenterDialog.DialogGravity.BOTTOM, CenterDialog.DialogType.TEXT, new CenterDialog.OnDialogButtonClickListener() {
                @Override
                public void onDialogButtonClick(int pos) {
                    // Button 0 starts the camera; any other button opens the album picker.
                    if (pos == 0) {
                        takePhotoByCamera();
                    } else {
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intent, TAKE_PHOTO_BY_ALBUM);
                    }
                }
            });
        }
        mPhotoDialog.show();
        mPhotoDialog.setButtonText("拍照", "相册");
    }

    private void takePhotoByCamera() {
        // Kept in a folder of its own, so the history does not list it as a saved page.
        File photo = new File(SavePicUtils.FILE_PATH + "/camera", "photo.jpg");
        photo.getParentFile().mkdirs();
        // From Android 7.0 a file Uri cannot be handed to the camera app, so a FileProvider Uri is
        // used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mCameraUri = FileProvider.getUriForFile(this, "com.lanrotor.certificate.fileProvider", photo);
        } else {
            mCameraUri = Uri.fromFile(photo);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
        // Lets the camera app write into the FileProvider Uri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, TAKE_PHOTO_BY_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult requestCode = " + requestCode + ", resultCode = " + resultCode);
        // The captured picture is read from mCameraUri, the file the camera was told to write, not
        // from data.
        if (requestCode == TAKE_PHOTO_BY_CAMERA && resultCode == RESULT_OK) {
            startCrop(mCameraUri);
        } else if (requestCode == TAKE_PHOTO_BY_ALBUM && resultCode == RESULT_OK && data != null) {
            startCrop(data.getData());
        } else if (requestCode == TAKE_PHOTO_BY_CROP && resultCode == 203) {
            // CropActivity reports a finished crop with result code 203, not RESULT_OK; any other
            // code leaves the slot unchanged.
            mImageCountAdapter.updateItemImage(mImageCountView.findViewHolderForAdapterPosition(mCurrentPos), mRound);
        }
    }

    private void startCrop(Uri uri) {
        Intent intent = new Intent(this, CropActivity.class);
        intent.setData(uri);
        // Passes read access to the captured or picked Uri on to CropActivity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, TAKE_PHOTO_BY_CROP);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item ids are the SAVE_TYPE constants that onOptionsItemSelected compares against.
        menu.add(Menu.NONE, SAVE_TYPE_JPEG, 0, "保存图片");
        menu.add(Menu.NONE, SAVE_TYPE_PDF, 1, "保存PDF");
        menu.add(Menu.NONE, SAVE_TYPE_SHARE, 2, "分享");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return false;
        } else if (id == SAVE_TYPE_JPEG) {
            // The title plus the current time gives each save its own file name.
            SavePicUtils.viewSaveToImage(this, mPageView, mTitle + SavePicUtils.getCurrentTime());
            showToast("已保存到" + SavePicUtils.FILE_PATH);
            return true;
        } else if (id == SAVE_TYPE_PDF) {
            SavePicUtils.viewSaveToPdf(this, mPageView, mTitle + SavePicUtils.getCurrentTime());
            showToast("已保存到" + SavePicUtils.FILE_PATH);
            return true;
        } else if (id == SAVE_TYPE_SHARE) {
            // Uses the fixed name share instead of a timestamp, and shows no toast.
            SavePicUtils.viewSaveToImage(this, mPageView, "share");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
