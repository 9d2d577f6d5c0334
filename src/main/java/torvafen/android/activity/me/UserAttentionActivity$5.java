package torvafen.android.activity.me;

import android.view.View;

import com.torvafen.hedone.model.ContentEntityContentResult;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.SharedPreferencesUtil;
import torvafen.android.util.ad.AdActionType;

/**
 * Handles the first page of posts. isEmptyFirst is whether the grid was empty before the following
 * list came back.
 */
class UserAttentionActivity$5 implements HttpUIExecuter.ExecuteResultListener {
    final UserAttentionActivity.OnLoadDataCallback callback;
    final UserAttentionActivity activity;
    final boolean isEmptyFirst;

    UserAttentionActivity$5(UserAttentionActivity activity, UserAttentionActivity.OnLoadDataCallback callback, boolean isEmptyFirst) {
        this.activity = activity;
        this.callback = callback;
        this.isEmptyFirst = isEmptyFirst;
    }

    @Override
    public void onHttpResult(boolean ok, Object result) {
        ContentEntityContentResult arg = (ContentEntityContentResult) result;
        boolean isFailState = arg == null;
        this.activity.loadingView.setVisibility(View.GONE);
        this.activity.noMoreView.setVisibility(View.GONE);
        // Called before the checks so the loading state ends even when the request fails.
        if (this.callback != null) {
            this.callback.onLoadFinished();
        }
        // A failure keeps the posts on screen. An empty grid shows the no-posts text in the footer
        // instead.
        if (!ok || isFailState) {
            if (this.isEmptyFirst) {
                this.activity.loadingView.setVisibility(View.GONE);
                this.activity.noMoreView.setVisibility(View.VISIBLE);
                this.activity.noMoreText.setText("您关注的用户可能还没有发布动态哦");
            }
            return;
        }
        // Offsets are replaced only when present, so a missing one keeps the earlier cursor.
        if (arg.offsetHead != null) {
            this.activity.headOffset = arg.offsetHead;
        }
        if (arg.offsetTail != null) {
            this.activity.tailOffset = arg.offsetTail;
        }
        if (arg.when > 0) {
            SharedPreferencesUtil.saveLong(this.activity, "ad_position_" + AdActionType.AdType.USER_ATTENTION_AD.x, arg.when);
        }
        // An empty page turns load-more off until a later first page has posts.
        this.activity.gridView.setEnableBottomLoadMore(!CheckUtil.isEmpty(arg.entities));
        // A grid that already had posts is replaced even by an empty page. An empty grid with an
        // empty page only gets the footer text.
        if (!this.isEmptyFirst || !CheckUtil.isEmpty(arg.entities)) {
            this.activity.adapter.setContents(arg.entities);
        } else {
            this.activity.loadingView.setVisibility(View.GONE);
            this.activity.noMoreView.setVisibility(View.VISIBLE);
            this.activity.noMoreText.setText("您关注的用户可能还没有发布动态哦");
        }
    }
}
