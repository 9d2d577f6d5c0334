/*
 * Shows a school's weekly health-score comparison: a line chart of weekly scores, a row of week
 * buttons under it, the viewer's own class badge and a ranked class list. A header refresh calls
 * loadSchoolRank, whose response carries both the weekly series and the current ranking.
 * handleRankResult then draws the chart, rebuilds the week buttons through updateWeekChart and
 * fills the list. Selecting a chart point requests that week's class ranking, which comes back
 * through the same handleRankResult but only replaces the list and the class badge. The week
 * arrays are shared by the chart listener, the week buttons and weekName, all indexed by a
 * zero-based week position. setOnPermisstionChanged is called after each button rebuild and after
 * each weekly response, so its listeners always see the current arrays.
 */
package torvafen.android.activity.healthscore;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.AxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;
import com.torvafen.hedone.api.SchoolHealthyResourceImpl;
import com.torvafen.hedone.api.SchoolHealthyScoreRankHandler;
import com.torvafen.hedone.api.ClassHealthyScoreRankHandler;
import com.torvafen.hedone.model.ClassHealthyScoreDTO;
import com.torvafen.hedone.model.ClassHealthyScoreRankResp;
import com.torvafen.hedone.model.HealthyChartDTO;
import com.torvafen.hedone.model.HealthyScoreDTO;
import com.torvafen.hedone.model.SchoolHealthyScoreRankResp;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.view.ExpandListView;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;
import torvafen.android.util.thirdparty.ShareRecordUtil;

/**
 * 体检打分对比页面
 */
public class HealthyCompareActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {

    /**
     * Read from the "mTitleName" extra; used as the title prefix and passed on to the promotion
     * screen.
     */
    String mTitleName;
    ExpandListView mListView;
    LineChart mChartView;
    View mCurrentClassHealthyView;
    PullToRefreshView mPullToRefreshView;
    TextView mSchoolHealthyClassScore;
    TextView mSchoolHealthyClass;
    Button mSchoolHealthyClassImg;
    Button mSchoolHealthyClassRank;
    HealthyAdapter mAdapter;
    private LinearLayout mChartRadioGroup;
    CustomMarkerView mv;
    /**
     * Taken from the "mClassId" extra, defaulting to 0; it fills the {classId} segment of both
     * request paths and is the id passed when sharing.
     */
    private long mClassId;
    /**
     * Starts as the first element of the current week's range from DateUtil, then becomes the
     * weekTime of the last selected chart point, which is sent as the weekTime query value.
     */
    private long mWeekTime;
    /**
     * Six labels ordered oldest to newest, so the last one, "本周", belongs to the newest week;
     * weekName aligns them to the right end of the button row.
     */
    private String [] mWeekNames = {"前五周","前四周", "前三周", "前二周","前一周", "本周"};
    /**
     * The initial size of six only lasts until updateWeekChart replaces this array and the two
     * below with arrays sized to the response's week count.
     */
    private String [] mWeekLables = new String[6];
    private long [] mWeekTimes = new long[6];
    private HealthyCheckView [] mWeekChecks = new HealthyCheckView[6];
    TextView mSchoolHealthyChartTitle;
    TextView mSchoolHealthyRankTitle;
    String mChartTitle;
    /**
     * When true the own-class panel is hidden and updateCurrentClass is never called, so
     * mCurrentClassHeakthyScore stays null.
     */
    boolean mSchoolMaster;
    ClassHealthyScoreDTO mCurrentClassHeakthyScore;
    /**
     * Week count from the last full response; the axis setup in handleRankResult also reads it
     * after a weekly response, which does not change it, and it is 0 before any full response.
     */
    int mWeekCount;
    ShareRecordUtil shareRecordUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_healthy_compare);
        mTitleName = getIntent().getStringExtra("mTitleName");
        setTitle(mTitleName + "比一比");
        shareRecordUtil = new ShareRecordUtil(this);

        mv = new CustomMarkerView(this, R.layout.layout_markview);
        // A missing extra yields 0, which is then sent as the class id in both request paths.
        mClassId = getIntent().getLongExtra("mClassId", 0);

        Long[] currentWeek = DateUtil.getWeekRange(System.currentTimeMillis());
        mWeekTime = currentWeek[0];

        mSchoolMaster = getIntent().getBooleanExtra("mSchoolMaster", false);

        mListView = (ExpandListView) findViewById(R.id.mListView);
        mCurrentClassHealthyView = findViewById(R.id.mCurrentClassHealthyView);

        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.mPullToRefreshView);

        mChartRadioGroup = (LinearLayout) findViewById(R.id.mChartRadioGroup);//折线图下面的周按钮

        // The listener is registered before headerRefreshing is called at the end, so a refresh
        // started there reaches onHeaderRefresh.
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);//不支持加载更多

        mChartView = (LineChart)findViewById(R.id.mChartView);

        mSchoolHealthyClassImg = (Button) findViewById(R.id.mSchoolHealthyClassImg);
        mSchoolHealthyClassRank = (Button) findViewById(R.id.mSchoolHealthyClassRank);
        mSchoolHealthyClassScore = (TextView) findViewById(R.id.mSchoolHealthyClassScore);
        mSchoolHealthyClass = (TextView) findViewById(R.id.mSchoolHealthyClass);
        mSchoolHealthyChartTitle = (TextView) findViewById(R.id.mSchoolHealthyChartTitle);
        mSchoolHealthyRankTitle = (TextView) findViewById(R.id.mSchoolHealthyRankTitle);


        mAdapter = new HealthyAdapter(this);
        mListView.setAdapter(mAdapter);

        mChartView.setTouchEnabled(true);
        mChartView.setDragEnabled(false);
        mChartView.setScaleEnabled(false);
        mChartView.setExtraRightOffset(20f);
        mChartView.setExtraLeftOffset(-5f);

        // A school master has no own class, so the panel that shows it is hidden.
        if(mSchoolMaster){
            mCurrentClassHealthyView.setVisibility(View.GONE);
        }

        // Called last, once every view, the adapter and the refresh listener are set up.
        mPullToRefreshView.headerRefreshing();
    }

    private void loadSchoolRank(){
        SchoolHealthyResourceImpl resource = SchoolHealthyResourceImpl.getInstance();
        HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean success, Object response) {
                // The header spinner is stopped before the result is handled, so it also stops
                // when handleRankResult finishes the activity.
                mPullToRefreshView.onHeaderRefreshComplete();
                handleRankResult(success, response);
            }
        };
        // Literal replacement of the placeholder, e.g. class id 12 gives
        // "/school/healthy/rank/v61/12"; the session key travels in the query string.
        String path = "/school/healthy/rank/v61/{classId}".replace("{classId}", String.valueOf(mClassId));
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, query)), new SchoolHealthyScoreRankHandler(resource, listener));
    }

    private void handleRankResult(boolean success, Object response) {
        // A null response closes the whole screen, whether or not success is true.
        if(response == null){
            finish();
            return;
        }
        if (success) {
            // Any response that is not a SchoolHealthyScoreRankResp is cast to
            // ClassHealthyScoreRankResp in the else branch, which is the type the weekly request's
            // handler is used for.
            if(response instanceof SchoolHealthyScoreRankResp){//带折线图数据的全园排行
                SchoolHealthyScoreRankResp schoolHealthyScoreRank = (SchoolHealthyScoreRankResp)response;
                mSchoolHealthyChartTitle.setText(schoolHealthyScoreRank.healthyChart.title);
                LineChart lineChart = mChartView;
                HealthyChartDTO healthyChart = schoolHealthyScoreRank.healthyChart;

                ArrayList<Entry> yVals = new ArrayList<Entry>();

                // Entries use 1-based x values: three scores give points at x 1, 2 and 3, with
                // each score as y.
                int count = healthyChart.sealthyScores.size();
                for (int i = 0; i < count; i++) {
                    yVals.add(new Entry(i + 1, (float) healthyChart.sealthyScores.get(i).score));
                }

                LineDataSet set = new LineDataSet(yVals, "");
                set.w = Utils.a(0.8f);
                set.n = Utils.a(5f);//圆点直径
                set.a(getResources().getDrawable(R.drawable.ic_chart_checked));//圆点选中图片
                set.i();
                set.o = Utils.a(4f);//高亮圆直径
                set.t();//高亮线消失

                set.b(getResources().getColor(R.color.main_color));//圆点颜色
                // set.l is created if absent and cleared before Color.RED is added, so it ends
                // with exactly that one value.
                if (set.l == null) {
                    set.l = new ArrayList<Integer>();
                }
                set.l.clear();
                set.l.add(Integer.valueOf(Color.RED));
                set.m = Color.WHITE;//圆点中间的颜色
                set.p = true;
                set.M();
                set.n();

                ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
                dataSets.add(set);

                LineData data = new LineData(dataSets);

                lineChart.setData(data);

                mChartView.setMarkerView(mv);

                mChartView.setVisibility(View.VISIBLE);

                mChartView.r();

                // Deferred by 800 milliseconds through the view's message queue, so it runs after
                // setData and the visibility change above.
                mChartView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mChartView.a(6f);
                    }
                }, 800);

                mChartTitle = schoolHealthyScoreRank.healthyChart.title;
                // Overwrites the raw title set earlier with a "本周" prefix, since the full response
                // always starts with the current week in view.
                mSchoolHealthyChartTitle.setText("本周" + mChartTitle);
                mSchoolHealthyRankTitle.setText("本周园区排行榜");

                // Rebuilds the week buttons and the shared week arrays before mWeekCount and the
                // list are updated.
                updateWeekChart(schoolHealthyScoreRank.healthyChart.sealthyScores);

                mWeekCount = schoolHealthyScoreRank.healthyChart.sealthyScores.size();

                // Skipped for school masters and whenever the server sends no current class,
                // leaving the badge as it was.
                if(!mSchoolMaster && schoolHealthyScoreRank.currentClassHeakthyScore != null){
                    updateCurrentClass(schoolHealthyScoreRank.currentClassHeakthyScore, schoolHealthyScoreRank.classHealthyScoreRank);
                }
                mAdapter.setItems(schoolHealthyScoreRank.classHealthyScoreRank);
            }else{//某一周的班级排行
                // A weekly response leaves the chart and week buttons untouched; only the badge
                // and the list change.
                ClassHealthyScoreRankResp schoolHealthyScoreRank = (ClassHealthyScoreRankResp)response;

                if(!mSchoolMaster && schoolHealthyScoreRank.currentClassHeakthyScore != null){
                    updateCurrentClass(schoolHealthyScoreRank.currentClassHeakthyScore, schoolHealthyScoreRank.classHealthyScoreRank);
                }

                // A null ranking is passed on explicitly as null, which clears the list the same
                // way a failed request does.
                if(schoolHealthyScoreRank.classHealthyScoreRank != null){
                    mAdapter.setItems(schoolHealthyScoreRank.classHealthyScoreRank);
                }else mAdapter.setItems(null);


                // Re-binds the listeners so the chart, list and own-class panel act on the state
                // this response left behind.
                setOnPermisstionChanged();
            }

            // Runs after both success branches, so the axis and legend setup is reapplied on every
            // successful response, weekly ones included.
            mChartView.getLegend().s();

            mChartView.setDescription(null);
            mChartView.setNoDataText("");

            mChartView.setDrawGridBackground(false);

            mChartView.setNoDataTextDescription("暂无数据");
            XAxis xAxis = mChartView.getXAxis();
            xAxis.L = XAxis.XAxisPosition.BOTTOM;
            xAxis.a(false);

            xAxis.b(true);

            // Uses mWeekCount, so after a weekly response the value from the last full response is
            // used again.
            xAxis.a(mWeekCount);//设置数据个数
            xAxis.K = false;


            // This formatter returns an empty string for every value, so no x-axis labels are
            // drawn; the week buttons carry the date labels instead.
            xAxis.a(new AxisValueFormatter() {
                @Override
                public int a() {
                    return 0;
                }

                @Override
                public String a(float v, AxisBase axisBase) {
                    return "";
                }});

            YAxis leftAxis = mChartView.getAxisLeft();
            leftAxis.b(mWeekCount);

            leftAxis.l();

            leftAxis.m();

            leftAxis.b(false);

            leftAxis.a(true);

            // Dash pattern of 5 pixels drawn and 2 skipped, starting at phase 5.
            leftAxis.r = new DashPathEffect(new float[]{5, 2}, 5);

            mChartView.getAxisRight().s();
        }else{
            mAdapter.setItems(null);//请求失败时清空列表
        }
    }

    /**
     * The rank comes from the class's position in items, so items must be ordered by rank. If
     * items is null or the class is not found, the badge views keep their previous state.
     */
    private void updateCurrentClass(ClassHealthyScoreDTO currentClassHeakthyScore, List<ClassHealthyScoreDTO> items){
        mCurrentClassHeakthyScore = currentClassHeakthyScore;
        mSchoolHealthyClass.setText(currentClassHeakthyScore.className);
        mSchoolHealthyClassScore.setText(currentClassHeakthyScore.score + "分");
        int size = items == null ? 0 : items.size();
        for (int i = 0; i < size; i++) {
            // Classes are matched by classId, and the index of the match gives the rank.
            if(currentClassHeakthyScore.classId == items.get(i).classId){
                // Indexes 0, 1 and 2 show medal images; later indexes show the number, e.g. index
                // 4 shows "5".
                if(i == 0){
                    mSchoolHealthyClassImg.setVisibility(View.VISIBLE);
                    mSchoolHealthyClassRank.setVisibility(View.GONE);
                    mSchoolHealthyClassImg.setBackgroundResource(R.drawable.bg_champion);
                }else if(i == 1){
                    mSchoolHealthyClassImg.setVisibility(View.VISIBLE);
                    mSchoolHealthyClassRank.setVisibility(View.GONE);
                    mSchoolHealthyClassImg.setBackgroundResource(R.drawable.bg_silver);
                }else if(i == 2){
                    mSchoolHealthyClassImg.setVisibility(View.VISIBLE);
                    mSchoolHealthyClassRank.setVisibility(View.GONE);
                    mSchoolHealthyClassImg.setBackgroundResource(R.drawable.bg_copper);
                }else{
                    mSchoolHealthyClassImg.setVisibility(View.GONE);
                    mSchoolHealthyClassRank.setVisibility(View.VISIBLE);
                    mSchoolHealthyClassRank.setBackgroundResource(R.drawable.bg_rank);
                    mSchoolHealthyClassRank.setText((i + 1) + "");
                }
                // Stops at the first match, so a duplicate classId further down the list is
                // ignored.
                break;
            }
        }
    }

    private void updateWeekChart(List<HealthyScoreDTO> sealthyScores){
        // An empty or null list leaves the previous buttons and arrays in place.
        if(!CheckUtil.isEmpty(sealthyScores)){
            int count = sealthyScores.size();
            // All three arrays are reallocated to the response size, so indexes stay aligned:
            // entry i is the week at chart x i + 1.
            mWeekLables = new String[count];
            mWeekTimes = new long[count];
            mWeekChecks = null;
            mWeekChecks = new HealthyCheckView[count];

            mChartRadioGroup.removeAllViews();
            for (int i = 0; i < count; i++) {
                long weekTime = sealthyScores.get(i).weekTime;
                // Each label is the week's start and end month-day joined by "\n l \n";
                // getWeekRange is called once for each end of the range.
                mWeekLables[i] = DateUtil.formatMonthDay(DateUtil.getWeekRange(weekTime)[0]) + "\n l \n"
                        + DateUtil.formatMonthDay(DateUtil.getWeekRange(weekTime)[1]);
                mWeekTimes[i] = sealthyScores.get(i).weekTime;
                HealthyCheckView healthyCheckView = new HealthyCheckView(this, sealthyScores.get(i));
                // A weight of 1 on every button splits the row equally among the weeks.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                healthyCheckView.setLayoutParams(layoutParams);
                // Copied into a final local so the click listener keeps its own index; the button
                // passes id + 1 to the chart, matching the 1-based x values used for entries.
                final int id = i;
                healthyCheckView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mChartView.a(id + 1);
                    }
                });
                mWeekChecks[i] = healthyCheckView;
                mChartRadioGroup.addView(healthyCheckView);
            }
            // Called only after mWeekChecks is filled, since the chart listener and the own-class
            // click read it.
            setOnPermisstionChanged();
        }
    }

    @Override
    public final void onHeaderRefresh(PullToRefreshView view) {
        // Each pull reloads the full ranking, which also rebuilds the chart and the week buttons.
        loadSchoolRank();
    }

    @Override
    protected final void onExtraActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful child result reloads; the OK result is also passed up to this screen's
        // caller.
        if(resultCode == RESULT_OK){
            loadSchoolRank();
            setResult(RESULT_OK);
        }
    }

    private class HealthyAdapter extends ExtendBaseAdapter<ClassHealthyScoreDTO> {

        public HealthyAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled rows reuse the holder stored in the view's tag, so findViewById runs only
            // when a row is first inflated.
            HealthyViewHolder viewHolder = null;
            if(convertView == null){
                convertView = LayoutInflater.from(context).inflate(R.layout.item_healthy_rank, parent, false);
                viewHolder = new HealthyViewHolder(convertView);
                convertView.setTag(viewHolder);
            }else viewHolder = (HealthyViewHolder) convertView.getTag();
            final ClassHealthyScoreDTO scoreDTO = getItemAt(position);
            // The score is formatted through the school_healthy_score string resource, while the
            // own-class panel appends "分" directly.
            viewHolder.mSchoolHealthyClassScore.setText(getString(R.string.school_healthy_score, scoreDTO.score));
            viewHolder.mSchoolHealthyClass.setText(scoreDTO.className);
            // Both branches set the visibility of both buttons, because a recycled row may still
            // show a medal or a number from the item it held before.
            if(position < 3){
                viewHolder.mSchoolHealthyClassImg.setVisibility(View.VISIBLE);
                viewHolder.mSchoolHealthyClassRank.setVisibility(View.GONE);
                if(position == 0){
                    viewHolder.mSchoolHealthyClassImg.setBackgroundResource(R.drawable.bg_champion);
                }else if(position == 1){
                    viewHolder.mSchoolHealthyClassImg.setBackgroundResource(R.drawable.bg_silver);
                }else viewHolder.mSchoolHealthyClassImg.setBackgroundResource(R.drawable.bg_copper);
            }else{
                viewHolder.mSchoolHealthyClassImg.setVisibility(View.GONE);
                viewHolder.mSchoolHealthyClassRank.setVisibility(View.VISIBLE);
                viewHolder.mSchoolHealthyClassRank.setBackgroundResource(R.drawable.bg_rank);
                // Rank is the position plus one, e.g. position 3 shows "4"; the list order is
                // taken to be the rank order.
                viewHolder.mSchoolHealthyClassRank.setText((position + 1) + "");
            }
            return convertView;
        }

        public class HealthyViewHolder{

            Button mSchoolHealthyClassImg;
            Button mSchoolHealthyClassRank;
            TextView mSchoolHealthyClassScore;
            TextView mSchoolHealthyClass;

            public HealthyViewHolder(View v){
                this.mSchoolHealthyClassScore = (TextView) v.findViewById(R.id.mSchoolHealthyClassScore);
                this.mSchoolHealthyClass = (TextView) v.findViewById(R.id.mSchoolHealthyClass);
                this.mSchoolHealthyClassImg = (Button) v.findViewById(R.id.mSchoolHealthyClassImg);
                this.mSchoolHealthyClassRank = (Button) v.findViewById(R.id.mSchoolHealthyClassRank);
            }
        }
    }

    /**
     * Binds three listeners at once, each replacing any earlier one; it is called again after
     * every rebuild so they see current state.
     */
    final void setOnPermisstionChanged(){
        mChartView.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public final void a(Entry e) {
                // Entries were built with i + 1 as their first constructor argument; one is
                // subtracted here to get back to a zero-based week position.
                int position = (int) e.b() - 1;
                // Null only during the short span inside updateWeekChart; without buttons the
                // selection is ignored and no request is sent.
                if(mWeekChecks != null){
                    for (int i = 0; i < mWeekChecks.length; i++) {
                        // Exactly one button ends up checked, the one at the selected position.
                        // The mWeekTime assignment gives the same value on every pass.
                        mWeekChecks[i].setChecked(position == i);
                        mWeekTime = mWeekTimes[position];
                    }
                    // Titles take the relative week name from weekName, e.g. "前一周" for the
                    // second-newest week.
                    mSchoolHealthyChartTitle.setText(weekName(position) + mChartTitle);
                    mSchoolHealthyRankTitle.setText(weekName(position) + "园区排行榜");
                }else return;
                // mWeekLables has the same length as mWeekTimes, so this bounds the position
                // against the week count.
                if(position < mWeekLables.length){
                    long weekTime = mWeekTime;
                    SchoolHealthyResourceImpl resource = SchoolHealthyResourceImpl.getInstance();
                    // Unlike loadSchoolRank, this listener does not end a header refresh; the
                    // result goes straight to handleRankResult's weekly branch.
                    HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
                        @Override
                        public void onHttpResult(boolean success, Object response) {
                            handleRankResult(success, response);
                        }
                    };
                    // Uses a different endpoint from the full ranking and adds the selected week's
                    // weekTime to the query.
                    String path = "/school/healthy/class/rank/v43/{classId}".replace("{classId}", String.valueOf(mClassId));
                    String query = String.format(Locale.CHINA, "weekTime=%s&sessionKey=%s", String.valueOf(weekTime),
                            Uris.getSessionKey());
                    HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, query)),
                            new ClassHealthyScoreRankHandler(resource, listener));
                }

            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's own classId, weekTime and className are handed to the detail
                // screen.
                final ClassHealthyScoreDTO classHealthyScoreDTO = mAdapter.getItemAt(position);
                Intent intent = new Intent(HealthyCompareActivity.this, ClassSchoolHealthyActivity.class);
                intent.putExtra("mClassId", classHealthyScoreDTO.classId);
                intent.putExtra("mWeekTime", classHealthyScoreDTO.weekTime);
                intent.putExtra("mTitleName", classHealthyScoreDTO.className);
                startActivity(intent);
            }
        });

        mCurrentClassHealthyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 3 is the fourth week button from the left. When there are at least four
                // buttons and that week is checked the promotion screen opens; otherwise the
                // current class's detail for its week opens once a current class is known.
                if(mWeekChecks.length > 3 && mWeekChecks[3].getChecked()){
                    Intent intent = new Intent(v.getContext(), HealthyPromotionActivity.class);
                    intent.putExtra("mClassId", mClassId);
                    intent.putExtra("mSchoolMaster", mSchoolMaster);
                    intent.putExtra("mTitleName", mTitleName);
                    startActivity(intent);
                }else if(mCurrentClassHeakthyScore != null){
                    Intent intent = new Intent(HealthyCompareActivity.this, ClassSchoolHealthyActivity.class);
                    intent.putExtra("mClassId", mCurrentClassHeakthyScore.classId);
                    intent.putExtra("mWeekTime", mCurrentClassHeakthyScore.weekTime);
                    intent.putExtra("mTitleName", mCurrentClassHeakthyScore.className);
                    startActivity(intent);
                }
            }
        });
    }

    // The names are aligned so the newest week button gets "本周"; weeks older than the names get none.
    private String weekName(int position){
        // Example with six names: four buttons and position 3 give index 6 - 4 + 3 = 5, "本周";
        // position 0 gives 2, "前三周". With eight buttons, position 0 gives -2 and an empty name.
        int index = mWeekNames.length - mWeekChecks.length + position;
        return index >= 0 && index < mWeekNames.length ? mWeekNames[index] : "";
    }

    /**
     * Maps axis values to labels: values strictly between 0 and 40 get an empty label, while 0
     * itself, 40 and above are formatted with decimalFormat.
     */
    class formatValueator implements AxisValueFormatter{

        DecimalFormat decimalFormat;

        @Override
        public final int a() {
            return 0;
        }

        @Override
        public final String a(float value, AxisBase axis) {
            // Example: 25 returns "" and calls axis.a(false); 60 calls axis.a(true) and returns 60
            // formatted by decimalFormat.
            if(value > 0 && value < 40){//0到40之间的值不显示标签
                axis.a(false);
                return "";
            }
            axis.a(true);
            return decimalFormat.format(value);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is cleared first, so repeated calls still leave only the single share item.
        menu.clear();

        // Item id 1 is the key that onOptionsItemSelected switches on.
        menu.add(Menu.NONE, 1, Menu.NONE, "分享").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case 1:
                // Shares using the class id from the launch extra, not the class currently shown
                // in the badge.
                shareRecordUtil.shareSharedRecord(this,mClassId);

                break;
        }
        // super is still called after sharing, so the base activity also sees item 1.
        return super.onOptionsItemSelected(item);
    }

}
