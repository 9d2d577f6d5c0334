/*
 * The activity takes a keyword and shows grouped results in an expandable list whose groups stay
 * expanded. The text watcher enables the commit button only while the box holds non-blank text.
 * The commit button and the Enter key both lead to onPermissionChanged, which asks
 * SearchResourceImpl for matches. Its callback loads the four result lists of
 * WaWaShowSearchResponse into the adapter, expands every group again and shows the empty view when
 * no group is left.
 */
package torvafen.android.activity.babyshow;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvafen.hedone.api.SearchResourceImpl;
import com.torvafen.hedone.model.WaWaShowSearchResponse;

import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.adapter.SearchBabyShowAdapter;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.device.DeviceUtil;

//搜索-全部
public class SearchBabyShowActivity extends BaseActivity implements View.OnClickListener, View.OnKeyListener {
    ExpandableListView searchList;
    RelativeLayout emptyView;

    SearchBabyShowAdapter adapter;
    TextView commitButton;
    EditText searchEdit;
    View topTip;
    private String keyword;
    private ImageView backButton2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchbabyshow);
        hideActionBar();

        searchList = (ExpandableListView) findViewById(R.id.mSearchBayshowList);
        emptyView = (RelativeLayout) findViewById(R.id.mEmptyView);

        backButton2 = (ImageView) findViewById(R.id.mSearchBack);
        commitButton = (TextView) findViewById(R.id.mSearchCommit);
        searchEdit = (EditText) findViewById(R.id.mmSearchEdittext);
        topTip = findViewById(R.id.mTopTip);
        backButton2.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        adapter = new SearchBabyShowAdapter(this);
        searchList.setAdapter(adapter);
        //展开所有分组
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            // At creation this expands whatever groups the adapter starts with; groups that arrive
            // with later results are expanded in the search callback.
            searchList.expandGroup(i);
        }

        // Returning true consumes the group click, so ExpandableListView never runs its default
        // collapse toggle.
        searchList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                //拦截分组点击，分组始终保持展开
                return true;
            }
        });
        searchEdit.setOnKeyListener(this);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The check trims, so text of only spaces counts as empty. For example, "  " greys
                // out and disables the commit button.
                if (CheckUtil.isEmpty(searchEdit.getText().toString().trim())) {
                    commitButton.setTextColor(getResources().getColor(R.color.black_40));
                    commitButton.setEnabled(false);
                } else {
                    commitButton.setTextColor(getResources().getColor(R.color.main_color));
                    commitButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.mSearchBack) {
            finish();
        } else if (view.getId() == R.id.mSearchCommit) {
            onPermissionChanged();
        }
    }


    /**
     * The keyboard is hidden before the blank check, so pressing Enter on an empty box still
     * closes it. The Enter path reaches here even while the button is disabled, which is why blank
     * input is rejected again.
     */
    private void onPermissionChanged() {
        // 隐藏软键盘
        DeviceUtil.hideSoftInput(SearchBabyShowActivity.this);
        // 根据关键字搜索
        keyword = searchEdit.getText().toString().trim();
        if (CheckUtil.isEmpty(keyword)) {
            return;
        }

        // The final copy gives the callback the keyword this request was sent with, even if a
        // later search reassigns the keyword field before the response arrives.
        final String keyWord = keyword;
        final SearchResourceImpl s = SearchResourceImpl.getInstance();
        HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean success, Object result) {
                WaWaShowSearchResponse list = (WaWaShowSearchResponse) result;
                // On failure, or on a null response, nothing changes: earlier results and the top
                // tip stay as they were.
                if (success) {
                    topTip.setVisibility(View.GONE);
                    if (list != null) {
                        adapter.setItems(keyWord, list.postSearch, list.qustionSearch, list.otherSearch, list.userSearch);
                        ((BaseExpandableListAdapter) searchList.getExpandableListAdapter()).notifyDataSetChanged();
                        //我们要把所有的group都进行展开操作
                        for (int i = 0; i < adapter.getGroupCount(); i++) {
                            // Expansion is repeated because groups added by setItems start out
                            // collapsed in an ExpandableListView.
                            searchList.expandGroup(i);
                        }
                        // With a group count of zero the empty view appears over the list.
                        if (adapter.getGroupCount() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        };
        // The inherited loadingDialog is handed to the request along with the listener.
        s.searchByTopicsAndQuestion(keyword, listener, loadingDialog);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only ACTION_DOWN searches, so the matching ACTION_UP of the same Enter press does not
        // send a second request.
        if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            //搜索逻辑
            onPermissionChanged();
            // Both branches return false, so the key event is not consumed and still reaches the
            // EditText's own handling.
            return false;
        }
        return false;
    }
}
