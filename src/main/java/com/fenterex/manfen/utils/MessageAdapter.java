/*
 * Adapts a list of MessageItems for a list view: each row is inflated from messenger_listview and
 * shows the item's phone and message. A ViewHolder stored in the row's tag keeps the two
 * TextViews, so a recycled row skips the lookups.
 */
package com.fenterex.manfen.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenterex.manfen.R;
import com.fenterex.manfen.monk.data.MessageItem;

import java.util.List;

public class MessageAdapter extends BaseAdapter {

    /**
     * Kept by reference, so changes to the caller's list appear once the adapter is told the data
     * changed.
     */
    private final List<MessageItem> messages;
    private final Context context;

    public MessageAdapter(List<MessageItem> messages, Context context) {
        this.messages = messages;
        this.context = context;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {

        return messages.get(position);

    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Create a new ViewHolder
            viewHolder = new ViewHolder();

            // Inflate a new view hierarchy from the specified xml resource
            convertView = View.inflate(context, R.layout.messenger_listview, null);

            viewHolder.phoneView = convertView.findViewById(R.id.phone);
            viewHolder.messageView = convertView.findViewById(R.id.msg);

            // Set the holder for the view
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Both texts are set on every call, so a recycled row never keeps an earlier item's
        // values.
        viewHolder.phoneView.setText(messages.get(position).getPhone());
        viewHolder.messageView.setText(messages.get(position).getMessage());

        return convertView;
    }

    class ViewHolder {
        public TextView phoneView;
        public TextView messageView;
    }
}
