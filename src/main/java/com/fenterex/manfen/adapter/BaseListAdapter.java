/*
 * Holds the caller's list and a single layout id. onCreateViewHolder inflates that layout for
 * every row and sends the row's tap to the listener with the holder's position at tap time, while
 * subclasses fill rows in onBindViewHolder. getItemCount reads the list on each call, so a caller
 * that changes the list must notify the adapter before the view shows the change.
 */
package com.fenterex.manfen.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView adapter over a list and one item layout. Subclasses bind rows in
 * onBindViewHolder through ViewHolder.findView; a tap on a row goes to the ItemClickListener.
 */
public abstract class BaseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stored as given and never copied, so it shares the caller's instance.
     */
    private final List<?> items;
    private final int layoutId;
    private ItemClickListener itemClickListener;

    public BaseListAdapter(List<?> items, int layoutId) {
        this.items = items;
        this.layoutId = layoutId;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so the layout's root params are resolved.
        final View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not when the holder is made, because
                // holders are reused for other rows; it is RecyclerView.NO_POSITION (-1) while the
                // row is being removed.
                itemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public View findView(int id) {
            return itemView.findViewById(id);
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
