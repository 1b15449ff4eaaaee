/*
 * Binds a list of route items to rows of the item_route layout. Each row shows the hint of the
 * item class matching the item's status, looked up in the result's class list, and the raw time of
 * the item's first point. ButterKnife binds the ViewHolder's views once per inflated row. Each
 * bind installs a fresh click listener that captures that row's item and forwards it to whatever
 * ItemClickListener is set at tap time.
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
import com.aldevio.android.api.responses.GetHistoryResult;
import com.aldevio.android.history.fragment_route.ItemClickListener;
import com.aldevio.android.models.HistoryItem;

import java.util.ArrayList;

/**
 * One row a history item: its hint and the time of its first point. A tap hands the item to the
 * click listener.
 */
public class HistoryItemAdapter extends RecyclerView.Adapter<HistoryItemAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<HistoryItem> mItems;
    /**
     * Only its item_class list is read. The result itself must be non-null or binding throws a
     * NullPointerException; a null item_class just gives empty hints.
     */
    private GetHistoryResult mGetHistoryResult;
    private ItemClickListener mClickListener;

    public HistoryItemAdapter(Context context, ArrayList<HistoryItem> items, GetHistoryResult getHistoryResult) {
        mContext = context;
        mItems = items;
        mGetHistoryResult = getHistoryResult;
    }

    public void setClickListener(ItemClickListener clickListener) {
        mClickListener = clickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_route, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final HistoryItem item = mItems.get(position);
        holder.hint.setText(item.getHint(mGetHistoryResult.item_class));
        // A route item without points shows an empty time instead of throwing
        // IndexOutOfBoundsException.
        holder.time.setText(item.items.isEmpty() ? "" : item.items.get(0).raw_time);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after binding still gets taps; with
                // none set, a tap does nothing.
                if (mClickListener != null) {
                    mClickListener.onClick(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.text_view_hint)
        TextView hint;
        @BindView(R.id.text_view_time)
        TextView time;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
