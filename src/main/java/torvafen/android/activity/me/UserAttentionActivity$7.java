package torvafen.android.activity.me;

import android.view.View;

import com.torvafen.hedone.model.ContentEntityContentResult;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.SharedPreferencesUtil;
import torvafen.android.util.ad.AdActionType;

/**
 * Appends an older page for onLoadMore. On failure only the spinner hides, and tailOffset stays as
 * it was.
 */
class UserAttentionActivity$7 implements HttpUIExecuter.ExecuteResultListener {
    final UserAttentionActivity activity;

    UserAttentionActivity$7(UserAttentionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onHttpResult(boolean ok, Object result) {
        ContentEntityContentResult arg = (ContentEntityContentResult) result;
        this.activity.loadingView.setVisibility(View.INVISIBLE);
        if (ok) {
            if (arg != null) {
                // A missing tail offset leaves the cursor unchanged, so the next load sends the
                // same request.
                if (arg.offsetTail != null) {
                    this.activity.tailOffset = arg.offsetTail;
                }
                if (arg.when > 0) {
                    SharedPreferencesUtil.saveLong(this.activity, "ad_position_" + AdActionType.AdType.USER_ATTENTION_AD.x, arg.when);
                }
                // An empty page shows the all-loaded footer. Load-more is not switched off here.
                if (CheckUtil.isEmpty(arg.entities)) {
                    this.activity.noMoreView.setVisibility(View.VISIBLE);
                    return;
                }
                this.activity.adapter.appendNewItems(arg.entities);
                this.activity.noMoreView.setVisibility(View.INVISIBLE);
                return;
            }
            this.activity.noMoreView.setVisibility(View.VISIBLE);
        }
    }
}
