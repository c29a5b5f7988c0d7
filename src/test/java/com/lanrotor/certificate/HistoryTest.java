/*
 * Drives MainActivity's history tab over a freshly emptied CardsPic folder: each test writes three
 * saved pages plus the crop.jpg and share.jpg working files, reloads the list through the empty
 * view, and checks the rows. Rows are read and clicked through TestSupport's row and texts
 * helpers, and every wait runs the main looper through waitUntil because the list fills after
 * setup. Clicking a picture row yields an intent that is fed into a real HistoryImageActivity,
 * whose delete must also shrink the list in the still-open MainActivity. The fields are set anew
 * in openHistoryTab before every test, and showSavedPages runs first in each test because it
 * asserts the folder starts empty.
 */
package com.lanrotor.certificate;

import static com.lanrotor.certificate.TestSupport.row;
import static com.lanrotor.certificate.TestSupport.texts;
import static com.lanrotor.certificate.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.lanrotor.certificate.ui.activity.HistoryImageActivity;
import com.lanrotor.certificate.ui.activity.MainActivity;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

/** The 历史记录 tab and the saved-image screen, over pages saved in FILE_PATH by the run. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    private File dir;
    private MainActivity main;
    private SwipeRecyclerView list;

    @Before
    public void openHistoryTab() throws Exception {
        dir = TestSupport.resetStorage();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar)).selectTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        list = main.findViewById(R.id.history_recyclerview);
        // The adapter is attached after setup returns, so the test polls with the looper running
        // instead of reading it at once.
        waitUntil(() -> list.getAdapter() != null);
    }

    private void savePages() throws Exception {
        // writeJpeg recreates the folder that resetStorage deleted, so it must come before the
        // bare FileOutputStream for the PDF below, which would fail on a missing folder.
        // Modification times rise 1000000, 2000000, 3000000 ms across the three pages.
        TestSupport.writeJpeg(new File(dir, "身份证20261201100000.jpg"), 40, 30).setLastModified(1000000);
        new FileOutputStream(new File(dir, "护照20261202100000.pdf")).close();
        new File(dir, "护照20261202100000.pdf").setLastModified(2000000);
        TestSupport.writeJpeg(new File(dir, "户口本20261203100000.jpg"), 40, 30).setLastModified(3000000);
        // crop.jpg and share.jpg are newer than every page, so if they were listed they would head
        // the list; the count of three in showSavedPages shows they are left out.
        TestSupport.writeJpeg(new File(dir, "crop.jpg"), 40, 30).setLastModified(4000000);
        TestSupport.writeJpeg(new File(dir, "share.jpg"), 40, 30).setLastModified(5000000);
    }

    private String name(int position) {
        // The first shown text of the row is taken as the file name; texts skips hidden TextViews.
        return texts(row(list, position)).get(0);
    }

    private View noHistory() {
        return main.findViewById(R.id.no_history_layout);
    }

    /** Saves the pages, then reloads by tapping the empty view, and waits for the list. */
    private void showSavedPages() throws Exception {
        // Storage was emptied in openHistoryTab, so the empty view must be visible before any page
        // exists.
        assertEquals(View.VISIBLE, noHistory().getVisibility());
        savePages();
        // The list was loaded while the folder was empty; tapping the empty view is the reload
        // path used here.
        noHistory().performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
    }

    @Test
    public void listsSavedPagesNewestFirstWithoutWorkingFiles() throws Exception {
        showSavedPages();
        assertEquals(View.GONE, noHistory().getVisibility());
        // Expected order follows the modification times set in savePages, newest first: 3000000,
        // then 2000000, then 1000000.
        assertEquals("户口本20261203100000.jpg", name(0));
        assertEquals("护照20261202100000.pdf", name(1));
        assertEquals("身份证20261201100000.jpg", name(2));
    }

    @Test
    public void pictureOpensSharesAndDeletes() throws Exception {
        showSavedPages();
        row(list, 0).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // activity is read once.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals("com.lanrotor.HISTORYIMAGE", open.getAction());
        String path = new File(dir, "户口本20261203100000.jpg").getAbsolutePath();
        assertEquals(path, open.getStringExtra("history_image_url"));
        // Resolving the action through the package manager checks that the manifest routes the
        // custom action to HistoryImageActivity, not just that the intent was built.
        assertEquals(HistoryImageActivity.class.getName(),
                main.getPackageManager().resolveActivity(open, 0).activityInfo.name);

        // The captured intent is replayed into a real HistoryImageActivity so it reads the same
        // path extra.
        HistoryImageActivity image = Robolectric.buildActivity(HistoryImageActivity.class, open).setup().get();
        ImageView shown = image.findViewById(R.id.image_show);
        // The drawable arrives after setup, so the test polls before touching the image.
        waitUntil(() -> shown.getDrawable() != null);
        View bottom = image.findViewById(R.id.image_bottom_layout);
        // Each tap on the image flips the bottom bar between INVISIBLE and VISIBLE, starting from
        // visible.
        shown.performClick();
        assertEquals(View.INVISIBLE, bottom.getVisibility());
        shown.performClick();
        assertEquals(View.VISIBLE, bottom.getVisibility());

        // Only the WeChat target of the installed share targets is offered.
        addShareTarget("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        // This second target matches the same share query, so the empty EXTRA_INITIAL_INTENTS
        // below shows it was filtered out rather than offered.
        addShareTarget("com.example.mail", "com.example.mail.Share");
        image.findViewById(R.id.share_btn).performClick();
        Intent chooser = shadowOf(image).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser's EXTRA_INTENT carries the one explicit intent aimed at the com.tencent.mm
        // component.
        Intent wechat = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", wechat.getComponent().getClassName());
        assertEquals(0, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);

        image.findViewById(R.id.delete_btn).performClick();
        // The confirm dialog is the latest one shown; its btn_ok performs the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertFalse(new File(path).exists());
        assertTrue(image.isFinishing());
        // No reload is triggered here, yet MainActivity's list must drop to two rows, leaving the
        // PDF at the top.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("护照20261202100000.pdf", name(0));
    }

    private static void addShareTarget(String packageName, String activityName) {
        // Registers a fake installed activity for ACTION_SEND with type image/jpeg in the shadow
        // package manager, so a query for that action and type finds it.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = activityName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), info);
    }

    @Test
    public void pdfOpensThroughTheFileProvider() throws Exception {
        showSavedPages();
        // Row 1 is the PDF, by the newest-first order checked in
        // listsSavedPagesNewestFirstWithoutWorkingFiles.
        row(list, 1).performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The data must be a content URI under the app's file provider authority, not a file URI.
        assertEquals("content", view.getData().getScheme());
        assertEquals("com.lanrotor.certificate.fileProvider", view.getData().getAuthority());
    }

    @Test
    public void swipeDeleteRemovesFileAndRowAndRefreshReloads() throws Exception {
        showSavedPages();
        // Row 0 is always deleted: with three rows, left runs 3, 2, 1 and the count drops to 2, 1,
        // 0.
        for (int left = 3; left > 0; left--) {
            // The swipe menu item labelled 删除 is clicked directly through clickView, with no swipe
            // gesture.
            clickView(row(list, 0), "删除");
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(R.id.btn_ok).performClick();
            // idle runs the deletion and adapter update before the count is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(left - 1, list.getAdapter().getItemCount());
            // The empty view shows only after the last row goes, when left is 1.
            assertEquals(left == 1 ? View.VISIBLE : View.GONE, noHistory().getVisibility());
        }
        // Only crop.jpg and share.jpg remain: swipe delete removes the saved pages alone.
        assertEquals(2, dir.list().length);

        // The new page keeps its default modification time; the refresh listener is then read from
        // SwipeRefreshLayout's private mListener field and called directly in place of a pull-down
        // gesture.
        TestSupport.writeJpeg(new File(dir, "结婚证20261204100000.jpg"), 40, 30);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(
                main.findViewById(R.id.refreshLayout), "mListener")).onRefresh();
        // Refresh reloads from disk, so the list goes from empty to exactly the one new page.
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("结婚证20261204100000.jpg", name(0));
        assertEquals(View.GONE, noHistory().getVisibility());
    }

    /** Clicks the innermost clickable view that holds the text, such as a swipe menu's item. */
    private static boolean clickView(View view, String text) {
        // Children are tried first, so the deepest matching view is clicked and its container is
        // not.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickView(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        // A view qualifies when it has a click listener and texts finds the label among its shown
        // descendants; performClick returns true only when a listener ran, which ends the search.
        return view.hasOnClickListeners() && texts(view).contains(text) && view.performClick();
    }
}
