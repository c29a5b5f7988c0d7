/*
 * Opens ZDYActivity from the first card of MainActivity's home list and walks its slots: sizing on
 * a set screen, filling a slot from the album through CropActivity, the camera path through the
 * file provider, and saving the page as JPEG, PDF and share image. Native graphics mode makes
 * bitmap drawing, JPEG decoding and pixel reads real, and ShadowPdfDocument replaces PdfDocument
 * so the PDF's bytes name the page size. Results between activities are passed by hand: started
 * intents are read from the shadow and fed back with receiveResult or into a new activity.
 */
package com.lanrotor.certificate;

import static com.lanrotor.certificate.TestSupport.row;
import static com.lanrotor.certificate.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lanrotor.certificate.ui.activity.CropActivity;
import com.lanrotor.certificate.ui.activity.MainActivity;
import com.lanrotor.certificate.ui.activity.ZDYActivity;
import com.lanrotor.certificate.ui.base.BaseActivity;
import com.lanrotor.certificate.utils.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;

/** The layout screen from the home tab's 身份证 card: pick, crop, place, save and share. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowPdfDocument.class)
public class ZDYActivityTest {

    private File dir;
    private ZDYActivity zdy;
    private RecyclerView slots;

    @Before
    public void openIdCard() {
        dir = TestSupport.resetStorage();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Row 0 of cards_view opens ZDYActivity; its started intent is replayed to build the real
        // screen.
        row((RecyclerView) main.findViewById(R.id.cards_view), 0).performClick();
        zdy = Robolectric.buildActivity(ZDYActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        slots = zdy.findViewById(R.id.zdy_recyclerview);
    }

    /**
     * Every slot tap must open a chooser dialog; the tests below use its btn_ok for the camera and
     * btn_cancel for the album.
     */
    private Dialog tapSlot(int position) {
        row(slots, position).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Millimetres in the saved page's unit on a 720-px-wide screen. */
    private static int pageUnit(Activity activity, int mm) {
        // mm * 2 / 3 is integer arithmetic left to right: 86 gives 172 / 3 = 57 and 56 gives 112 /
        // 3 = 37, then the millimetres go to pixels and back to dip through CommonUtils.
        return CommonUtils.px2dip(activity, CommonUtils.applyDimension(TypedValue.COMPLEX_UNIT_MM, mm * 2 / 3, activity));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void idCardHasTwoSlotsSizedLikeThePageInsideTheScreen() {
        assertEquals("身份证", zdy.getSupportActionBar().getTitle());
        assertEquals(2, slots.getAdapter().getItemCount());
        View slot = row(slots, 1);
        assertEquals(pageUnit(zdy, 86) + "x" + pageUnit(zdy, 56), slot.getWidth() + "x" + slot.getHeight());
        int[] onScreen = new int[2];
        slot.getLocationOnScreen(onScreen);
        // 360 dp at xhdpi is 720 px, so the slot must lie wholly within the screen width.
        assertTrue(onScreen[0] >= 0 && onScreen[0] + slot.getWidth() <= 720);
    }

    @Test
    public void albumPhotoIsCroppedTurnedAndPlacedInTheTappedSlot() throws Exception {
        // A 40x30 photo written outside CardsPic, under target/album.
        File photo = TestSupport.writeJpeg(new File("target/album/photo.jpg").getAbsoluteFile(), 40, 30);
        Dialog dialog = tapSlot(1);
        assertEquals("相册", ((Button) dialog.findViewById(R.id.btn_cancel)).getText().toString());
        dialog.findViewById(R.id.btn_cancel).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(zdy).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        // The picked photo comes back as a file URI, which must lead straight to CropActivity for
        // result.
        shadowOf(zdy).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult cropStart = shadowOf(zdy).getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(), cropStart.intent.getComponent().getClassName());
        assertEquals(BaseActivity.TAKE_PHOTO_BY_CROP, cropStart.requestCode);

        CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropStart.intent).setup().get();
        // Rotating the 40x30 image right turns it to 30x40, which the crop.jpg size below
        // confirms.
        shadowOf(crop).clickMenuItem(R.id.rotate_image_right);
        shadowOf(crop).clickMenuItem(R.id.crop_image);
        waitUntil(crop::isFinishing);
        // The crop screen finishes with 203, and the same code with null data is what ZDYActivity
        // receives below.
        assertEquals(203, shadowOf(crop).getResultCode());
        Bitmap cropped = BitmapFactory.decodeFile(new File(dir, "crop.jpg").getPath());
        assertEquals(30, cropped.getWidth());
        assertEquals(40, cropped.getHeight());

        shadowOf(zdy).receiveResult(cropStart.intent, 203, null);
        ImageView slotImage = row(slots, 1).findViewById(R.id.edit_image);
        // The slot shows the blue crop, not the grey placeholder.
        waitUntil(() -> {
            // The view is drawn into a bitmap of its own size and its centre pixel tested against
            // writeJpeg's fill colour.
            Bitmap shown = Bitmap.createBitmap(slotImage.getWidth(), slotImage.getHeight(), Bitmap.Config.ARGB_8888);
            slotImage.draw(new Canvas(shown));
            int color = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
            return Color.blue(color) > 150 && Color.red(color) < 100;
        });
    }

    @Test
    public void cameraWritesThroughTheFileProviderAndCropNeedsAnImage() {
        tapSlot(0).findViewById(R.id.btn_ok).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(zdy).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera is told to write to a content URI under the file provider, not to a file
        // path.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.lanrotor.certificate.fileProvider", output.getAuthority());

        // The camera request is answered OK with no data, as when a camera writes straight to
        // EXTRA_OUTPUT.
        shadowOf(zdy).receiveResult(shadowOf(zdy).getNextStartedActivity(), Activity.RESULT_OK, null);
        Intent cropStart = shadowOf(zdy).getNextStartedActivity();
        // The crop screen is given the same URI the camera was told to write to.
        assertEquals(output, cropStart.getData());
        // The camera wrote nothing: there is no image to crop, and the crop screen stays open.
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropStart).setup().get();
        shadowOf(crop).clickMenuItem(R.id.crop_image);
        // Two seconds of looper time give any crop work a chance to finish before checking that it
        // did not.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(crop.isFinishing());
        assertFalse(new File(dir, "crop.jpg").exists());

        // Cancelling the album pick starts nothing further.
        tapSlot(0).findViewById(R.id.btn_cancel).performClick();
        shadowOf(zdy).receiveResult(shadowOf(zdy).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(zdy).getNextStartedActivity());
    }

    @Test
    public void pageIsSavedAsPictureAndPdfAndShared() throws Exception {
        // Each save option is a menu item id from BaseActivity, clicked through the shadow with no
        // menu shown.
        shadowOf(zdy).clickMenuItem(BaseActivity.SAVE_TYPE_JPEG);
        // The name is 身份证 then a 14-digit stamp; exactly one such file must exist.
        String[] pictures = dir.list((d, name) -> name.matches("身份证\\d{14}\\.jpg"));
        assertEquals(1, pictures.length);
        assertNotNull(BitmapFactory.decodeFile(new File(dir, pictures[0]).getPath()));

        shadowOf(zdy).clickMenuItem(BaseActivity.SAVE_TYPE_PDF);
        String[] pdfs = dir.list((d, name) -> name.matches("身份证\\d{14}\\.pdf"));
        assertEquals(1, pdfs.length);
        View page = zdy.findViewById(R.id.zdy_page);
        byte[] pdf = new byte[64];
        // One read of up to 64 bytes takes the whole small file that ShadowPdfDocument wrote.
        int n = new FileInputStream(new File(dir, pdfs[0])).read(pdf);
        // One page sized like zdy_page in pixels: a 500x300 view would give %PDF, newline,
        // 500x300, newline.
        assertEquals("%PDF\n" + page.getWidth() + "x" + page.getHeight() + "\n", new String(pdf, 0, n));

        // Sharing writes share.jpg into CardsPic; no share target is registered in this test, and
        // no activity is expected to start.
        shadowOf(zdy).clickMenuItem(BaseActivity.SAVE_TYPE_SHARE);
        assertTrue(new File(dir, "share.jpg").exists());
        assertNull(shadowOf(zdy).getNextStartedActivity());
    }
}
