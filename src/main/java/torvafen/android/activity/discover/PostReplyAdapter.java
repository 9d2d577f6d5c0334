package torvafen.android.activity.discover;

import android.content.Context;

import com.torvafen.hedone.model.TopicPostReplyResponse;

import java.util.List;

/** One group of a post's replies (hot or fresh), shown from the list it is given. */
public class PostReplyAdapter extends TopicInfoReplyAdapter {

    public PostReplyAdapter(Context context, List<TopicPostReplyResponse> replies, OnReplyCallBack callBack,
                            TopicCustemInfoActivity.ReplyType type) {
        super(context, callBack);
        if (type == TopicCustemInfoActivity.ReplyType.HOT) {
            setWonderfulReplies(replies);
        } else {
            freshReplies = replies;
            rebuildList();
        }
    }
}
