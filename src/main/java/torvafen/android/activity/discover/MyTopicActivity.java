/*
 * Lists the topic posts sent by the logged-in user in a grid, loading one page per bottom scroll
 * and sharing a chosen post. onLoadMore requests the next page with the smallest loaded post id as
 * offset and hands the reply to TopicPostResultListener, which appends items and sets hasMore
 * again. dialogListener shares topicPost, either inside the app or through ShareRecordUtil for
 * other targets.
 */
package torvafen.android.activity.discover;

import android.view.View;
import android.widget.TextView;

import com.torvafen.http.api.TopicPostResource;
import com.torvafen.http.model.TopicPostListDTO;

import java.util.Locale;

import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.discover.topic.TopicCustemListAdapter;
import torvafen.android.data.loader.ActivityPresenter;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.dialog.ShareSelectDialog;
import torvafen.android.libary.view.dialog.TopicPostActionsDialog;
import torvafen.android.model.ShareDataType;
import torvafen.android.util.thirdparty.ShareRecordUtil;

public class MyTopicActivity extends BaseActivity implements TopicCustemListAdapter.OnCallBack, HeaderFooterGridView.BottomLoadMoreListener {


    HeaderFooterGridView gridView;
    View loadingView;
    View noMoreView;
    TextView noMoreText;
    TopicCustemListAdapter adapter;
    long senderId;
    /**
     * Starts true so the first onLoadMore call requests a page; it also acts as an in-flight
     * guard.
     */
    boolean hasMore = true;
    ShareRecordUtil shareHelper;

    ActivityPresenter presenter;

    ActivityHelper dataHelper;

    @Override
    public void onLoadMore() {
        if (hasMore) {
            // Cleared before the request so further scroll events do nothing until a reply with
            // items sets it back; a failed or empty reply leaves it false, so loading stops.
            hasMore = false;
            loadingView.setVisibility(View.VISIBLE);
            noMoreView.setVisibility(View.INVISIBLE);
            // the smallest loaded post id is the offset of the next page
            long minId = 0L;
            if (!CheckUtil.isEmpty(adapter.items)) {
                for (TopicPostListDTO dto : adapter.items) {
                    // Zero marks no minimum yet, so the first id is taken as is; for ids 50, 42
                    // and 47 minId ends at 42. With no items the offset sent is 0.
                    if (minId == 0L) {
                        minId = dto.id;
                        continue;
                    }
                    minId = dto.id < minId ? dto.id : minId;
                }
            }
            long offset = minId;
            TopicPostResource requestHelper = TopicPostResource.getInstance();
            TopicPostResultListener listener = new TopicPostResultListener(this);
            // Locale.CHINA only fixes the formatting locale, since every value is already a
            // string.
            String query = String.format(Locale.CHINA, "senderId=%s&offset=%s&sessionKey=%s", String.valueOf(senderId),
                    String.valueOf(offset), Uris.getSessionKey());
            HttpUIExecuter.execute(new Get(Uris.buildRestURL("/topic/v40/post/list/bysender", query)),
                    requestHelper.postListCallback(listener));
        }
    }

    @Override
    public void onItemClick(int position) {
        com.torvafen.http.model.TopicPostListDTO dto = adapter.items.get(position);
        // Opens the list for the post's topic menu; a negative request code means no result comes
        // back.
        TopicListActivity_.intent(this).extra("mDataId", dto.menuId).extra("mTitleName", dto.menuName).extra("showType", 1).startForResult(-1);
    }

    /**
     * Must be set before dialogListener's onShare runs, as both of its branches read it.
     */
    private TopicPostListDTO topicPost;

    private TopicPostActionsDialog.ActionShareCallback dialogListener = new TopicPostActionsDialog.ActionShareCallback() {
        @Override
        public void onShare(ShareSelectDialog.ShareType zone) {
            if (ShareSelectDialog.ShareType.ZONE_INSIDE == zone) {
                long dataId = topicPost.id;
                // A post with id 0 is not shared inside the app.
                if (dataId != 0) {
                    ShareDataType shareType = ShareDataType.TOPIC_POST;
                    String title = topicPost.title;
                    String content = topicPost.content;
                    String imageUrl;
                    // With no pictures, or a null first one, the default logo is used; the
                    // thumbnail is derived from whichever URL is chosen.
                    if (CheckUtil.isEmpty(topicPost.pictureList) || topicPost.pictureList.get(0) == null) {
                        imageUrl = ImageUtil.toDisplayUrl("/system/default/logo.png");
                    } else {
                        imageUrl = topicPost.pictureList.get(0);
                    }
                    String thumbImage = ImageUtil.toSquareQuarterUrl(imageUrl);
                    shareHelper.startShareActivity(dataId, shareType, title, content, thumbImage, imageUrl);
                }
            } else {
                shareHelper.shareTopicPost(topicPost, zone);
            }
        }
    };
}
