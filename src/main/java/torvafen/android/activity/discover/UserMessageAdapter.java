package torvafen.android.activity.discover;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.db.table.UserMessage;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.util.CaptureImageLoader;

/**
 * The user's messages, newest first, one user_messages_adapter row each: a tap opens what the
 * message is about, its reply button answers it and a long press deletes it.
 */
public class UserMessageAdapter extends RecyclerView.Adapter<UserMessageAdapter.Holder> {
    public interface DeleteListener {
        void onDelete(UserMessage message);
    }

    public interface MessageActionListener {
        void onReply(UserMessage message);

        void onMessageClick(UserMessage message);
    }

    final Context context;
    final MessageActionListener actionListener;
    final DeleteListener deleteListener;
    List<UserMessage> messages = new ArrayList<>();

    public UserMessageAdapter(Context context, MessageActionListener actionListener, DeleteListener deleteListener) {
        this.context = context;
        this.actionListener = actionListener;
        this.deleteListener = deleteListener;
    }

    /** Adds the messages to those shown (one shown already is replaced). */
    public void setMessages(List<UserMessage> list) {
        for (UserMessage message : list) {
            int i = indexOf(message.getId());
            if (i < 0) {
                messages.add(message);
            } else {
                messages.set(i, message);
            }
        }
        Collections.sort(messages, new Comparator<UserMessage>() {
            @Override
            public int compare(UserMessage a, UserMessage b) {
                return Long.compare(b.getId(), a.getId());
            }
        });
        notifyDataSetChanged();
    }

    public void removeMessage(long id) {
        int i = indexOf(id);
        if (i >= 0) {
            messages.remove(i);
            notifyDataSetChanged();
        }
    }

    private int indexOf(long id) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.user_messages_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final UserMessage message = messages.get(position);
        CaptureImageLoader.displayImageAlt(message.getSenderPicture(), (ImageView) holder.itemView.findViewById(R.id.visitor_picture));
        ((TextView) holder.itemView.findViewById(R.id.visitor_name)).setText(message.getSenderName());
        ((TextView) holder.itemView.findViewById(R.id.visitor_content_string)).setText(message.getContent());
        ((TextView) holder.itemView.findViewById(R.id.visitor_time)).setText(DateUtil.formatTime(message.getCreateTime()));
        ((TextView) holder.itemView.findViewById(R.id.visitor_content_ref_title)).setText(message.getDataContent());
        TextView reply = (TextView) holder.itemView.findViewById(R.id.record_reply);
        reply.setVisibility(message.isReplyable() ? View.VISIBLE : View.GONE);
        reply.setText(message.getReplyStatus() == 1 ? "已回复" : "回复");
        reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.onReply(message);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.onMessageClick(message);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                deleteListener.onDelete(message);
                return true;
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
