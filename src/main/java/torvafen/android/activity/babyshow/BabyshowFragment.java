/*
 * Shows a pull-to-refresh grid of child records. A header row holds channel tags and an entry to
 * the examine screen, and a footer row shows the load-more state. onInitView binds the views;
 * onLazyLoad then creates the share helper and runs the first loadData, which fetches the channel
 * list and the first content page. Pull-to-refresh requests from headOffset and replaces the
 * adapter data, while bottom load-more requests from tailOffset and appends. Both store the
 * server's ad position in shared preferences and send it with the next request.
 */
package torvafen.android.activity.babyshow;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvafen.hedone.api.ChildRecordChannelResourceImpl;
import com.torvafen.hedone.api.ChildRecordResourceImpl;
import com.torvafen.hedone.model.ArgOffset;
import com.torvafen.hedone.model.ContentEntity;
import com.torvafen.hedone.model.ContentEntityContentResult;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.adapter.ChannelListAdapter;
import torvafen.android.activity.babyshow.adapter.ChoiceBabyShowAdapter;
import torvafen.android.activity.base.LazyInitFragment;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.SharedPreferencesUtil;
import torvafen.android.libary.view.ExpandGridView;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;
import torvafen.android.libary.view.dialog.ShareSelectDialog;
import torvafen.android.libary.view.dialog.TopicPostActionsDialog;
import torvafen.android.model.ShareDataType;
import torvafen.android.util.UserLoginUtil;
import torvafen.android.util.ad.AdActionType;
import torvafen.android.util.thirdparty.ShareRecordUtil;
import torvafen.android.view.layout.EmptyLayout;

/**
 * Acts as the adapter's more-button callback, the grid's bottom load-more listener and the refresh
 * view's pull-down listener, so all paging and share flows enter through this class.
 */
public class BabyshowFragment extends LazyInitFragment implements ChoiceBabyShowAdapter.CallBack, HeaderFooterGridView.BottomLoadMoreListener, PullToRefreshView.OnHeaderRefreshListener {
    PullToRefreshView pullToRefreshView;
    HeaderFooterGridView headerFooterGridView;
    LayoutInflater inflater;
    ChoiceBabyShowAdapter adapter;
    /**
     * Cursor sent by loadData; it stays null until a successful stream result carries offsetHead.
     */
    ArgOffset headOffset;
    /**
     * Cursor sent by onLoadMore and passed to the adapter with each page; only a non-null
     * offsetTail from a result replaces it.
     */
    ArgOffset tailOffset;
    /**
     * Record whose menu was opened last; shareCallback reads it, so onMoreClick must set it before
     * the dialog can call back.
     */
    ContentEntity shareEntity;
    ShareRecordUtil shareRecordUtil;
    EmptyLayout emptyLayout;
    View loadingStateView;
    View noMoreStateView;
    ExpandGridView systemTagView;
    View tagLayout;
    ChannelListAdapter channelAdapter;
    View examineView;
    /**
     * Stops a second pull-to-refresh from starting a request while one is pending; cleared in
     * onHeaderRefresh and set again when the stream callback runs.
     */
    boolean canRefresh = true;

    /**
     * Arguments are an empty bundle; the fragment reads nothing from them.
     */
    public static BabyshowFragment newInstance() {
        Bundle args = new Bundle();
        BabyshowFragment fragment = new BabyshowFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Kept because onInitView inflates the header and footer with it, so onCreateView must run
        // first.
        this.inflater = inflater;
        return inflater.inflate(R.layout.fragment_baby_recommend, container,false);
    }

    @Override
    protected final void onServiceReady(IServiceAIDL service) {
        super.onServiceReady(service);
    }

    @Override
    protected final void onInitView(View view) {
        emptyLayout = (EmptyLayout) view.findViewById(R.id.mEmptyLayout);
        pullToRefreshView = (PullToRefreshView) view.findViewById(R.id.mPullToRefreshView);
        headerFooterGridView = (HeaderFooterGridView) view.findViewById(R.id.mListView);
        // Gives the refresh view to the empty layout as its content view, the view that the
        // showLoading, showContent and showError calls in loadData switch against.
        emptyLayout.contentView = pullToRefreshView;
        // 加入审批那view.
        View examineContainer = inflater.inflate(R.layout.layout_join_examine, null);
        headerFooterGridView.addHeaderView(examineContainer);
        tagLayout = examineContainer.findViewById(R.id.mTagLayout);
        systemTagView = (ExpandGridView) examineContainer.findViewById(R.id.mSystemTagView);
        examineView = examineContainer.findViewById(R.id.mExtranceExamineView);
        View loadMoreView = inflater.inflate(R.layout.loading_more_layout, null);
        loadingStateView = loadMoreView.findViewById(R.id.loading_state);
        noMoreStateView = loadMoreView.findViewById(R.id.nomore_state);
        ((TextView) loadMoreView.findViewById(R.id.nomore_state_text)).setText("\u5df2\u663e\u793a\u5168\u90e8");
        // Both footer states start hidden and change only in onLoadMore.
        loadingStateView.setVisibility(View.INVISIBLE);
        noMoreStateView.setVisibility(View.INVISIBLE);
        headerFooterGridView.addFooterView(loadMoreView);
        // Pull-up loading on the refresh view is off; bottom paging goes only through the grid's
        // load-more listener set below.
        pullToRefreshView.setEnablePullLoadMoreDataStatus(false);
        pullToRefreshView.setOnHeaderRefreshListener(this);
        headerFooterGridView.setEnableBottomLoadMore(true);
        headerFooterGridView.setLoadMoreListener(this);
        adapter = new ChoiceBabyShowAdapter(getHostActivity(), this);
        headerFooterGridView.setAdapter(adapter);
        // A reload from the error state repeats the full first load with the loading state shown.
        emptyLayout.setOnReload(new EmptyLayout.OnReload() {
            @Override
            public final void onReload() {
                loadData(true);
            }
        });
        examineView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExamineTopicActivity.start(getHostActivity());
            }
        });
    }

    @Override
    protected final void onLazyLoad() {
        // Created before the first load; the share callback uses it, so sharing depends on
        // onLazyLoad having run.
        shareRecordUtil = new ShareRecordUtil(this.getHostActivity());
        loadData(true);
    }

    private void loadData(final boolean showLoading) {
        // The channel request is independent of the stream request below; a failed result leaves
        // the tags as they were.
        ChildRecordChannelResourceImpl.getInstance().getSystemRecommendDataList(new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean isSuccess, Object result) {
                List dataList = (List) result;
                if (isSuccess) {
                    // Created on the first successful result and reused on every later load.
                    if (channelAdapter == null) {
                        channelAdapter = new ChannelListAdapter(getHostActivity());
                        systemTagView.setAdapter(channelAdapter);
                    }
                    // An empty or null list hides the whole tag row and clears the adapter rather
                    // than showing an empty grid.
                    if (CheckUtil.isEmpty(dataList)) {
                        tagLayout.setVisibility(View.GONE);
                        channelAdapter.setItems(null);
                    } else {
                        tagLayout.setVisibility(View.VISIBLE);
                        channelAdapter.setItems(dataList);
                    }
                }
            }
        });
        // Only first loads and reloads show the loading state; pull-to-refresh passes false and
        // keeps the current content on screen.
        if (showLoading && emptyLayout != null)
            emptyLayout.showLoading();
        // The ad position saved by the previous stream result is sent back with each request.
        long when = SharedPreferencesUtil.getLong2(getHostActivity(), "ad_position_"+ AdActionType.AdType.STREAM.x);
        // On the first load headOffset is still null; later refreshes send the head cursor of the
        // last successful page.
        ChildRecordResourceImpl.getInstance().getContentStream(headOffset, when, new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean isSuccess, Object result) {
                ContentEntityContentResult temp = (ContentEntityContentResult) result;
                // The refresh indicator ends and canRefresh resets on any result, success or
                // failure, so a failed refresh can be retried.
                if (null != pullToRefreshView) {
                    pullToRefreshView.onHeaderRefreshComplete();
                    canRefresh = true;
                }
                if (isSuccess && temp != null) {
                    // The examine entry appears only after a stream request succeeds.
                    examineView.setVisibility(View.VISIBLE);
                    // Only positive values are stored, so a result with zero or a negative value
                    // keeps the previous ad position.
                    if(temp.when>0){
                        SharedPreferencesUtil.saveLong(getHostActivity(), "ad_position_" + AdActionType.AdType.STREAM.x, temp.when);
                    }
                    if(showLoading&&emptyLayout!=null)
                    {
                        emptyLayout.showContent();
                    }
                    // Cursors are replaced only when the result carries them; a null offset keeps
                    // the previous one.
                    if (null != temp.offsetHead)
                        headOffset = temp.offsetHead;
                    if (null != temp.offsetTail)
                        tailOffset = temp.offsetTail;
                    // setData replaces the list rather than appending, so a refresh shows the new
                    // page alone.
                    adapter.setData(temp.entities, tailOffset);
                }else {
                    // With showLoading false the error view is skipped, so a failed
                    // pull-to-refresh leaves the existing records visible.
                    if(showLoading&&emptyLayout!=null)
                        emptyLayout.showError();
                }
            }
        });
    }

    @Override
    public final void onMoreClick(ContentEntity entity) {
        // Stored before the dialog opens because the shared callback has no other way to know
        // which record to share.
        this.shareEntity = entity;
        ArrayList<ShareSelectDialog.ShareType> types = new ArrayList<ShareSelectDialog.ShareType>();
        // When no user is logged in, ZONE_INSIDE is removed from the dialog after it is shown;
        // when logged in the list stays empty and every type remains.
        if (!UserLoginUtil.isLoggedIn()) {
            types.add(ShareSelectDialog.ShareType.ZONE_INSIDE);
        }
        ShareSelectDialog dialog = new ShareSelectDialog(this.getHostActivity(), "\u5206\u4eab\u5230", this.shareCallback, (byte) 0);
        dialog.show();
        dialog.removeShareTypes(types);
    }

    private TopicPostActionsDialog.ActionShareCallback shareCallback = new TopicPostActionsDialog.ActionShareCallback() {

        @Override
        public final void onShare(ShareSelectDialog.ShareType type) {
            // ZONE_INSIDE opens an in-app share screen built from the record's fields; every other
            // type hands the whole record to shareRecordUtil.
            if (type == ShareSelectDialog.ShareType.ZONE_INSIDE) {
                // The in-app share needs an image, so a record without pictures shows a toast and
                // shares nothing.
                if (CheckUtil.isEmpty(shareEntity.pictures)) {
                    AlertUtil.showToast(R.string.share_image_empty);
                    return;
                }
                long dataId = shareEntity.id;
                ShareDataType dataType = ShareDataType.CHILD_RECORD;
                String title = getResources().getString(R.string.child_record_title_format, shareEntity.senderDesp);
                // Empty or null content becomes an empty description.
                String des = !TextUtils.isEmpty(shareEntity.content) ? shareEntity.content : "";
                // The first picture is used; its display URL and the raw value are both passed on.
                String image = shareEntity.pictures.get(0);
                String shareImage = ImageUtil.toDisplayUrl(image);
                shareRecordUtil.startShareActivity(dataId, dataType, title, des, shareImage, image);
            } else {

                shareRecordUtil.share(type, shareEntity);
            }
        }
    };
    @Override
    public final void onHeaderRefresh(PullToRefreshView view) {
        // A pull while a refresh is pending is ignored; the stream callback in loadData re-enables
        // it.
        if (canRefresh) {
            canRefresh = false;
            loadData(false);
        }
    }

    @Override
    public final void onLoadMore() {
        // While a page loads only the loading state is visible; it is hidden again as soon as any
        // result arrives.
        loadingStateView.setVisibility(View.VISIBLE);
        noMoreStateView.setVisibility(View.INVISIBLE);
        long when = SharedPreferencesUtil.getLong2(getHostActivity(), "ad_position_"+ AdActionType.AdType.STREAM.x);
        // Requests the page after tailOffset; the result is appended, not swapped in.
        ChildRecordResourceImpl.getInstance().getContentStream(tailOffset,when, new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean isSuccess, Object result) {
                ContentEntityContentResult temp = (ContentEntityContentResult) result;
                loadingStateView.setVisibility(View.INVISIBLE);
                if (isSuccess && temp != null) {
                    // Same rule as loadData: only a positive ad position replaces the stored one.
                    if(temp.when>0){
                        SharedPreferencesUtil.saveLong(getHostActivity(), "ad_position_" + AdActionType.AdType.STREAM.x, temp.when);
                    }
                    if (null != temp.offsetTail)
                        tailOffset = temp.offsetTail;
                    // "No more" shows when the page is empty, when appendContents reports 0, or when
                    // the request fails; otherwise it is hidden.
                    if (CheckUtil.isEmpty(temp.entities)) {
                        noMoreStateView.setVisibility(View.VISIBLE);
                    } else {
                        // The return value is read as the number of records the adapter added;
                        // zero is treated as no more data.
                        int i = adapter.appendContents(temp.entities, tailOffset);
                        if(i==0){
                            noMoreStateView.setVisibility(View.VISIBLE);
                        }else{
                            noMoreStateView.setVisibility(View.INVISIBLE);
                        }
                    }
                } else {
                    noMoreStateView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected final void onMessageReceived(Message message) {
        super.onMessageReceived(message);
        // The message object carries the id of the deleted record, which the adapter drops from
        // its list.
        if (message.what == Msg.BL.BL_BABYSHOW_DELETE_CONTENT) {
            // 隐藏该条删除的孩子成长记录.
            adapter.removeRecord((Long) message.obj);
        } else if (message.what == Msg.BL.BL_BABYSHOW_POS && adapter != null) {
                // scroll to the record; +1 skips the header view
                long item = (Long) message.obj;
                // The adapter maps the record id to its position among the records.
                int move = adapter.indexOfRecord(item);
                headerFooterGridView.setSelection(move+1);
        }
    }

}
