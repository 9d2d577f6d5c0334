/*
 * Lists the week summaries of one class for a chosen week, on the teacher side. The class comes
 * from the mClassId extra or the current class, and weekOffset counts whole weeks back from now.
 * onPermissionChanged turns that offset into weekStart, writes the week range into the title and
 * GETs the class list for that time. It keeps only status 0 summaries in the adapter and swaps
 * between the list and the empty view. Reloads happen when the service becomes ready, on restart,
 * after a week is picked, and when request 129 returns RESULT_OK; on stop the week summary badge
 * count is reset through the service.
 */
package torvafen.android.activity.weeksumy;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torvafen.hedone.api.WeekSummaryResourceImpl;
import com.torvafen.hedone.model.WeekSummaryDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.weeksumy.adapter.ClassWeekSummaryAdapter;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.db.po.classmoment.ClassGroupMenu;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class ClassWeekSummaryForTeacherActivity extends BaseActivity {
	ListView listView;
	private TextView titleView;
	TextView selectTimeView;
	View emptyView;
	/**
	 * Weeks before the current one; 0 means this week. It is not reset by initViews, so a reload
	 * keeps the picked week.
	 */
	private int weekOffset;
	long weekStart;
	private long classId;

	ClassWeekSummaryAdapter adapter;

	DialogFragment weekDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homejournal_forteacher);
		initViews();
	}

	/**
	 * Runs from onCreate and again from onServiceReady; each run reads classId again and replaces
	 * the adapter.
	 */
	private void initViews() {
		listView = (ListView) findViewById(R.id.lvHomeJournal);
		titleView = (TextView) findViewById(R.id.mTitle);
		selectTimeView = (TextView) findViewById(R.id.mSelectTime);
		emptyView = findViewById(R.id.emptyContainer);
		classId = getIntent().getLongExtra("mClassId", Uris.getCurrentClass());

		adapter = new ClassWeekSummaryAdapter(this, classId);
		listView.setAdapter(adapter);

		selectTimeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog opens on the current offset; after a pick, onPermissionChanged
				// recomputes weekStart from the new offset and reloads.
				weekDialog = SelectWeekTimeDialog.show(getFragmentManager(), new SelectWeekTimeDialog.SelectCallback() {
					@Override
					public final void onWeekSelected(int weekOff) {
						weekOffset = weekOff;
						weekStart -= weekOffset * 7 * (24 * 3600 * 1000L);
						onPermissionChanged();
					}
				}, weekOffset);
			}
		});
	}
	
	@Override
	protected final void onExtraActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads only when a screen started with request code 129 returns RESULT_OK.
		if(requestCode == 129 && resultCode == Activity.RESULT_OK){
			onPermissionChanged();
		}
	}

	@Override
	protected final void onServiceReady(IServiceAIDL serviceAidl) {
		super.onServiceReady(serviceAidl);
		initViews();
		onPermissionChanged();
	}

	public final void onPermissionChanged() {
		// One week is 7 × 86,400,000 = 604,800,000 ms. With weekOffset 2, weekStart falls
		// 1,209,600,000 ms before now, inside the week two weeks ago, and the title reads 前2周
		// followed by that week's start and end as month-day.
		weekStart = System.currentTimeMillis() - weekOffset * 7 * (24 * 3600 * 1000L);
		if (adapter != null) {
			adapter.setWeekTime(weekStart);
		}
		Long[] weekTimeRange = DateUtil.getWeekRange(weekStart);
		if (weekOffset > 0) {
			titleView.setText(String.format("前%d周（%s）", weekOffset, DateUtil.formatMonthDay(weekTimeRange[0]) + " - " + DateUtil.formatMonthDay(weekTimeRange[1])));
		} else {
			titleView.setText(String.format("本周（%s）", DateUtil.formatMonthDay(weekTimeRange[0]) + " - " + DateUtil.formatMonthDay(weekTimeRange[1])));
		}
		
        WeekSummaryResourceImpl resource = WeekSummaryResourceImpl.getInstance();
        HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean success, Object responseObj) {
                @SuppressWarnings("unchecked")
                List<WeekSummaryDTO> weeksummaryList = (List<WeekSummaryDTO>) responseObj;
                // A failed request only closes the loading dialog, leaving the previous list and
                // visibility as they were.
                loadingDialog.dismissLoading();
                if (success) {
                    // only summaries with status 0 are listed
                    List<WeekSummaryDTO> weekSummarys = new ArrayList<WeekSummaryDTO>();
                    if (!CheckUtil.isEmpty(weeksummaryList)) {
                        for (WeekSummaryDTO weeksummary : weeksummaryList) {
                            switch (weeksummary.status) {
                                case -1:
                                case -2:
                                case 1:
                                    break;
                                case 0:
                                    weekSummarys.add(weeksummary);
                                    break;
                            }
                        }
                    }
                    boolean isEmpty = CheckUtil.isEmpty(weekSummarys);
                    loadingDialog.dismissLoading();
                    // The adapter gets both the filtered list and the week time the request used
                    // before it redraws.
                    adapter.weekSummaries = weekSummarys;
                    adapter.weekTime = weekStart;
                    adapter.notifyDataSetChanged();
                    ViewUtil.setVisible(listView, !isEmpty);
                    ViewUtil.setVisible(emptyView, isEmpty);
                }
            }
        };
        LoadingDialog dialog = loadingDialog;
        String path = "/classsquare/weeksummary/class/list/{classId}".replace("{classId}", String.valueOf(classId));
        // weekTime is sent as raw epoch milliseconds for a moment inside the week, not necessarily
        // the week's first instant.
        String query = String.format(Locale.CHINA, "weekTime=%s&sessionKey=%s", String.valueOf(weekStart), Uris.getSessionKey());
        Get get = new Get(Uris.buildRestURLForNewAPI(path, query));
        if (dialog != null) {
            dialog.showLoading();
        }
        HttpUIExecuter.execute(get, new WeekSummaryResourceImpl.WeekSummaryListResult(resource, dialog, listener));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes weekStart and the adapter's week time on every return to the foreground
		// without fetching; onRestart, which runs first, does the fetch.
		weekStart = System.currentTimeMillis() - weekOffset * 7 * (24 * 3600 * 1000L);
		if (adapter != null) {
			adapter.setWeekTime(weekStart);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		onPermissionChanged();
	}

	@Override
	protected void onStop() {
		try {
			// Any failure of the remote call, including one thrown when no service is bound, is
			// logged and the stop continues.
			serviceAidl.resetMenuNotifCount(ClassGroupMenu.WEEK_SUMMARY);
		} catch (Exception e) {
			Log.e("UI", "exception occur", e);
		}
		super.onStop();
	}
}
