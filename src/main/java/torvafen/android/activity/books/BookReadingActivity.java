/*
 * Shows nearby picture-book service news for the current school in a list under a header. One path
 * fetches the service data through HttpUIExecuter with the device location and session key.
 * Another runs through the launch class's data loader and also fills the header texts. Both paths
 * store the response and copy its news into the list that the adapter already wraps. Header
 * buttons open the catalogue or the response's web pages.
 */
package torvafen.android.activity.books;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvafen.http.api.BookResource;
import com.torvafen.http.api.PictureBookServiceCallback;
import com.torvafen.http.model.PictureBookServiceNewsResponse;
import com.torvafen.http.model.PictureBookServiceResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.androidannotations.api.view.HasViews;

import torvafen.android.activity.R;
import torvafen.android.activity.WebViewActivity;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.books.adapter.BookReceiveTrendsAdapter;
import torvafen.android.data.loader.ActivityDataLoader;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.LocationUtil;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class BookReadingActivity extends BaseActivity implements View.OnClickListener {
    View headerView;
    View ruleDespUrl;
    ImageView icon;
    TextView title;
    TextView desp;
    Button nameButton;
    LinearLayout catalogLayout;
    ActivityHelper activityHelper;
    ActivityDataLoader dataLoader;
    final DataListener dataListener = new DataListener();
    private boolean needsRefresh = false;
    /**
     * The adapter is built over this same list, so showContent updates it in place instead of
     * creating a new adapter.
     */
    List<PictureBookServiceNewsResponse> news = new ArrayList<PictureBookServiceNewsResponse>();
    BookReceiveTrendsAdapter trendsAdapter;
    ListView listView;
    PictureBookServiceResponse response;
    long schoolId;

    public static void start(Context context) {
        // Launches the underscore subclass, which takes the HasViews early return in onCreate.
        Intent intent = new Intent(context, BookReadingActivity_.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("附近的领取");
        // The school id is read before the early return, so both the launch class and the request
        // paths have it.
        schoolId = LoginResultDAO.getSqlManager().getCurrentSchoolId();
        // the launch class sets the layout, binds its header and list and loads through its loader
        if (this instanceof HasViews) return;
        setContentView(R.layout.activity_book_reading);
        listView = (ListView) findViewById(R.id.mListView);

        headerView = View.inflate(getApplicationContext(), R.layout.header_book_reading, null);
        listView.addHeaderView(headerView);
        trendsAdapter = new BookReceiveTrendsAdapter(this, news);
        listView.setAdapter(trendsAdapter);
        onPermissionChanged();
    }

    final void onPermissionChanged() {
        BookResource resource = BookResource.getInstance();
        long schoolId = this.schoolId;
        double latitude = LocationUtil.getLatitude();
        double longitude = LocationUtil.getLongitude();
        // Only a successful result is stored and shown; on failure the previous response and list
        // stay.
        HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean success, Object data) {
                PictureBookServiceResponse response = (PictureBookServiceResponse) data;
                if (success) {
                    BookReadingActivity.this.response = response;
                    showContent();
                }
            }
        };
        LoadingDialog dialog = this.loadingDialog;
        // For school 7 the path is /v4/book/7/service, and the query carries the current latitude,
        // longitude and session key.
        String path = "/v4/book/{schoolId}/service".replace("{schoolId}", String.valueOf(schoolId));
        String query = String.format(Locale.CHINA, "latitude=%s&longitude=%s&sessionKey=%s", String.valueOf(latitude),
                String.valueOf(longitude), Uris.getSessionKey());
        Get get = new Get(Uris.buildRestURL(path, query));
        // The dialog is shown only when one exists; it is passed to the callback together with the
        // listener.
        if (dialog != null) {
            dialog.showLoading();
        }
        HttpUIExecuter.execute(get, new PictureBookServiceCallback(resource, dialog, listener));
    }

    void showContent() {
        //当前服务网点为空
        if (BookReadingActivity.this.response == null || BookReadingActivity.this.response.serviceNews == null) {

        } else {//填充数据
            // A null response or a null news list leaves the list unchanged; otherwise its
            // contents are replaced and the adapter notified.
            BookReadingActivity.this.news.clear();
            BookReadingActivity.this.news.addAll(BookReadingActivity.this.response.serviceNews);
            BookReadingActivity.this.trendsAdapter.notifyDataSetChanged();
        }
    }

    /** The same service data through the launch class's loader (it runs this off the main thread). */
    void loadData() {
        // Uses request code 0 and the same path and coordinates as onPermissionChanged, but builds
        // the query without a session key.
        dataLoader.get(0, "/v4/book/" + schoolId + "/service", String.format(Locale.CHINA, "latitude=%s&longitude=%s&",
                String.valueOf(LocationUtil.getLatitude()), String.valueOf(LocationUtil.getLongitude())), PictureBookServiceResponse.class);
    }

    /** The loader's answer: the header's texts, then the list. */
    final class DataListener implements ActivityDataLoader.DataLoadedListener {
        void reset() {
            response = null;
        }

        @Override
        public void onDataLoaded(int what, boolean success, Object data) {
            // Null or failed results are ignored; otherwise the header texts are set from the
            // response before the list is refreshed.
            if (success && data != null) {
                response = (PictureBookServiceResponse) data;
                title.setText(response.title);
                desp.setText(response.desp);
                nameButton.setText(response.btnName);
                showContent();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is cleared before reloading, so one request triggers only one reload.
        if (this.needsRefresh) {
            this.needsRefresh = false;
            onPermissionChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mBtnBookCatalog:
                startActivity(new Intent(this, BooksDirectoryActivity_.class));
                break;
            case R.id.mBtnName:
                // The button links open only once a response has been stored.
                if (response != null) WebViewActivity.start(this, response.btnUrl);
                break;
            case R.id.mRuleDespUrl:
                if (response != null) WebViewActivity.start(this, response.ruleDespUrl);
                break;
            default:
                break;
        }
    }

}
