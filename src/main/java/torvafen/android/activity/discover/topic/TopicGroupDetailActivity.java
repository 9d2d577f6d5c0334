/*
 * Shows one topic group that arrives through the intent: its icon, title, short and long
 * descriptions, a join or quit button, and a list of the group's best posts. onCreate fills the
 * views and sends a GET, and its HotTopicsLoadCallback fills hotTopicAdapter. The join button and
 * the confirmed quit popup both call changeJoinState. Its JoinStateCallback then updates
 * group.joined and calls updateJoinState. handleMessage keeps the screen in step with messages
 * about edited posts and membership changes, and group and hotTopicAdapter are package-visible
 * because those callbacks read and write them.
 */
package torvafen.android.activity.discover.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URI;
import java.util.Iterator;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.db.po.topic.TopicGroup;
import torvafen.android.db.po.topic.TopicJoindState;
import torvafen.android.db.po.topic.TopicPost;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.types.po.TopicPostOrder;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.PopupUpSelect;

/**
 * 话题圈详情
 */
public class TopicGroupDetailActivity extends BaseActivity {
    /** 圈子小图标 */
    private ImageView iconView;
    /** 圈子名称 */
    private TextView titleView;
    /** 圈子一句话描述 */
    private TextView despView;
    /** 圈子详情描述 */
    private TextView longDespView;
    /** 加圈 */
    private ImageView joinButton;
    /** 退圈 */
    private ImageView quitButton;
    /** 热门话题列表 */
    private ListView hotTopicsList;

    /** 圈子对象 */
    TopicGroup group;
    /** 热门话题Adapter */
    HotTopicAdapter hotTopicAdapter;

    /**
     * Passed to HotTopicAdapter; the interface declares no methods, so nothing can be called
     * through it.
     */
    private Listener listener = new Listener() {

    };

    public static void startActivity(Context context, TopicGroup group) {
        // The group goes in as a Serializable extra under "key_group", the same key onCreate reads
        // back.
        context.startActivity(new Intent(context, TopicGroupDetailActivity.class).putExtra("key_group", group));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        group = (TopicGroup) getIntent().getSerializableExtra("key_group");
        // With no group there is nothing to show, so the activity finishes before the layout, the
        // adapter or any request is created.
        if (group == null) {
            finish();
        } else {
            setContentView(R.layout.activity_topic_group_detail);
            iconView = (ImageView) findViewById(R.id.topic_group_icon);
            titleView = (TextView) findViewById(R.id.topic_group_title);
            despView = (TextView) findViewById(R.id.topic_group_desp);
            longDespView = (TextView) findViewById(R.id.topic_long_desp);
            joinButton = (ImageView) findViewById(R.id.topic_group_join);
            quitButton = (ImageView) findViewById(R.id.topic_group_quit);
            hotTopicsList = (ListView) findViewById(R.id.hot_topics_list);
            // The adapter has to exist before the request below is sent, because that request's
            // callback writes into hotTopicAdapter.
            hotTopicAdapter = new HotTopicAdapter(this, listener);
            hotTopicsList.setAdapter(hotTopicAdapter);

            setTitle(group.title);
            com.lantemex.ImageHope.getInstance().display(ImageUtil.toDisplayUrl(group.iconPath), iconView);
            titleView.setText(group.title);
            despView.setText(group.shortDesp);
            longDespView.setText(group.longDesp);
            // Chooses the visible button from the joined flag that came in with the intent.
            updateJoinState();
            joinButton.setOnClickListener(new JoinClickListener(this));
            quitButton.setOnClickListener(new QuitClickListener(this));

            // Asks for page 0 of the group's posts in POST_BEST order. The result goes to
            // HotTopicsLoadCallback on success or failure.
            HttpUIExecuter.execute(new Get(Uris.getTopicPostList(group.id, 0,
                    TopicPostOrder.POST_BEST)), new HotTopicsLoadCallback(this));
        }
    }

    /**
     * Keeps exactly one button visible: a joined group shows quit, an unjoined one shows join. It
     * is called at start and after every change to group.joined.
     */
    final void updateJoinState() {
        ViewUtil.setVisible(joinButton, !group.joined);
        ViewUtil.setVisible(quitButton, group.joined);
    }

    /**
     * 加圈或退圈
     *
     * @param groupId
     *            圈子id
     * @param join
     *            true加圈 false退圈
     */
    private void changeJoinState(long groupId, boolean join) {
        // The dialog is dismissed by JoinStateCallback when the reply arrives, whether the request
        // succeeded or failed.
        loadingDialog.show();
        // join selects the join or the quit endpoint, and the same flag goes to the callback so it
        // applies the matching state.
        URI uri = join ? Uris.postJoinTopicGroup(groupId) : Uris.postQuitTopicGroup(groupId);
        HttpUIExecuter.execute(new Post(uri), new JoinStateCallback(this, join));
    }

    @Override
    protected final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case Msg.BL.BL_TOPIC_POST_UPDATE:
            // 话题内容更新，替换列表中相同id的话题
            TopicPost data = (TopicPost) msg.obj;
            // Skipped when no posts are loaded or the message carries no post. Only the first item
            // with the same id is replaced, and in place: an edited post with id 42 takes the slot
            // of the loaded post with id 42 and keeps its position.
            if (!CheckUtil.isEmpty(hotTopicAdapter.items) && data != null) {
                int index = -1;
                Iterator<TopicPost> iterator = hotTopicAdapter.items.iterator();
                while (iterator.hasNext()) {
                    TopicPost post = iterator.next();
                    if (post.id == data.id) {
                        index = hotTopicAdapter.items.indexOf(post);
                        break;
                    }
                }
                if (index != -1) {
                    hotTopicAdapter.items.set(index, data);
                    hotTopicAdapter.notifyDataSetChanged();
                }
            }
            break;
        case Msg.BL.BL_TOPIC_GROUP_JOIN_STATE_UPDATE:
            // 圈子加入状态更新
            if (group == null) {
                break;
            }
            TopicJoindState state = (TopicJoindState) msg.obj;
            // Applied only for this group and only when the flag really differs, so a notice that
            // matches the current state causes no redraw.
            if (state != null && state.groupId == group.id && state.joined != group.joined) {
                group.joined = state.joined;
                updateJoinState();
            }
            break;
        }
    }

    /**
     * 加圈事件处理
     *
     */
    private static final class JoinClickListener implements View.OnClickListener {
        /** 父对象 */
        private final TopicGroupDetailActivity activity;

        /**
         * 构造方法
         *
         * @param activity
         *            TopicGroupDetailActivity
         */
        public JoinClickListener(TopicGroupDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Joining asks for no confirmation; the request starts at once.
            activity.changeJoinState(activity.group.id, true);
        }
    }

    /**
     * 退圈事件处理
     *
     */
    private static final class QuitClickListener implements View.OnClickListener {
        /** 父对象 */
        private final TopicGroupDetailActivity activity;

        /**
         * 构造方法
         *
         * @param activity
         *            TopicGroupDetailActivity
         */
        public QuitClickListener(TopicGroupDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Quitting asks first. The popup offers a single entry, and the switch below acts only
            // on which == 1, the value appended after "::" to that entry.
            String[] tips = new String[1];
            tips[0] = activity.getString(R.string.topic_group_quit_tip_1) + "::" + "1";
            new PopupUpSelect(activity, tips, new PopupUpSelect.PopupSelectListener() {
                @Override
                public void onSelect(int which) {
                    switch (which) {
                    case 1:
                        // The quit request starts only for that value; any other value of which
                        // does nothing.
                        activity.changeJoinState(activity.group.id, false);
                        break;
                    }
                }
            }, activity.getString(R.string.topic_group_quit_title));
        }
    }

    /**
     * 热门话题适配器
     *
     */
    static final class HotTopicAdapter extends ExtendBaseAdapter<TopicPost> {
        /** 事件监听 */
        private Listener listener;

        /**
         * 构造函数
         *
         * @param context
         *            TopicGroupDetailActivity
         * @param listener
         *            Listener
         */
        public HotTopicAdapter(Context context, Listener listener) {
            super(context);
            this.listener = listener;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the ViewHolder stored in the tag of a recycled convertView, so findViewById
            // runs only when a row is first inflated.
            TopicPost post = items.get(position);
            ViewHolder holder = null;
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                // attachToRoot is false, so the ListView rather than the inflater adds the row to
                // parent.
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_group_hot,
                        parent, false);
                holder.titleView = (TextView) convertView.findViewById(R.id.topic_post_title);
                holder.contentView = (TextView) convertView.findViewById(R.id.topic_post_content);
                holder.replyCountView = (TextView) convertView
                        .findViewById(R.id.topic_post_reply_count);
                convertView.setTag(holder);
            }

            holder.titleView.setText(post.title);
            holder.contentView.setText(post.content);
            // Prefixing an empty string turns the count into a String, so setText shows the number
            // itself.
            holder.replyCountView.setText("" + post.commentCount);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                }
            });
            return convertView;
        }

        /**
         * 热点话题信息UI
         *
         */
        private static final class ViewHolder {
            /** 话题主题 */
            TextView titleView;
            /** 话题内容 */
            TextView contentView;
            /** 回复数目 */
            TextView replyCountView;
        }
    }

    /**
     * 事件接口
     *
     */
    public interface Listener {
    }
}
