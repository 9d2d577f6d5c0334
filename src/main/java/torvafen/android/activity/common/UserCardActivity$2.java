package torvafen.android.activity.common;

import android.view.View;

import torvafen.android.libary.utils.EventReport;
import torvafen.android.libary.view.PromptDialog;

/**
 * Unfollowing asks for confirmation first. The buttons are disabled only after the user confirms,
 * so dismissing the dialog leaves them usable.
 */
final class UserCardActivity$2 implements View.OnClickListener {
    final UserCardActivity activity;

    UserCardActivity$2(final UserCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        if (activity.profile != null) {
            EventReport.trackSimpleEvent(v.getContext(), "other_header_pirvatechat_addattention");
            PromptDialog.show(activity.getFragmentManager(), new PromptDialog.ConfirmListener() {
                @Override
                public final void onConfirm() {
                    UserCardActivity.disableAttentionButtons(activity);
                    activity.requestCancelAttention();
                }
            }, null, "您确定不关注TA了吗？");
        }
    }
}
