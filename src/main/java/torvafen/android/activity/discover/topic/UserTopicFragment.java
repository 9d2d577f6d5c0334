/*
 * Lists the topics one user has posted. It pages by the smallest loaded post id and hands each
 * page to TopicListAdapter through updatePosts. onLoadMore allows one GET at a time and sets
 * hasMore from the result, and newInstance carries the user id under "mUserId". One listener field
 * opens a post's detail screen. The other lets only the logged-in author confirm a DELETE, whose
 * TopicDeleteCallback then removes the post from the list.
 */
package torvafen.android.activity.discover.topic;

import android.view.View;
import android.widget.TextView;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseFragment;
import torvafen.android.activity.discover.TopicCustemInfoActivity_;
import torvafen.android.common.json.JsonTypes;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.po.topic.TopicPost;
import torvafen.android.db.table.UserProfile;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.types.po.TopicPostOrder;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Delete;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.view.PopupUpSelect;
import torvafen.android.libary.view.HeaderFooterGridView;

/**
 * 用户发布的所有话题
 *
 */
@EFragment
public class UserTopicFragment extends BaseFragment implements HeaderFooterGridView.BottomLoadMoreListener {

    /** 话题列表视图 */
    @ViewById
    HeaderFooterGridView listView;
    /** 话题列表适配器 */
    @Bean
    TopicListAdapter adapter;

    /** 数据加载显示 */
    @ViewById
    View loadingView;
    /** 数据空 显示 */
    @ViewById
    View emptyView;
    /** 数据空显示的文字 */
    @ViewById
    TextView emptyTextView;

    /**
     * Stays 0 until the argument is injected; newInstance's key must match "mUserId".
     */
    @FragmentArg("mUserId")
    long userId = 0;

    /**
     * Cleared while a request is in flight, so repeated bottom events start no second load; the
     * reply sets it again.
     */
    private boolean hasMore = true;

    /**
     * 实例化UserTopicFragment
     *
     * @param userId
     *            long,用户id
     * @return UserTopicFragment
     */
    public static UserTopicFragment newInstance(long userId) {
        return UserTopicFragment_
                .builder()
                .arg("mUserId", userId).build();
    }

    @Override
    public final void onLoadMore() {
        if (!hasMore) {
            return;
        }
        // Cleared before the request is sent, so a duplicate bottom-reached event returns early
        // above.
        hasMore = false;
        loadingView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.INVISIBLE);
        // 以当前最小的话题id作为分页起点
        long lastId = 0L;
        // Example: loaded ids 7, 3 and 9 give lastId 3, while an empty list sends 0 for the first
        // page.
        if (!CheckUtil.isEmpty(adapter.items)) {
            for (TopicPost post : adapter.items) {
                // 0 means "not set yet", so the first post seeds the minimum.
                if (lastId == 0L) {
                    lastId = post.id;
                    continue;
                }
                lastId = post.id < lastId ? post.id : lastId;
            }
        }
        HttpUIExecuter.execute(new Get(Uris.getUserSendTopics(userId, lastId)),
                new HttpUIExecuter.HttpExecuteResult() {
                    @Override
                    public void onHttpResult(boolean isSuccess, String body) {
                        List<TopicPost> data = null;
                        if (isSuccess) {
                            data = (List<TopicPost>) JsonUtil.toObject(body,
                                    JsonTypes.topicPostList.getType());
                        }
                        loadingView.setVisibility(View.INVISIBLE);
                        // An empty page stops paging and shows the "all shown" footer; a failed
                        // request shows nothing and allows a retry.
                        if (CheckUtil.isEmpty(data)) {
                            hasMore = !isSuccess;
                            if (isSuccess) {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            hasMore = true;
                            // The new page goes to the adapter with the POST_CREATE order, and the
                            // adapter decides how it joins the posts already loaded.
                            adapter.updatePosts(data, true, TopicPostOrder.POST_CREATE);
                            emptyView.setVisibility(View.INVISIBLE);
                        }
                    }
                });
    }

    /** 事件监听 */
    TopicListAdapter.OnPostClickListener itemClickListener = new TopicListAdapter.OnPostClickListener() {
        @Override
        public void onPostClick(TopicPost data) {
            // Opens the post's detail screen with its id under "key_postId"; the negative request
            // code means no result comes back.
            TopicCustemInfoActivity_.intent(getHostActivity()).extra("key_postId", data.id).startForResult(-1);
        }
    };

    /**
     * 事件监听
     */
    TopicListAdapter.OnPostDeleteListener deleteListener = new TopicListAdapter.OnPostDeleteListener() {
        /**
         * 删除事件
         *
         * @param data
         *            TopicPost,话题数据
         */
        @Override
        public void onDelete(final TopicPost data) {
            UserProfile currentUser = LoginResultDAO.getInstance().getUserProfile();
            // Only the author may delete: with no logged-in user, or a sender id different from
            // the user's, the popup never opens.
            if (currentUser == null || currentUser.getId() != data.senderId) {
                return;
            }
            String[] tips = new String[1];
            // The popup has one entry, and only which == 1, the value after "::" in that entry,
            // starts the delete.
            tips[0] = getString(R.string.topic_delete) + "::" + "1";
            new PopupUpSelect(getHostActivity(), tips, new PopupUpSelect.PopupSelectListener() {
                @Override
                public void onSelect(int which) {
                    switch (which) {
                    case 1:
                        // TopicDeleteCallback dismisses this dialog and removes the post by id
                        // once the DELETE returns.
                        loadingDialog.show();
                        HttpUIExecuter.execute(new Delete(Uris.deleteUserTopicPost(data.id)),
                                new TopicDeleteCallback(UserTopicFragment.this, data.id));
                        break;
                    }
                }
            }, getString(R.string.more));
        }
    };
}
