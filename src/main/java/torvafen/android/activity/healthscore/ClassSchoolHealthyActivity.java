/*
 * Shows one class's healthy-score history for one week. The class id, week time and title come
 * from the launching intent. onCreate reuses a shared layout: it hides the school-level sections,
 * shows the class header and puts the pull-to-refresh view into its refreshing state. The fetch
 * itself lives in onHeaderRefresh. A result fills the score and the week's date range, and, when
 * tasks are present, the task list drawn by the nested adapter.
 */
package torvafen.android.activity.healthscore;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torvafen.hedone.api.SchoolHealthyResourceImpl;
import com.torvafen.hedone.model.ClassHealthyScoreHistoryResp;
import com.torvafen.hedone.model.HealthyTaskDTO;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.healthscore.adapter.HealthyPromationAdapter;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;

public class ClassSchoolHealthyActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {

    ListView listView;
    PullToRefreshView refreshView;
    HealthyHistoryAdapter adapter;
    TextView scoreText;
    TextView scoreTimeText;
    TextView hintText;
    View taskContainer;
    private long classId;
    private long weekTime;
    private String titleName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_healthy_promotation);
        // Missing extras default to 0 and go unchecked into the request.
        classId = getIntent().getLongExtra("mClassId", 0);
        weekTime = getIntent().getLongExtra("mWeekTime", 0);
        titleName = getIntent().getStringExtra("mTitleName");

        // The layout is shared with other health screens, so these visibility changes pick out the
        // class-level parts.
        findViewById(R.id.mTaskDesc).setVisibility(View.GONE);
        setTitle(titleName);
        findViewById(R.id.mHealthyClassContainer).setVisibility(View.GONE);
        findViewById(R.id.mHealthySuggestionContainer).setVisibility(View.GONE);
        findViewById(R.id.mHealthyTop_class).setVisibility(View.VISIBLE);
        findViewById(R.id.mHealthyTop).setVisibility(View.GONE);
        hintText = (TextView) findViewById(R.id.mHintTextClass);
        taskContainer = findViewById(R.id.mTaskContainer);
        // The task list stays hidden until a result brings at least one task.
        taskContainer.setVisibility(View.GONE);
        scoreText = (TextView) findViewById(R.id.mHealthyClassScore);
        scoreTimeText = (TextView) findViewById(R.id.mHealthyClassScoreTime);
        listView = (ListView) findViewById(R.id.mListViewTaskList);
        refreshView = (PullToRefreshView) findViewById(R.id.mPullToRefreshView);
        refreshView.setOnHeaderRefreshListener(this);
        // Only header refresh is used; pulling to load more is turned off.
        refreshView.setEnablePullLoadMoreDataStatus(false);
        adapter = new HealthyHistoryAdapter(this);
        listView.setAdapter(adapter);

        refreshView.headerRefreshing();
    }

    @Override
    public void onHeaderRefresh(final PullToRefreshView view) {
        SchoolHealthyResourceImpl.getInstance().getSchoolHealthyHistoryById(classId, weekTime, new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean success, Object o) {
                ClassHealthyScoreHistoryResp result = (ClassHealthyScoreHistoryResp) o;
                // The refresh indicator is stopped before the result is checked, whatever the
                // outcome.
                refreshView.onHeaderRefreshComplete();
                // A null result closes the screen whatever the success flag says. A non-null
                // result with success false leaves the views unchanged.
                if (result == null) {
                    finish();
                } else if (success) {
                    // For example, a score of 85 is shown as "85分".
                    scoreText.setText(result.score + "分");

                    // The week's start and end are each formatted by DateUtil.formatMonthDay and
                    // joined with " - ".
                    scoreTimeText.setText(DateUtil.formatMonthDay(result.weekStartTime) + " - " + DateUtil.formatMonthDay(result.weekEndTime));

                    // With no tasks the container and adapter are left as they were, so a list
                    // shown earlier stays on screen.
                    if (!CheckUtil.isEmpty(result.classHealthyTasks)) {
                        taskContainer.setVisibility(View.VISIBLE);
                        adapter.setItems(result.classHealthyTasks);
                    }
                }
            }
        });
    }

    /**
     * Draws one row per task item and reuses row views through a holder kept in each view's tag.
     */
    private static class HealthyHistoryAdapter extends ExtendBaseAdapter {

        public HealthyHistoryAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HistoryViewHolder historyViewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_item_healthy_history, parent, false);
                historyViewHolder = new HistoryViewHolder(convertView);
                convertView.setTag(historyViewHolder);
            } else {
                historyViewHolder = (HistoryViewHolder) convertView.getTag();
            }

            // Only HealthyTaskDTO items are bound; any other item leaves the row's views as they
            // were.
            Object item = getItemAt(position);
            if (item instanceof HealthyTaskDTO) {
                HealthyTaskDTO task = (HealthyTaskDTO) item;
                historyViewHolder.titleText.setText(task.name);
                historyViewHolder.descText.setText(task.desp);
                // Completed tasks show "已完成"; others pass completeDone/haveDone to highlightScore,
                // e.g. 2 and 5 give "2/5次".
                if (task.completed) {
                    historyViewHolder.statusText.setText("已完成");
                } else {
                    historyViewHolder.statusText.setText(HealthyPromationAdapter.highlightScore(task.completeDone
                            + "/" + task.haveDone + "次"));
                }
            }
            return convertView;
        }

        /**
         * Keeps a row's three text views so that rebinding a recycled row avoids further
         * findViewById lookups.
         */
        static class HistoryViewHolder {

            TextView titleText;
            TextView descText;
            TextView statusText;

            HistoryViewHolder(View root) {

                titleText = (TextView) root.findViewById(R.id.mHealthyHistoryTask);
                descText = (TextView) root.findViewById(R.id.mHealthyHistoryDesc);
                statusText = (TextView) root.findViewById(R.id.mHealthyHistoryStatus);
            }
        }
    }
}
