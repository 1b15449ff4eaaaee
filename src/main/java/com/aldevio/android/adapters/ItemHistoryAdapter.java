/*
 * Binds a list of coordinate points to rows of the item_point layout, each showing the point's raw
 * time and speed. A tap reports the row's current adapter position, not the point, so the
 * ItemPositionClickListener must index into the same list the adapter was built from.
 */
package com.aldevio.android.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aldevio.android.R;
import com.aldevio.android.models.HistoryItemCoord;

import java.util.ArrayList;

/**
 * One row a coordinate point: its time and speed. A tap hands the row's position to the listener.
 */
public class ItemHistoryAdapter extends RecyclerView.Adapter<ItemHistoryAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<HistoryItemCoord> mItems;
    private ItemPositionClickListener mItemClickListener;

    /**
     * sensors: the result's sensor names as JSON; the rows don't show them.
     */
    public ItemHistoryAdapter(Context context, ArrayList<HistoryItemCoord> items, String sensors) {
        mContext = context;
        // The list is kept by reference, not copied, so later changes to it show once the adapter
        // is notified.
        mItems = items;
    }

    public void setItemClickListener(ItemPositionClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_point, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        HistoryItemCoord item = mItems.get(position);
        holder.time.setText(item.raw_time);
        // Concatenation goes through Double.toString, so a speed of 12 shows as "12.0" and 12.5 as
        // "12.5".
        holder.speed.setText(item.speed + "");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    // The position is read at click time instead of bind time, so it stays right
                    // after rows move. It can be RecyclerView.NO_POSITION (-1) while a removal is
                    // pending, and that value is passed on unchecked.
                    mItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public interface ItemPositionClickListener {
        void onItemClick(int pos);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.text_view_time)
        TextView time;
        @BindView(R.id.text_view_speed)
        TextView speed;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
