package torvafen.android.activity.discover.topic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.db.po.topic.TopicPost;
import torvafen.android.libary.types.po.TopicPostOrder;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.util.CaptureImageLoader;

/**
 * A user's topic posts: a tap opens the post, a long press asks to delete it.
 */
public class TopicListAdapter extends ExtendBaseAdapter<TopicPost> {
    OnPostClickListener clickListener;
    OnPostDeleteListener deleteListener;

    public interface OnPostClickListener {
        void onPostClick(TopicPost data);
    }

    public interface OnPostDeleteListener {
        void onDelete(TopicPost data);
    }

    public TopicListAdapter(Context context) {
        super(context);
    }

    /** Appends a page, or replaces the list when append is false. */
    public void updatePosts(List<TopicPost> posts, boolean append, TopicPostOrder order) {
        if (append) {
            appendItems(posts);
        } else {
            setItems(posts);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_topic_custem_list, parent, false);
        }
        final TopicPost post = items.get(position);
        CaptureImageLoader.displayImageAlt(post.senderPicture, (ImageView) convertView.findViewById(R.id.mSenderHeader));
        ((TextView) convertView.findViewById(R.id.mSenderName)).setText(post.senderName);
        ((TextView) convertView.findViewById(R.id.mSenderTime)).setText(DateUtil.formatTime(post.createTime));
        ViewUtil.setTextOrHide((TextView) convertView.findViewById(R.id.mTitleField), post.title);
        ViewUtil.setTextOrHide((TextView) convertView.findViewById(R.id.mContentField), post.content);
        View container = convertView.findViewById(R.id.mDataContiner);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onPostClick(post);
                }
            }
        });
        container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (deleteListener != null) {
                    deleteListener.onDelete(post);
                }
                return true;
            }
        });
        return convertView;
    }
}
