/*
 * Shows a paged grid of the followers of the user given by `userId`, fetched over HTTP. The list
 * serves one of two purposes: browsing, where a tap opens a profile, or picking a recipient for a
 * share card that is sent through the chat service. `onCreate` reads the intent extras and builds
 * the grid, whose footer has loading and no-more states, plus the empty layout. `onServiceReady`
 * restores the stored update time when the list belongs to the logged-in user, then starts the
 * first load. `onLoadMore` appends later pages, and every successful response is kept so
 * `onRefresh` can save its update time.
 */
package torvafen.android.activity.discover;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torvafen.hedone.api.ShareReportResourceImpl;
import com.torvafen.hedone.api.UserAttentionResourceImpl;
import com.torvafen.hedone.model.ShareReportRequest;
import com.torvafen.hedone.model.UserAttentionDTO;
import com.torvafen.hedone.model.UserAttentionResponse;

import java.util.List;
import java.util.Locale;

import torvafen.android.activity.R;
import torvafen.android.activity.UserCardActivity;
import torvafen.android.activity.babyshow.UserCenterActivity;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.db.dao.InformationDAO;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.po.ChatCardAction;
import torvafen.android.db.po.ChatCardModel;
import torvafen.android.db.po.InfoType;
import torvafen.android.db.table.BaseMessageTable;
import torvafen.android.db.table.UserProfile;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.dialog.ShareNativeDialog;
import torvafen.android.model.ShareDataType;
import torvafen.android.util.NativeUrlParser;
import torvafen.android.view.layout.EmptyLayout;

/** 用户粉丝列表 */
public class UserFansListActivity extends BaseActivity implements UserAttentionAdapter.OnUpdateCallback, HeaderFooterGridView.BottomLoadMoreListener {
    /**
     * Also compared with the logged-in user's id to decide whether `FANS_UPDATETIME` is read in
     * `onServiceReady` and written in `onRefresh`.
     */
    long userId;// 被关注人id
    ShareDataType shareDataType;
    private boolean isSelectShare;// 是否是选择分享朋友
    /**
     * Read from the "isWebView" extra, which neither start method puts, so it stays false unless
     * another caller sets it. When true, the card carries `shareUrl` and uses a fixed picture
     * path.
     */
    boolean isWebView;
    long shareDataId;
    String shareTitle;
    String shareContent;
    String shareBitmapUrl;
    String sharePictureUrl;
    int sharePlatform;
    String shareUrl;
    UserAttentionAdapter adapter;
    HeaderFooterGridView gridView;
    EmptyLayout emptyLayout;
    private View loadingView;
    private TextView noMoreText;
    View noMoreView;
    /**
     * Sent as the `updateTime` query parameter on every request. It stays 0 unless the list is the
     * user's own and a value was stored earlier.
     */
    private long updateTime = 0L;
    private boolean isFromAddress;

    /**
     * Opens browse mode; `isFromAddress` later chooses between `UserCardActivity` and
     * `UserCenterActivity` when an item is tapped.
     */
    public static void start(Context context, long userId, String titleName, boolean isFromAddress) {
        Intent intent = new Intent(context, UserFansListActivity.class);
        intent.putExtra("mUserId", userId);
        intent.putExtra("titleName", titleName);
        intent.putExtra("isFromAddress", isFromAddress);
        context.startActivity(intent);
    }

    /**
     * @param userId      被关注人ID
     * @param titleName   标题
     * @param shareDataId 分享数据id
     */
    public static void startWithShare(Context context, long userId, String titleName, long shareDataId, String shareTitle,
                                      String shareContent, String shareBitmapUrl, Enum<ShareDataType> shareDataType,
                                      String sharePictureUrl, String shareUrl, int sharePlatform) {
        // Opens share mode. `isFromAddress` is not put here, so it reads as false, though
        // share-mode taps never navigate anyway.
        Intent intent = new Intent(context, UserFansListActivity.class);
        intent.putExtra("isSelectShare", true);
        intent.putExtra("shareDataId", shareDataId);
        // Stored as a Serializable, because an enum is one, and read back in `onCreate` with
        // `getSerializableExtra` plus a cast to `ShareDataType`.
        intent.putExtra("shareDataType", shareDataType);
        intent.putExtra("shareTitle", shareTitle);
        intent.putExtra("shareContent", shareContent);
        intent.putExtra("shareBitmapUrl", shareBitmapUrl);
        intent.putExtra("sharePictureUrl", sharePictureUrl);
        intent.putExtra("sharePlatform", sharePlatform);
        intent.putExtra("shareUrl", shareUrl);
        intent.putExtra("mUserId", userId);
        intent.putExtra("titleName", titleName);
        context.startActivity(intent);
    }

    /**
     * 获取界面设置
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_userattention);
        Intent intent = getIntent();
        this.isFromAddress = intent.getBooleanExtra("isFromAddress", false);
        setTitle(getIntent().getStringExtra("titleName"));
        // Defaults to 0 when the extra is missing, so no logged-in user's id matches and the
        // stored update time is neither read nor written.
        userId = getIntent().getLongExtra("mUserId", 0L);
        isSelectShare = intent.getBooleanExtra("isSelectShare", false);
        isWebView = intent.getBooleanExtra("isWebView", false);
        shareDataId = intent.getLongExtra("shareDataId", 0L);
        shareTitle = intent.getStringExtra("shareTitle");
        shareContent = intent.getStringExtra("shareContent");
        shareBitmapUrl = intent.getStringExtra("shareBitmapUrl");
        sharePictureUrl = intent.getStringExtra("sharePictureUrl");
        sharePlatform = intent.getIntExtra("sharePlatform", 0);
        shareUrl = intent.getStringExtra("shareUrl");
        // Null when started through `start`, since only `startWithShare` puts this extra.
        shareDataType = (ShareDataType) intent.getSerializableExtra("shareDataType");
        emptyLayout = (EmptyLayout) findViewById(R.id.mEmptyLayout);
        View contentView = findViewById(R.id.mFanslistLayout);
        gridView = (HeaderFooterGridView) findViewById(R.id.mGridView);
        emptyLayout.contentView = contentView;
        emptyLayout.setmEmptyImage(R.drawable.bg_no_fans);
        // A reload runs as a non-append load, so on success it replaces the adapter contents
        // instead of appending.
        emptyLayout.setOnReload(new EmptyLayout.OnReload() {

            @Override
            public final void onReload() {
                loadAttentions(false);
            }
        });

        // The footer holds the loading spinner and the "no more" text. Both stay invisible until
        // `onLoadMore` or a load result changes them.
        View view = LayoutInflater.from(this).inflate(
                R.layout.loading_more_layout, null);
        loadingView = view.findViewById(R.id.loading_state);
        noMoreView = view.findViewById(R.id.nomore_state);
        noMoreText = (TextView) view.findViewById(R.id.nomore_state_text);
        gridView.addFooterView(view);
        loadingView.setVisibility(View.INVISIBLE);
        noMoreView.setVisibility(View.INVISIBLE);
        gridView.setEnableBottomLoadMore(true);
        gridView.setLoadMoreListener(this);
        // The third argument is true in browse mode and false when picking a share recipient.
        adapter = new UserAttentionAdapter(this, this, !isSelectShare);
        gridView.setAdapter(adapter);
    }

    @Override
    protected final void onServiceReady(IServiceAIDL serviceAidl) {
        super.onServiceReady(serviceAidl);
        gridView.setEnableBottomLoadMore(true);
        noMoreText.setText(R.string.already_show_all);
        UserProfile userProfile = LoginResultDAO.getSqlManager()
                .getUserProfile();
        // Only for the user's own follower list is the stored `FANS_UPDATETIME` sent; other users'
        // lists keep `updateTime` at 0.
        if (userProfile != null && userProfile.getId() == userId) {
            // 初始化操作
            updateTime = InformationDAO.getSqlManager().getLongValue(
                    InfoType.FANS_UPDATETIME);
        }
        // The loading state stays until the listener switches to content, empty or error on the
        // first result.
        emptyLayout.showLoading();
        loadAttentions(false);
    }

    @Override
    public final void onLoadMore() {
        // The listener hides the spinner on every result, whether it succeeded or failed.
        noMoreView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        loadAttentions(true);
    }

    /**
     * Holds the latest successful page, read by `onRefresh`; stays null until a load succeeds.
     */
    UserAttentionResponse response;

    /** 加载粉丝列表 */
    private void loadAttentions(final boolean isLoadMore) {
        UserAttentionResourceImpl impl = UserAttentionResourceImpl.getInstance();
        // The offset is the number of items already shown. For example, after a first page of 20
        // the next request sends offset=20, because `pageSize` is fixed at 20.
        int offset = adapter.getItemCount();
        HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {

            @Override
            public void onHttpResult(boolean flag, Object rs) {
                UserAttentionResponse rb = (UserAttentionResponse) rs;
                loadingView.setVisibility(View.INVISIBLE);
                if (flag) {
                    // Holds the latest successful page, which onRefresh reads. Failed loads
                    // leave the previous value.
                    response = rb;
                    List<UserAttentionDTO> attentions = rb.attentions;
                    // An empty appended page shows the "no more" text; `appendItems` is still
                    // called with that empty or null list.
                    if (isLoadMore) {
                        if (CheckUtil.isEmpty(attentions)) {
                            noMoreView.setVisibility(View.VISIBLE);
                        } else {
                            noMoreView.setVisibility(View.GONE);
                        }
                        adapter.appendItems(attentions);
                    } else {
                        emptyLayout.showContent();
                        if (!CheckUtil.isEmpty(attentions)) {
                            adapter.setItems(attentions);
                        } else {
                            // Clears any earlier rows before the empty message is shown, so stale
                            // items don't remain behind it.
                            adapter.setItems(null);
                            emptyLayout.showEmpty("还没有粉丝哦");
                        }
                    }
                } else {
                    // A failed append keeps the existing rows and only hides the spinner; only a
                    // failed first load shows the error view.
                    if (!isLoadMore) {
                        emptyLayout.showError();
                    }
                }

            }
        };
        // The user id replaces the `{userId}` placeholder in the path.
        String path = "/user/attention/follower/v50/{userId}".replace("{userId}", String.valueOf(userId));
        String query = String.format(Locale.CHINA, "updateTime=%s&pageSize=%s&offset=%s&sessionKey=%s", String.valueOf(updateTime),
                "20", String.valueOf(offset), Uris.getSessionKey());
        // The listener casts its result to `UserAttentionResponse`, so `FollowerResult` must
        // deliver that type for the cast to hold.
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, query)), new UserAttentionResourceImpl.FollowerResult(impl, listener));
    }

    @Override
    public final void onRefresh() {
        // Writes nothing until a load has succeeded. Unlike `onServiceReady`, the ownership check
        // here uses `getUserId()` instead of the profile's id.
        if (response != null && LoginResultDAO.getSqlManager().getUserId() == userId) {
            InformationDAO.getSqlManager().setLongValue(InfoType.FANS_UPDATETIME, response.updateTime);
        }
    }

    // 粉丝列表的item点击
    @Override
    public final void onItemClick(UserAttentionDTO userAttentionDTO) {
        if (isSelectShare) {
            final long id = userAttentionDTO.attentionUserId;
            final int chatType = BaseMessageTable.MsgTypeEnum.P2PCHAT.getValue();
            final String receiveName = userAttentionDTO.attentionUserName;
            final String receiveIcon = userAttentionDTO.attentionUserPicture;
            // A click does nothing unless there is a nonzero `shareDataId` or the page is a web
            // view share.
            if (shareDataId != 0L || isWebView) {
                if (isWebView) {
                    // Web view shares replace the picture with a fixed path and derive the dialog
                    // bitmap from it with `ImageUtil.toSquareQuarterUrl`.
                    sharePictureUrl = "/files/app/link_default";
                    shareBitmapUrl = ImageUtil.toSquareQuarterUrl(sharePictureUrl);
                }
                ShareNativeDialog.showShareDialog(getFragmentManager(), new ShareNativeDialog.ResultCallback() {
                    @Override
                    public final void onResult(boolean isSuccess) {
                        // Only on confirmation is the card built. Its action comes from
                        // `shareDataType` and `sharePlatform`, its action content is `shareDataId`
                        // as text, and the whole card is sent as JSON.
                        if (isSuccess) {
                            ChatCardModel card = new ChatCardModel();
                            ChatCardAction action = new ChatCardAction();
                            if (isWebView) {
                                card.shareUrl = shareUrl;
                            }
                            card.title = shareTitle;
                            card.content = shareContent;
                            card.imageUrl = sharePictureUrl;
                            action.aciton = NativeUrlParser.buildShareUrl(shareDataType, sharePlatform).action;
                            action.content = String.valueOf(shareDataId);
                            card.shareNativeCall = action;
                            String str = JsonUtil.toJson(card);
                            try {
                                // The report and `finish` run only after the send returns. A
                                // `RemoteException` shows a toast and keeps the list open so
                                // another recipient can be picked.
                                serviceAidl.sendCardMessage(str, id, chatType);
                                ShareReportRequest shareReportRequest = new ShareReportRequest();
                                shareReportRequest.title = shareTitle;
                                shareReportRequest.content = shareContent;
                                ShareReportResourceImpl.getInstance().reportShare(shareReportRequest, 1);
                                finish();
                            } catch (RemoteException e) {
                                Toast.makeText(UserFansListActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }, shareTitle, shareContent, shareBitmapUrl, receiveName, receiveIcon);
            }
        } else {
            // In browse mode the followed user's id is handed to whichever screen `isFromAddress`
            // chose at launch.
            if (isFromAddress) {
                UserCardActivity.start(this, userAttentionDTO.attentionUserId);
            } else {
                UserCenterActivity.start(this, userAttentionDTO.attentionUserId);
            }
        }
    }
}
