package torvafen.android.activity.me;

import android.view.View;

import com.torvafen.hedone.model.LiveCastTimeDTO;

import java.util.List;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.CheckUtil;

/**
 * Handles one load-more page for UserLiveVideoActivity.
 */
class UserLiveVideoActivity$3 implements HttpUIExecuter.ExecuteResultListener {
    final UserLiveVideoActivity activity;

    UserLiveVideoActivity$3(UserLiveVideoActivity userLiveVideoActivity) {
        this.activity = userLiveVideoActivity;
    }

    @Override
    public void onHttpResult(boolean result, Object respObj) {
        List<LiveCastTimeDTO> resultList = (List) respObj;
        // The loading indicator is hidden whether the request succeeded or failed.
        this.activity.loadingState.setVisibility(View.GONE);
        if (result) {
            // An empty page marks the end of the list. No-more is shown and nothing is appended. A
            // failed request shows neither state.
            if (CheckUtil.isEmpty((List) resultList)) {
                this.activity.noMoreState.setVisibility(View.VISIBLE);
            } else {
                this.activity.adapter.appendItems(resultList);
            }
        }
    }
}
