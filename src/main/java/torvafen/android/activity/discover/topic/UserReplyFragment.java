/*
 * Lists one user's replies, with isTopic choosing between topic-post replies and the other reply
 * kind, and pages more in as the grid reaches its bottom. Loading starts in onServiceReady and
 * continues through onLoadMore. It derives a cursor from the smallest loaded reply id and appends
 * each new page to the adapter. When the shown profile belongs to the logged-in user, the adapter
 * gets deleteListener. Its confirmed popup sends a DELETE and leaves removing the row to
 * ReplyDeleteCallback.
 */
package torvafen.android.activity.discover.topic;

import android.view.View;
import android.widget.TextView;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseFragment;
import torvafen.android.activity.me.UserReplyAdapter;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.common.json.JsonTypes;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.po.UserReply;
import torvafen.android.db.table.UserProfile;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Delete;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.view.PopupUpSelect;
import torvafen.android.libary.view.HeaderFooterGridView;

/**
 * 记录和话题
 *
 */
@EFragment
public class UserReplyFragment extends BaseFragment implements HeaderFooterGridView.BottomLoadMoreListener {

    @ViewById
    HeaderFooterGridView listView;

    @ViewById
    View loadingView;

    @ViewById
    View emptyView;

    @ViewById
    TextView emptyTextView;

    @Bean
    UserReplyAdapter adapter;

    @FragmentArg("mUserProfile")
    UserProfile userProfile;

    @FragmentArg("mIsTopic")
    boolean isTopic;

    /**
     * Guards onLoadMore. It is cleared while a request is in flight and after a page comes back
     * empty or fails, and set again only after a non-empty page.
     */
    private boolean hasMore = true;

    private UserReplyAdapter.ReplyDeleteListener deleteListener = new UserReplyAdapter.ReplyDeleteListener() {
        @Override
        public void onDelete(final UserReply data) {
            String[] tips = new String[1];
            // The popup has one entry, and only which == 1, the value after "::" in that entry,
            // starts the delete.
            tips[0] = getString(R.string.reply_delete) + "::" + "1";
            new PopupUpSelect(getHostActivity(), tips, new PopupUpSelect.PopupSelectListener() {
                @Override
                public void onSelect(int which) {
                    switch (which) {
                    case 1:
                        // ReplyDeleteCallback dismisses this dialog when the DELETE returns.
                        loadingDialog.show();
                        // isTopic picks the delete endpoint for the reply kind this fragment
                        // lists. The callback gets the reply itself so it can find the row by id.
                        HttpUIExecuter.execute(
                                isTopic ? new Delete(Uris.delteTopicPostReply(data.id))
                                        : new Delete(
                                                Uris.getDeleteBabyShowComments(data.id)),
                                new ReplyDeleteCallback(UserReplyFragment.this, data));
                        break;
                    }
                }
            }, getString(R.string.more));
        }
    };

    /**
     * 创建实例
     *
     * @param userProfile
     *            UserProfile
     * @param isTopic
     *            boolean
     * @return UserReplyFragment
     */
    protected static UserReplyFragment newInstance(UserProfile userProfile, boolean isTopic) {
        // The argument keys must match the @FragmentArg names "mUserProfile" and "mIsTopic", and
        // the profile is passed as a Parcelable.
        return UserReplyFragment_
                .builder()
                .arg("mUserProfile", (android.os.Parcelable) userProfile)
                .arg("mIsTopic", isTopic)
                .build();
    }

    @Override
    protected final void onServiceReady(IServiceAIDL service) {
        super.onServiceReady(service);
        UserProfile currentUser = LoginResultDAO.getInstance().getUserProfile();
        if (currentUser != null && userProfile != null
                && currentUser.getId() == userProfile.getId()) {
            // Only the owner of the replies gets delete handling; for anyone else the adapter's
            // deleteListener is not set here.
            adapter.deleteListener = this.deleteListener;
        }
        // Loads the first page; later pages come through the BottomLoadMoreListener callback.
        onLoadMore();
    }

    @Override
    public final void onLoadMore() {
        // Does nothing without a profile or while hasMore is false, which covers a request still
        // in flight.
        if (userProfile == null || !hasMore) {
            return;
        }
        // Cleared before the request is sent, so a second bottom-reached event cannot start a
        // duplicate load.
        hasMore = false;
        loadingView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.INVISIBLE);
        // 以当前最小的回复id作为分页起点
        long lastId = 0L;
        // Example: loaded ids 30, 12 and 25 give lastId 12, while an empty list leaves lastId at 0
        // for the first page.
        if (!CheckUtil.isEmpty(adapter.items)) {
            for (UserReply reply : adapter.items) {
                // 0 means "not set yet", so the first reply seeds the minimum and the rest are
                // compared against it.
                if (lastId == 0L) {
                    lastId = reply.id;
                    continue;
                }
                lastId = reply.id < lastId ? reply.id : lastId;
            }
        }
        // The same user id and cursor go to either endpoint, chosen by isTopic.
        URI uri = isTopic ? Uris.getUserPostReplies(userProfile.getId(), lastId) : Uris
                .getUserRecordReplies(userProfile.getId(), lastId);
        HttpUIExecuter.execute(new Get(uri), new HttpUIExecuter.HttpExecuteResult() {
            @Override
            public void onHttpResult(boolean isSuccess, String body) {
                List<UserReply> data = null;
                if (isSuccess) {
                    data = (List<UserReply>) JsonUtil.toObject(body,
                            JsonTypes.userReplyList.getType());
                }
                loadingView.setVisibility(View.INVISIBLE);
                // A failed request leaves data null, so failure and an empty page end up alike:
                // paging stops and the empty view shows.
                if (CheckUtil.isEmpty(data)) {
                    hasMore = false;
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    hasMore = true;
                    adapter.userProfile = userProfile;
                    // The adapter's list may not exist before the first page, so it is created
                    // here and each later page is appended to it.
                    if (adapter.items == null) {
                        adapter.items = new ArrayList<UserReply>();
                    }
                    adapter.items.addAll(data == null ? new ArrayList<UserReply>() : data);
                    adapter.notifyDataSetChanged();
                    emptyView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

}
