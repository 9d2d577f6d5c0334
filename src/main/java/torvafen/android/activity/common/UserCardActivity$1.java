package torvafen.android.activity.common;

import torvafen.android.activity.discover.TopicCustemInfoActivity_;
import torvafen.android.activity.discover.topic.TopicListAdapter;
import torvafen.android.db.po.topic.TopicPost;

/**
 * Opens the detail page of a tapped topic post. Null posts are ignored.
 */
final class UserCardActivity$1 implements TopicListAdapter.OnPostClickListener {
    final UserCardActivity activity;

    UserCardActivity$1(UserCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPostClick(TopicPost post) {
        if (post != null) {
            TopicCustemInfoActivity_.intent(activity).extra("key_postId", post.id).startForResult(-1);
        }
    }

}
