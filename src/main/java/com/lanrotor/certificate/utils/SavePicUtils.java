/*
 * Writes views and bitmaps to files under FILE_PATH on external storage, then shares or publishes
 * them. viewSaveToImage draws a view onto a fixed-size white bitmap through loadBitmapFromView and
 * saves it as JPEG. It then either opens a filtered share chooser through startShareImage or
 * registers the file with the media store. saveCropImage and viewSaveToPdf write a bitmap or a
 * one-page PDF to the same folder. Every write first requires mounted external storage, and
 * failures are printed and swallowed, so callers get no result to check.
 */
package com.lanrotor.certificate.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SavePicUtils {
    /**
     * Built once when the class loads; mkdir below creates only this last folder, so the storage
     * root above it must already exist.
     */
    public static String FILE_PATH = Environment.getExternalStorageDirectory()+"/CardsPic";
    private static String TAG = SavePicUtils.class.getSimpleName();

    /**
     * A path of "share" opens the share sheet after saving. Any other name is added to the
     * gallery. A failed write is only logged, and then neither step runs, even if an older file
     * with that name exists.
     */
    public static void viewSaveToImage(Context context, View view, String path) {
        // The drawing-cache settings apply to the view itself and are undone by
        // destroyDrawingCache on both the success and the failure path.
        view.setDrawingCacheEnabled(true);
        //设置缓存质量
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        //背景颜色设为白色
        view.setDrawingCacheBackgroundColor(Color.WHITE);
        FileOutputStream fos = null;
        try {
            Bitmap cachebmp = loadBitmapFromView(context,view);
            boolean isHasSDCard = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
            Log.e(TAG,"viewSaveToImage isHasSDCard="+isHasSDCard);
            if (!isHasSDCard) {// 如果不存在SD卡，进行提示
                // Thrown so the catch below handles missing storage the same way as a failed
                // write: stream closed, cache released, no share or gallery step.
                throw new Exception("创建文件失败!");
            }
            //图片地址,不存在则创建文件夹
            File filePath = new File(FILE_PATH);
            Log.d(TAG,"viewSaveToImage filePath="+filePath.exists());
            if (filePath.exists()) {

                // An existing file with the same name is overwritten; the .jpg extension is always
                // added, so path is passed without it.
                File file = new File(filePath,path + ".jpg");
                fos = new FileOutputStream(file);
            }else {
                filePath.mkdir();
                File file = new File(filePath,path + ".jpg");
                fos = new FileOutputStream(file);
            }
            //压缩到缓存中
            cachebmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            //刷新缓存
            fos.flush();
            //关闭缓存
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            close(fos);
            view.destroyDrawingCache();
            return;
        }
        view.destroyDrawingCache();

        // Equality is exact and case-sensitive, so a name such as Share goes to the gallery branch
        // instead.
        if (path.equals("share")) {
            File file = new File(FILE_PATH+"/share.jpg");
            if (file.exists()) {
                Uri uri = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(context.getApplicationContext(), "com.lanrotor.certificate.fileProvider", file);//通过FileProvider创建一个content类型的Uri,fileProvider和安全相关，进程间共享文件引起的问题
                } else {
                    uri = Uri.fromFile(file);
                }
                startShareImage(context, uri);
            }
        }else {
            Log.i(TAG, "filePath***********************");
            //通知图库更新
            File filePath = new File(FILE_PATH+"/"+path + ".jpg");
            Log.i(TAG, "filePath ==== " + filePath);
            if (filePath.exists()) {
                String filePathEx = filePath.getAbsolutePath();
                Log.i(TAG, "path ==== " + filePathEx);
                try {
                    //参数依次为：ContentResolver、filePath、fileName、description
                    MediaStore.Images.Media.insertImage(context.getContentResolver(), filePathEx, path + ".jpg", null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                //更新图库
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(filePath));
                context.sendBroadcast(intent);
            }
        }
    }

    private static Bitmap loadBitmapFromView(Context context,View v) {
        // The canvas size starts as 201 by 297 in millimetre units. On a screen exactly 720 pixels
        // wide, both shrink by 2/3 with integer math: 201*2/3 = 134 and 297*2/3 = 198. Any other
        // width, even 719 or 721, keeps the full size.
        int intW = 201;
        int intH = 297;
        //屏幕宽度为720时按2/3缩小
        int scrrenWidth = DensityUtil.getScreenWidth(context);
        Log.d(TAG,"loadBitmapFromView screentWidth === "+scrrenWidth);
        if (scrrenWidth==720){
            intW = intW*2/3;
            intH = intH*2/3;
        }
        // Each dimension is converted from millimetres to pixels by CommonUtils.applyDimension,
        // and that result goes through CommonUtils.px2dip before use as the bitmap size.
        int w = CommonUtils.px2dip(context, CommonUtils.applyDimension(TypedValue.COMPLEX_UNIT_MM, intW, context));//画布宽度为cm*10
        int h = CommonUtils.px2dip(context, CommonUtils.applyDimension(TypedValue.COMPLEX_UNIT_MM, intH, context));//画布高度为cm*10
        Log.i(TAG, "loadBitmapFromView w ==== " + w + ", h = " + h);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        // A new bitmap starts fully transparent and JPEG has no alpha, so white is filled first.
        // The view then draws from its own top-left corner, and content beyond the bitmap edge is
        // cut off.
        c.drawColor(Color.WHITE);
        v.draw(c);
        return b;
    }

    /**
     * Always writes crop.jpg in FILE_PATH, so each call replaces the previous crop; failures are
     * printed only.
     */
    public static void saveCropImage(Bitmap bitmap) {
        String imagePath = "";
        FileOutputStream fos = null;
        try {
            boolean isHasSDCard = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
            Log.e(TAG,"saveCropImage isHasSDCard="+isHasSDCard);
            if (!isHasSDCard) {// 如果不存在SD卡，进行提示
                throw new Exception("创建文件失败!");
            }
            //图片地址,不存在则创建文件夹
            File filePath = new File(FILE_PATH);
            Log.d(TAG,"saveCropImage filePath="+filePath.exists());
            if (filePath.exists()) {
                File file = new File(filePath,"crop" + ".jpg");
                fos = new FileOutputStream(file);
            }else {
                filePath.mkdir();
                File file = new File(filePath,"crop" + ".jpg");
                fos = new FileOutputStream(file);
            }
            //压缩到缓存中
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            //刷新缓存
            fos.flush();
            //关闭缓存
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            close(fos);
        }

        Log.e(TAG,"imagePath="+imagePath);
    }

    /**
     * 将View的宽高信息 和 View上的内容，绘制到 PdfDocument对象中，
     * 且PdfDocument对象是通过与PdfDocument.PageInfo对象相结合，
     * 来获取画板的画布（Canvas），这样，就可以将View绘制到PdfDocument上去
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)

    public static void viewSaveToPdf(Context context, View view, String path) {
        if (view == null) {
            Log.e(TAG, "content and can not be null!");
            return;
        }
        //局部变量保存PdfDocument对象
        PdfDocument document = new PdfDocument();
        //使用View的宽高的画将View显示出来
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(view.getWidth(), view.getHeight(), 1).create();
        //通过PdfDocument对象 和 PageInfo对象 来获取Page对象
        PdfDocument.Page page = document.startPage(pageInfo);
        //通过start,获取到Canvas画布
        Canvas canvas = page.getCanvas();
        //将View的内容，通过Canvas，绘制到 PdfDocument对象上
        view.draw(canvas);
        //通知PdfDocument，已经处理完成
        document.finishPage(page);
        FileOutputStream os = null;
        try {
            boolean isHasSDCard = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
            Log.e(TAG,"viewSaveToPdf isHasSDCard="+isHasSDCard);
            // Unlike the JPEG methods, this one does not create FILE_PATH, so if the folder is
            // missing or storage is not mounted no PDF is written and nothing is reported.
            if (isHasSDCard) {
                File filePath = new File(FILE_PATH) ;
                Log.d(TAG,"viewSaveToPdf filePath="+filePath.exists());
                if (filePath.exists()) {
                    File file = new File(filePath, path + ".pdf");
                    os = new FileOutputStream(file);
                    //获取PDF文档内容
                    document.writeTo(os);
                    //进行输出流关闭
                    os.close();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block runs on every path once the try starts, so the document is
            // released even when nothing was written.
            close(os);
            //PdfDocument使用结束后，要进行PdfDocument资源的关闭
            document.close();
        }
    }

    /**
     * Closes a stream that a failed write left open.
     */
    private static void close(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    public static void startShareImage(Context context, Uri uri) {
        Intent share_intent = new Intent();
        share_intent.setAction(Intent.ACTION_SEND);//设置分享行为
        share_intent.setType("image/jpeg");//设置分享内容的类型
        share_intent.putExtra(Intent.EXTRA_SUBJECT, "我都");//添加分享内容标题
        share_intent.putExtra(Intent.EXTRA_TEXT, "你们");//添加分享内容
        share_intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lists every activity that accepts an image/jpeg ACTION_SEND; if none does, the method
        // returns without showing anything.
        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(share_intent, 0);
        if (!resInfo.isEmpty()) {
            List<Intent> targetedShareIntents = new ArrayList<Intent>();
            //只保留微信和QQ的分享入口
            for (ResolveInfo info : resInfo) {
                Intent targeted = new Intent(Intent.ACTION_SEND);
                targeted.setType("image/jpeg");
                ActivityInfo activityInfo = info.activityInfo;
                // Keeps only activities whose class name equals one of three fixed names; each
                // kept one gets an explicit component and the same image URI. If none match,
                // nothing is shown at all.
                if (activityInfo.name.equals("com.tencent.mm.ui.tools.ShareImgUI") ||
                        activityInfo.name.equals("com.tencent.mm.ui.tools.ShareToTimeLineUI") ||
                        activityInfo.name.equals("com.tencent.mobileqq.activity.JumpActivity")) {
                    ComponentName comp = new ComponentName(activityInfo.packageName, activityInfo.name);
                    targeted.setComponent(comp);
                    targeted.putExtra(Intent.EXTRA_STREAM, uri);
                    targetedShareIntents.add(targeted);
                }
            }
            if (targetedShareIntents.size() >= 1) {
                //创建分享的Dialog
                Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "选择要分享到的平台");
                if (chooserIntent != null) {
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                    context.startActivity(chooserIntent);
                } else {
                    context.startActivity(Intent.createChooser(share_intent, "你好啊"));
                }

            }
        }
    }

    /**
     * 获取系统当前的时间并格式化输出
     *
     * @return
     */
    public static String getCurrentTime() {
        // Gives 14 digits: four for the year and two each for month, day, 24-hour hour, minute and
        // second, in the default time zone. A new formatter per call avoids sharing a
        // SimpleDateFormat, which is not thread-safe.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date(System.currentTimeMillis());
        return simpleDateFormat.format(date);
    }

    /**
     * 获取系统当前的日期并格式化输出
     *
     * @return
     */
    public static String getCurrentDay() {
        // Same approach as getCurrentTime, with literal characters between year, month and day and
        // no time part.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        Date date = new Date(System.currentTimeMillis());
        return simpleDateFormat.format(date);
    }

}
