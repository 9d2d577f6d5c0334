package torvafen.android.libary.utils;

import com.lantemex.ImageHope;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.model.ReplyContentModel;

/**
 * In-memory drafts of reply text keyed by replyId, filled by CommentCacheUtil$1 as the user types.
 */
public class CommentCacheUtil {
    List<ReplyContentModel> replies = new ArrayList<ReplyContentModel>();

    private static volatile CommentCacheUtil instance;

    public static CommentCacheUtil getInstance() {
        if (instance == null) {
            // The second null check inside the lock, together with the volatile field, keeps a
            // single instance across threads.
            synchronized (ImageHope.class) {
                if (instance == null)
                    instance = new CommentCacheUtil();
            }
        }
        return instance;
    }

    public final void clearReplies(){
        if(CheckUtil.isEmpty(replies)){
            return;
        }
        replies.clear();
    }

    public final void removeReply(long replyId){
        if(CheckUtil.isEmpty(replies)){
            return;
        }
        for(int i=0;i<replies.size();i++){
            ReplyContentModel model = replies.get(i);
            if(model.replyId == replyId){
                // Removes only the first match; break also stops the loop from going on after the
                // indices shift.
                replies.remove(model);
                break;
            }
        }
    }

    public final String getReplyContent(long replyId){
        String content = null;
        if(CheckUtil.isEmpty(replies)){
            return content;
        }
        // No break, so if an id appears more than once the last match wins; null when it is
        // absent.
        for(int i=0;i<replies.size();i++){
            ReplyContentModel model = replies.get(i);
            if(model.replyId == replyId){
                content = model.content;
            }
        }
        return content;
    }
}
