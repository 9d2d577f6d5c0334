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

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.childteacher.adapter.SearchResultAdapter;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.device.DeviceUtil;

/**
 * Search screen: results go in an expandable list, and a no-data view replaces them when the
 * search finds nothing.
 */
public class ChildTeacherSearchActivity extends BaseActivity implements View.OnClickListener, View.OnKeyListener {

    ImageView      backImage;
    TextView       searchButton;
    EditText       searchEdit;
    LinearLayout   emptyContainer;
    RelativeLayout hintLayout;
    /** ExpandableList，与正文展示的adapter */
    ExpandableListView resultList;
    View               noDataLayout;
    View               dataContentLayout;
    SearchResultAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_child_teacher_summart_search);

        hideActionBar();
        initComponents();
    }

    private void initComponents() {
        backImage = (ImageView) this.findViewById(R.id.mBackImg);
        searchButton = (TextView) this.findViewById(R.id.mSearchBook);
        searchEdit = (EditText) this.findViewById(R.id.mSearchEdittext);
        emptyContainer = (LinearLayout) this.findViewById(R.id.emptyContainer);
        hintLayout = (RelativeLayout) this.findViewById(R.id.mHintText);
        resultList = (ExpandableListView) this.findViewById(R.id.mSearchListview);
        noDataLayout = this.findViewById(R.id.mNoDataLayout);
        dataContentLayout = this.findViewById(R.id.mDataContentLay);

        backImage.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        TextView noDataTitle = (TextView) noDataLayout.findViewById(R.id     .mNoDataTitle);
        noDataTitle.setText("没有搜索到您要找的内容");
        // 分组默认全部展开，拦截分组点击以禁止收起
        resultList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Input that is only whitespace counts as empty, so the button stays greyed out
                // and disabled.
                String content = searchEdit.getText().toString().trim();
                if (CheckUtil.isEmpty((CharSequence) content)) {
                    searchButton.setTextColor(getResources().getColor(R.color.black_40));
                    searchButton.setEnabled(false);
                } else {
                    searchButton.setTextColor(getResources().getColor(R.color.main_color));
                    searchButton.setEnabled(true);
                    // The hint is hidden once text is typed. This listener never shows it again
                    // when the field is cleared.
                    hintLayout.setVisibility(View.GONE);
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
            onPermissionChanged();
        } else if (id == R.id.mBackImg) {
            DeviceUtil.hideSoftInput(this);
            finish();
        }
    }

    /**
     * Hides the keyboard and sends the keyword untrimmed. Empty input sends no request. A failed
     * request leaves the current views as they are.
     */
    private void onPermissionChanged() {
        DeviceUtil.hideSoftInput(this);
        final String keyword = searchEdit.getText().toString();
        if (!CheckUtil.isEmpty((CharSequence) keyword)) {
            TeacherRemitResourceImpl.getInstance().search(keyword, loadingDialog, new HttpUIExecuter.ExecuteResultListener() {
                @Override
                public void onHttpResult(boolean success, Object result) {
                    TeacherRemitSearchResponse searchResponse = (TeacherRemitSearchResponse) result;
                    if (success) {
                        if (searchResponse != null) {
                            // The no-data view shows only when both infos and vedios are empty. A
                            // null response on success is handled the same way.
                            if (CheckUtil.isEmpty(searchResponse.infos) && CheckUtil.isEmpty(searchResponse.vedios)) {
                                dataContentLayout.setVisibility(View.GONE);
                                noDataLayout.setVisibility(View.VISIBLE);
                            } else {
                                noDataLayout.setVisibility(View.GONE);
                                dataContentLayout.setVisibility(View.VISIBLE);
                                // Each search builds a new adapter from the response and the
                                // keyword, replacing the previous results.
                                adapter = new SearchResultAdapter(ChildTeacherSearchActivity.this, searchResponse, keyword);
                                resultList.setAdapter(adapter);
                                // Expands groups 0 and 1 after the adapter is bound. The group
                                // click handler returning true keeps them from being collapsed.
                                for (int i = 0; i < 2; i++) {
                                    resultList.expandGroup(i);
                                }
                            }
                        } else {
                            dataContentLayout.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            onPermissionChanged();
        }
        // Returning false lets the Enter key event continue to other handlers.
        return false;
    }

}
