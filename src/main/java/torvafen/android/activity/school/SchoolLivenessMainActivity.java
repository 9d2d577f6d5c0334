/*
 * Shows each class's liveness for the current day in a pinned-header list, grouped by class type,
 * with the top class named in a header row. After views are bound, applyContentOverlay connects
 * the loading dialog to the ApiClient, adds the header and the adapter, and starts
 * dispatchServiceReady. That method fetches and groups the data off the UI thread, then passes the
 * groups and the title to showRankedGroups. A menu item opens the monthly screen.
 */
package torvafen.android.activity.school;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseMobileActivity;
import torvafen.android.activity.school.adapter.LivenessAdapter;
import torvafen.android.activity.school.adapter.LivenessAdapter.LivenessGroup;
import torvafen.android.db.po.schoolmgmt.ClassCurrency;
import torvafen.android.db.po.schoolmgmt.ClassNumber;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.http.ApiClient;
import torvafen.android.libary.view.pinnedheader.PinnedHeaderListView;
import torvafen.android.rest.api.CurrencyRepository;

/**
 * 按日显示各班活跃度，菜单可切换到按月
 */
@EActivity(resName = "activity_school_liveness_main")
public class SchoolLivenessMainActivity extends BaseMobileActivity {

    /**
     * Period values passed to getClassCurrencies; this screen requests DAY.
     */
    static final String     DAY     = "day";
    static final String     MONTH   = "month";
    @ViewById
    PinnedHeaderListView    listView;

    @RestService
    CurrencyRepository      repository;

    @Bean
    ApiClient               apiClient;

    @Bean
    LivenessAdapter         adapter;

    /**
     * Lives inside the inflated header row. It is assigned in applyContentOverlay, which
     * showRankedGroups relies on having run first.
     */
    private TextView        titleView;

    @AfterViews
    void applyContentOverlay() {
        // The client must have the dialog and be set on the repository before dispatchServiceReady
        // makes its request.
        apiClient.setProgressHelper(loadingDialog);
        repository.setApiClient(apiClient);
        View headerView2 = LayoutInflater.from(this).inflate(R.layout.activity_school_liveness_main_header, null);
        titleView = (TextView) headerView2.findViewById(R.id.mTitleDesp);
        listView.addHeaderView(headerView2);
        adapter = new LivenessAdapter(this);
        listView.setAdapter(adapter);
        // The dialog stays up until showRankedGroups hides it.
        showLoadingDialog();
        dispatchServiceReady();
    }

    @Background
    void dispatchServiceReady() {
        List<ClassCurrency> currencys = repository.getClassCurrencies(DAY);
        List<LivenessGroup> groups = new ArrayList<LivenessGroup>();
        SparseArray<LivenessGroup> array = new SparseArray<LivenessGroup>();
        // Creates one empty group per class type, keyed by its value. If two types share a value,
        // the first type's name is kept.
        for (ClassNumber.ClassType e : ClassNumber.ClassType.values()) {
            if (array.get(e.getValue()) == null) {
                LivenessGroup group = new LivenessGroup();
                group.typeName = ClassNumber.getClassTypeName(e);
                group.currencies = new ArrayList<ClassCurrency>();
                array.put(e.getValue(), group);
            }
        }
        // Class with the highest currency becomes the header title
        String title = null;
        if (!CheckUtil.isEmpty(currencys)) {
            int max = 0;
            for (ClassCurrency c : currencys) {
                // Entries whose type has no group are skipped before the max check, so they can
                // never set the title.
                if (array.get(c.getType()) == null) {
                    continue;
                }
                // max starts at 0 and a strictly larger value is required. For A=5, B=9, C=9 the
                // title is B; if every value is 0 or less, the title stays null.
                if (c.getWawaCurrency() > max) {
                    title = c.getClassName();
                    max = c.getWawaCurrency();
                }
                array.get(c.getType()).currencies.add(c);
            }
        }
        // SparseArray iterates in ascending key order, so groups follow class-type values, and
        // groups with no entries are dropped.
        for (int i = 0; i < array.size(); i++) {
            LivenessGroup group = array.valueAt(i);
            if (group.currencies.size() > 0) {
                groups.add(group);
            }
        }
        // Called on the background thread; the generated subclass moves it onto the UI thread.
        showRankedGroups(groups, title);
    }

    @UiThread
    void showRankedGroups(List<LivenessGroup> groups, String title) {
        hideLoadingDialog();
        // A null title leaves the header text as it was.
        if (title != null) {
            titleView.setText(getString(R.string.activity_rank_format, title));
        }
        // setGroups below still runs with the empty list.
        if (CheckUtil.isEmpty(groups)) {
            AlertUtil.showToast(R.string.empty_liveness);
        }
        adapter.setGroups(groups);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 2 is the id that onOptionsItemSelected checks, so change both together.
        menu.add(Menu.NONE, 2, Menu.NONE, R.string.this_month).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 2) {
            // Opens the monthly screen, then still falls through to the superclass handler and
            // returns its result.
            SchoolLivenessMonthActivity_.builder(this).start();
        }
        return super.onOptionsItemSelected(item);
    }

}
