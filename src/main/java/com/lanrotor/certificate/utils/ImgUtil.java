/*
 * Reads a picked picture from its Uri, and lists the saved pages for the history screen.
 */
package com.lanrotor.certificate.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.lanrotor.certificate.modle.ImagePathModle;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class ImgUtil {

    /**
     * The picture that the intent's Uri names (content, document or file Uri), or null.
     */
    public static Bitmap handleImageOnKitKat(Activity activity, Intent data) {
        // A null intent or one without data returns null, as does any read or decode failure
        // below.
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            return null;
        }
        try {
            InputStream in = activity.getContentResolver().openInputStream(uri);
            // Decodes at full size; decodeStream also returns null for data that is not a picture.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The pages saved in SavePicUtils.FILE_PATH (.jpg and .pdf), newest first. crop.jpg and
     * share.jpg are working files that are overwritten on every crop or share, not saved pages.
     */
    public static List<ImagePathModle> getImagePathFromSD() {
        List<ImagePathModle> list = new ArrayList<>();
        File[] files = new File(SavePicUtils.FILE_PATH).listFiles();
        // listFiles returns null when the folder is missing or unreadable, which yields an empty
        // list.
        if (files == null) {
            return list;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // b is compared before a, so larger modification times come first, which gives
                // newest-first order.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (File file : files) {
            String name = file.getName();
            // Only the exact lower-case .jpg and .pdf endings count, so .jpeg, upper-case names
            // and folders such as camera are skipped.
            if ((name.endsWith(".jpg") || name.endsWith(".pdf"))
                    && !name.equals("crop.jpg") && !name.equals("share.jpg")) {
                list.add(new ImagePathModle(file.getAbsolutePath(), name));
            }
        }
        return list;
    }
}
