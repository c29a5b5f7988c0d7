/*
 * Supplies a settings menu with five fixed rows: each has a Chinese label and an icon taken from
 * two parallel lists built in the constructor and matched by position. The row count comes from
 * the label list. Taps and long presses are passed with the row's position to a listener set
 * through setItemClikListener, so the caller decides what each row does by its index.
 */
package com.lanrotor.certificate.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrotor.certificate.R;
import com.lanrotor.certificate.utils.ImageLoadUtils;

import java.util.ArrayList;
import java.util.List;

public class SettingAdapter extends RecyclerView.Adapter<SettingAdapter.ViewHolder> {

    private List<String> mSettingsList = new ArrayList<>();
    private List<Integer> mImagesList = new ArrayList<>();
    private Context mContext;
    private OnItemClikListener mOnItemClikListener;

    /**
     * The two lists must keep the same length and order, since onBindViewHolder reads both with
     * one index: position 0 is sharing with friends and gets the share icon, position 4 is rating
     * in the app store and gets the rating icon.
     */
    public SettingAdapter(Context context) {
        mContext = context;

        mSettingsList.add("好友分享");
        mSettingsList.add("检查更新");
        mSettingsList.add("联系我们");
        mSettingsList.add("隐私政策");
        mSettingsList.add("去应用商店评分");

        mImagesList.add(R.mipmap.ic_share);
        mImagesList.add(R.mipmap.ic_update);
        mImagesList.add(R.mipmap.ic_email);
        mImagesList.add(R.mipmap.ic_privacy);
        mImagesList.add(R.mipmap.ic_pingfen);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final TextView mSettingName;
        public final ImageView mSettingIcon;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            mSettingName = itemView.findViewById(R.id.setting_name);
            mSettingIcon = itemView.findViewById(R.id.setting_img);
        }
    }

    public void setItemClikListener(OnItemClikListener listener) {
        this.mOnItemClikListener = listener;
    }

    @NonNull
    @Override
    public SettingAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_setting_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SettingAdapter.ViewHolder holder, int position) {
        holder.mSettingName.setText(mSettingsList.get(position));
        ImageLoadUtils.loadResouceImage(mContext, mImagesList.get(position), holder.mSettingIcon);

        // Listeners go on only when one is registered before the bind; a later registration
        // reaches a row only once it is rebound.
        if (mOnItemClikListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reading the layout position at click time gives the row's current index,
                    // which the caller maps to the labels above, from 0 to 4.
                    int pos = holder.getLayoutPosition();
                    mOnItemClikListener.onItemClik(holder.itemView, pos);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    int pos = holder.getLayoutPosition();
                    mOnItemClikListener.onItemLongClik(holder.itemView, pos);
                    // false leaves the long press unconsumed.
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // This is 5 here, since the list is filled once in the constructor and never changed; the
        // null check guards only a null list.
        return mSettingsList == null ? 0 : mSettingsList.size();
    }

    public interface OnItemClikListener {
        void onItemClik(View view, int position);
        void onItemLongClik(View view, int position);
    }
}
