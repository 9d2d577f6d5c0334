/*
 * Search results screen for either videos or news, chosen by the mPosition extra, where 1 means
 * videos and any other value means news. onCreate binds the views, runs initViews, starts the
 * first search with the mKeyWord extra, then builds a load-more footer. Each search sends its
 * offset-0 request and passes the results to showResult, which fills and attaches the matching
 * adapter or shows the no-data layout. Enter or the commit button reruns the search on the edited
 * text. Bottom scrolling appends the next page at an offset equal to the adapter's current count.
 */
package torvafen.android.activity.childteacher;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvafen.hedone.api.TeacherRemitResourceImpl;
import com.torvafen.http.model.TeacherTrainSearchDTO;
import com.torvafen.hedone.model.TeacherRemitSearchDTO;

import java.util.List;

import org.androidannotations.api.view.HasViews;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.childteacher.adapter.SearchNewsAdapter;
import torvafen.android.activity.childteacher.adapter.SearchTrainAdapter;
import torvafen.android.activity.childteacher.adapter.SearchVideoAdapter;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.data.loader.DataLoader;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.view.HeaderFooterGridView;

/**
 * 孩孩老师--搜索
 */
public class OnlySearchResultActivity extends BaseActivity implements View.OnKeyListener,
        HeaderFooterGridView.BottomLoadMoreListener {
    HeaderFooterGridView listView;
    String keyword;
    ImageView backButton;
    EditText searchEdit;
    TextView commitButton;
    TextView titleView;
    SearchNewsAdapter newsAdapter;
    SearchVideoAdapter videoAdapter;
    SearchTrainAdapter trainAdapter;
    ActivityHelper helper;
    DataLoader dataLoader;
    View noMoreView;
    private View loadingMoreView;
    private TextView noMoreText;
    /**
     * 1 selects video search; 0, the default when the extra is missing, and every other value
     * select news.
     */
    int position;
    View loadingStateView;
    View noDataLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the launch class reads its extras, sets the layout, binds the views and then calls initViews
        if (this instanceof HasViews) return;
        setContentView(R.layout.activity_onlysearch);
        keyword = getIntent().getStringExtra("mKeyWord");
        position = getIntent().getIntExtra("mPosition", 0);
        listView = (HeaderFooterGridView) findViewById(R.id.mOnlySearchListview);
        backButton = (ImageView) findViewById(R.id.mOnlySearchBack);
        commitButton = (TextView) findViewById(R.id.mOnlySearchCommit);
        searchEdit = (EditText) findViewById(R.id.mmOnlySearchEdittext);
        titleView = (TextView) findViewById(R.id.mOnlySearchTitle);
        initViews();
        searchEdit.setText(keyword);
        // The search's result sets the adapter on the list once the response arrives.
        if (position == 1) {
            titleView.setText("视频");
            searchVideos(keyword);

            // 视频
        } else {
            titleView.setText("资讯");
            searchNews(keyword);
        }

        // 更多加载
        loadingMoreView = LayoutInflater.from(this).inflate(R.layout.loading_more_layout_transparent, null);

        loadingStateView = loadingMoreView.findViewById(R.id.loading_state);
        noMoreView = loadingMoreView.findViewById(R.id.nomore_state);
        noMoreText = (TextView) loadingMoreView.findViewById(R.id.nomore_state_text);
        noMoreText.setText("没有更多相关内容了");
        loadingStateView.setVisibility(View.INVISIBLE);
        noMoreView.setVisibility(View.INVISIBLE);
        listView.addFooterView(loadingMoreView);
        listView.setLoadMoreListener(this);
        listView.setEnableBottomLoadMore(true);

        searchEdit.addTextChangedListener(searchWatcher);
        // Each later search updates the adapter's keyWord again with the term it uses.
        newsAdapter.keyWord = keyword;
        videoAdapter.keyWord = keyword;
    }

    /**
     * Hides the action bar and the no-data layout, wires the back, commit and Enter-key actions,
     * and creates the news and video adapters.
     */
    void initViews() {
        noDataLayout = findViewById(R.id.mNoDataLayout);

        hideActionBar();

        noDataLayout.setVisibility(View.GONE);
        TextView tv = (TextView) noDataLayout.findViewById(R.id.mNoDataTitle);
        tv.setText("没有搜索到您要找的内容");
        // 返回键
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The keyboard is hidden before finish so it does not stay open over the previous
                // screen.
                DeviceUtil.hideSoftInput(OnlySearchResultActivity.this);
                finish();
            }
        });

        // 确认按钮
        commitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onPermissionChanged();
            }
        });

        searchEdit.setOnKeyListener(this);

        newsAdapter = new SearchNewsAdapter(this);
        videoAdapter = new SearchVideoAdapter(this);
    }

    /**
     * Enables the commit button only when the trimmed text is non-empty, e.g. "  " greys it out
     * and disables it, while " a " enables it.
     */
    final TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (CheckUtil.isEmpty(searchEdit.getText().toString().trim())) {
                commitButton.setTextColor(getResources().getColor(R.color.black_40));
                commitButton.setEnabled(false);
            } else {
                commitButton.setTextColor(getResources().getColor(R.color.main_color));
                commitButton.setEnabled(true);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private void searchVideos(String keyWord) {
        // Offset 0 asks for the first page, and passing loadingDialog makes the request show it;
        // on failure the list keeps whatever it showed before.
        TeacherRemitResourceImpl.getInstance().searchVedio(keyWord, 0, new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean success, Object obj) {
                List list = (List) obj;
                noDataLayout.setVisibility(View.GONE);
                if (success) {
                    showResult(list, videoAdapter);
                }
            }
        }, loadingDialog);
    }

    /**
     * With results, the items replace the adapter's contents and the adapter is attached, which
     * switches the list between the news and video adapters; a null or empty list hides the title
     * and list and shows the no-data layout.
     */
    void showResult(List list, ExtendBaseAdapter adapter) {
        if (!CheckUtil.isEmpty(list)) {
            titleView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            adapter.setItems(list);
            listView.setAdapter(adapter);
        } else {
            titleView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    void showNewsResult(List<TeacherRemitSearchDTO> list) {
        showResult(list, newsAdapter);
    }

    /** Trainings whose name holds the keyword (the launch class runs this off the main thread). */
    void searchTrain(String keyWord) {
        showTrainResult(dataLoader.searchTrains(keyWord, 0));
    }

    /**
     * A null list leaves the no-data layout hidden and the list unchanged, while an empty non-null
     * list shows the no-data layout through showResult.
     */
    void showTrainResult(List<TeacherTrainSearchDTO> list) {
        loadingDialog.dismissLoading();
        noDataLayout.setVisibility(View.GONE);
        if (list != null) {
            showResult(list, trainAdapter);
        }
    }

    void showLoading(boolean show) {
        if (show) {
            loadingDialog.showDefaultLoading();
        } else {
            loadingDialog.dismissLoading();
        }
    }

    void searchNews(String keyWord) {
        TeacherRemitResourceImpl.getInstance().searchTeacherRemitInfo(keyWord, 0, new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean success, Object obj) {
                List list = (List) obj;
                noDataLayout.setVisibility(View.GONE);
                if (success) {
                    showNewsResult(list);
                }
            }
        }, loadingDialog);
    }

    /**
     * Reruns the search for the current type with the trimmed edit text, updating the adapter's
     * keyWord first.
     */
    final void onPermissionChanged() {
        DeviceUtil.hideSoftInput(OnlySearchResultActivity.this);
        String keyWord = searchEdit.getText().toString().trim();
        if (position == 1) {
            videoAdapter.keyWord = keyWord;
            // 视频
            searchVideos(keyWord);

        } else {
            newsAdapter.keyWord = keyWord;
            searchNews(keyWord);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the ACTION_DOWN of Enter triggers a search, so one key press searches once rather
        // than on both down and up.
        if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            onPermissionChanged();
        }
        // Returning false lets the EditText still handle the key itself.
        return false;
    }


    // 加载更多
    @Override
    public final void onLoadMore() {
        loadingStateView.setVisibility(View.VISIBLE);
        noMoreView.setVisibility(View.INVISIBLE);
        // Paging uses the text currently in the box, which may differ from the last submitted
        // search if it was edited since.
        final String serchKey = searchEdit.getText().toString().trim();
        if (position == 1) {
            videoAdapter.keyWord = serchKey;
            // The offset is the number of results already shown, e.g. 10 loaded means the request
            // starts at 10; null means no loading dialog, as the footer spinner shows progress.
            TeacherRemitResourceImpl.getInstance().searchVedio(serchKey, videoAdapter.getCount(), new HttpUIExecuter.ExecuteResultListener() {
                @Override
                public void onHttpResult(boolean success, Object obj) {
                    List list = (List) obj;
                    loadingStateView.setVisibility(View.INVISIBLE);
                    if (success) {
                        if (!CheckUtil.isEmpty(list)) {
                            videoAdapter.appendItems(list);
                            listView.setAdapter(videoAdapter);
                        } else {
                            // An empty page shows the no-more footer; a failed request only hides
                            // the spinner, so a later scroll retries the same offset.
                            noMoreView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }, null);
        } else {
            newsAdapter.keyWord = serchKey;
            // Same paging as the video branch, driven by the news adapter's count and keyword.
            TeacherRemitResourceImpl.getInstance().searchTeacherRemitInfo(serchKey, newsAdapter.getCount(), new HttpUIExecuter.ExecuteResultListener() {
                @Override
                public void onHttpResult(boolean success, Object obj) {
                    List list = (List) obj;
                    loadingStateView.setVisibility(View.INVISIBLE);
                    if (success) {
                        if (!CheckUtil.isEmpty(list)) {
                            newsAdapter.appendItems(list);
                            listView.setAdapter(newsAdapter);
                        } else {
                            noMoreView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }, null);
        }
    }
}
