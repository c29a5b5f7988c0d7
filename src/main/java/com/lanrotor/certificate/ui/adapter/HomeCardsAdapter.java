/*
 * Feeds a RecyclerView with home cards. Each row shows a caption from a caller-supplied string
 * list and an icon from a fixed list of six mipmap resources, both picked by the same position.
 * The row count follows the caption list, and setCardsList swaps that list and redraws every row.
 * Click and long-click on a row are passed, with the row's current position, to a listener
 * registered through setItemClikListener.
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

public class HomeCardsAdapter extends RecyclerView.Adapter<HomeCardsAdapter.ViewHolder> {

    private List<String> mCardsList = new ArrayList<>();
    private List<Integer> mImagesList = new ArrayList<>();
    private Context mContext;
    private OnItemClikListener mOnItemClikListener;
 
    /**
     * Keeps the caller's list reference itself, so later edits to that list show only after the
     * adapter is notified. Icons are added in a fixed order: the card at position 0 gets the first
     * icon, position 1 the second, and so on up to position 5.
     */
    public HomeCardsAdapter(Context context, List<String> cardList) {
        mContext = context;
        mCardsList = cardList;

        mImagesList.add(R.mipmap.shenfenzheng_1);
        mImagesList.add(R.mipmap.hukouben_1);
        mImagesList.add(R.mipmap.huzhao_1);
        mImagesList.add(R.mipmap.jiashizheng_1);
        mImagesList.add(R.mipmap.jiehunzheng);
        mImagesList.add(R.mipmap.zidingyi_1);
    }

    public void setItemClikListener(OnItemClikListener listener) {
        this.mOnItemClikListener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final TextView mCardsName;
        public final ImageView mCardsIcon;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            mCardsName = itemView.findViewById(R.id.card_name);
            mCardsIcon = itemView.findViewById(R.id.card_icon);
        }
    }

    public void setCardsList(List<String> list) {
        mCardsList = list;
        // notifyDataSetChanged makes the RecyclerView rebind every visible row against the new
        // list; without it the old captions stay on screen.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public HomeCardsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_home_cards_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.mCardsName.setText(mCardsList.get(position));
        ImageLoadUtils.loadHomeResouceImage(mContext, mImagesList.get(position), holder.mCardsIcon);

        // Listeners are attached at bind time only when one is registered, so a listener set after
        // a row was bound reaches that row only once it is bound again.
        if (mOnItemClikListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the click happens rather than taken from the bind
                    // parameter, so it matches the row's place if rows have moved since binding.
                    int pos = holder.getLayoutPosition();
                    mOnItemClikListener.onItemClik(holder.itemView, pos);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    int pos = holder.getLayoutPosition();
                    mOnItemClikListener.onItemLongClik(holder.itemView, pos);
                    // Returning false reports the long press as not consumed.
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, giving zero rows.
        return mCardsList == null ? 0 : mCardsList.size();
    }

    /**
     * Both callbacks receive the row's root view and its layout position at the moment of the
     * gesture.
     */
    public interface OnItemClikListener {
        void onItemClik(View view, int position);
        void onItemLongClik(View view, int position);
    }
}
