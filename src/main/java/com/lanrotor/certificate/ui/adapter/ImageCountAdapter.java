/*
 * Shows a grid of placeholder image slots, one per requested count, each sized to a width and
 * height set from outside. Tapping or long-pressing a slot reports the slot's current position to
 * a listener of HomeCardsAdapter's callback type. updateItemImage replaces one slot's placeholder
 * with the image file crop.jpg under SavePicUtils.FILE_PATH, drawn with the given corner rounding.
 */
package com.lanrotor.certificate.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanrotor.certificate.R;
import com.lanrotor.certificate.utils.ImageLoadUtils;
import com.lanrotor.certificate.utils.SavePicUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageCountAdapter extends RecyclerView.Adapter<ImageCountAdapter.ViewHolder> {

    private List<Integer> mImagesList = new ArrayList<>();
    private Context mContext;
    private HomeCardsAdapter.OnItemClikListener mOnItemClikListener;
    private int mWidth;
    private int mHeight;

    /**
     * Every slot starts with the same add_image_bg placeholder; a count of zero or less leaves the
     * list empty, so no rows are shown.
     */
    public ImageCountAdapter(Context context, int imageCount) {
        mContext = context;

        for (int i=0; i < imageCount; i++) {
            mImagesList.add(R.mipmap.add_image_bg);
        }
    }

    /**
     * Takes effect at the next bind and does not resize rows already bound. Until it is called
     * both sizes stay 0, so bound rows are laid out 0 by 0 pixels.
     */
    public void setItemSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final ImageView mCardsIcon;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            mCardsIcon = itemView.findViewById(R.id.edit_image);
        }
    }

    @NonNull
    @Override
    public ImageCountAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.edit_image_cards_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The params are changed in place on each bind so recycled rows also take the configured
        // size; this relies on the item view having params from being inflated against the parent.
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        lp.width = mWidth;
        lp.height = mHeight;

        ImageLoadUtils.loadResouceImage(mContext, mImagesList.get(position), holder.mCardsIcon);

        if (mOnItemClikListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = holder.getLayoutPosition();
                    mOnItemClikListener.onItemClik(holder.itemView, pos);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    int pos = holder.getLayoutPosition();
                    mOnItemClikListener.onItemLongClik(holder.itemView, pos);
                    return false;
                }
            });
        }
    }

    /**
     * Takes a generic holder and casts it to this adapter's type; a null holder is skipped, while
     * a holder from another adapter fails the cast.
     */
    public void updateItemImage(RecyclerView.ViewHolder holder, int round) {
        ViewHolder viewHolder = (ViewHolder) holder;
        if(viewHolder != null) {
            ImageLoadUtils.loadNoCacheImageRound(mContext, SavePicUtils.FILE_PATH + "/crop.jpg", viewHolder.mCardsIcon, round);
        }
    }

    @Override
    public int getItemCount() {
        // The count stays at the constructor's value, since no method adds or removes slots.
        return mImagesList == null ? 0 : mImagesList.size();
    }

    /**
     * Accepts HomeCardsAdapter's listener type, so one kind of callback object serves both
     * adapters.
     */
    public void setItemClikListener(HomeCardsAdapter.OnItemClikListener listener) {
        this.mOnItemClikListener = listener;
    }

    public interface OnItemClikListener {
        void onItemClik(View view, int position);
        void onItemLongClik(View view, int position);
    }

}
