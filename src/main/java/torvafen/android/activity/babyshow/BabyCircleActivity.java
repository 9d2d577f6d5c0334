/*
 * Lists the circles the user has joined and recommended circles in two lists, both filled from one
 * request. Called with false, loadGroups drives the EmptyLayout's loading and error states; called
 * with true, it refreshes without them, as used by pull-down, by resume after a join and after
 * login. Joining from the recommended list moves the group between adapters and sends JOIN_CIRCLE
 * through the service. Receiving JOIN_CIRCLE sets needsRefresh, so the next onResume reloads.
 */
package torvafen.android.activity.babyshow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.torvafen.hedone.api.TopicGroupResourceImpl;
import com.torvafen.hedone.model.GroupDTO;
import com.torvafen.hedone.model.RecomGroupResp;

import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.adapter.BabyCircleAdapter;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.me.BabyAttentionAdapter;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.view.ExpandListView;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;
import torvafen.android.view.layout.EmptyLayout;

/**
 * 宝宝圈入口界面
 */
public class BabyCircleActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {
    PullToRefreshView refreshView;
    ExpandListView myAttentionList;
    ExpandListView recommendList;
    BabyCircleAdapter myAdapter;
    BabyCircleAdapter recommendAdapter;
    EmptyLayout emptyLayout;
    /**
     * Set by a JOIN_CIRCLE message, checked in onResume, and cleared by every loadGroups response,
     * whether it succeeded or failed.
     */
    boolean needsRefresh = false;

    public static void start(Context context) {
        Intent intent = new Intent(context, BabyCircleActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_baby_circle);

        emptyLayout = (EmptyLayout) findViewById(R.id.mEmptyLayout);
        refreshView = (PullToRefreshView) findViewById(R.id.mPullToRefreshView);
        // EmptyLayout shows and hides the refresh view as it switches states.
        emptyLayout.contentView = refreshView;
        refreshView.setEnablePullLoadMoreDataStatus(false);
        refreshView.setOnHeaderRefreshListener(this);
        myAttentionList = (ExpandListView) findViewById(R.id.mMyAttentionListView);
        recommendList = (ExpandListView) findViewById(R.id.mRecommendListView);
        myAdapter = new BabyCircleAdapter(this, AttentionType.MINE);
        recommendAdapter = new BabyCircleAdapter(this, AttentionType.RECOMMEND);

        myAttentionList.setAdapter(myAdapter);
        recommendList.setAdapter(recommendAdapter);
        // The recommended adapter fires this when a group is joined. The group moves locally at
        // once, without waiting for a reload.
        recommendAdapter.listener2 = new BabyAttentionAdapter.OnLoadDataTypeListener() {
            @Override
            public void onDataTypeLoaded(Object topic) {
                recommendAdapter.remove((GroupDTO) topic);
                myAdapter.addChild((GroupDTO) topic);
                // 发送广播刷新宝宝圈页面
                try {
                    // Any exception from the send is printed and ignored, so the local move above
                    // still stands.
                    serviceAidl.sendMessagOther(Msg.BL.JOIN_CIRCLE, 0L);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };


        emptyLayout.setOnReload(new EmptyLayout.OnReload() {
            @Override
            public void onReload() {
                loadGroups(false);
            }
        });
        loadGroups(false);
    }

    /**
     * 单纯刷新而已
     */
    private void loadGroups(final boolean useTransaction) {
        // Only the non-silent path switches to the loading overlay; a silent refresh keeps the
        // current lists on screen.
        if (!useTransaction) {
            if (emptyLayout != null) {
                emptyLayout.showLoading();
            }
        }
        TopicGroupResourceImpl.getInstance().getRecomGroups(new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean isOK, Object object) {
                RecomGroupResp resp = (RecomGroupResp) object;
                // Cleared on any response, so onResume does not repeat a reload that has already
                // happened.
                needsRefresh = false;
                if (refreshView != null) {
                    refreshView.onHeaderRefreshComplete();
                }
                // A null response is treated the same as a failure.
                if (isOK && resp != null) {
                    if (!useTransaction && emptyLayout != null) {
                        emptyLayout.showContent();
                    }
                    // Both lists are replaced from the same response.
                    myAdapter.setItems(resp.joinedGroups);
                    recommendAdapter.setItems(resp.recomGroups);
                } else {
                    if (!useTransaction && emptyLayout != null) {
                        emptyLayout.showError();
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The reload waits until the screen resumes, so it runs when the user comes back here.
        if (needsRefresh) {
            loadGroups(true);
        }
    }


    @Override
    public final void onHeaderRefresh(PullToRefreshView view) {
        loadGroups(true);
    }

    @Override
    protected final void onMessageReceived(Message intent) {
        super.onMessageReceived(intent);
        switch (intent.what) {
            case Msg.BL.JOIN_CIRCLE:
                needsRefresh = true;
                break;
            case Msg.BL.BL_LOGIN_RESULT:
                // Reloads only when arg1 equals 200.
                if (intent.arg1 == 200) {
                    loadGroups(true);
                }
                break;
        }
    }
}
