/*
 * Stand-in for the banner-ad SDK's banner view (an ad service is not rebuilt here): an empty view
 * that serves no ad; loadAD reports onNoAD.
 */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

import java.util.Map;

public class UnifiedBannerView extends FrameLayout {

    private final UnifiedBannerADListener mListener;

    /**
     * The appId and posId are ignored, and no ad is ever requested.
     */
    public UnifiedBannerView(Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
        super(activity);
        mListener = listener;
    }

    public void loadAD() {
        post(new Runnable() {
            @Override
            public void run() {
                mListener.onNoAD(new AdError(5004, "no ad"));
            }
        });
    }

    public void destroy() {
        removeAllViews();
    }

    public Map<String, Object> getExt() {
        return null;
    }
}
