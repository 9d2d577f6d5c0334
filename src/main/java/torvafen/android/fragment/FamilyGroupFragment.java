/*
 * Drives the family-circle screen, showing a not-logged-in panel, a no-child panel, or a
 * pull-to-refresh grid of the current child's entries under a child header. Every refresh (lazy
 * first load, pull, reload, broadcast message) runs refreshContent, which first paints the home
 * and list saved for that child in memory or on disk, then fetches the home and, on success, the
 * first page through loadEntities. Scrolling to the bottom appends pages keyed by the last item's
 * score until an empty page shows the no-more footer. Replies, reply deletes and likes use the
 * childId field set by refreshContent and patch adapter items on success.
 */
package torvafen.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvafen.hedone.api.FamilySquareResourceImpl;
import com.torvafen.hedone.model.ActionEntity;
import com.torvafen.hedone.model.ChildInfo;
import com.torvafen.hedone.model.ClassMenu;
import com.torvafen.hedone.model.ContentReply;
import com.torvafen.hedone.model.FamilyInfo;
import com.torvafen.hedone.model.FamilySquareHome;
import com.torvafen.hedone.model.LikeEntity;
import com.torvafen.hedone.model.ReplyEntity;
import com.torvafen.hedone.model.ReplyReq;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.ForgetPassWordActivity;
import torvafen.android.activity.R;
import torvafen.android.activity.base.LazyInitFragment;
import torvafen.android.activity.child.CheckChildActivity;
import torvafen.android.activity.child.CreateChildActivity;
import torvafen.android.activity.child.PublishChildRecordActivityForParent;
import torvafen.android.activity.child.AttentionOtherChildActivity;
import torvafen.android.activity.classgroup.album.ImageBrowseActivity;
import torvafen.android.db.dao.ChildDynamicDataDAO;
import torvafen.android.db.dao.KeyValueDAO;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.table.ChildProfile;
import torvafen.android.fragment.familygroup.ActionBarView;
import torvafen.android.fragment.familygroup.ChildHeaderView;
import torvafen.android.fragment.familygroup.FamilyGroupAdapter;
import torvafen.android.fragment.familygroup.FamilyGroupDataCache;
import torvafen.android.fragment.familygroup.FamilyGroupReplyDialog;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.task.ScanNewImageTask;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;
import torvafen.android.util.CaptureImageLoader;
import torvafen.android.util.NativeUrlParser;
import torvafen.android.util.UserLoginUtil;
import torvafen.android.view.layout.EmptyLayout;

/**
 * 家庭圈
 */
public class FamilyGroupFragment extends LazyInitFragment implements ActionBarView.ViewOnClickListener,
        ChildHeaderView.OnHeaderEventListener, FamilyGroupAdapter.FamilyAdapterEventListener,
        HeaderFooterGridView.BottomLoadMoreListener, PullToRefreshView.OnHeaderRefreshListener {
    private LayoutInflater inflater;

    private ActionBarView actionBar;

    private EmptyLayout emptyLayout;
    PullToRefreshView refreshView;
    private HeaderFooterGridView gridView;
    private ChildHeaderView childHeaderView;
    private FamilyGroupAdapter adapter;

    private View notLoginView;
    private View noChildView;
    private View bindWechatView;

    private View loadingStateView;
    private View nomoreStateView;
    private TextView nomoreText;

    private FamilyGroupReplyDialog replyDialog;

    /**
     * Id of the child last loaded by refreshContent; publishing, replying, deleting replies and
     * liking all send it, so it is 0 until a logged-in refresh with a current child has run.
     */
    private long childId;

    /**
     * Holds per-child JSON copies of the home and the first list page, keyed by child id, mirrored
     * in KeyValueDAO under homeKey/listKey; its currentChildId records whose cached data was last
     * painted.
     */
    private FamilyGroupDataCache dataCache = new FamilyGroupDataCache();

    public static FamilyGroupFragment newInstance() {
        return new FamilyGroupFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The adapter is built before super.onCreate so it already exists whenever the base class
        // goes on to call onInitView, which hands it to the grid.
        adapter = new FamilyGroupAdapter(getHostActivity(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept because onInitView has no inflater parameter and needs one for the child header and
        // the loading footer, so onCreateView must run before onInitView.
        this.inflater = inflater;
        return inflater.inflate(R.layout.fragment_family_group, container, false);
    }

    @Override
    protected final void onLazyLoad() {
        // First visible load goes through the pull-to-refresh header, the same entry used by
        // reload and by a child switch, so the spinner shows while data loads.
        refreshView.headerRefreshing();
    }

    @Override
    public final void onInitView(View view) {
        final LayoutInflater inflater = this.inflater;

        // no login
        notLoginView = view.findViewById(R.id.mViewNotLogin);
        notLoginView.findViewById(R.id.mLoginButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserLoginUtil.checkLogin(getHostActivity());
            }
        });

        notLoginView.findViewById(R.id.mLoginRegister).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgetPassWordActivity.launch(getHostActivity(), 1, "");
            }
        });

        // content view
        emptyLayout = (EmptyLayout) view.findViewById(R.id.mEmptyLayout);
        gridView = (HeaderFooterGridView) view.findViewById(R.id.mCoreListView);
        refreshView = (PullToRefreshView) view.findViewById(R.id.mPullToRefreshView);
        // Pull-up loading of the refresh view is turned off; paging is driven instead by the
        // grid's bottom-load listener set below.
        refreshView.setEnablePullLoadMoreDataStatus(false);
        refreshView.setOnHeaderRefreshListener(this);
        childHeaderView = new ChildHeaderView(inflater, this);
        gridView.addHeaderView(childHeaderView.rootView);

        // The empty layout swaps between the refresh view as its content and its error state;
        // reload from the error state restarts a header refresh.
        emptyLayout.contentView = refreshView;
        emptyLayout.setOnReload(new EmptyLayout.OnReload() {
            @Override
            public final void onReload() {
                refreshView.headerRefreshing();
            }
        });

        // One footer holds two states: a loading indicator shown while a next page is requested,
        // and a no-more text shown once an empty page returns; both start hidden.
        View loadingMoreView = inflater.inflate(R.layout.loading_more_layout, null);
        loadingStateView = loadingMoreView.findViewById(R.id.loading_state);
        nomoreStateView = loadingMoreView.findViewById(R.id.nomore_state);
        nomoreText = (TextView) loadingMoreView.findViewById(R.id.nomore_state_text);
        nomoreText.setText("已显示全部");

        loadingStateView.setVisibility(View.GONE);
        nomoreStateView.setVisibility(View.GONE);
        gridView.addFooterView(loadingMoreView);
        gridView.setAdapter(adapter);
        gridView.setEnableBottomLoadMore(true);
        gridView.setLoadMoreListener(this);

        // action bar
        actionBar = new ActionBarView(getHostActivity(), view.findViewById(R.id.mActionbar), this);

        // no child
        noChildView = view.findViewById(R.id.mViewNoChild);
        noChildView.findViewById(R.id.mNoChildAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getHostActivity(), CreateChildActivity.class));
            }
        });
        noChildView.findViewById(R.id.mNoChildInvite).setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                startActivity(new Intent(getHostActivity(), AttentionOtherChildActivity.class));
            }
        });
        bindWechatView = noChildView.findViewById(R.id.mNoChildBindWechat);
        bindWechatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Asks the bound service to start binding; any exception is only logged, and
                    // the outcome arrives later as BL_WEICHAT_BIND_SUCCESS in onMessageReceived.
                    serviceAidl.bindWeiChat();
                } catch (Exception e) {
                    Log.e("UI", "exception occur", e);
                }
            }
        });
    }

    /**
     * Rebuilds the screen for the current login and child, then reloads data; it ends the header
     * refresh itself when there is nothing to load or the home request fails, and otherwise leaves
     * that to loadEntities.
     */
    private void refreshContent() {
        // refresh data
        boolean hasLogin = UserLoginUtil.isLoggedIn();
        final ChildProfile child = LoginResultDAO.getSqlManager().getCurrentChild();

        // The content is shown only when logged in with a current child. The no-child panel shows
        // only when logged in, so the not-logged-in and no-child panels never overlap.
        ViewUtil.setVisible(emptyLayout, hasLogin && child != null);
        ViewUtil.setVisible(notLoginView, !hasLogin);
        ViewUtil.setVisible(noChildView, hasLogin && child == null);

        // Logged-out and no-child states both reset the action bar to the default title and hide
        // publish and the child switcher.
        if (!hasLogin) {
            actionBar.setTitle("家庭圈");
            ViewUtil.setVisible(actionBar.publishView, false);
            ViewUtil.setVisible(actionBar.switchChildLayout, false);
            ViewUtil.setVisible(actionBar.noOtherChildView, false);
        }
        if (child == null) {
            actionBar.setTitle("家庭圈");
            ViewUtil.setVisible(actionBar.publishView, false);
            ViewUtil.setVisible(actionBar.noOtherChildView, false);
            ViewUtil.setVisible(actionBar.switchChildLayout, false);
        } else {
            // With a child, the switcher is restored only if the no-other-child marker is not
            // showing; the block below then recomputes both from the children list.
            if (actionBar.noOtherChildView.getVisibility() == View.GONE) {
                ViewUtil.setVisible(actionBar.switchChildLayout, true);
            }
            ViewUtil.setVisible(actionBar.publishView, true);
        }

        if (!hasLogin) {
            refreshView.onHeaderRefreshComplete();

        } else if (child == null) {

            refreshView.onHeaderRefreshComplete();
        } else {
            adapter.currentUserId = LoginResultDAO.getSqlManager().getUserId();
            childId = child.getId();

            // avatars of the other children in the switch icon
            LoginResultDAO loginDao = LoginResultDAO.getSqlManager();
            List<ChildProfile> children = loginDao.getChildren();
            ChildProfile current = loginDao.getCurrentChild();
            List<ChildProfile> otherChildren;
            // Other children are every profile whose id differs from the current one; e.g.
            // children 5, 7, 9 with current 7 give 5 and 9, so 5 fills the first avatar, 9 the
            // second and the second slot is shown. With only child 7 the list is empty and the
            // no-other-child marker replaces the switcher.
            if (children != null && current != null) {
                otherChildren = new ArrayList<>();
                for (ChildProfile profile : children) {
                    if (profile.getId() != current.getId()) {
                        otherChildren.add(profile);
                    }
                }
            } else {
                otherChildren = null;
            }
            if (CheckUtil.isEmpty(otherChildren)) {
                ViewUtil.setVisible(actionBar.noOtherChildView, true);
                ViewUtil.setVisible(actionBar.switchChildLayout, false);
            } else {
                ChildProfile firstChild = otherChildren.get(0);
                CaptureImageLoader.displayImage(firstChild.getPicture(), actionBar.firstChildAvatar);
                // Each avatar's dot shows when ChildDynamicDataDAO reports an update for that
                // child.
                ViewUtil.setVisible(actionBar.firstChildDot,
                        ChildDynamicDataDAO.getSqlManager().hasUpdate(firstChild.getId()));
                boolean hasSecondChild = otherChildren.size() > 1;
                ViewUtil.setVisible(actionBar.secondChildLayout, hasSecondChild);
                if (hasSecondChild) {
                    ChildProfile secondChild = otherChildren.get(1);
                    CaptureImageLoader.displayImage(secondChild.getPicture(), actionBar.secondChildAvatar);
                    ViewUtil.setVisible(actionBar.secondChildDot,
                            ChildDynamicDataDAO.getSqlManager().hasUpdate(secondChild.getId()));
                }
                ViewUtil.setVisible(actionBar.noOtherChildView, false);
                ViewUtil.setVisible(actionBar.switchChildLayout, true);
            }
            actionBar.setTitle(child.getDisplayName());

            // The stored update time is read before the request and sent with it.
            long updateTime = ChildDynamicDataDAO.getSqlManager().getUpdateTime(child.getId());
            // Cached data is painted only when the child differs from the one painted last, so a
            // repeated refresh of the same child keeps the screen as is until the server answers.
            if (dataCache.currentChildId != child.getId()) {
                dataCache.currentChildId = child.getId();

                // show the cached home first
                long id = child.getId();
                FamilySquareHome cachedHome;
                // The home is looked up in memory first, then on disk, and the disk copy is kept
                // in memory; with neither, a placeholder home carrying only the child id and the
                // name "--" is bound so the header has something to show.
                if (dataCache.homeCache.get(id) != null) {
                    cachedHome = JsonUtil.toObject(dataCache.homeCache.get(id), FamilySquareHome.class);
                } else {
                    String homeJson = KeyValueDAO.getSqlManager().getValue(FamilyGroupDataCache.homeKey(id), String.class);
                    if (!CheckUtil.isEmpty((CharSequence) homeJson)) {
                        dataCache.homeCache.put(id, homeJson);
                        cachedHome = JsonUtil.toObject(homeJson, FamilySquareHome.class);
                    } else {
                        cachedHome = new FamilySquareHome();
                        FamilyInfo familyInfo = new FamilyInfo();
                        ChildInfo childInfo = new ChildInfo();
                        childInfo.id = id;
                        childInfo.name = "--";
                        familyInfo.childInfo = childInfo;
                        cachedHome.familyInfo = familyInfo;
                    }
                }
                childHeaderView.bindHome(cachedHome);

                // The cached list replaces the adapter's items only if they belong to another
                // child or there are none, so a child's already-loaded entries are not
                // overwritten.
                if (adapter.familyId != child
                        .getId() || adapter.isEmpty()) {
                    List<ActionEntity> cachedList;
                    if (dataCache.listCache.get(id) != null) {
                        cachedList = JsonUtil.toList(dataCache.listCache.get(id), ActionEntity.class);
                    } else {
                        String listJson = KeyValueDAO.getSqlManager().getValue(FamilyGroupDataCache.listKey(id), String.class);
                        cachedList = JsonUtil.toList(listJson, ActionEntity.class);
                        // The disk JSON is copied into memory only when it parsed into a list.
                        if (cachedList != null) {
                            dataCache.listCache.put(id, listJson);
                        }
                    }
                    adapter
                            .setItemsForFamily(child.getId(), cachedList);
                }
            }

            FamilySquareResourceImpl.getInstance().getFamilyHome(child.getId(), updateTime,
                    new HttpUIExecuter.ExecuteResultListener() {
                        @Override
                        public void onHttpResult(boolean success, Object result) {
                            FamilySquareHome home = (FamilySquareHome) result;
                            // Success needs both the flag and a non-null home; otherwise the
                            // failure branch runs.
                            if (success && home != null) {
                                emptyLayout.showContent();

                                // resave becomes false only when the fetched home's JSON equals
                                // the cached JSON; then header binding and class selection are
                                // skipped, but the read mark and the list reload below still run.
                                // If homeToJson gives null, nothing is cached and resave stays
                                // true.
                                boolean resave = true;
                                long id = child.getId();
                                String homeJson = FamilyGroupDataCache.homeToJson(home);
                                if (homeJson != null) {
                                    String encodedHome = new String(Base64.encode(homeJson.getBytes(), Base64.NO_WRAP));
                                    if (dataCache.homeCache.get(id) == null) {
                                        dataCache.homeCache.put(id, homeJson);
                                        KeyValueDAO.getSqlManager().putValue(FamilyGroupDataCache.homeKey(id), homeJson);
                                    } else if (!CheckUtil.isEqual(new String(Base64.encode(dataCache.homeCache.get(id)
                                            .getBytes(), Base64.NO_WRAP)), encodedHome)) {
                                        dataCache.homeCache.put(id, homeJson);
                                        KeyValueDAO.getSqlManager().putValue(FamilyGroupDataCache.homeKey(id), homeJson);
                                    } else {
                                        resave = false;
                                    }
                                }
                                if (resave) {
                                    childHeaderView.bindHome(home);
                                    long classId = 0;

                                    // The first class menu with a positive classId becomes the
                                    // current class, e.g. menus with ids 0, 12, 30 select 12; with
                                    // no such menu the current class is set to 0.
                                    if (!CheckUtil.isEmpty(home.classMenus)) {
                                        for (ClassMenu classMenu : home.classMenus) {
                                            if (classMenu.classId > 0) {
                                                classId = classMenu.classId;
                                                break;
                                            }
                                        }
                                    }

                                    LoginResultDAO.setCurrentClass(classId);
                                }

                                if (serviceAidl != null) {
                                    try {
                                        // Marks this child's dynamics as read up to the home's
                                        // updateTime, only while the service is bound.
                                        serviceAidl.setChildDynamicReaded(child.getId(), home.updateTime);
                                    } catch (Exception ex) {
                                        Log.e("UI", "exception occur", ex);
                                    }
                                }
                                // The first list page is loaded only after a good home; that
                                // request's callback ends the header refresh.
                                loadEntities(child.getId(), true);

                            } else {
                                // On failure the content stays if a cached home JSON exists for
                                // the child, otherwise the error state shows; the refresh ends
                                // here since no list request follows.
                                if (!CheckUtil.isEmpty((CharSequence) dataCache.homeCache.get(child.getId()))) {
                                    emptyLayout.showContent();

                                } else {
                                    emptyLayout.showError();
                                }

                                refreshView.onHeaderRefreshComplete();
                            }
                        }
                    });
        }
    }

    /**
     * Loads the first page when isRefresh is true, else the next page after the adapter's last
     * item; the callback ends the header refresh in every case, so it closes a refresh started in
     * refreshContent.
     */
    private void loadEntities(final long childId, final boolean isRefresh) {
        nomoreStateView.setVisibility(View.GONE);

        // A refresh always sends score 0; a next-page request sends the last item's score, e.g. a
        // last item with score 1500 asks for entries after 1500, and an empty adapter also sends
        // 0.
        long score = 0;
        if (!isRefresh) {
            FamilyGroupAdapter adapter = this.adapter;
            if (!CheckUtil.isEmpty(adapter.items)) {
                score = adapter.items.get(adapter.getCount() - 1).score;
            }
        }

        // Refresh and next page pass different direction codes with the same call.
        int direction = (isRefresh ? 3 : 1);

        FamilySquareResourceImpl.getInstance().getSquareSummary(childId, score, direction,
                new HttpUIExecuter.ExecuteResultListener() {
                    @Override
                    public void onHttpResult(boolean success, Object result) {
                        List<ActionEntity> entities = (List<ActionEntity>) result;
                        // The loading footer is hidden on every answer, successful or not.
                        loadingStateView.setVisibility(View.GONE);

                        if (success) {
                            // only a changed first page is shown again
                            boolean changed = true;
                            // Only a non-empty first page is compared with the cache; an empty
                            // first page and every next page count as changed. Equal JSON means
                            // the adapter keeps its items and the footer keeps its state.
                            if (isRefresh && !CheckUtil.isEmpty(entities)) {
                                String listJson = JsonUtil.toJson(entities);
                                if (listJson != null) {
                                    String encodedList = new String(Base64.encode(listJson.getBytes(), Base64.NO_WRAP));
                                    if (dataCache.listCache.get(childId) == null) {
                                        dataCache.listCache.put(childId, listJson);
                                        KeyValueDAO.getSqlManager().putValue(FamilyGroupDataCache.listKey(childId), listJson);
                                    } else if (!CheckUtil.isEqual(new String(Base64.encode(dataCache.listCache.get(childId)
                                            .getBytes(), Base64.NO_WRAP)), encodedList)) {
                                        dataCache.listCache.put(childId, listJson);
                                        KeyValueDAO.getSqlManager().putValue(FamilyGroupDataCache.listKey(childId), listJson);
                                    } else {
                                        changed = false;
                                    }
                                }
                            }

                            if (changed) {
                                if (isRefresh) {
                                    adapter.setItemsForFamily(childId, entities);

                                } else {
                                    adapter.appendItems(entities);
                                }

                                // No-more is shown only when the page came back empty while the
                                // adapter still has items, so an empty first page leaves the
                                // footer hidden.
                                if (CheckUtil.isEmpty(entities) && !adapter.isEmpty()) {
                                    nomoreStateView.setVisibility(View.VISIBLE);

                                } else {
                                    nomoreStateView.setVisibility(View.GONE);
                                }
                            }

                            // The new-picture panel is told on every success whether the list is
                            // empty, even when the first page was unchanged.
                            childHeaderView.refreshNewPicPanel(adapter.isEmpty());

                        } else {
                            nomoreStateView.setVisibility(View.GONE);
                        }

                        refreshView.onHeaderRefreshComplete();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // childHeaderView is null until onInitView runs, so onResume before view setup skips the
        // check.
        if(childHeaderView != null)
        // refresh the invitation while it is shown
        {
            if(childHeaderView.inviteLayout.isShown()) childHeaderView.refreshInvitation();
        }
    }

    @Override
    public final void onHeaderRefresh(PullToRefreshView view) {
        refreshContent();
    }

    @Override
    public final void onPublishClick() {
        PublishChildRecordActivityForParent.startForChildId(getHostActivity(), childId);
    }

    @Override
    public final void onSwitchChildClick() {
        startActivity(new Intent(getHostActivity(), CheckChildActivity.class));
    }

    @Override
    public final void onClassMenuClick(ClassMenu menu) {
        // Class menus carry a route that NativeUrlParser opens, with no callback.
        NativeUrlParser.handleUrl((Context) getHostActivity(), menu.route, (NativeUrlParser.CallbackHandler) null);
    }

    @Override
    public final void onNewPicClick(List<ScanNewImageTask.DateImage> newImages) {
        // With recently found images the image browser opens on their paths; with none the tap
        // opens the publish screen for the current child.
        if (!CheckUtil.isEmpty(newImages)) {
            ImageBrowseActivity.startRecentImages(getHostActivity(),
                    ScanNewImageTask.DateImage.extractPaths(newImages));

        } else {
            PublishChildRecordActivityForParent.startForChildId(getHostActivity(), childId);
        }
    }

    @Override
    protected final void onMessageReceived(Message msg) {
        super.onMessageReceived(msg);

        // All messages in the first group, from logout to content deletion, rebuild the screen
        // directly without the refresh header.
        switch (msg.what) {
            case Msg.UI.CLASS_WEEK_SUMMARY_SYSN:
                // fall-through
            case Msg.BL.BL_LOGOUT_RESULT:
                // fall-through
            case Msg.BL.BL_PARENT_REGISTER_AND_LOGIN_SUCCESS:
                // fall-through
            case Msg.BL.BL_FORGET_PWD_SUCCESS:
                // fall-through
            case Msg.BL.BL_CHILD_PROFILE_UPDATE:
                // fall-through
            case Msg.BL.BL_CHILD_DELETE_SUCCESS:
                // fall-through
            case Msg.BL.SYNC_DATA_RESULT:
                // fall-through
            case Msg.BL.BL_BABYSHOW_COUNT_UPDATE:
                // fall-through
            case Msg.BL.BL_BABYSHOW_DELETE_CONTENT:
                refreshContent();
                break;

            case Msg.BL.BL_LOGIN_RESULT:
                // A login result triggers a rebuild only when arg1 is 200.
                if (msg.arg1 == 200) {

                    refreshContent();
                }
                break;

            case Msg.BL.BL_ACTIVE_CHILD_CHANGED:
                // A child switch runs through the refresh header so the spinner shows while the
                // new child loads.
                refreshView.headerRefreshing();
                break;

            case Msg.BL.BL_WEICHAT_BIND_SUCCESS:
                // The loading dialog is dismissed on any bind result; the bind button hides only
                // when arg1 is 200.
                loadingDialog.dismissLoading();

                if (msg.arg1 == 200) {
                    bindWechatView.setVisibility(View.GONE);
                }

                break;

            default:
                break;
        }
    }

    @Override
    public final void onReply(final long dataId, final int contentType, final
    ContentReply reply) {
        // A null reply means replying to the entry itself: no hint and repliedId 0; otherwise the
        // hint and repliedId name the replied-to message.
        String hint = reply == null ? null : "回复" + reply.senderName + ":";
        replyDialog =
                FamilyGroupReplyDialog.showReplyDialog(getFragmentManager(), hint, new FamilyGroupReplyDialog.ReplyCallback() {
                    @Override
                    public final void onReply(final String replyText) {
                        final ReplyReq replyReq = new ReplyReq();
                        replyReq.content = replyText;
                        replyReq.repliedId = reply == null ? 0L : reply.id;

                        FamilySquareResourceImpl.getInstance().
                                submitReply(childId, contentType, dataId, replyReq, new
                                        HttpUIExecuter.ExecuteResultListener() {
                                            @Override
                                            public void onHttpResult(boolean success, Object result) {
                                                ReplyEntity replyEntity = (ReplyEntity) result;
                                                // The dialog closes only on success, so after a
                                                // failure it stays open with the typed text.
                                                if (success) {
                                                    replyDialog.dismiss();
                                                    adapter.updateReplyCount(dataId, replyEntity);
                                                }
                                            }
                                        }, loadingDialog);
                    }
                });
    }

    @Override
    public final void onDeleteReply(final long dataId, long replyId, int contentType) {
        // On success the adapter gets the returned ReplyEntity to update the entry's reply count,
        // as after posting a reply.
        FamilySquareResourceImpl.getInstance().
                deleteFamilySquareReply(childId, replyId, dataId, contentType, new
                        HttpUIExecuter.ExecuteResultListener() {
                            @Override
                            public void onHttpResult(boolean success, Object result) {
                                ReplyEntity replyEntity = (ReplyEntity) result;
                                if (success) {
                                    adapter.updateReplyCount(dataId, replyEntity);
                                }
                            }
                        });
    }

    @Override
    public final void onLike(final long dataId, int contentType) {
        FamilySquareResourceImpl.getInstance().addFamilySquareLike(childId, dataId,
                contentType,
                new HttpUIExecuter.ExecuteResultListener() {
                    @Override
                    public void onHttpResult(boolean success, Object result) {
                        LikeEntity likeResult = (LikeEntity) result;
                        if (success) {
                            // The first adapter item whose id matches gets the server's total,
                            // like list and liked flag, then the grid redraws; if the entry has
                            // left the list nothing changes.
                            if (likeResult != null && !CheckUtil.isEmpty(adapter.items)) {
                                for (ActionEntity entity : adapter.items) {
                                    if (entity.id == dataId) {
                                        entity.likeCount = likeResult.total;
                                        entity.likes = likeResult.likes;
                                        entity.liked = true;
                                        adapter.notifyDataSetChanged();
                                        break;
                                    }
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public final void onLoadMore() {
        // Paging starts only when the list has items and no-more is not showing, which stops
        // requests after an empty page; each bottom hit while a request runs can start another.
        if (!adapter.isEmpty()
                && nomoreStateView.getVisibility() != View.VISIBLE) {
            this.loadingStateView.setVisibility(View.VISIBLE);

            ChildProfile child = LoginResultDAO.getSqlManager().getCurrentChild();
            if (child != null) {


                this.loadEntities(child.getId(), false);
            }
        }
    }
}
