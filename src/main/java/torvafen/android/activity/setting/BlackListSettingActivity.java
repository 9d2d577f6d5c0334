/*
 * Lists the users on the black list in a grid. Pull-to-refresh and load-more are both off, so
 * reloads come only from the retry action or a user-card update message. Each load shows a loading
 * state, then empty, content or retry depending on the server result. Tapping a user opens their
 * card.
 */
package torvafen.android.activity.setting;

import android.os.Bundle;
import android.os.Message;

import com.torvafen.hedone.api.ContactUserResourceImpl;
import com.torvafen.hedone.model.ContactUser;

import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.UserCardActivity;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.mainmessage.adapter.MsgUserListAdapter;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;
import torvafen.android.libary.view.loading.LoadingAndRetryManager;
import torvafen.android.libary.view.loading.OnLoadingAndRetryListener;

/**
 * 黑名单设置Activity
 *
 */
public class BlackListSettingActivity extends BaseActivity implements MsgUserListAdapter.OnItemClickUserListen{
    /**
     * 下拉刷新组件
     */
    private PullToRefreshView refreshView;
    /**
     * 用户列表Grid组件
     */
    private HeaderFooterGridView gridView;
    /**
     * 黑名单用户列表适配器
     */
    private MsgUserListAdapter adapter;
    /**
     * loading和retry管理器
     */
    LoadingAndRetryManager loadingManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_list_white);
        gridView = (HeaderFooterGridView) findViewById(R.id.mGridView);
        refreshView = (PullToRefreshView) findViewById(R.id.mPullToRefreshView);
        // Both pull gestures are disabled, so the whole list arrives in a single request.
        refreshView.setEnablePullTorefresh(false);
        refreshView.setEnablePullLoadMoreDataStatus(false);

        // 处理loading和重试事件
        loadingManager = LoadingAndRetryManager.generate(this, new OnLoadingAndRetryListener() {
            @Override
            public final void onRetry() {
                onPermissionChanged();
            }

            @Override
            public final String getEmptyText() {
                return "没有黑名单用户";
            }
        });

        adapter = new MsgUserListAdapter(this, this);
        gridView.setAdapter(adapter);
        // 更新数据
        onPermissionChanged();

    }

    /**
     * 获取数据
     */
    private void onPermissionChanged() {
        // Shows loading, then requests the black list. Success with an empty result shows the
        // empty state, a non-empty result replaces the adapter items, and failure shows retry.
        loadingManager.showLoading();
        ContactUserResourceImpl.getInstance().blackList(new HttpUIExecuter.ExecuteResultListener<List<ContactUser>>() {
            @Override
            public void onHttpResult(boolean isSuccesed, List<ContactUser> object) {
                if (isSuccesed) {
                    if (CheckUtil.isEmpty(object)){
                        loadingManager.showEmpty();
                    } else {
                        loadingManager.showContent();
                        // 更新数据
                        adapter.setItems(object);
                    }
                } else {
                    // 加载失败
                    loadingManager.showRetry();
                }
            }
        });
    }

    @Override
    public final void onUserClick(ContactUser user) {
        // Opens the card for the tapped user's userId.
        UserCardActivity.start(this,user.userId);
    }

    @Override
    protected final void onMessageReceived(Message msg) {
        super.onMessageReceived(msg);
        int actionId = msg.what;
        // A black-list change made on a user card reloads the whole list, so this screen does not
        // edit its items locally.
        if (actionId == Msg.UI.USER_CARD_BLACK_UPDATE) {
            onPermissionChanged();
        }
    }
}
