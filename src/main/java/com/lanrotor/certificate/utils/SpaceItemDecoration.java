/*
 * RecyclerView decoration that reserves the same fixed gaps around every item, whatever its
 * position.
 */
package com.lanrotor.certificate.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The same space around every item, in pixels.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int mLeft, mTop, mRight, mBottom;

    public SpaceItemDecoration(int left, int top, int right, int bottom) {
        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Each item gets both a top and a bottom gap, so neighbours are separated by the sum: 20
        // px with ZDYActivity's 10, 10, 10, 10.
        outRect.set(mLeft, mTop, mRight, mBottom);
    }
}
