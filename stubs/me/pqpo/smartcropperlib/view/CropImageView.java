/*
 * Stand-in for SmartCropper's CropImageView (not served by any registry here): a small
 * replacement without border detection (that needs native code), so the crop is the whole image.
 */
package me.pqpo.smartcropperlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    private Bitmap mBitmap;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageToCrop(Bitmap bitmap) {
        mBitmap = bitmap;
        setImageBitmap(bitmap);
    }

    /**
     * Checks only the bitmap, unlike SmartCropper, which also checks that the crop points form a
     * convex shape.
     */
    public boolean canRightCrop() {
        return mBitmap != null && !mBitmap.isRecycled();
    }

    public Bitmap crop() {
        if (!canRightCrop()) {
            return null;
        }
        return mBitmap.copy(Bitmap.Config.ARGB_8888, false);
    }
}
