/*
 * Lists a school's food menus in a pull-to-refresh grid. A header refresh loads the first page and
 * replaces the shown items. Reaching the bottom of the grid loads the next page and appends it,
 * using the adapter's item count as the offset. Each refresh also copies its results into
 * menuList, which the add flow later scans for a type-0 menu updated this week. In the teacher
 * version, an add action leads through an optional notice and a choice popup to the edit or
 * publish screens, all started with request code 133. An OK result for that code, or an
 * edit-success message, starts another header refresh. Once the service connects, the school-food
 * notification count is reset.
 */
package torvafen.android.activity.classgroup.food;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.torvafen.hedone.api.SchoolFoodMenuResourceImpl;
import com.torvafen.hedone.model.SchoolFoodMenuResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.po.classmoment.ClassGroupMenu;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.SharedPreferencesUtil;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;
import torvafen.android.util.SwichStringPopupUpSelect;
import torvafen.android.view.layout.EmptyLayout;

public class SchoolFoodListActivity extends BaseActivity implements
        HeaderFooterGridView.BottomLoadMoreListener, PullToRefreshView.OnHeaderRefreshListener {
    /**
     * School whose menus are requested. It comes from the launch extra, or from the current
     * login's school when the extra is missing or 0.
     */
    long schoolId;
    FoodListAdapter adapter;

    PullToRefreshView refreshView;
    HeaderFooterGridView gridView;
    EmptyLayout emptyLayout;

    /**
     * Holds only the menus of the latest header refresh. Pages appended by onLoadMore go to the
     * adapter but not here, so onPermissionChanged only ever checks first-page menus.
     */
    List<SchoolFoodMenuResponse> menuList = new ArrayList<SchoolFoodMenuResponse>();
    /**
     * Both hasPublished and existingMenu are set by onPermissionChanged. existingMenu is read only
     * when hasPublished is true.
     */
    boolean hasPublished;
    SchoolFoodMenuResponse existingMenu;
    private TextView noMoreText;
    private View loadMoreView;
    View loadingView;
    View noMoreView;

    /**
     * Passing 0 as schoolId makes onCreate use the logged-in user's current school instead.
     */
    public static void launch(Context context, long schoolId) {
        Intent intent = new Intent(context, SchoolFoodListActivity.class);
        intent.putExtra("schoolId", schoolId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_list_white);
        refreshView = (PullToRefreshView) findViewById(R.id.mPullToRefreshView);
        gridView = (HeaderFooterGridView) findViewById(R.id.mGridView);
        refreshView.setOnHeaderRefreshListener(this);
        // The refresh view's own pull-up loading is turned off because paging is driven by the
        // grid's bottom load-more listener.
        refreshView.setEnablePullLoadMoreDataStatus(false);
        emptyLayout = (EmptyLayout) findViewById(R.id.mEmptyLayout);
        emptyLayout.contentView = refreshView;
        emptyLayout.setmEmptyImage(R.drawable.nodata_face);
        // 重新加载
        emptyLayout.setOnReload(new EmptyLayout.OnReload() {
            @Override
            public void onReload() {
                emptyLayout.showLoading();
                refreshView.headerRefreshing();
            }
        });
        // The footer holds a loading state and a no-more state. Both start hidden and are switched
        // only by onLoadMore.
        loadMoreView = LayoutInflater.from(this).inflate(
                R.layout.loading_more_layout, null);
        noMoreView = loadMoreView.findViewById(R.id.nomore_state);
        loadingView = loadMoreView.findViewById(R.id.loading_state);
        noMoreText = (TextView) loadMoreView
                .findViewById(R.id.nomore_state_text);
        noMoreText.setText("没有更多内容了");
        loadingView.setVisibility(View.GONE);
        noMoreView.setVisibility(View.GONE);
        gridView.setEnableBottomLoadMore(true);
        gridView.setLoadMoreListener(this);
        gridView.addFooterView(loadMoreView);
        adapter = new FoodListAdapter(this, new FoodListAdapter.FoodListItemListen() {
            @Override
            public void onItemAction(int actionId, long id) {
                // Action 0 opens the menu's detail screen and action 1 its picture detail. Both
                // use request code 133, so an OK result refreshes this list through
                // onExtraActivityResult.
                if (actionId == 0) {
                    startActivityForResult(new Intent(
                            SchoolFoodListActivity.this,
                            SchoolFoodViewActivity.class).putExtra(
                            "mFoodMenuID", id), 133);

                } else if (actionId == 1) {
                    startActivityForResult(new Intent(
                            SchoolFoodListActivity.this,
                            SchoolFoodPicDetailActivity.class).putExtra(
                            "mFoodMenuID", id), 133);
                }

            }

        });
        gridView.setAdapter(adapter);
        // The default of 0 doubles as the "no school given" marker tested next.
        schoolId = getIntent().getLongExtra("schoolId", 0);
        if (schoolId == 0) {
            schoolId = LoginResultDAO.getInstance().getCurrentSchoolId();
        }
        // the first page is asked for once the school is known
        refreshView.headerRefreshing();
    }

    @Override
    public void onLoadMore() {
        loadingView.setVisibility(View.VISIBLE);
        noMoreView.setVisibility(View.GONE);
        // The next page starts after everything already shown. For example, with 20 items in the
        // adapter the request asks from offset 20.
        int offset = adapter != null ? adapter.getCount() : 0;
        SchoolFoodMenuResourceImpl.getInstance().listFoodMenus(schoolId,
                offset, new HttpUIExecuter.ExecuteResultListener() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onHttpResult(boolean bSuccess,
                            Object responseObj) {
                        List<SchoolFoodMenuResponse> albumResponses = (List<SchoolFoodMenuResponse>) responseObj;
                        loadingView.setVisibility(View.GONE);
                        if (bSuccess) {
                            // The response is appended even when it is empty. An empty page then
                            // shows the no-more text, while a non-empty one hides it. On failure
                            // only the loading indicator is hidden, so another bottom scroll
                            // retries at the same offset.
                            adapter.appendItems(albumResponses);
                            if (CheckUtil.isEmpty(albumResponses)) {
                                noMoreView.setVisibility(View.VISIBLE);
                            } else {
                                noMoreView.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        SchoolFoodMenuResourceImpl.getInstance().listFoodMenus(
                schoolId,
                0,
                new HttpUIExecuter.ExecuteResultListener() {
                    @Override
                    public void onHttpResult(boolean bSuccess,
                            Object responseObj) {
                        List<SchoolFoodMenuResponse> menuResponses = (List<SchoolFoodMenuResponse>) responseObj;
                        // The pull indicator is stopped before the result is checked, so it ends
                        // on both success and failure.
                        refreshView.onHeaderRefreshComplete();
                        if (bSuccess) {
                            emptyLayout.showContent();
                            // menuList is cleared before the emptiness check, so an empty result
                            // leaves it empty. In that case the adapter's items are not replaced;
                            // only the empty state is shown.
                            menuList.clear();
                            if (!CheckUtil.isEmpty(menuResponses)) {
                                adapter.setItems(menuResponses);
                                menuList.addAll(menuResponses);
                            } else {
                                // The parent-version text has no "tap + to add" hint because the
                                // add action is created only in the teacher version.
                                if (VersionDefine.isParentVersion()) {
                                    emptyLayout.showEmpty("园区还未发布食谱");
                                } else {
                                    emptyLayout.showEmpty("园区还未发布食谱,点击+添加");
                                }
                            }
                        } else {
                            emptyLayout.showError();
                        }
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 2 is the add action handled in onOptionsItemSelected.
        if (VersionDefine.isTeacherVersion()) {
            menu.add(Menu.NONE, 2, Menu.NONE,
                    R.string.class_album_create)
                    .setIcon(R.drawable.action_add)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 2) {
            // The notice is shown on each tap while the stored count is 4 or less, and the count
            // is incremented each time. Once the count reaches 5, taps skip the notice and go
            // straight to the add flow. For example, a stored 4 shows the notice and saves 5; the
            // next tap finds 5 > 4 and skips it.
            int count = SharedPreferencesUtil.getInt2(this, "food_tip_count");
            if (count > 4) {
                onPermissionChanged();
            } else {
                count++;
                SharedPreferencesUtil.saveInt(this, "food_tip_count", count);
                PromptDialog.showWithCallback(
                        getFragmentManager(),
                        new PromptDialog.DialogCallback() {
                            @Override
                            public void onConfirm() {
                                // Confirming the notice continues into the same add flow as the
                                // skipped-notice path.
                                onPermissionChanged();
                            }
                        },
                        getResources().getString(R.string.notice),
                        "园区食谱是全园可见的，如果您的园中各个班的食谱是一样的，一个老师发布即可，所有家长都会看到",
                        R.string.continue_publish, R.string.me_knowed);
            }
        }
        // Item 2 is handled above and the call still falls through to the base class.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onMessageReceived(Message msg) {
        super.onMessageReceived(msg);
        switch (msg.what) {
            // Another screen reporting a successful food edit makes this list reload its first
            // page.
            case Msg.UI.SCHOOLFOOD_EDIT_SUCCESS:
                refreshView.headerRefreshing();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onServiceReady(IServiceAIDL aidl) {
        try {
            // A failure to reset the count is only logged and does not affect the screen.
            aidl.resetMenuNotifCount(ClassGroupMenu.SCHOOL_FOOD);
        } catch (Exception e) {
            Log.e("UI", "exception occur", e);
        }
    }

    /**
     * First decides whether a type-0 menu was already updated this week. It then offers the edit
     * types from the string array. Position 0 leads to the edit screen: if such a menu exists, a
     * dialog offers editing it (mIntentType 1 with its id) or publishing anew (mIntentType 2);
     * otherwise it goes straight to mIntentType 2. Position 1 opens the publish screen with
     * mIntentType 2.
     */
    private void onPermissionChanged() {
        if (!CheckUtil.isEmpty(menuList)) {
            for (int i = 0; i < menuList.size(); i++) {
                // The first match found in list order wins and breaks the loop. Each non-matching
                // item resets the flag to false, so it ends true only when the loop breaks on a
                // match.
                if (DateUtil.isSameWeek(menuList.get(i).updateTime)
                        && menuList.get(i).type == 0) {
                    hasPublished = true;
                    existingMenu = menuList.get(i);
                    break;
                } else {
                    hasPublished = false;
                }
            }
        } else {
            hasPublished = false;
        }
        String[] editType = getResources().getStringArray(
                R.array.class_edit_food_type);
        List<String> choose = new ArrayList<String>();
        Collections.addAll(choose, editType);
        new SwichStringPopupUpSelect(R.string.please_input,
                SchoolFoodListActivity.this, choose,
                new SwichStringPopupUpSelect.PopupSelectListener() {
                    @Override
                    public void onItemSelected(int position) {
                        if (position == 0) {
                            if (hasPublished) {
                                // The menu is captured in a final local so the dialog's edit
                                // callback opens the menu found at this moment, even if the field
                                // changes before the user confirms.
                                final SchoolFoodMenuResponse menu = existingMenu;
                                PromptDialog
                                        .showWithButtons(
                                                getFragmentManager(),
                                                new PromptDialog.DialogCallback() {

                                                    @Override
                                                    public void onConfirm() {
                                                        Intent intent = new Intent(
                                                                SchoolFoodListActivity.this,
                                                                SchoolFoodEditActivity.class);
                                                        intent.putExtra(
                                                                "mIntentType",
                                                                1);
                                                        intent.putExtra(
                                                                "mFoodMenuID",
                                                                menu.id);
                                                        startActivityForResult(
                                                                intent, 133);
                                                    }
                                                },
                                                null,
                                                getResources()
                                                        .getString(
                                                                R.string.notice),
                                                "您本周已存在食谱,请选择编辑或重新发布",
                                                R.string.edit,
                                                R.string.cancel,
                                                Gravity.CENTER,
                                                R.string.once_publish_food,
                                                new PromptDialog.DialogCallback() {

                                                    @Override
                                                    public void onConfirm() {
                                                        Intent intent = new Intent(
                                                                SchoolFoodListActivity.this,
                                                                SchoolFoodEditActivity.class);
                                                        // A new publish passes no menu id, unlike the edit
                                                        // path above.
                                                        intent.putExtra(
                                                                "mIntentType",
                                                                2);
                                                        startActivityForResult(
                                                                intent, 133);
                                                    }
                                                });
                            } else {
                                Intent intent = new Intent(
                                        SchoolFoodListActivity.this,
                                        SchoolFoodEditActivity.class);
                                intent.putExtra(
                                        "mIntentType",
                                        2);
                                startActivityForResult(intent, 133);
                            }
                        } else if (position == 1) {
                            startActivityForResult(
                                    new Intent(SchoolFoodListActivity.this,
                                            PublishSchoolFoodActivity.class)
                                            .putExtra(
                                                    "mIntentType",
                                                    2),
                                    133);

                        }
                    }
                });

    }

    @Override
    protected void onExtraActivityResult(int requestCode, int resultCode,
                                         Intent data) {
        // Only request code 133 is handled, and only RESULT_OK triggers a reload. Cancelled or
        // other results leave the list as it is.
        switch (requestCode) {
            case 133:
                if (resultCode == RESULT_OK) {
                    refreshView.headerRefreshing();
                }
                break;
        }
    }
}
