/*
 * Replaces PdfDocument under Robolectric for ZDYActivityTest: startPage hands out real pages drawn
 * on throwaway bitmaps, finishPage records each page size, and writeTo emits a header line
 * followed by those sizes, so a test can read back which pages were made.
 */
package com.lanrotor.certificate;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.io.OutputStream;

/** PdfDocument has no implementation under Robolectric: pages draw on a bitmap, writeTo names their sizes. */
@Implements(PdfDocument.class)
public class ShadowPdfDocument {

    /**
     * One line per finished page, in finish order; a 300x200 page adds 300x200 and a newline.
     */
    private final StringBuilder pages = new StringBuilder();

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888));
        // Page's constructor is not public, so reflection builds it from the canvas and the
        // caller's PageInfo.
        return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                ClassParameter.from(Canvas.class, canvas), ClassParameter.from(PdfDocument.PageInfo.class, info));
    }

    @Implementation
    protected void finishPage(PdfDocument.Page page) {
        pages.append(page.getInfo().getPageWidth()).append('x').append(page.getInfo().getPageHeight()).append('\n');
    }

    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        // For one 300x200 page the output is exactly %PDF, newline, 300x200, newline.
        out.write(("%PDF\n" + pages).getBytes());
    }

    @Implementation
    protected void close() {
    }
}
