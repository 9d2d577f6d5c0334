/*
 * Shows a grid of users fetched from the server, in one of two modes picked by the AttentionType
 * in the launch intent. MINE loads the users followed by userId and pages further results through
 * a grid footer, while the other mode loads a batch of 20 recommended users, with a "换一批" menu
 * item that triggers a pull refresh. onCreate copies the extras from start or startForShare into
 * fields and then calls loadData(true). loadData and onLoadMore all fill the one shared adapter,
 * and the refresh flag decides whether a result may switch emptyLayout to its empty or error
 * state. When isSelectShare is set, tapping a user sends that user a chat card instead of opening
 * a profile.
 */
package torvafen.android.activity.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.torvafen.hedone.api.ShareReportResourceImpl;
import com.torvafen.hedone.api.UserAttentionResourceImpl;
import com.torvafen.hedone.model.ShareReportRequest;
import com.torvafen.hedone.model.UserAttentionDTO;
import com.torvafen.hedone.model.UserAttentionResponse;

import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.UserCardActivity;
import torvafen.android.activity.babyshow.AttentionType;
import torvafen.android.activity.babyshow.UserCenterActivity;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.db.dao.UserAttentionDataDAO;
import torvafen.android.db.po.ChatCardAction;
import torvafen.android.db.po.ChatCardModel;
import torvafen.android.db.table.BaseMessageTable;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;
import torvafen.android.libary.view.dialog.ShareNativeDialog;
import torvafen.android.model.ShareDataType;
import torvafen.android.util.NativeUrlParser;
import torvafen.android.view.layout.EmptyLayout;

/**
 * 关注列表 / 推荐关注列表；选择联系人分享时用于挑选接收人。
 */
public class RecommendAttentionActivity extends BaseActivity implements BabyAttentionAdapter.OnAttentionUserItemClick,
        HeaderFooterGridView.BottomLoadMoreListener, PullToRefreshView.OnHeaderRefreshListener {

    PullToRefreshView pullToRefreshView;
    HeaderFooterGridView gridView;

    BabyAttentionAdapter adapter;

    View loadingMoreView;
    View loadingStateView;
    View nomoreStateView;
    TextView nomoreStateText;

    EmptyLayout emptyLayout;

    private View searchLayout;

    /**
     * 查询关注列表所用的用户 id
     */
    long userId;
    /**
     * Read back from the intent as a Serializable and combined with sharePlatform in onItemClick
     * to build the card's action.
     */
    ShareDataType shareDataType;
    /**
     * Read from an "isWebView" extra that neither start method puts, so it is true only for
     * callers that add that extra themselves; it lets a card be sent with shareDataId 0 and swaps
     * in a default link picture.
     */
    boolean isWebView;

    /**
     * 分享的时候使用
     */
    long shareDataId;

    String shareTitle;
    String shareContent;
    String shareBitmapUrl;

    /**
     * Becomes the card's imageUrl, while shareBitmapUrl is what the confirmation dialog displays.
     */
    String sharePictureUrl;

    /**
     * 分享的平台
     */
    int sharePlatform;

    /**
     * 分享点击的地址
     */
    String shareUrl;

    /**
     * true - 选择联系人分享
     */
    private boolean isSelectShare;
    /**
     * Set only by start; outside share mode it routes taps to UserCardActivity instead of
     * UserCenterActivity.
     */
    private boolean isFromAddress;


    /**
     * Browsing entry point: no share extras are put, so onCreate reads isSelectShare as false and
     * shareDataId as 0.
     */
    public static void start(Context context, AttentionType attentionType, long userId, boolean isFromAddress) {
        Intent intent = new Intent(context, RecommendAttentionActivity.class);
        intent.putExtra("attention", attentionType);
        intent.putExtra("mUserID", userId);
        intent.putExtra("isFromAddress", isFromAddress);
        context.startActivity(intent);
    }

    /**
     * @param sharePlatform 分享到那里
     * @param shareUrl      分享点击以后的地址
     */
    public static void startForShare(Context context, AttentionType attentionType, long userId, long shareDataId, String shareTitle, String shareContent, String shareBitmapUrl, Enum<ShareDataType> shareDataType, String sharePicUrl, String shareUrl, int sharePlatform) {
        // Forces isSelectShare to true, so item taps share instead of navigating; isFromAddress is
        // not passed and reads false, and the Enum parameter is stored as a Serializable that
        // onCreate casts back to ShareDataType.
        Intent intent = new Intent(context, RecommendAttentionActivity.class);
        intent.putExtra("isSelectShare", true);
        intent.putExtra("shareDataId", shareDataId);
        intent.putExtra("shareDataType", shareDataType);
        intent.putExtra("shareTitle", shareTitle);
        intent.putExtra("shareContent", shareContent);
        intent.putExtra("shareBitmapUrl", shareBitmapUrl);
        intent.putExtra("sharePictureUrl", sharePicUrl);
        intent.putExtra("sharePlatform", sharePlatform);
        intent.putExtra("shareUrl", shareUrl);
        intent.putExtra("attention", attentionType);
        intent.putExtra("mUserID", userId);
        context.startActivity(intent);
    }

    /**
     * Copies every extra before touching views, configures the screen by attention type, then
     * shows loading and calls loadData(true) so the first result can switch to the empty or error
     * state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_attentions);

        Intent intent = getIntent();
        this.isFromAddress = intent.getBooleanExtra("isFromAddress", false);
        // A missing extra leaves userId at 0, and that 0 is sent to getFollowing.
        this.userId = intent.getLongExtra("mUserID", 0L);
        this.isSelectShare = intent.getBooleanExtra("isSelectShare", false);
        this.isWebView = intent.getBooleanExtra("isWebView", false);

        shareDataId = intent.getLongExtra("shareDataId", 0L);

        shareTitle = intent.getStringExtra("shareTitle");
        shareContent = intent.getStringExtra("shareContent");
        shareBitmapUrl = intent.getStringExtra("shareBitmapUrl");

        sharePictureUrl = intent.getStringExtra("sharePictureUrl");

        sharePlatform = intent.getIntExtra("sharePlatform", 0);
        shareUrl = intent.getStringExtra("shareUrl");

        shareDataType = (ShareDataType) intent.getSerializableExtra("shareDataType");

        emptyLayout = (EmptyLayout) findViewById(R.id.mEmptyLayout);
        searchLayout = findViewById(R.id.attention_search_layout);
        pullToRefreshView = (PullToRefreshView) findViewById(R.id.mPullToRefreshView);
        // Hands the pull-to-refresh view to emptyLayout as its content view before the first
        // showLoading call below.
        emptyLayout.contentView = pullToRefreshView;
        emptyLayout.setmEmptyImage(R.drawable.bg_no_attenttion_member);

        // attentionType must be read before the two branches that depend on it; the field itself
        // is declared after onCreate.
        attentionType = (AttentionType) getIntent().getSerializableExtra("attention");

        if (attentionType == AttentionType.MINE) {
            setTitle("关注");
            ViewUtil.setVisible(searchLayout, false);
        } else {
            setTitle("你可能想要关注的人");
            ViewUtil.setVisible(searchLayout, true);
        }

        // The click listener is attached in both modes, but the search entry is only visible
        // outside MINE.
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RecommendAttentionActivity.this, SearchRecommendAttentionActivity.class));
            }
        });

        pullToRefreshView.setOnHeaderRefreshListener(this);

        // Pull-up loading on the refresh view is turned off; MINE pages through the grid footer
        // instead.
        pullToRefreshView.setEnablePullLoadMoreDataStatus(false);

        gridView = (HeaderFooterGridView) findViewById(R.id.mListView);

        // Only MINE gets the footer and the load-more listener, so onLoadMore, which uses
        // loadingStateView, is wired only here; in the other mode these views stay null.
        if (attentionType == AttentionType.MINE) {
            loadingMoreView = View.inflate(this, R.layout.loading_more_layout, null);
            View v = loadingMoreView;
            loadingStateView = v.findViewById(R.id.loading_state);
            nomoreStateView = v.findViewById(R.id.nomore_state);
            nomoreStateText = (TextView) v.findViewById(R.id.nomore_state_text);

            nomoreStateText.setText("已显示全部");

            // Both footer states start hidden and are first shown by onLoadMore.
            loadingStateView.setVisibility(View.GONE);
            nomoreStateView.setVisibility(View.GONE);

            gridView.addFooterView(loadingMoreView);
            gridView.setEnableBottomLoadMore(true);
            gridView.setLoadMoreListener(this);
        }

        // The last argument is false while picking a share recipient.
        adapter = new BabyAttentionAdapter(this, this.attentionType, this, !isSelectShare);
        gridView.setAdapter(adapter);

        // Broadcasts BL_USER_ATTENTION_UPDATE when the adapter reports a loaded type; any
        // exception, including a null serviceAidl, is logged rather than crashing the screen.
        adapter.loadDataTypeListener = new BabyAttentionAdapter.OnLoadDataTypeListener() {
            @Override
            public final void onDataTypeLoaded(Object typeObj) {
                try {
                    RecommendAttentionActivity.this.serviceAidl.sendMsgToOtherActivity(Msg.BL.BL_USER_ATTENTION_UPDATE);
                } catch (Exception e) {
                    Log.e("UI", "exception occur", e);
                }
            }
        };

        // Retrying from the empty or error view repeats the initial load with refresh true.
        emptyLayout.setOnReload(new torvafen.android.view.layout.EmptyLayout.OnReload() {
            @Override
            public final void onReload() {
                emptyLayout.showLoading();
                loadData(true);
            }
        });
        emptyLayout.showLoading();
        loadData(true);
    }

    private AttentionType attentionType;

    /**
     * refresh true (first load or retry): failure shows the error view and an empty result shows
     * an empty message. refresh false (pull refresh or 换一批): the content stays visible, failures
     * and empty results keep the current items, and a non-empty result replaces the items through
     * setItems.
     */
    private void loadData(final boolean refresh) {

        //注意此时返回的不同对象 注意下

        if (this.attentionType == AttentionType.MINE) {

            // The local sync time is sent as the version, and offset 0 asks for the first page.
            long ver = UserAttentionDataDAO.getSqlManager().getAttentionSyncTime();
            UserAttentionResourceImpl.getInstance().getFollowing(userId, ver, 0, new HttpUIExecuter.ExecuteResultListener() {
                @Override
                public void onHttpResult(boolean isOk, Object data) {

                    // The cast happens before isOk is checked; null data gives a null response,
                    // which each branch checks.
                    UserAttentionResponse response = (UserAttentionResponse) data;

                    // Ends the header spinner on every result, including failures.
                    if (pullToRefreshView != null) {
                        pullToRefreshView.onHeaderRefreshComplete();
                    }

                    if (refresh) {

                        if (isOk) {

                            emptyLayout.showContent();

                            // showContent has already run, so a successful null response keeps
                            // whatever the grid held.
                            if (response == null) {
                                return;
                            }

                            if (!CheckUtil.isEmpty(response.attentions)) {
                                adapter.setItems(response.attentions);
                                adapter.resetFollowStates();
                                adapter.notifyDataSetChanged();
                            } else {
                                emptyLayout.showEmpty("还没有关注的人哦");
                            }

                        } else {
                            emptyLayout.showError();
                        }

                    } else {
                        emptyLayout.showContent();

                        if (!isOk) {
                            return;
                        }

                        if (response == null) {
                            return;
                        }

                        if (!CheckUtil.isEmpty(response.attentions)) {

                            adapter.setItems(response.attentions);
                            adapter.resetFollowStates();
                            adapter.notifyDataSetChanged();

                        }
                    }
                }
            });
        } else {
            // In recommend mode the result is the list itself, not a response wrapper as in MINE.
            HttpUIExecuter.ExecuteResultListener executeResultListener = new HttpUIExecuter.ExecuteResultListener() {
                @Override
                public void onHttpResult(boolean success, Object data) {
                    List<UserAttentionDTO> userAttentionDTOList = (List<UserAttentionDTO>) data;

                    if (pullToRefreshView != null) {
                        pullToRefreshView.onHeaderRefreshComplete();
                    }

                    boolean emptyData = CheckUtil.isEmpty(userAttentionDTOList);
                    if (refresh) {
                        if (success) {

                            emptyLayout.showContent();

                            if (!emptyData) {
                                adapter.setItems(userAttentionDTOList);
                                adapter.resetFollowStates();
                                adapter.notifyDataSetChanged();
                            } else {
                                emptyLayout.showEmpty("还没有推荐关注的人哦");
                            }
                        } else {
                            emptyLayout.showError();
                        }
                    } else {
                        emptyLayout.showContent();
                        if (!success) {
                            return;
                        }

                        if (!emptyData) {
                            adapter.setItems(userAttentionDTOList);
                            adapter.resetFollowStates();
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            };
            // Asks for 20 users with no offset, so this mode has no paging; a new batch comes only
            // through refresh.
            UserAttentionResourceImpl.getInstance().getRecommend(20, executeResultListener);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // This method can run each time the menu is prepared, so the findItem check keeps item 2
        // from being added twice; only RECOMMEND gets it.
        if (attentionType == AttentionType.RECOMMEND && menu.findItem(2) == null) {
            MenuItem refresh = menu.add(Menu.NONE, 2, Menu.NONE, "换一批");
            refresh.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Item 2 is the 换一批 entry; it drives the refresh header rather than calling loadData
        // directly.
        if (item.getItemId() == 2) {
            pullToRefreshView.headerRefreshing();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onHeaderRefresh(PullToRefreshView view) {
        // Uses refresh false, so a failed pull keeps the current list instead of showing the error
        // view.
        loadData(false);
    }

    @Override
    public final void onLoadMore() {
        // The offset is the current item count: with 20 items shown, the next request starts at
        // offset 20.
        loadingStateView.setVisibility(View.VISIBLE);
        nomoreStateView.setVisibility(View.INVISIBLE);
        int offset = adapter.getCount();
        long ver = UserAttentionDataDAO.getSqlManager().getAttentionSyncTime();
        UserAttentionResourceImpl.getInstance().getFollowing(userId, ver, offset, new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean isOk, Object data) {
                UserAttentionResponse response = (UserAttentionResponse) data;

                // The spinner hides on any result; on failure the "已显示全部" label stays hidden too,
                // so the footer looks idle.
                loadingStateView.setVisibility(View.INVISIBLE);
                if (isOk) {
                    if (response == null) {
                        nomoreStateView.setVisibility(View.VISIBLE);
                        return;
                    }

                    if (CheckUtil.isEmpty(response.attentions)) {
                        nomoreStateView.setVisibility(View.VISIBLE);
                    } else {
                        nomoreStateView.setVisibility(View.INVISIBLE);
                    }
                    // Runs on every successful non-null response, including an empty list that
                    // shows "已显示全部".
                    adapter.appendItems(response.attentions);
                }
            }
        });
    }

    /**
     * Share mode sends a card to the tapped user; otherwise the tap opens UserCardActivity or
     * UserCenterActivity depending on isFromAddress.
     */
    @Override
    public final void onItemClick(final UserAttentionDTO dto) {
        if (this.isSelectShare) {

            final long id = dto.attentionUserId;
            final int messageType = BaseMessageTable.MsgTypeEnum.P2PCHAT.getValue();
            final String username = dto.attentionUserName;
            final String headPic = dto.attentionUserPicture;

            // In share mode, a tap with shareDataId 0 and isWebView false does nothing.
            if (shareDataId != 0 || isWebView) {

                if (isWebView) {
                    // Overwrites the fields, so later taps reuse the default picture and its
                    // square quarter URL derived by ImageUtil.toSquareQuarterUrl.
                    sharePictureUrl = "/files/app/link_default";
                    shareBitmapUrl = ImageUtil.toSquareQuarterUrl(sharePictureUrl);
                }

                // The dialog shows the share text and image plus the recipient's name and avatar,
                // and the callback acts only when it reports success.
                ShareNativeDialog.showShareDialog(getFragmentManager(), new ShareNativeDialog.ResultCallback() {
                    @Override
                    public final void onResult(boolean isSharePushSuccess) {
                        if (isSharePushSuccess) {
                            ChatCardModel chatCardModel = new ChatCardModel();
                            ChatCardAction action = new ChatCardAction();

                            if (isWebView) {
                                chatCardModel.shareUrl = shareUrl;
                            }

                            chatCardModel.title = shareTitle;
                            chatCardModel.content = shareContent;

                            chatCardModel.imageUrl = sharePictureUrl;

                            // The card's action is built from the data type and platform, and its
                            // content carries shareDataId as text, so it is "0" for a web share
                            // without an id.
                            action.aciton = NativeUrlParser.buildShareUrl(shareDataType, sharePlatform).action;
                            action.content = String.valueOf(shareDataId);

                            chatCardModel.shareNativeCall = action;

                            // The card is serialized to JSON and sent as a P2P chat message to the
                            // tapped user's id.
                            String jsonStr = JsonUtil.toJson(chatCardModel);
                            // The share is reported and the screen closed only after the card is
                            // sent; if sending throws, the screen stays open, nothing is reported
                            // and a failure toast shows.
                            try {
                                serviceAidl.sendCardMessage(jsonStr, id, messageType);
                                ShareReportRequest requestDTO = new ShareReportRequest();
                                requestDTO.title = shareTitle;
                                requestDTO.content = shareContent;
                                // The report carries only the title and content, with a type
                                // argument of 1.
                                ShareReportResourceImpl.getInstance().reportShare(requestDTO, 1);
                                finish();
                            } catch (RemoteException e) {
                                AlertUtil.showToast("分享失败");
                            }
                        }
                    }
                }, shareTitle, shareContent, shareBitmapUrl, username, headPic);
            }
        } else if (this.isFromAddress) {
            UserCardActivity.start(this, dto.attentionUserId);
        } else {
            UserCenterActivity.start(this, dto.attentionUserId);
        }
    }
}
