/*
 * Shows each class's liveness for the month in a pinned-header list, grouped by class type.
 * applyContentOverlay connects the loading dialog and the adapter, then starts
 * dispatchServiceReady. That method fetches and groups the data in the background and passes the
 * groups to showGroups on the UI thread. Unlike the daily screen, it adds no header row and picks
 * no top class.
 */
package torvafen.android.activity.school;

import android.util.SparseArray;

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
 * 按月显示各班活跃度
 */
@EActivity(resName = "activity_school_liveness_main")
public class SchoolLivenessMonthActivity extends BaseMobileActivity {

    static final String     DAY = "day";
    static final String     MONTH = "month";
    @ViewById
    PinnedHeaderListView    listView;

    @RestService
    CurrencyRepository      repository;

    @Bean
    ApiClient               apiClient;

    @Bean
    LivenessAdapter         adapter;

    @AfterViews
    void applyContentOverlay() {
        // The client needs the dialog and the repository needs the client before the request in
        // dispatchServiceReady.
        apiClient.setProgressHelper(loadingDialog);
        repository.setApiClient(apiClient);
        adapter = new LivenessAdapter(this);
        listView.setAdapter(adapter);
        showLoadingDialog();
        dispatchServiceReady();
    }

    @Background
    void dispatchServiceReady() {
        List<ClassCurrency> currencys = repository.getClassCurrencies(MONTH);
        List<LivenessGroup> groups = new ArrayList<LivenessGroup>();
        SparseArray<LivenessGroup> array = new SparseArray<LivenessGroup>();
        // Creates one group per class-type value; a repeated value keeps the first type's name.
        for (ClassNumber.ClassType e : ClassNumber.ClassType.values()) {
            if (array.get(e.getValue()) == null) {
                LivenessGroup group = new LivenessGroup();
                group.typeName = ClassNumber.getClassTypeName(e);
                group.currencies = new ArrayList<ClassCurrency>();
                array.put(e.getValue(), group);
            }
        }
        if (!CheckUtil.isEmpty(currencys)) {
            // Entries with a type that has no group are dropped; the rest keep their list order
            // inside their group.
            for (ClassCurrency c : currencys) {
                if (array.get(c.getType()) == null) {
                    continue;
                }
                array.get(c.getType()).currencies.add(c);
            }
        }
        // SparseArray gives ascending key order, and groups with no entries are left out.
        for (int i = 0; i < array.size(); i++) {
            LivenessGroup group = array.valueAt(i);
            if (group.currencies.size() > 0) {
                groups.add(group);
            }
        }
        // Runs on the background thread here; the generated subclass posts showGroups to the UI
        // thread.
        showGroups(groups);
    }

    @UiThread
    void showGroups(List<LivenessGroup> groups) {
        hideLoadingDialog();
        // setGroups below still runs with the empty list.
        if (CheckUtil.isEmpty(groups)) {
            AlertUtil.showToast(R.string.empty_liveness);
        }
        adapter.setGroups(groups);
    }

}
