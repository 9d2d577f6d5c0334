/*
 * Shows one tab of a topic group's member grid, with a header card for the logged-in user,
 * pull-to-refresh reloading, paging when the grid reaches its bottom, and a sign-in button.
 * newInstance packs the group id, tab id and tab type into arguments, and setUserVisibleHint
 * copies them into fields and starts the first refresh. A refresh or reload runs loadData, which
 * replaces the adapter's items and fills in the header. onLoadMore appends further pages, using
 * the adapter's current count as the offset. The activity field, set on attach and cleared on
 * detach, lets the network callbacks skip UI work once the fragment has left its host.
 */
package torvafen.android.activity.babyshow;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rockerhieu.emojicon.EmojiconTextView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.hedone.api.TopicGroupResourceImpl;
import com.torvafen.hedone.api.TopicGroupVipResourceImpl;
import com.torvafen.hedone.model.SignInResp;
import com.torvafen.hedone.model.TopicGroupVipHomeResponse;
import com.torvafen.hedone.model.TopicGroupVipResponse;

import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.adapter.BabyCircleTarentoAdapter;
import torvafen.android.activity.base.BaseFragment;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;
import torvafen.android.util.CaptureImageLoader;
import torvafen.android.util.NativeUrlParser;
import torvafen.android.util.UserLoginUtil;
import torvafen.android.view.draglayout.AttachUtil;
import torvafen.android.view.layout.EmptyLayout;

/**
 * Acts as both the grid's bottom load-more listener and the refresh view's header listener, so
 * both kinds of event come back to this class.
 */
public class BabyCircleTarentoFragment extends BaseFragment implements HeaderFooterGridView.BottomLoadMoreListener,
        PullToRefreshView.OnHeaderRefreshListener {
    /**
     * Tab types passed through newInstance: TYPE_ACTIVE makes the header show the active degree,
     * TYPE_SIGN_IN shows the sign-in button, and the shown code treats any other value like the
     * default.
     */
    public static int TYPE_DEFAULT = 1;
    public static int TYPE_ACTIVE = 2;
    public static int TYPE_SIGN_IN = 3;
    /**
     * Stays 0 until setUserVisibleHint reads the arguments, so it must run before onViewCreated
     * for the sign-in button and adapter list type to match the tab.
     */
    private int tabType;
    private View footerView;
    TextView noMoreTextView;
    private TextView signInButton;
    private View bottomLine;
    private View topLine;
    long mTopicGroupID;
    /**
     * Held as an int, so the long tab id from the arguments is narrowed when it is read.
     */
    private int mTabId;
    private View headerView;
    View loadingView;
    View noMoreView;
    PullToRefreshView pullToRefreshView;
    private HeaderFooterGridView gridView;
    BabyCircleTarentoAdapter adapter;
    private EmptyLayout emptyLayout;
    TextView fansNumView;
    TextView tagNameView;
    EmojiconTextView tagDescView;
    Button followButton;
    RoundedImageView portraitView;
    TextView attentionTypeView;
    LinearLayout talentLayout;
    TextView activeLabel;
    TextView bottomDescView;
    /**
     * Non-null only between onAttach and onDetach; both network callbacks test it before touching
     * views.
     */
    Activity activity;
    /**
     * Lets setUserVisibleHint start a refresh only the first time the page becomes visible.
     */
    private boolean firstLoad = true;
    /**
     * Blocks overlapping page requests, since both the bottom listener and the scroll listener can
     * call onLoadMore. It is cleared in the callback on success or failure.
     */
    private boolean isLoadingMore;

    /**
     * The tab id is stored as a long but read back in setUserVisibleHint and cast to int.
     */
    public static BabyCircleTarentoFragment newInstance(long topicGroupId, long tabId, int tabType) {
        BabyCircleTarentoFragment fragment = new BabyCircleTarentoFragment();
        Bundle arguments = new Bundle();
        arguments.putLong("mTopicGroupID", topicGroupId);
        arguments.putLong("mTabId", tabId);
        arguments.putInt("mTabType", tabType);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_community_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header card is inflated on its own and added to the grid as a header view, so it
        // scrolls with the items.
        this.headerView = LayoutInflater.from(getHostActivity()).inflate(R.layout.item_baby_attention, null);
        this.bottomLine = this.headerView.findViewById(R.id.mBootomLine);
        this.topLine = this.headerView.findViewById(R.id.mTopLine);
        this.fansNumView = (TextView) this.headerView.findViewById(R.id.baby_attention_fansNum);
        this.tagNameView = (TextView) this.headerView.findViewById(R.id.baby_attention_tagName);
        this.tagDescView = (EmojiconTextView) this.headerView.findViewById(R.id.baby_attention_tagDesc);
        this.followButton = (Button) this.headerView.findViewById(R.id.baby_attention_follow);
        this.portraitView = (RoundedImageView) this.headerView.findViewById(R.id.baby_attention_portrait);
        this.attentionTypeView = (TextView) this.headerView.findViewById(R.id.mAttentionType);
        this.bottomDescView = (TextView) this.headerView.findViewById(R.id.baby_attention_bottomDesc);
        this.activeLabel = (TextView) this.headerView.findViewById(R.id.baby_attention_huoyue);
        this.talentLayout = (LinearLayout) this.headerView.findViewById(R.id.baby_attention_talent_lay);
        this.signInButton = (TextView) this.headerView.findViewById(R.id.mCommunitySignTv);
        // 8 is View.GONE. The follow button and fan count stay hidden, and loadData sets the fan
        // text without ever making it visible.
        this.followButton.setVisibility(8);
        this.bottomLine.setVisibility(View.VISIBLE);
        this.topLine.setVisibility(View.VISIBLE);
        this.fansNumView.setVisibility(8);
        // Kept hidden until loadData gets user data for a logged-in user.
        this.headerView.setVisibility(View.GONE);

        if (this.tabType == TYPE_SIGN_IN) {
            this.signInButton.setVisibility(View.VISIBLE);
        } else {
            signInButton.setVisibility(View.GONE);
        }

        // These are lookups in the fragment's own layout, unlike the header and footer views,
        // which sit outside it until added to the grid.
        this.pullToRefreshView = (PullToRefreshView) view.findViewById(R.id.mPullToRefreshView);
        this.gridView = (HeaderFooterGridView) view.findViewById(R.id.mListView);
        this.pullToRefreshView.setOnHeaderRefreshListener(this);
        // Pulling to load more and pulling to refresh are both off. Refreshes are started in code
        // through headerRefreshing, and paging comes from the grid's bottom listener and the
        // scroll listener.
        this.pullToRefreshView.setEnablePullLoadMoreDataStatus(false);
        this.emptyLayout = (EmptyLayout) view.findViewById(R.id.mEmptyLayout);
        this.pullToRefreshView.setEnablePullTorefresh(false);
        // Lets the empty layout swap between the grid and its loading, empty and error states.
        this.emptyLayout.contentView = this.gridView;
        this.gridView.addHeaderView(this.headerView);
        this.footerView = getHostActivity().getLayoutInflater().inflate(R.layout.loading_more_layout, null);
        this.loadingView = this.footerView.findViewById(R.id.loading_state);
        this.noMoreView = this.footerView.findViewById(R.id.nomore_state);
        this.noMoreTextView = (TextView) this.footerView.findViewById(R.id.nomore_state_text);
        // onLoadMore replaces this text on failure and sets it back when the end of the list is reached.
        this.noMoreTextView.setText("已显示全部");
        // The footer and both of its states start INVISIBLE, which keeps their space, until the
        // first onLoadMore shows the spinner.
        this.loadingView.setVisibility(View.INVISIBLE);
        this.noMoreView.setVisibility(View.INVISIBLE);
        this.gridView.setEnableBottomLoadMore(true);
        this.gridView.setLoadMoreListener(this);
        this.footerView.setVisibility(View.INVISIBLE);
        this.gridView.addFooterView(this.footerView);
        // Reloading from the error or empty state passes false, so the empty layout shows its
        // loading state; a pull refresh passes true and relies on the refresh header instead.
        this.emptyLayout.setOnReload(new EmptyLayout.OnReload() {
            @Override
            public final void onReload() {
                BabyCircleTarentoFragment.this.loadData(false);
            }
        });
        this.gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // State 0 is SCROLL_STATE_IDLE, so a page is requested only once scrolling stops
                // with the last position on screen. A repeat call while a request is pending
                // returns at once because of isLoadingMore.
                if (scrollState == 0 && view.getCount() > 0 && view.getLastVisiblePosition() == view.getCount() - 1) {
                    BabyCircleTarentoFragment.this.onLoadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                ((BabyCircleTarentoActivity) BabyCircleTarentoFragment.this.getHostActivity()).dragLayout.childAtTop = AttachUtil.isAtTop(view);
            }
        });
        // listType copies tabType as it stands when the view is created.
        this.adapter = new BabyCircleTarentoAdapter(getHostActivity());
        this.adapter.listType = this.tabType;
        this.gridView.setAdapter(this.adapter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The arguments are read again on every call. Fields stay at their defaults until the
        // first call, not in onCreate.
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.mTopicGroupID = bundle.getLong("mTopicGroupID");
            this.mTabId = (int) bundle.getLong("mTabId");
            this.tabType = bundle.getInt("mTabType");
        }
        // If the view does not exist yet, pullToRefreshView is null and nothing starts here;
        // firstLoad is still cleared, and onStart then does the first refresh.
        if (isVisibleToUser && this.firstLoad) {
            this.firstLoad = false;
            if (this.pullToRefreshView != null) {
                this.pullToRefreshView.headerRefreshing();
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start while this page is the visible one, so coming back to the screen
        // reloads the data. The view already exists at this point, so pullToRefreshView is set.
        if (getUserVisibleHint()) {
            this.pullToRefreshView.headerRefreshing();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.activity = null;
    }

    @Override
    public final void onHeaderRefresh(PullToRefreshView view) {
        // Passes true so that the pull-refresh header, not the empty layout's loading state, shows
        // progress.
        loadData(true);
    }

    /**
     * Asks for the group and tab home data and, on success, replaces the whole item list, fills in
     * the header card and resets the sign-in button. Nothing is requested while detached.
     */
    private void loadData(final boolean isRefresh) {
        if (this.activity != null) {
            if (!isRefresh) {
                this.emptyLayout.showLoading();
            }
            TopicGroupVipResourceImpl.getInstance().getTopicGroupVipHome(this.mTopicGroupID, this.mTabId, new HttpUIExecuter.ExecuteResultListener() {
                @Override
                public void onHttpResult(boolean success, Object obj) {
                    TopicGroupVipHomeResponse response = (TopicGroupVipHomeResponse) obj;
                    // put the pull-to-refresh header back into its idle state
                    PullToRefreshView refreshView = BabyCircleTarentoFragment.this.pullToRefreshView;
                    // The refresh header is reset on every result, failures included, before any
                    // other check.
                    refreshView.onHeaderRefreshComplete();
                    if (success) {
                        if (BabyCircleTarentoFragment.this.emptyLayout != null) {
                            // Content is shown first and then replaced by the empty state when the
                            // response is null. A response with an empty list still shows the
                            // content.
                            BabyCircleTarentoFragment.this.emptyLayout.showContent();
                        }
                        if (response == null) {
                            if (BabyCircleTarentoFragment.this.emptyLayout != null) {
                                BabyCircleTarentoFragment.this.emptyLayout.showEmpty("暂无数据");
                            }
                        } else {
                            BabyCircleTarentoFragment.this.adapter.setItems(response.list);
                            TopicGroupVipResponse user = response.user;
                            if (BabyCircleTarentoFragment.this.activity != null) {
                                // The header is shown only for a logged-in user whose response
                                // includes user data. Otherwise it stays hidden.
                                if (UserLoginUtil.isLoggedIn()) {
                                    if (user == null) {
                                        BabyCircleTarentoFragment.this.headerView.setVisibility(View.GONE);
                                    } else {
                                        BabyCircleTarentoFragment.this.headerView.setVisibility(View.VISIBLE);
                                        BabyCircleTarentoFragment.this.fansNumView.setText("粉丝: " + user.fansNum);
                                        BabyCircleTarentoFragment.this.tagNameView.setText(user.userName);
                                        BabyCircleTarentoFragment.this.tagDescView.setText(user.lastDesp);
                                        BabyCircleTarentoFragment.this.followButton.setVisibility(View.GONE);
                                        
                                        // On the active tab the bottom line shows the active
                                        // degree in orange at 15 sp. Other tabs show the short
                                        // description in grey at 12 sp. Both branches set colour
                                        // and size, because the views are reused across reloads.
                                        if (tabType == TYPE_ACTIVE) {
                                            BabyCircleTarentoFragment.this.activeLabel.setVisibility(View.VISIBLE);
                                            BabyCircleTarentoFragment.this.bottomDescView.setTextColor(getHostActivity().getResources().getColor(R.color.orange_color));
                                            BabyCircleTarentoFragment.this.bottomDescView.setTextSize(15);
                                            // Concatenation turns the number into text, so an
                                            // activeDegree of 37 becomes "37".
                                            ViewUtil.setTextOrHide(BabyCircleTarentoFragment.this.bottomDescView, "" + user.activeDegree);
                                        } else {
                                            BabyCircleTarentoFragment.this.activeLabel.setVisibility(View.GONE);
                                            BabyCircleTarentoFragment.this.bottomDescView.setTextColor(getHostActivity().getResources().getColor(R.color.black_40));
                                            BabyCircleTarentoFragment.this.bottomDescView.setTextSize(12);
                                            ViewUtil.setTextOrHide(BabyCircleTarentoFragment.this.bottomDescView, user.shortDesp);
                                        }

                                        CaptureImageLoader.displayImageAlt(user.userIcon, BabyCircleTarentoFragment.this.portraitView);
                                        ViewUtil.showHonors(getHostActivity(), BabyCircleTarentoFragment.this.talentLayout, user.honors);
                                        // Each successful load with user data replaces the
                                        // previous click listener, and the new one captures the
                                        // current group id.
                                        BabyCircleTarentoFragment.this.signInButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // checkLogin gates the request; nothing is sent
                                                // unless it returns true.
                                                if (UserLoginUtil.checkLogin(BabyCircleTarentoFragment.this.getHostActivity())) {
                                                    TopicGroupResourceImpl.getInstance().signIn(mTopicGroupID, new HttpUIExecuter.ExecuteResultListener() {
                                                        @Override
                                                        public void onHttpResult(boolean success, Object obj) {
                                                            SignInResp response = (SignInResp) obj;
                                                            if (success) {
                                                                AlertUtil.showToast("签到成功");
                                                                // After a successful sign-in, reloads with isRefresh
                                                                // true so the button turns grey and disabled. It
                                                                // then tells other activities through serviceAidl,
                                                                // where failures are only logged, and opens the
                                                                // returned route if there is one.
                                                                loadData(true);
                                                                try {
                                                                    BabyCircleTarentoFragment.this.serviceAidl.sendMsgToOtherActivity(Msg.UI.SIGNED_CIRCLE);
                                                                } catch (Exception e) {
                                                                    Log.e("UI", "exception occur", e);
                                                                }
                                                                if (response != null) {
                                                                    NativeUrlParser.handleUrl((Context) BabyCircleTarentoFragment.this.getHostActivity(), response.route, (NativeUrlParser.CallbackHandler) null);
                                                                }
                                                            }
                                                        }
                                                    });
                                                }
                                            }
                                        });
                                    }
                                } else {
                                    BabyCircleTarentoFragment.this.headerView.setVisibility(View.GONE);
                                }
                            }
                            // Runs whether or not the header is shown, so the button state always
                            // follows response.signIn.
                            if (BabyCircleTarentoFragment.this.activity != null) {
                                // Padding is saved here and restored after setBackgroundResource,
                                // because setting a background drawable replaces the view's
                                // padding with the drawable's own.
                                int topPadding = BabyCircleTarentoFragment.this.signInButton.getPaddingTop();
                                int leftPadding = BabyCircleTarentoFragment.this.signInButton.getPaddingLeft();
                                int rightPadding = BabyCircleTarentoFragment.this.signInButton.getPaddingRight();
                                int bottomPadding = BabyCircleTarentoFragment.this.signInButton.getPaddingBottom();
                                // When signed in, the button gets its signed-in label, a grey
                                // background and is disabled. When not, it gets the prompt label,
                                // a red background and stays clickable.
                                BabyCircleTarentoFragment.this.signInButton.setText(response.signIn ? "已签到" : "立即签到");
                                BabyCircleTarentoFragment.this.signInButton.setTextColor(getHostActivity().getResources().getColor(R.color.white));
                                BabyCircleTarentoFragment.this.signInButton.setBackgroundResource(response.signIn ? R.drawable.shape_oval_grey_btn_normal : R.drawable.shape_oval_red_btn_style);
                                BabyCircleTarentoFragment.this.signInButton.setEnabled(!response.signIn);
                                BabyCircleTarentoFragment.this.signInButton.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
                            }
                        }
                    } else if (BabyCircleTarentoFragment.this.emptyLayout != null) {
                        // A failed request shows the error state, whose reload handler calls
                        // loadData(false).
                        BabyCircleTarentoFragment.this.emptyLayout.showError();
                    }
                }
            });
        }
    }

    @Override
    public final void onLoadMore() {
        if (this.isLoadingMore) {
            return;
        }
        this.isLoadingMore = true;
        this.loadingView.setVisibility(View.VISIBLE);
        this.noMoreView.setVisibility(View.GONE);
        this.footerView.setVisibility(View.VISIBLE);
        // Falls back to offset 0 if the adapter has not been created yet.
        int offset = this.adapter != null ? this.adapter.getCount() : 0;
        TopicGroupVipResourceImpl.getInstance().getTopicGroupVipMore(this.mTopicGroupID, this.mTabId, offset, new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean success, Object obj) {
                List list = (List) obj;
                // Cleared before the detach check, so a result that arrives after detaching still
                // unlocks paging.
                BabyCircleTarentoFragment.this.isLoadingMore = false;
                if (BabyCircleTarentoFragment.this.activity != null) {
                    BabyCircleTarentoFragment.this.loadingView.setVisibility(View.INVISIBLE);
                    if (success) {
                        // A null or empty page shows the end-of-list text; otherwise the items are
                        // added after the existing ones.
                        if (CheckUtil.isEmpty(list)) {
                            BabyCircleTarentoFragment.this.noMoreTextView.setText("已显示全部");
                            BabyCircleTarentoFragment.this.noMoreView.setVisibility(View.VISIBLE);
                        } else {
                            BabyCircleTarentoFragment.this.adapter.appendItems(list);
                        }
                    } else {
                        // On failure the footer shows the failure text in place of the end-of-list
                        // text.
                        BabyCircleTarentoFragment.this.noMoreTextView.setText("加载更多失败");
                        BabyCircleTarentoFragment.this.noMoreView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

}
