/*
 * Wraps Glide image requests into one-call helpers that load a drawable resource or a URL into an
 * ImageView. The helpers differ in caching, cropping, corner rounding and the image shown while
 * loading or on error. Each one builds a fresh request from the given Context and starts it at
 * once with into.
 */
package com.lanrotor.certificate.utils;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanrotor.certificate.R;

public class ImageLoadUtils {

    private static String TAG = ImageLoadUtils.class.getSimpleName();
    /**
     * 加载本地资源
     *
     * @param context
     * @param resource
     * @param image
     */
    public static void loadResouceImage(Context context, int resource, ImageView image) {

        // Both memory and disk caching are off, so every call decodes the resource again; the same
        // image serves as placeholder and error image.
        Glide.with(context).load(resource)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.mipmap.add_image_bg)
                .error(R.mipmap.add_image_bg)
                .into(image);
    }

    /**
     * Same chain as loadResouceImage except for the placeholder and error image.
     */
    public static void loadHomeResouceImage(Context context, int resource, ImageView image) {

        Glide.with(context).load(resource)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.mipmap.ic_default_bg)
                .error(R.mipmap.ic_default_bg)
                .into(image);
    }
    /**
     * 加载网络图，不使用缓存
     *
     * @param context
     * @param url
     * @param image
     */
    public static void loadNoCacheImage(Context context, String url, ImageView image) {
        Log.i(TAG, "loadNoCacheImage url = " + url);
        // Rounds corners through a GlideRoundTransform with a fixed radius of 10;
        // loadNoCacheImageRound is the same chain with the radius passed in and a different
        // placeholder.
        Glide.with(context)
                .load(url)
                .centerCrop()
                .transform(new GlideRoundTransform(context, 10))
                .dontAnimate()
                .crossFade()
                .skipMemoryCache(true)//不缓存大图
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher)
                .into(image);
    }

    /**
     * 加载网络图，不使用缓存
     *
     * @param context
     * @param url
     * @param image
     */
    public static void loadNoCacheImageRound(Context context, String url, ImageView image, int round) {
        Log.i(TAG, "loadCacheImage url = " + url);
        Glide.with(context)
                .load(url)
                .centerCrop()
                .transform(new GlideRoundTransform(context, round))
                .dontAnimate()
                .crossFade()
                .skipMemoryCache(true)//不缓存大图
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.mipmap.add_image)
                .error(R.mipmap.add_image)
                .into(image);
    }

    public static void loadCacheImage(Context context, String url, ImageView image) {
        Log.i(TAG, "loadCacheImage url = " + url);
        // The only URL helper that keeps images in the memory cache; DiskCacheStrategy.RESULT
        // stores the transformed output rather than the source, so a later load with the same
        // transforms can reuse it. No placeholder or error image is set.
        Glide.with(context)
                .load(url)
                .centerCrop()
                .crossFade()
                .skipMemoryCache(false)
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(image);
    }

    public static void loadThumbnailImage(Context context, String url, ImageView image) {
        Log.i(TAG, "loadCacheImage url = " + url);
        // The thumbnail request is shown until the main request for the same URL completes; both
        // use Glide's default caching.
        DrawableRequestBuilder<String> thumbnailRequest = Glide
                .with(context)
                .load(url);
        // passing in the thumbnail request
        Glide.with(context).load(url).thumbnail(thumbnailRequest).into(image);
    }

}
