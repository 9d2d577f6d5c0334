/*
 * Shows the courses for one data id under a web header built from that id, in a grid with a
 * load-more footer. initialize wires the header, footer and adapter. loadData puts the first page
 * (offset 0) into the adapter, and onReload repeats it. Scrolling to the bottom calls onLoadMore,
 * which guards with hasMore and calls loadMore to ask for the page starting at the current item
 * count. appendCourses then appends the result or shows the no-more footer.
 */
package torvafen.android.activity.childteacher;

import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.childteacher.adapter.CourseAdapter;
import torvafen.android.db.po.childteacher.TrainCompanyCourse;
import torvafen.android.data.remote.TrainService;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;
import torvafen.android.libary.view.HeaderFooterGridView;

public class ChildTeacherOtherCourseListActivity extends BaseWebActivity
        implements BaseWebActivity.PageCallback, HeaderFooterGridView.BottomLoadMoreListener {

    long dataId;
    String url;
    TrainService service;

    boolean hasMore = true;
    View loadingView;
    ProgressBar progressBar;
    HeaderFooterGridView gridView;

    private View nomoreState;
    private TextView nomoreText;
    private View loadingState;

    LoadingDialog dataLoader;
    private CourseAdapter courseAdapter;
    private View headerView;
    private View loadMoreView;

    final void initialize() {
        setTitle("培训");

        service.setLoadingDialog(dataLoader);

        headerView = View.inflate(this, R.layout.header_mechainsm_data, null);

        setLoadingViews(loadingView, progressBar);
        activity = this;

        // A non-zero notification_dataId wins over mDataId, and zero counts as absent. For
        // example, extras notification_dataId=42 and mDataId=7 give dataId 42, while an absent
        // notification_dataId with mDataId=7 gives 7.
        long notificationId =
                getIntent().getLongExtra("notification_dataId", 0);
        if (notificationId != 0) {
            dataId = notificationId;
        } else {
            dataId = getIntent().getLongExtra("mDataId", 0);
        }

        url = Uris.buildTraincourseInfoUrl(dataId).toString();
        loadWebHeader(headerView, url, dataId);

        loadMoreView = LayoutInflater.from(this).inflate(
                R.layout.loading_more_layout_transparent, null);
        loadingState = loadMoreView.findViewById(R.id.loading_state);
        nomoreState = loadMoreView.findViewById(R.id.nomore_state);
        nomoreText = (TextView) loadMoreView.findViewById(R.id.nomore_state_text);
        nomoreText.setText("没有更多课程了");
        // Both footer states start hidden, so the footer shows nothing until a load-more starts.
        loadingState.setVisibility(View.INVISIBLE);
        nomoreState.setVisibility(View.INVISIBLE);
        gridView.addFooterView(loadMoreView);
        gridView.setEnableBottomLoadMore(true);
        gridView.setLoadMoreListener(this);


        courseAdapter = new CourseAdapter(this);
        gridView.addHeaderView(headerView);
        gridView.setAdapter(courseAdapter);
    }

    void loadData() {
        List<TrainCompanyCourse> courseList = service.getCompanyCourses(dataId, 0);
        showCourses(courseList);
    }

    void showCourses(List<TrainCompanyCourse> courses) {
        // A null or empty result leaves the adapter's existing items in place.
        if (!CheckUtil.isEmpty(courses)) {
              courseAdapter.setItems(courses);
        }
    }

    void loadMore() {
        if(courseAdapter!= null){
        // The offset is the number of items already shown: with 20 courses listed, the next
        // request starts at 20.
        appendCourses(service.getCompanyCourses(dataId, courseAdapter.getCount()));
        }
    }

    void appendCourses(List<TrainCompanyCourse> courses) {
        loadingState.setVisibility(View.INVISIBLE);
        if (!CheckUtil.isEmpty(courses)) {
            hasMore = true;
            nomoreState.setVisibility(View.INVISIBLE);
            courseAdapter.appendItems(courses);
        } else {
            hasMore = false;
            nomoreState.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onLoadMore() {
        // Nothing is fetched before the first page has filled the adapter. Clearing hasMore before
        // loading stops repeated bottom-scroll callbacks from starting more loads. appendCourses
        // sets it back to true only if the page had items.
        if (!hasMore || courseAdapter.isEmpty()) {
            return;
        }
        hasMore = false;
        loadingState.setVisibility(View.VISIBLE);
        nomoreState.setVisibility(View.INVISIBLE);
        loadMore();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final int getPageType() {
        return PageType.COURSE;
    }

    @Override
    public final void onReload() {
        loadData();
    }
}
