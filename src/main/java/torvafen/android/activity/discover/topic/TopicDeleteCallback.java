/*
 * Finishes a topic-delete request started from UserTopicFragment. It dismisses the fragment's
 * loading dialog and, on success, removes the post with the given id from the fragment's
 * TopicListAdapter and redraws the list.
 */
package torvafen.android.activity.discover.topic;

import java.util.Iterator;

import torvafen.android.db.po.topic.TopicPost;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.CheckUtil;

final class TopicDeleteCallback implements HttpUIExecuter.HttpExecuteResult {
    final UserTopicFragment fragment;
    /**
     * Only the id is kept, so the post is looked up in whatever list the adapter holds when the
     * reply arrives.
     */
    final long postId;

    public TopicDeleteCallback(UserTopicFragment fragment, long postId) {
        this.fragment = fragment;
        this.postId = postId;
    }

    @Override
    public void onHttpResult(boolean isSuccess, String body) {
        fragment.loadingDialog.dismiss();
        if (isSuccess) {
            TopicListAdapter adapter = fragment.adapter;
            if (!CheckUtil.isEmpty(adapter.items)) {
                int index = -1;
                Iterator<TopicPost> iterator = adapter.items.iterator();
                while (iterator.hasNext()) {
                    TopicPost post = iterator.next();
                    if (post.id == postId) {
                        index = adapter.items.indexOf(post);
                        break;
                    }
                }
                // index stays -1 when no loaded post has the id, and then nothing is removed or
                // redrawn.
                if (index != -1) {
                    adapter.items.remove(index);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
