/*
 * Runs a keyword search screen that sends the typed text to the remote search call and shows the
 * answer in an expandable list, or a "nothing found" panel. Views are bound in initComponents,
 * which also wires the clear-or-enable logic of the search button to the text field. A tap on the
 * search button or Enter in the field both go through onPermissionChanged, which shows the shared
 * loading dialog and calls search. The network callback dismisses that dialog and hands a
 * successful response to showSearchResult, which switches between the result and no-data layouts.
 */
package torvafen.android.activity.childteacher;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvafen.hedone.api.TeacherRemitResourceImpl;
import com.torvafen.hedone.model.TeacherRemitSearchResponse;

import org.androidannotations.api.view.HasViews;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.childteacher.adapter.SearchResultAdapter;
import torvafen.android.data.loader.DataLoader;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.utils.helper.ActivityHelper;

/**
 * Acts as its own click listener for the back and search buttons and its own key listener for the
 * search field.
 */
public class ChildTeacherSearchActivity extends BaseActivity implements View.OnClickListener, View.OnKeyListener {

    ImageView      backImage;
    TextView       searchButton;
    EditText       searchEditText;
    LinearLayout   emptyContainer;
    RelativeLayout hintLayout;
    /** ExpandableList，与正文展示的adapter */
    ExpandableListView searchListView;
    ActivityHelper helper;
    DataLoader dataService;
    View               noDataLayout;
    View               dataContentLayout;
    /**
     * Rebuilt on every result that has data, so it always reflects the latest keyword.
     */
    SearchResultAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionBar();
        // the launch class sets the layout, binds its views and then calls initComponents
        if (this instanceof HasViews) return;
        this.setContentView(R.layout.activity_child_teacher_summart_search);
        initComponents();
    }

    /**
     * Must run after setContentView, because every findViewById here reads the inflated layout and
     * the listeners below dereference those views.
     */
    void initComponents() {
        backImage = (ImageView) this.findViewById(R.id.mBackImg);
        searchButton = (TextView) this.findViewById(R.id.mSearchBook);
        searchEditText = (EditText) this.findViewById(R.id.mSearchEdittext);
        emptyContainer = (LinearLayout) this.findViewById(R.id.emptyContainer);
        hintLayout = (RelativeLayout) this.findViewById(R.id.mHintText);
        searchListView = (ExpandableListView) this.findViewById(R.id.mSearchListview);
        noDataLayout = this.findViewById(R.id.mNoDataLayout);
        dataContentLayout = this.findViewById(R.id.mDataContentLay);

        backImage.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        searchEditText.setOnKeyListener(this);

        // The no-data panel is an included layout, so its title is looked up inside noDataLayout
        // rather than the whole activity.
        TextView noDataTitle = (TextView) noDataLayout.findViewById(R.id     .mNoDataTitle);
        noDataTitle.setText("没有搜索到您要找的内容");
        // 分组默认全部展开，拦截分组点击以禁止收起
        searchListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The trimmed text decides the button state, so a field of only spaces leaves the
                // search button greyed out and disabled.
                String content = searchEditText.getText().toString().trim();
                if (CheckUtil.isEmpty((CharSequence) content)) {
                    searchButton.setTextColor(getResources().getColor(R.color.black_40));
                    searchButton.setEnabled(false);
                } else {
                    searchButton.setTextColor(getResources().getColor(R.color.main_color));
                    searchButton.setEnabled(true);
                    // The hint is only hidden here; clearing the field again does not bring it
                    // back.
                    showHint(false);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mSearchBook) {
            // Both the search button and Enter funnel into the same method.
            onPermissionChanged();
        } else if (id == R.id.mBackImg) {
            DeviceUtil.hideSoftInput(this);
            finish();
        }
    }

    /**
     * Checks the raw, untrimmed text, so a keyword of spaces typed via Enter still passes this
     * check and is sent as the search term.
     */
    private void onPermissionChanged() {
        DeviceUtil.hideSoftInput(this);
        final String keyword = searchEditText.getText().toString();
        if (!CheckUtil.isEmpty((CharSequence) keyword)) {
            // The dialog opened here is closed in the search callback, whether or not the request
            // succeeded.
            loadingDialog.showDefaultLoading();
            search(keyword);
        }
    }

    void showHint(boolean show) {
        hintLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Sends the search; the result goes to showSearchResult. */
    void search(final String keyword) {
        TeacherRemitResourceImpl.getInstance().search(keyword, null, new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean success, Object result) {
                // Dismissed before the success check, so a failed request also clears the spinner
                // but leaves the previous result on screen.
                loadingDialog.dismissLoading();
                if (success) {
                    // The keyword captured when the search started is passed on, not the field's
                    // current text.
                    showSearchResult((TeacherRemitSearchResponse) result, keyword);
                }
            }
        });
    }

    void showSearchResult(TeacherRemitSearchResponse searchResponse, String keyword) {
        // A null response and a response whose infos and vedios are both empty lead to the same
        // no-data panel.
        if (searchResponse != null) {
            if (CheckUtil.isEmpty(searchResponse.infos) && CheckUtil.isEmpty(searchResponse.vedios)) {
                dataContentLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            } else {
                noDataLayout.setVisibility(View.GONE);
                dataContentLayout.setVisibility(View.VISIBLE);
                adapter = new SearchResultAdapter(ChildTeacherSearchActivity.this, searchResponse, keyword);
                searchListView.setAdapter(adapter);
                // Opens group positions 0 and 1; with the group-click listener swallowing taps,
                // they stay open.
                for (int i = 0; i < 2; i++) {
                    searchListView.expandGroup(i);
                }
            }
        } else {
            dataContentLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the ACTION_DOWN of Enter triggers a search, so one key press does not search twice
        // on its up event.
        if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            onPermissionChanged();
        }
        // Returning false lets the field still handle the key in its default way.
        return false;
    }

}
