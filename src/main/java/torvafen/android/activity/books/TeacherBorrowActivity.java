/*
 * Teacher screen for one class's picture-book borrowing. It loads the class's children and splits
 * them into those with borrowing opened and those without. The first group goes in an animated
 * expandable list, the second in a plain list with an invite action. The load runs on creation, on
 * pull-to-refresh and after an invite is sent. When a child borrows or returns a book on another
 * screen, the returned result patches the matching child's records in place instead of reloading.
 * An EmptyLayout switches between the loading, content and error states around the refresh view.
 */
package torvafen.android.activity.books;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.torvafen.http.api.BookResource;
import com.torvafen.http.model.BorrowBookHistory;
import torvafen.android.db.po.books.PictureBookVip;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.androidannotations.api.view.HasViews;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.books.adapter.TeacherBorrowAdapter;
import torvafen.android.activity.books.adapter.TeacherBorrowNotVipAdapter;
import torvafen.android.data.loader.ActivityDataLoader;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.table.UserProfile;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.libary.view.listview.AnimatedExpandableListView;
import torvafen.android.view.layout.EmptyLayout;

/**
 * 绘本阅读老师端管理界面
 */
public class TeacherBorrowActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener {

    // 已开通的label
    TextView vipLabel;
    // 已开的列表
    AnimatedExpandableListView vipListView;
    // 未开的label
    TextView notVipLabel;
    // 未开的列表
    ListView notVipListView;
    // 该班没有开通的-人名列表
    TextView noBorrowTitle;
    ActivityHelper loader;
    ActivityDataLoader dataLoader;

    /** 班级ID */
    private long classId;

    /**
     * Pull-to-refresh container. Its listener is this activity, and every completed load stops its
     * spinner.
     */
    PullToRefreshScrollView refreshView;
    /**
     * Assigned only in initRefreshView, so that method must run before any showLoading,
     * showContent or showError call.
     */
    private EmptyLayout emptyLayout;

    /** 已开通借阅的小孩Adapter */
    TeacherBorrowAdapter vipAdapter;
    /** 未开通借阅的小孩Adapter */
    TeacherBorrowNotVipAdapter notVipAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra "mClassId" picks the class. If it is missing, or there is no intent, the
        // current class from Uris is used.
        if (getIntent() != null) {
            classId = getIntent().getLongExtra("mClassId", Uris.getCurrentClass());
        } else {
            classId = Uris.getCurrentClass();
        }
        // the launch class sets the layout, binds the lists and adapters, calls initRefreshView and loads
        if (this instanceof HasViews) return;
        setContentView(R.layout.fragment_teacher_borrow);
        vipLabel = (TextView) findViewById(R.id.mVipLabel);
        vipListView = (AnimatedExpandableListView) findViewById(R.id.mVipDataListView);
        notVipLabel = (TextView) findViewById(R.id.mNotVipLabel);
        notVipListView = (ListView) findViewById(R.id.mNotVipDataListView);
        // Must come before emptyLayout.showLoading below, because emptyLayout is still null until
        // this call.
        initRefreshView();
        /** 设置监听，并进行数据请求 */
        vipListView.setExpandedHeight(true);
        vipAdapter = new TeacherBorrowAdapter(this, getFragmentManager());
        notVipAdapter = new TeacherBorrowNotVipAdapter(this);
        vipListView.setAdapter(vipAdapter);
        notVipListView.setAdapter(notVipAdapter);
        // Passing null removes the default expand arrow from each group row.
        vipListView.setGroupIndicator(null);
        // This listener casts its parent to AnimatedExpandableListView, so it is only set on
        // vipListView.
        vipListView.setOnGroupClickListener(groupClickListener);

        // Gives the not-opened adapter its callback for the invite action on a child's row.
        notVipAdapter.inviteListener = inviteListener;

        // The loading state stays until the first response. After that, loadVips shows content on
        // success or the error view on failure.
        emptyLayout.showLoading();
        loadData();
    }

    void initRefreshView() {
        noBorrowTitle = (TextView) findViewById(R.id.mNoBorrowBookTitle);
        refreshView = (PullToRefreshScrollView) findViewById(R.id.mPullToRefreshView);
        refreshView.setOnRefreshListener(this);
        emptyLayout = (EmptyLayout) findViewById(R.id.mEmptyLayout);
        // Hands the refresh view to the empty layout as its content view, so that the layout's
        // states are shown against it.
        emptyLayout.contentView = refreshView;
    }

    /** The first load of the class's children. */
    void loadData() {
        // Passing true is what lets a failed first request show the error view.
        loadVips(true);
    }

    /** Reloads the class's lists, which carry each child's borrowed books, after one child's books changed. */
    void loadBook(long childId) {
        // The childId argument is not used. The whole class list is fetched again, and a failure
        // keeps the current content.
        loadVips(false);
    }

    void showMessage(String message) {
        AlertUtil.showToast(message);
    }

    final TeacherBorrowNotVipAdapter.InviteListener inviteListener = new TeacherBorrowNotVipAdapter.InviteListener() {
        @Override
        public final void onInvite(final PictureBookVip vip) {
            // With no stored profile, the invite does nothing: no dialog, no request.
            UserProfile profile = LoginResultDAO.getSqlManager().getUserProfile();
            if (profile != null) {
                // The message names the child and the signed-in user's display name. Locale.CHINA
                // fixes the formatting locale for the two %s fields.
                String inviteMessage = String.format(Locale.CHINA, "%s的家长您好，我是%s，我园现已提供绘本阅读服务，您只需要开通借阅就可以借阅啦，比购买绘本划算很多哦~", vip.childName, profile.getDisplayName());
                PromptDialog.showWithCallback(getFragmentManager(), new PromptDialog.DialogCallback() {
                    @Override
                    public final void onConfirm() {
                        // Shown only after the teacher confirms. The response callback dismisses
                        // it whether the request succeeded or failed.
                        loadingDialog.showDialog();
                        BookResource.getInstance().inviteVip(vip.childId, new HttpUIExecuter.ExecuteResultListener() {
                            @Override
                            public void onHttpResult(boolean result, Object data) {
                                loadingDialog.dismissDialog();
                                if (result) {
                                    showMessage("√ 邀请已发送");
                                    // Reloads so the invited child's row reflects the new state,
                                    // without turning a failure into the error view.
                                    loadVips(false);
                                }
                            }
                        });
                    }
                }, "邀请开通", inviteMessage, R.string.send_invite, R.string.cancel);
            }
        }
    };

    /** 借阅书本或者归还书本回来之后，刷新数据 */
    @Override
    public final void onExtraActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled. For both request codes, data must then be non-null
        // and carry extras.
        if (resultCode != RESULT_OK) {
            return;
        }

        // Code 99 brings a new borrow. Only the first child with a matching childId is updated,
        // and its count and list change together.
        if (requestCode == 99) {
            long childId = data.getExtras().getLong("childId");
            BorrowBookHistory history = (BorrowBookHistory) data.getExtras().getSerializable("history");
            TeacherBorrowAdapter adapter = vipAdapter;
            if (!CheckUtil.isEmpty(adapter.vipList)) {
                // 找到对应的小孩，把新借的书放到最前面
                for (PictureBookVip vip : adapter.vipList) {
                    if (vip.childId == childId) {
                        vip.borrowCount++;
                        // Index 0 puts the new record first. For example, records [r1, r2] become
                        // [new, r1, r2] and borrowCount goes from 2 to 3.
                        vip.borrowBookHistories.add(0, history);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        } else if (requestCode == 98) {
            // Code 98 brings a return or a lost book, identified by the same childId and historyId
            // keys that ReturnBooksActivity sets.
            long childId = data.getExtras().getLong("childId");
            long historyId = data.getExtras().getLong("historyId");
            TeacherBorrowAdapter adapter = vipAdapter;
            if (!CheckUtil.isEmpty(adapter.vipList)) {
                // 找到对应小孩的借阅记录并移除
                for (PictureBookVip vip : adapter.vipList) {
                    // Children with a matching id but no records are skipped. If the record is not
                    // found under a matching child, the loop goes on to later entries.
                    if (vip.childId == childId && !CheckUtil.isEmpty(vip.borrowBookHistories)) {
                        int index = -1;
                        for (BorrowBookHistory history : vip.borrowBookHistories) {
                            if (history.id == historyId) {
                                // Finds the position of the record whose id matches, so it can be
                                // removed by index. For example, records [id 3, id 5] with
                                // historyId 5 give index 1; the list becomes [id 3] and
                                // borrowCount drops by one.
                                index = vip.borrowBookHistories.indexOf(history);
                                break;
                            }
                        }
                        if (index >= 0) {
                            vip.borrowCount--;
                            vip.borrowBookHistories.remove(index);
                            adapter.notifyDataSetChanged();
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取班级小孩列表
     *
     * @param isFirstLoad the is first load
     */
    final void loadVips(final boolean isFirstLoad) {

        // One listener serves every load. It always stops the pull spinner and the loading
        // indicator first, then handles the result.
        HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean result, Object data) {
                @SuppressWarnings("unchecked")
                List<PictureBookVip> vips = (List<PictureBookVip>) data;
                if (refreshView != null) {
                    refreshView.onRefreshComplete();
                }
                loadingDialog.dismissLoading();
                if (result) {

                    emptyLayout.showContent();

                    // A successful but empty response still shows content, but it leaves the lists
                    // built by the previous load as they were.
                    if (!CheckUtil.isEmpty(vips)) {
                        showVipBooks(vips);
                    }
                } else {
                    // On later loads a failure keeps whatever is already shown. Only the first
                    // load replaces it with the error view.
                    if (isFirstLoad) {
                        emptyLayout.showError();
                    }
                }

            }
        };
        // Requests the children of classId, the value fixed in onCreate.
        BookResource.getInstance().vips(classId, listener);
    }

    void showVipBooks(List<PictureBookVip> vips) {
        // Children are split on vipOpen. The counts drive both the label texts and which of the
        // label and list pairs are visible.
        int vipCount = 0;
        int notVipCount = 0;
        List<PictureBookVip> vipList = new ArrayList<PictureBookVip>();
        List<PictureBookVip> notVipList = new ArrayList<PictureBookVip>();
        // Collects, each followed by "、", the names of opened children who have borrowed nothing
        // and whose expireTime is still later than the current time in milliseconds.
        String noBorrowName = "";
        for (PictureBookVip vip : vips) {
            if (vip.vipOpen) {
                if (vip.borrowCount == 0 && vip.expireTime > System.currentTimeMillis()) {
                    noBorrowName = noBorrowName + vip.childName + "、";
                }
                vipCount++;
                vipList.add(vip);
            } else {
                notVipCount++;
                notVipList.add(vip);
            }
        }
        // 是否显示已开通借阅Label和ListView
        ViewUtil.setVisible(vipLabel, vipCount > 0);
        ViewUtil.setVisible(notVipLabel, notVipCount > 0);
        ViewUtil.setVisible(vipListView, vipCount > 0);
        ViewUtil.setVisible(notVipListView, notVipCount > 0);
						/* 该班开通了借阅书籍，没有借阅书籍的学生名字 */
        if (!"".equals(noBorrowName)) {
            noBorrowTitle.setVisibility(View.VISIBLE);
            // The trailing "、" leaves an empty last piece, which String.split drops. So "A、B、"
            // gives a count of 2.
            int noBorrowCount = noBorrowName.split("、").length;
            if (noBorrowCount <= 3) {
                // Up to three names: the trailing separator is cut off, giving "A、B小朋友还没有借书".
                noBorrowTitle.setText(noBorrowName.substring(0, noBorrowName.length() - 1) + "小朋友还没有借书");
            } else {
                // More than three names: every name is still listed, followed by the count. Four
                // names give "A、B、C、D等4位小朋友还没有借书".
                noBorrowTitle.setText(noBorrowName.substring(0, noBorrowName.length() - 1) + "等" + noBorrowCount + "位小朋友还没有借书");
            }
        } else {
            noBorrowTitle.setVisibility(View.GONE);
        }
        vipLabel.setText("已开通借阅(" + vipCount + ")");
        notVipLabel.setText("未开通借阅(" + notVipCount + ")");
        // Both adapters get newly built lists. onExtraActivityResult later changes vipAdapter's
        // list in place.
        vipAdapter.setVipList(vipList);
        notVipAdapter.setItems(notVipList);
    }

    /**
     * 点击分组时带动画展开或收起
     */
    ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            // Chooses the animated collapse or expand from the group's current state, so each tap
            // toggles it.
            if (parent.isGroupExpanded(groupPosition)) {
                ((AnimatedExpandableListView) parent).collapseGroupWithAnimation(groupPosition);
            } else {
                ((AnimatedExpandableListView) parent).expandGroupWithAnimation(groupPosition);
            }
            // Returning true consumes the click, so the list's default expand or collapse does not
            // run on top of the animation.
            return true;
        }
    };

    @Override
    public final void onRefresh(PullToRefreshBase refreshView) {
        // A pull reloads without the first-load flag, so a failure leaves the current lists on
        // screen.
        loadVips(false);
    }
}
