/*
 * Finishes a reply-delete request started from UserReplyFragment. It dismisses the fragment's
 * loading dialog and, on success, removes the reply with the same id from the fragment's adapter
 * and redraws the list.
 */
package torvafen.android.activity.discover.topic;

import java.util.Iterator;

import torvafen.android.activity.me.UserReplyAdapter;
import torvafen.android.db.po.UserReply;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.CheckUtil;

/**
 * 删除回复
 *
 */
final class ReplyDeleteCallback implements HttpUIExecuter.HttpExecuteResult {
    final UserReplyFragment fragment;
    final UserReply reply;

    public ReplyDeleteCallback(UserReplyFragment fragment, UserReply reply) {
        this.fragment = fragment;
        this.reply = reply;
    }

    @Override
    public void onHttpResult(boolean isSuccess, String body) {
        fragment.loadingDialog.dismiss();
        if (isSuccess) {
            UserReplyAdapter adapter = fragment.adapter;
            // Matching is by id, so any item in the adapter with this id is removed, even if it is
            // a different object from the one the delete was started for.
            long id = reply.id;
            if (!CheckUtil.isEmpty(adapter.items)) {
                int index = -1;
                Iterator<UserReply> iterator = adapter.items.iterator();
                while (iterator.hasNext()) {
                    UserReply item = iterator.next();
                    if (item.id == id) {
                        index = adapter.items.indexOf(item);
                        break;
                    }
                }
                // index stays -1 when no loaded item has the id, and then the list is left
                // untouched.
                if (index != -1) {
                    adapter.items.remove(index);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
