package torvafen.android.activity.discover;

import android.view.View;

import torvafen.android.util.UserLoginUtil;

final class TopicListActivity$8 implements View.OnClickListener {
    final TopicListActivity activity;

    TopicListActivity$8(TopicListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Opens the post composer only after the login check passes. Until the menu index has
        // loaded there is no group id and name, so the tap does nothing.
        if (this.activity.menuIndex == null) return;
        if (UserLoginUtil.checkLogin(activity)) {
            TopicSenderActivity_.intent(this.activity).extra("topicGroupId", this.activity.menuIndex.id)
                    .extra("topicGroupName", this.activity.menuIndex.name).startForResult(-1);
        }
    }
}
