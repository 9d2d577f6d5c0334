package torvafen.android.activity.discover;

import android.view.View;

import torvafen.android.activity.R;

/**
 * Click handler for the "news" tab; it forwards mTopicNews to onTabClick.
 */
final class TopicListActivity$6 implements View.OnClickListener {
    final TopicListActivity activity;

    TopicListActivity$6(TopicListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onTabClick(R.id.mTopicNews);
    }
}
