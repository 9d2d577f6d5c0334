/*
 * Keeps one shared list of ReplyContentModel drafts. A ReplyDraftWatcher attached to an editor
 * updates or appends the entry for its replyId on every text change. getReplyContent reads drafts
 * back, while removeReply and clearReplies drop them. The list has no synchronization of its own.
 */
package torvafen.android.libary.utils;

import com.lantemex.ImageHope;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.model.ReplyContentModel;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * In-memory drafts of reply text keyed by replyId, filled by ReplyDraftWatcher as the user types.
 */
public class CommentCacheUtil {
    /**
     * Package-private so the nested watcher can write to it directly; the watcher is the only
     * shown code that adds entries.
     */
    List<ReplyContentModel> replies = new ArrayList<ReplyContentModel>();

    private static volatile CommentCacheUtil instance;

    /**
     * Double-checked creation on a volatile field; the lock object is ImageHope.class, not this
     * class.
     */
    public static CommentCacheUtil getInstance() {
        if (instance == null) {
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
        // Removes only the first match, then breaks, so the index loop never runs on after a
        // removal.
        for(int i=0;i<replies.size();i++){
            ReplyContentModel model = replies.get(i);
            if(model.replyId == replyId){
                replies.remove(model);
                break;
            }
        }
    }

    /**
     * Returns null when there is no draft; the whole list is scanned, and the last match wins.
     */
    public final String getReplyContent(long replyId){
        String content = null;
        if(CheckUtil.isEmpty(replies)){
            return content;
        }
        for(int i=0;i<replies.size();i++){
            ReplyContentModel model = replies.get(i);
            if(model.replyId == replyId){
                content = model.content;
            }
        }
        return content;
    }

    public static class ReplyDraftWatcher implements TextWatcher {
    	final CommentCacheUtil cacheUtil;
    	final long replyId;

    	public ReplyDraftWatcher(CommentCacheUtil commentCacheUtil, long replyId) {
    		this.cacheUtil = commentCacheUtil;
    		this.replyId = replyId;
    	}

    	@Override
    	public void beforeTextChanged(CharSequence charSequence, int start, int count,
    			int after) {
    	}

    	@Override
    	public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    	}

    	@Override
    	public void afterTextChanged(Editable editable) {
    		// An empty list cannot hold this replyId, so the draft is appended without a search.
    		if (CheckUtil.isEmpty(this.cacheUtil.replies)) {
    			ReplyContentModel replyContentModel = new ReplyContentModel();
    			replyContentModel.replyId = this.replyId;
    			// toString takes an immutable String copy, so later edits do not change the stored
    			// draft; a cleared field stores "", which getReplyContent then returns instead of
    			// null.
    			replyContentModel.content = editable.toString();
    			this.cacheUtil.replies.add(replyContentModel);
    			return;
    		}
    		// 已缓存该回复时只更新内容，否则追加
    		boolean found = false;
    		// The loop does not break, so every entry with this replyId is updated.
    		for (int i = 0; i < this.cacheUtil.replies.size(); i++) {
    			ReplyContentModel cachedReply = this.cacheUtil.replies
    					.get(i);
    			if (cachedReply.replyId == this.replyId) {
    				found = true;
    				cachedReply.content = editable.toString();
    			}
    		}
    		if (!found) {
    			ReplyContentModel newReply = new ReplyContentModel();
    			newReply.replyId = this.replyId;
    			newReply.content = editable.toString();
    			this.cacheUtil.replies.add(newReply);
    		}
    	}
    }
}
