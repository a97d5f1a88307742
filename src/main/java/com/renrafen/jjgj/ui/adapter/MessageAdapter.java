/*
 * Shows messages as message_item rows with a title, type label, estate, time, content and an
 * unread dot. Title and content pass through StringUtil.getHTMLStr before display. Tapping a row
 * marks its message read and rebinds that row so the dot disappears. It then opens
 * MessageDetailActivity with the message as an extra.
 */
package com.renrafen.jjgj.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrafen.jjgj.R;
import com.renrafen.jjgj.ui.activity.MessageDetailActivity;
import com.renrafen.jjgj.ui.entity.MessageItem;
import com.renrafen.jjgj.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> {

    private Context mContext;
    private int mCurrent = 0;

    private List<MessageItem> messages;

    public MessageAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Stores the caller's list without notifying the adapter, and a null list becomes empty.
     */
    public void setData(List<MessageItem> messageItems) {
        if (messageItems == null) {
            messageItems = new ArrayList<>();
        }

        messages = messageItems;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageViewHolder(LayoutInflater.from(mContext).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, final int position) {
        final MessageItem message = messages.get(position);
        holder.itemView.setTag(message);
        holder.title.setText(StringUtil.getHTMLStr(message.title));
        // The first row has no top divider line, and every later row shows one.
        if (position == 0) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }

        // Types 0, 1 and 2 get a label. Any other type leaves whatever text the recycled view
        // already had.
        if (message.type == 0) {
            holder.type.setText("社区公告");
        } else if (message.type == 1) {
            holder.type.setText("授权信息");
        } else if (message.type == 2) {
            holder.type.setText("系统通知");
        }

        String address = "-" + message.estateName;
        holder.address.setText(address);

        holder.time.setText(message.createDate);

        holder.content.setText(StringUtil.getHTMLStr(message.content));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is changed on the list's own item object. The rebind triggered by
                // notifyItemChanged therefore sees status 1 and hides the dot, using the position
                // captured when this row was bound.
                message.status = 1;// 读取标志
                notifyItemChanged(position);

                Intent intent = new Intent(mContext, MessageDetailActivity.class);
                // putExtra accepts the item because MessageItem is Serializable or Parcelable. The
                // detail screen reads it under "key_message".
                intent.putExtra("key_message", message);
                mContext.startActivity(intent);
            }
        });

        // Status 0 shows the dot, and any other value hides it with INVISIBLE, which keeps its
        // space.
        if (message.status == 0) {
            holder.dotNew.setVisibility(View.VISIBLE);
        } else {
            holder.dotNew.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.message_item;
    }

    //重写的ViewHolder类
    class MessageViewHolder extends RecyclerView.ViewHolder {
        View view;
        View line;
        ImageView dotNew;
        TextView title;
        TextView time;
        TextView type;
        TextView address;
        TextView content;

        MessageViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            line = itemView.findViewById(R.id.line_top);
            dotNew = itemView.findViewById(R.id.new_dot);
            title = itemView.findViewById(R.id.title);
            time = itemView.findViewById(R.id.time);
            type = itemView.findViewById(R.id.type);
            address = itemView.findViewById(R.id.address);
            content = itemView.findViewById(R.id.content);
        }
    }
}
