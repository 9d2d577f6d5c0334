package torvafen.android.common.json;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import torvafen.android.db.po.UserReply;
import torvafen.android.db.po.topic.TopicPost;

/**
 * Gson types of the JSON lists the topic screens read.
 */
public final class JsonTypes {
    public static final TypeToken<List<TopicPost>> topicPostList = new TypeToken<List<TopicPost>>() {
    };
    public static final TypeToken<List<UserReply>> userReplyList = new TypeToken<List<UserReply>>() {
    };

    private JsonTypes() {
    }
}
