package torvafen.android.activity.me;

import android.view.View;
import android.widget.LinearLayout;

import com.torvafen.hedone.api.PortalContentResourceImpl;
import com.torvafen.hedone.model.UserAttentionDTO;
import com.torvafen.hedone.model.UserAttentionResponse;
import com.torvafen.hedone.model.UserHomepageRequest;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.SharedPreferencesUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.util.ad.AdActionType;

/**
 * Handles the following list. On success it fills the preview strip, then requests the first page
 * of posts. A failure shows the error state only when the grid is empty.
 */
class UserAttentionActivity$4 implements HttpUIExecuter.ExecuteResultListener {
    final UserAttentionActivity activity;

    UserAttentionActivity$4(UserAttentionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onHttpResult(boolean ok, Object result) {
        UserAttentionResponse arg = (UserAttentionResponse) result;
        this.activity.pullToRefreshView.onHeaderRefreshComplete();
        // Read before anything changes. It lets empty and error states appear only when there is
        // nothing already on screen to replace.
        boolean isEmptyFirst = this.activity.adapter.getItemCount() == 0;
        // Cleared on any answer, so onResume reloads again only after another 3202.
        this.activity.needsRefresh = false;
        if (ok) {
            // An empty list skips the posts request and leaves any posts already in the grid.
            if (arg == null || CheckUtil.isEmpty(arg.attentions)) {
                if (isEmptyFirst) {
                    this.activity.emptyLayout.showEmpty("还没关注的人哦");
                }
                return;
            }
            this.activity.headerView.setVisibility(View.VISIBLE);
            this.activity.previewContainer.removeAllViews();
            for (UserAttentionDTO data : arg.attentions) {
                UserAttentionPictureView attentionPictureView = new UserAttentionPictureView(this.activity, data);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
                layoutParams.setMargins(0, 0, DeviceUtil.dpToPx(this.activity, 10.0f), 0);
                attentionPictureView.setLayoutParams(layoutParams);
                // Inserting at index 0 puts each later entry first, so the strip shows the list in
                // reverse order.
                this.activity.previewContainer.addView(attentionPictureView, 0);
                // Runs after layout, so the scroll sees the final width. One is posted per entry,
                // and all do the same.
                this.activity.previewScrollView.post(new UserAttentionActivity$6(this.activity));
            }
            long nextOffset = SharedPreferencesUtil.getLong2(this.activity, "ad_position_" + AdActionType.AdType.USER_ATTENTION_AD.x);
            UserHomepageRequest daily = new UserHomepageRequest();
            daily.userId = this.activity.userId;
            // Null on the first load and after onResume clears it.
            daily.offset = this.activity.headOffset;
            PortalContentResourceImpl.getInstance().getUserFollowHomepage(daily, nextOffset, new UserAttentionActivity$5(this.activity, new UserAttentionActivity$4$1(this), isEmptyFirst));
        } else if (isEmptyFirst) {
            this.activity.emptyLayout.showError();
        }
    }
}
