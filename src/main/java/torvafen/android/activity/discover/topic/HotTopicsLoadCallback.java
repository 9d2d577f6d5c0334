/*
 * Receives the reply to the hot-topic request that TopicGroupDetailActivity sends and fills that
 * activity's hotTopicAdapter. On success the JSON body is parsed into a list of TopicPost and
 * handed over. On failure the adapter gets null instead, so it is set in both cases.
 */
package torvafen.android.activity.discover.topic;

import java.util.List;

import torvafen.android.common.json.JsonTypes;
import torvafen.android.db.po.topic.TopicPost;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;

/**
 * 检索热点话题
 *
 */
final class HotTopicsLoadCallback implements HttpUIExecuter.HttpExecuteResult {
    /** 父对象 */
    private final TopicGroupDetailActivity activity;

    /**
     * 构造函数
     *
     * @param activity
     *            TopicGroupDetailActivity
     */
    public HotTopicsLoadCallback(TopicGroupDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onHttpResult(boolean isSuccess, String body) {
        if (isSuccess) {
            List<TopicPost> list = (List<TopicPost>) JsonUtil.toObject(body,
                    JsonTypes.topicPostList.getType());
            activity.hotTopicAdapter.setItems(list);
        } else {
            activity.hotTopicAdapter.setItems(null);
        }
    }
}
