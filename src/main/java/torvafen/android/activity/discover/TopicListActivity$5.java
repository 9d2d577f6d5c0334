package torvafen.android.activity.discover;

import android.view.View;

import torvafen.android.activity.R;

/**
 * Click handler for the "all" tab; it forwards mTopicAll to onTabClick.
 */
final class TopicListActivity$5 implements View.OnClickListener {
    final TopicListActivity activity;

    TopicListActivity$5(TopicListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onTabClick(R.id.mTopicAll);
    }
}
