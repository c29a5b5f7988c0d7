/*
 * Adapts the list of saved pages for a RecyclerView. Each row shows the file name and, for names
 * not ending in .pdf, a thumbnail loaded from the path. The list reference is shared with the
 * caller, so removeHistory shortens the caller's list too, and setHistoryList swaps in another
 * list. Click and long-click handlers pass the row's current layout position to the
 * OnItemClikListener, which must be set before rows are bound for them to react.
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
import com.lanrotor.certificate.modle.ImagePathModle;
import com.lanrotor.certificate.utils.ImageLoadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per saved page: its picture (a placeholder for a PDF) and its file name.
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {

    /**
     * Replaced by the constructor and by setHistoryList; it may become null, which getItemCount
     * treats as empty.
     */
    private List<ImagePathModle> mHistoryList = new ArrayList<>();
    private Context mContext;
    private OnItemClikListener mOnItemClikListener;

    /**
     * Keeps the caller's list itself, not a copy.
     */
    public HistoryAdapter(Context context, List<ImagePathModle> historyList) {
        mContext = context;
        mHistoryList = historyList;
    }

    /**
     * Only rows bound after this call get click handlers, because onBindViewHolder checks the
     * listener at bind time.
     */
    public void setItemClikListener(OnItemClikListener listener) {
        this.mOnItemClikListener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final ImageView mHistoryImage;
        public final TextView mHistoryName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            mHistoryImage = itemView.findViewById(R.id.history_image);
            mHistoryName = itemView.findViewById(R.id.history_name);
        }
    }

    /**
     * Redraws every row and keeps the list by reference, as the constructor does.
     */
    public void setHistoryList(List<ImagePathModle> list) {
        mHistoryList = list;
        notifyDataSetChanged();
    }

    /**
     * Removes the entry from the list this adapter holds, and its row.
     */
    public void removeHistory(int position) {
        // A position outside the list throws IndexOutOfBoundsException; on success,
        // notifyItemRemoved shifts the later rows up by one.
        mHistoryList.remove(position);
        notifyItemRemoved(position);
    }

    public List<ImagePathModle> getmHistoryList() {
        return mHistoryList;
    }

    @NonNull
    @Override
    public HistoryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.history_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        ImagePathModle history = mHistoryList.get(position);
        holder.mHistoryName.setText(history.getImageName());
        // A PDF cannot be decoded as a picture, so it gets the default background instead of a
        // thumbnail.
        if (history.getImageName().endsWith(".pdf")) {
            ImageLoadUtils.loadResouceImage(mContext, R.mipmap.ic_default_bg, holder.mHistoryImage);
        } else {
            ImageLoadUtils.loadThumbnailImage(mContext, history.getImagePath(), holder.mHistoryImage);
        }

        // Handlers are set again on every bind and replace those left on a recycled holder.
        if (mOnItemClikListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Read at click time, because rows move when one is removed.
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

    @Override
    public int getItemCount() {
        // Null-checked because setHistoryList accepts any list reference.
        return mHistoryList == null ? 0 : mHistoryList.size();
    }

    public interface OnItemClikListener {
        void onItemClik(View view, int position);
        void onItemLongClik(View view, int position);
    }
}
