/*
 * Gives every test the same external storage folder and the helpers to wait on work that finishes
 * off the main thread and to read and click rows. resetStorage is called before an activity is
 * built so SavePicUtils.FILE_PATH points under target/external; waitUntil, row and texts are used
 * together to reach views once asynchronous loads land.
 */
package com.lanrotor.certificate;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrotor.certificate.utils.SavePicUtils;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Shared helpers of the tests: one external storage folder, waiting for other threads, views. */
public class TestSupport {

    /** Points external storage, and so SavePicUtils.FILE_PATH, at one empty folder. */
    public static File resetStorage() {
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("target/external").toAbsolutePath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // FILE_PATH is a static field set directly, so it keeps this folder for the rest of the
        // run.
        SavePicUtils.FILE_PATH = Environment.getExternalStorageDirectory() + "/CardsPic";
        File dir = new File(SavePicUtils.FILE_PATH);
        // Deleting leaves CardsPic absent, not merely empty.
        deleteAll(dir);
        // A phone's external storage always exists; the app only makes CardsPic in it.
        dir.getParentFile().mkdirs();
        return dir;
    }

    private static void deleteAll(File file) {
        // listFiles gives null for a plain or missing file, so recursion ends there; delete then
        // removes it, or returns false unnoticed when it is missing.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }

    /** Runs the main looper, its clock 50 ms a step, until the condition holds, for at most ten seconds. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Advancing the looper clock 50 ms each pass lets delayed main-thread tasks come due,
            // while the real sleep below gives background threads time to post.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            // The wall-clock limit is checked only after a failed check, so a condition that holds
            // on the first pass never times out.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    /** The row of an adapter position, after scrolling it into view. */
    public static View row(RecyclerView view, int position) {
        view.scrollToPosition(position);
        // idle lets the scroll lay out the row; a position that still has no holder makes the
        // lookup below throw.
        shadowOf(Looper.getMainLooper()).idle();
        return view.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Collects the text of every shown TextView under the view, depth first; buttons count since
     * they are TextViews, and views hidden by themselves or an ancestor are skipped.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Writes a width by height JPEG of one fill colour at quality 90 and returns the file, so
     * callers can chain setLastModified.
     */
    public static File writeJpeg(File file, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3F7FBF);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }
}
