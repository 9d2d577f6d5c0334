/*
 * Shows topic posts in a list. The posts live in the base class's items, and each post's picture
 * list is kept in a map by id. The sort order decides which timestamp is shown and is used for the
 * paging cursor. updateData adds, replaces or swaps posts and records their pictures before the
 * list refreshes. getView reuses rows through a tag-stored holder, then fills in the sender, role
 * tags, best tag, title, tags, content, time, reply count and picture grid. Row taps go to the
 * listener given to the constructor.
 */
package torvafen.android.activity.discover.topic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;


import java.util.HashMap;
import java.util.List;
import java.util.Map;

import torvafen.android.activity.R;
import torvafen.android.adapter.ImageGridAdapter;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.db.po.topic.TopicPost;
import torvafen.android.db.po.topic.TopicPostPictureModel;
import torvafen.android.db.po.topic.TopicPostSenderRole;
import torvafen.android.libary.types.po.TopicPostOrder;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.util.CaptureImageLoader;

/**
 * topic general post adapter .
 */
public class GeneralPostAdapter extends ExtendBaseAdapter<TopicPost> {
    /**
     * Both name colours are read once in the constructor, so getView does no resource lookups for
     * them.
     */
    private int adminNameColor;
    private int normalNameColor;

    /**
     * getView takes pictures from here rather than from the post. Entries are put or overwritten
     * by either updateData, keyed by post id, and the shown code never removes them.
     */
    private Map<Long, List<TopicPostPictureModel>> picturesByPostId;
    private PostLongClickedListener longClickListener;
    /**
     * Stays null until updateData gets a non-null order; until then getView shows updateTime,
     * since null is not POST_CREATE.
     */
    private TopicPostOrder order;
    /**
     * Called with the tapped post on each row click, without a null check.
     */
    private TopicGroupIndexActivity.PostClickedListener clickListener;

    public interface PostClickedListener {

    }

    public interface PostLongClickedListener {
        // empty interface
    }

    /**
     * Holds the looked-up child views and the row's own picture grid adapter, stored as the row's
     * tag, so reused rows skip findViewById.
     */
    private static final class ViewHolder {
        TextView title;
        ImageView senderImage;
        TextView content;
        TextView replyCount;
        TextView senderName;
        TextView sendTime;
        TextView adminTag;
        TextView managerTag;
        TextView postTag;
        TextView bestTag;
        GridView picturesGrid;
        ImageGridAdapter<TopicPostPictureModel> pictureAdapter;
        View containerLayout;
    }

    public GeneralPostAdapter(Context context, TopicGroupIndexActivity.PostClickedListener clickListener) {
        super(context);
        this.clickListener = clickListener;
        adminNameColor = context.getResources().getColor(R.color.main_color);
        normalNameColor = context.getResources().getColor(R.color.black_80);
        picturesByPostId = new HashMap<>();
    }

    /** Shows posts after the shown ones or in their place; a null order keeps the current one. */
    public final void updateData(List<TopicPost> posts, boolean append, TopicPostOrder order) {
        if (order != null) {
            this.order = order;
        }
        // Pictures are recorded before the items change, so the redraw that follows finds every
        // new post's pictures.
        if (posts != null) {
            for (TopicPost post : posts) {
                picturesByPostId.put(post.id, post.imageTextList);
            }
        }
        if (append) {
            appendItems(posts);
        } else {
            setItems(posts);
        }
    }

    /** Puts a changed post in the place of the shown one with its id. */
    public final void updateData(TopicPost topicPost) {
        // Linear search by id. Only the first post with a matching id is replaced, and the list
        // refreshes only then; an unknown id leaves everything as it is.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).id == topicPost.id) {
                picturesByPostId.put(topicPost.id, topicPost.imageTextList);
                items.set(i, topicPost);
                notifyDataSetChanged();
                return;
            }
        }
    }

    /** The paging cursor: the oldest shown creation (POST_CREATE) or update time; 0 when none. */
    public final long getMinDataTime(TopicPostOrder order) {
        // 0 acts as "nothing seen yet". For example, times 500, 300 and 800 give 300, and an empty
        // list returns 0. The order passed in, not the field, chooses the timestamp.
        long min = 0;
        for (TopicPost post : items) {
            long time = order == TopicPostOrder.POST_CREATE ? post.createTime : post.updateTime;
            if (min == 0 || time < min) {
                min = time;
            }
        }
        return min;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final TopicPost post = items.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.adapter_general_post, parent, false);
            holder.containerLayout = convertView.findViewById(R.id.container_layout);
            holder.replyCount = (TextView) convertView.findViewById(R.id.topic_post_reply_count);
            holder.senderName = (TextView) convertView.findViewById(R.id.topic_general_sender_name);
            holder.sendTime = (TextView) convertView.findViewById(R.id.topic_general_send_time);
            holder.title = (TextView) convertView.findViewById(R.id.topic_general_title);
            holder.content = (TextView) convertView.findViewById(R.id.topic_general_content);
            holder.adminTag = (TextView) convertView.findViewById(R.id.topic_general_tag_admin);
            holder.managerTag = (TextView) convertView.findViewById(R.id.topic_general_tag_manager);
            holder.postTag = (TextView) convertView.findViewById(R.id.topic_general_tag_tag);
            holder.senderImage = (ImageView) convertView.findViewById(R.id.topic_general_sender_image);
            holder.picturesGrid = (GridView) convertView.findViewById(R.id.topic_general_pictures);
            holder.bestTag = (TextView) convertView.findViewById(R.id.topic_general_tag_best);

            holder.pictureAdapter = new ImageGridAdapter<>(context);
            holder.picturesGrid.setAdapter(holder.pictureAdapter);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CaptureImageLoader.displayImageAlt(post.senderPicture, holder.senderImage);
        // A system admin gets the admin tag and the main colour, and everyone else the normal
        // colour. The manager tag is decided separately, so each role shows exactly its own tag.
        if (TopicPostSenderRole.SYSTEM_ADMIN == post.senderRole) {
            holder.adminTag.setVisibility(View.VISIBLE);
            holder.senderName.setTextColor(adminNameColor);
        } else {
            holder.adminTag.setVisibility(View.GONE);
            holder.senderName.setTextColor(normalNameColor);
        }
        if (TopicPostSenderRole.GROUP_MANAGER == post.senderRole) {
            holder.managerTag.setVisibility(View.VISIBLE);
        } else {
            holder.managerTag.setVisibility(View.GONE);
        }
        // set post best tag(加精)
        ViewUtil.setVisible(holder.bestTag, post.best);

        if (post.best) {
            ViewUtil.setTextOrHide(holder.title, "        "+post.title);
        } else {
            ViewUtil.setTextOrHide(holder.title, post.title);
        }

        // set tags
        if (CheckUtil.isEmpty(post.tags)) {
            holder.postTag.setVisibility(View.GONE);
        } else {
            holder.postTag.setVisibility(View.VISIBLE);
            holder.postTag.setText(post.tags);
        }
        ViewUtil.setTextOrHide(holder.content, post.content);
        holder.senderName.setText(post.senderName);
        // Uses the same timestamp rule as getMinDataTime, so the time shown matches the paging
        // cursor for the same order.
        long time = order == TopicPostOrder.POST_CREATE ? post.createTime : post.updateTime;
        holder.sendTime.setText(DateUtil.formatTime(time));
        // The string concatenation turns the count into text, so a numeric count is not taken as a
        // resource id.
        holder.replyCount.setText(post.commentCount + "");
        // Each row has its own grid adapter; a post whose id is not in the map gets null here.
        holder.pictureAdapter.setItems(picturesByPostId.get(post.id));
        // The listener is replaced on each bind, so a reused row reports the post it now shows.
        holder.containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClick(post);
            }
        });
        if (longClickListener != null) {
            // The listener returns true, which consumes the long press, so no click follows it.
            holder.containerLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
        }
        return convertView;
    }
}
