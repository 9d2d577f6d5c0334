/*
 * Lists the app permissions that cost currency, split into a daily section and a weekly section of
 * a pinned-header list. onCreate sets up an empty adapter. The permissions are read from the DAO
 * only in onServiceReady, and applyContentOverlay then sorts them into two GuideGroup objects and
 * hands both to the adapter.
 */
package torvafen.android.activity;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.base.BaseMobileActivity;
import torvafen.android.adapter.CurrencyGuideAdapter;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.db.dao.AppPermissionDAO;
import torvafen.android.db.table.AppPermission;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.view.pinnedheader.PinnedHeaderListView;

/**
 * 货币指南界面
 */
public class CurrencyGuideActivity extends BaseMobileActivity {
    private PinnedHeaderListView listView;
    private CurrencyGuideAdapter adapter;
    private List<AppPermission> permissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_currency_guide);
        // Starts with an empty list so the field is never null before the service connects.
        permissions = new ArrayList<AppPermission>();
        listView = (PinnedHeaderListView) findViewById(R.id.listview);
        adapter = new CurrencyGuideAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onServiceReady(IServiceAIDL service) {
        super.onServiceReady(service);
        // The list is loaded only here, after the service is ready; until then the adapter shows
        // nothing.
        permissions = AppPermissionDAO.getSqlManager().getAll();
        applyContentOverlay();
    }

    /**
     * Does nothing when the list is empty; otherwise both groups are always passed to the adapter,
     * even when one is empty. Only permissions with a currency above zero and a range of exactly
     * "DAY" or "WEEK" are kept. For example, DAY with 5, WEEK with 0, WEEK with 3 and MONTH with 2
     * gives a daily group of one item and a weekly group holding only the item with 3.
     */
    private void applyContentOverlay() {
        if (!CheckUtil.isEmpty(permissions)) {
            List<GuideGroup> groups = new ArrayList<GuideGroup>();
            GuideGroup dayGroup = new GuideGroup();
            dayGroup.setTitle(getString(R.string.currency_title_daily));
            GuideGroup weekGroup = new GuideGroup();
            weekGroup.setTitle(getString(R.string.currency_title_weekly));
            for (AppPermission permission : permissions) {
                if (permission.getCurrency() > 0) {
                    if ("DAY".equals(permission.getRange())) {
                        dayGroup.getPermissions().add(permission);
                    } else if ("WEEK".equals(permission.getRange())) {
                        weekGroup.getPermissions().add(permission);
                    }
                }
            }
            groups.add(dayGroup);
            groups.add(weekGroup);
            adapter.setData(groups);
        }
    }

    /**
     * Holds one section title and its permissions. The list starts empty, so callers can add to
     * getPermissions() straight away.
     */
    public class GuideGroup {
        private String title;
        private List<AppPermission> permissions;

        public GuideGroup() {
            permissions = new ArrayList<AppPermission>();
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<AppPermission> getPermissions() {
            return permissions;
        }

        public void setPermissions(List<AppPermission> permissions) {
            this.permissions = permissions;
        }
    }
}
