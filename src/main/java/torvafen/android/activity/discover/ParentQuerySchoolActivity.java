/*
 * Lets a parent search kindergartens by name in a city passed in the intent, and page through the
 * results in a grid. The search button sends the first request at offset 0 with the loading
 * dialog, and SchoolSearchCallback replaces the adapter's list with the response. Scrolling to the
 * bottom calls onLoadMore, which requests the next page at the current item count and appends it.
 * The canLoadMore flag, shared by both paths, keeps one page request in flight at a time. A tapped
 * school opens SchoolCardActivity with the child id.
 */
package torvafen.android.activity.discover;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvafen.hedone.api.SchoolInfoResourceImpl;
import com.torvafen.hedone.model.SchoolDTO;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.school.SchoolCardActivity;
import torvafen.android.data.loader.ActivityPresenter;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.view.HeaderFooterGridView;

/**
 * 查询幼儿园
 */
public class ParentQuerySchoolActivity extends BaseActivity implements TextWatcher, HeaderFooterGridView.BottomLoadMoreListener{
    Button searchButton;
    ImageView backButton5;
    HeaderFooterGridView resultList;
    View footerView, noMoreView;
    View loadingView;
    TextView noMoreText;
    EditText searchInput;
    SchoolRecommendAdapter adapter;
    /**
     * Cleared when a page request starts. It is set back to true when onLoadMore gets a
     * non-empty page or a new search succeeds, so an empty page or a failed request ends paging
     * for the current search.
     */
    boolean canLoadMore = true; // 是否可以加载更多数据
    LinearLayout emptyContainer;
    LinearLayout despInputView;
    /**
     * Read from the intent with default 0. The value -1 closes the screen in onCreate, and any
     * other value is forwarded to the school card.
     */
    long childId;
    String cityCode;
    String cityName;

    /**
     * Coordinates default to 0.0 when the intent lacks them, and every search sends longitude
     * before latitude.
     */
    double locationLat;
    double locationLng;
    ActivityHelper activityHelper;
    ActivityPresenter presenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_parent_query_school);
        // A missing extra yields 0, not -1, so only an explicit -1 skips the list setup below.
        childId = getIntent().getLongExtra("childId", 0l);
        cityCode = getIntent().getStringExtra("mCityCode");
        cityName = getIntent().getStringExtra("mCityName");
        locationLat = getIntent().getDoubleExtra("locationLat", 0.0);
        locationLng = getIntent().getDoubleExtra("locationLng", 0.0);
        resultList = (HeaderFooterGridView)findViewById(R.id.mSearchResultList);
        backButton5 = (ImageView)findViewById(R.id.mParentQueryBack);
        searchInput = (EditText)findViewById(R.id.mParentQueryEdittext);
        searchButton = (Button)findViewById(R.id.mSearchSchool);
        emptyContainer = (LinearLayout)findViewById(R.id.emptyContainer);
        despInputView = (LinearLayout)findViewById(R.id.mDespInputView);
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Trimmed, so input made only of spaces counts as empty and sends no request.
                final String schoolName = searchInput.getText().toString().trim();
                if(!CheckUtil.isEmpty(schoolName)){
                    despInputView.setVisibility(View.GONE);
                	// Offset 0 starts a fresh result set. The loading dialog is handed to the
                	// request, and SchoolSearchCallback dismisses it when the request succeeds.
                	SchoolInfoResourceImpl.getInstance().listSchools(schoolName, cityCode, locationLng, locationLat, 0, new SchoolSearchCallback(ParentQuerySchoolActivity.this), loadingDialog);
                }
            }
        });
        
        backButton5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        hideActionBar();
        // With -1 the else branch is skipped, so the footer, adapter and load-more listener are
        // never created.
        if (childId == -1)
        	finish();
        else {
            // The footer holds a loading state and a no-more state. Both stay invisible until
            // onLoadMore or a search result changes them.
            footerView = LayoutInflater.from(this).inflate(R.layout.loading_more_layout, null);
            loadingView = footerView.findViewById(R.id.loading_state);
            noMoreView = footerView.findViewById(R.id.nomore_state);
            noMoreText = (TextView)footerView.findViewById(R.id.nomore_state_text);
            noMoreText.setText("没有更多幼儿园了");
            loadingView.setVisibility(View.INVISIBLE);
            noMoreView.setVisibility(View.INVISIBLE);
            resultList.addFooterView(footerView);
            // Load-more is enabled only after the footer exists, because onLoadMore toggles the
            // footer's views.
            resultList.setEnableBottomLoadMore(true);
            resultList.setLoadMoreListener(this);
            adapter = new SchoolRecommendAdapter(this);
            resultList.setAdapter(adapter);
            resultList.setOnItemClickListener(new SchoolItemClickListener(this));
            String hintWord = "请输入幼儿园名称";
            // With cityName "X" the hint reads "在 X 中搜索". Without a city name it keeps the generic
            // prompt.
            if (cityName != null) {
                hintWord = "在 " + cityName + " 中搜索";
            }
            searchInput.setHint(hintWord);
            searchInput.addTextChangedListener(this);
        }
    }

	@Override
	public final  void onLoadMore() {

        // 上啦加载更多
        if (canLoadMore) {

            canLoadMore = false; // 正在请求加载更多了
            loadingView.setVisibility(View.VISIBLE);
            noMoreView.setVisibility(View.INVISIBLE);
            // Paging reads the current input, not the text of the first search. If the field is
            // now empty, no request is sent and paging is enabled again.
            String schoolName = searchInput.getText().toString().trim();
            if (!CheckUtil.isEmpty(schoolName)) {
                // The offset is the number of rows already shown. For example, with 20 schools
                // listed the request starts at 20, so a page is never fetched twice.
                SchoolInfoResourceImpl.getInstance().listSchools(schoolName, cityCode, locationLng, locationLat, adapter != null ? adapter.getCount() : 0, new HttpUIExecuter.ExecuteResultListener() {

                    @Override
                    public void onHttpResult(boolean compeletedSuccss, Object result) {

                        // The cast runs before the success check. On failure the list is left
                        // untouched and canLoadMore stays false.
                        List<SchoolDTO> schools = (List<SchoolDTO>)result;
                        if (compeletedSuccss) {
                            loadingView.setVisibility(View.INVISIBLE);
                            if (!CheckUtil.isEmpty(schools)) {
                                canLoadMore = true;
                                emptyContainer.setVisibility(View.GONE);
                                adapter.appendData(schools);
                            } else {
                                // An empty page shows the no-more text and leaves canLoadMore
                                // false, so further scrolling sends nothing.
                                noMoreView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }, null);
            } else {
                canLoadMore = true;
                loadingView.setVisibility(View.INVISIBLE);
            }
        }
	}

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { // 输入框内容变化
        // Reads the field rather than the callback's arguments and trims it, so the button stays
        // disabled for spaces-only input.
        String str = searchInput.getText().toString().trim();
        if (CheckUtil.isEmpty(str)) { // 没有字儿
            searchButton.setTextColor(getApplicationContext().getResources().getColor(R.color.text_btn_normal));
            searchButton.setEnabled(false);
        } else {
            searchButton.setTextColor(getApplicationContext().getResources().getColor(R.color.text_btn_pressed));
            searchButton.setEnabled(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Handles the first page of a search. It holds the activity explicitly because it is a static
     * nested class.
     */
    static final class SchoolSearchCallback implements HttpUIExecuter.ExecuteResultListener {
        final ParentQuerySchoolActivity activity;

        SchoolSearchCallback(ParentQuerySchoolActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onHttpResult(boolean compeletedSuccss, Object result) {
            List<SchoolDTO> schools = (List<SchoolDTO>) result;
            if (compeletedSuccss) {
                activity.loadingDialog.dismiss();
                // A new search re-enables paging and hides the no-more footer, even if the
                // previous search had reached its end.
                activity.canLoadMore = true;
                activity.noMoreView.setVisibility(View.INVISIBLE);
                // 搜索结果为空时显示空视图
                if (CheckUtil.isEmpty(schools)) {
                    activity.emptyContainer.setVisibility(View.VISIBLE);
                    // An empty list, not null, is stored, so a later appendData has a list to add
                    // to.
                    activity.adapter.setData(new ArrayList<SchoolDTO>());
                } else {
                    activity.emptyContainer.setVisibility(View.GONE);
                    // The adapter keeps this response list itself, and later pages are appended
                    // into it.
                    activity.adapter.setData(schools);
                }
            }
        }
    }

    static final class SchoolItemClickListener implements AdapterView.OnItemClickListener {
        final ParentQuerySchoolActivity activity;

        SchoolItemClickListener(ParentQuerySchoolActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
            // 进入幼儿园主页
            if (!activity.adapter.isEmpty()) {
                // 跳去幼儿园主页
                SchoolDTO s = (SchoolDTO)activity.adapter.getItem(position);
                Intent intent = new Intent(activity, SchoolCardActivity.class);
                intent.putExtra("mSchoolId", s.id);
                intent.putExtra("mChildId", activity.childId);
                intent.putExtra("mShowJoinClass", 1);
                // Opens the school card with request code 90. mShowJoinClass set to 1 is passed
                // along with the school and child ids.
                activity.startActivityForResult(intent, 90);
            }
        }
    }
}
