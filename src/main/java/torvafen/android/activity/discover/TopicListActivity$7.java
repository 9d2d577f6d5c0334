package torvafen.android.activity.discover;

import android.view.View;

import torvafen.android.activity.R;

/**
 * Click handler for the "best" tab; it forwards mTopicBest to onTabClick.
 */
final class TopicListActivity$7 implements View.OnClickListener {
    final TopicListActivity activity;

    TopicListActivity$7(TopicListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onTabClick(R.id.mTopicBest);
    }
}
