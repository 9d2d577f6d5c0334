package torvafen.android.modules.business;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import torvafen.android.db.po.ChildRecordTopicPO;
import com.torvafen.http.model.ChildShowVisitMessage;
import torvafen.android.db.po.topic.TopicPost;
import torvafen.android.db.po.topic.TopicPostReply;
import torvafen.android.db.table.ChildRecord;

/**
 * Gson list types of the JSON bodies the screens parse.
 */
public class TypeDefine {
    public static final TypeToken<ArrayList<ChildRecord>> TYPE_CHILD_RECORD = new TypeToken<ArrayList<ChildRecord>>() {
    };
    public static final TypeToken<ArrayList<ChildRecordTopicPO>> TYPE_CHILD_SHOW_TOPIC = new TypeToken<ArrayList<ChildRecordTopicPO>>() {
    };
    public static final TypeToken<ArrayList<ChildShowVisitMessage>> TYPE_CHILDRECORDVISITOR = new TypeToken<ArrayList<ChildShowVisitMessage>>() {
    };
    public static final TypeToken<ArrayList<TopicPost>> TYPE_TOPIC_POST = new TypeToken<ArrayList<TopicPost>>() {
    };
    public static final TypeToken<ArrayList<TopicPostReply>> TYPE_TOPIC_POST_REPLY = new TypeToken<ArrayList<TopicPostReply>>() {
    };
}
