/*
 * Searches reading items by keyword and lists them in a grid with a load-more footer. The search
 * button, enabled only for non-blank input, and the Enter key both call onPermissionChanged. It
 * hides the keyboard, requests results from offset 0 and, on success, stores the keyword and
 * replaces the adapter's items. onLoadMore then asks for the next page with that stored keyword
 * and the adapter's offset and appends the results. The footer's loading and no-more views, and
 * the no-more text, change with each outcome.
 */
package torvafen.android.activity.picturebook;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvafen.hedone.api.ReadResourceImpl;

import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.view.HeaderFooterGridView;
import com.torvafen.hedone.model.UnitItem;
import torvafen.android.reading.adapter.ReadingListAdapter;
import torvafen.android.util.NativeUrlParser;

public class SearchReadActivity extends BaseActivity implements View.OnKeyListener,
        HeaderFooterGridView.BottomLoadMoreListener {
    ImageView backImg;
    HeaderFooterGridView resultList;
    EditText searchInput;
    TextView searchButton;
    ReadingListAdapter readingAdapter ;
    View loadingStateView;
    View noMoreStateView;
    TextView noMoreText;
    /**
     * Holds the text of the last search whose request succeeded; onLoadMore pages with it instead
     * of whatever is currently typed.
     */
    String keyword;
    View normalTipView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchread);

        normalTipView = findViewById(R.id.mNormalTipTV);
        
        backImg = (ImageView) findViewById(R.id.mBackImg);
        resultList = (HeaderFooterGridView) findViewById(R.id.mSearchReadList);
        searchInput = (EditText) findViewById(R.id.mSearchEdittext);
        searchButton = (TextView) findViewById(R.id.mSearchBook);
        searchButton = (TextView) findViewById(R.id.mSearchBook);

       
        // footer view for loading more
        View loadingLayoutContailer = getLayoutInflater().inflate(
                R.layout.loading_more_layout, null);
        loadingLayoutContailer.findViewById(R.id.loading_state_ll);// loading状态的布局
        loadingStateView = loadingLayoutContailer.findViewById(R.id.loading_state);//加载中的布局
        noMoreStateView = loadingLayoutContailer.findViewById(R.id.nomore_state);//loadingNoMore状态的布局
        noMoreText = (TextView) loadingLayoutContailer.findViewById(R.id.nomore_state_text);//loadingNoMore状态的显示Text
        // This starting text is replaced by the other messages set when a search or load-more
        // request finishes.
        noMoreText.setText("已显示全部");
        // Both footer states stay hidden until a request is made.
        loadingStateView.setVisibility(View.GONE);
        noMoreStateView.setVisibility(View.GONE);
        resultList.addFooterView(loadingLayoutContailer);
        resultList.setEnableBottomLoadMore(true);//表示可以加载更多
        // The grid reports load-more requests to this activity's onLoadMore.
        resultList.setLoadMoreListener(this);//加载更多的事件Listener
        readingAdapter = new ReadingListAdapter<UnitItem>(this,2,new ReadingListAdapter.OpenReadListDetailListen() {
            @Override
            public final void onReadListDetailOpen(String url) {
                // Tapping an item hands its URL to NativeUrlParser, with this activity as the
                // context.
                NativeUrlParser.handleUrl(SearchReadActivity.this, url, null);
            }
        });
        resultList.setAdapter(readingAdapter);
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
               onPermissionChanged();
            }
        });
        backImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        hideActionBar();
        searchInput.setOnKeyListener(this);
        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                    int arg3) {
                // The keyword is taken when a search succeeds, not on every edit, so load-more
                // keeps using the last searched text. Empty or blank input disables the search button.
                String text = searchInput.getText().toString().trim();
                if (CheckUtil.isEmpty(text)) {
                    searchButton.setTextColor(getResources().getColor(R.color.black_40));
                    searchButton.setEnabled(false);
                } else {
                    searchButton.setTextColor(getResources().getColor(R.color.main_color));
                    searchButton.setEnabled(true);
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /** 获取搜索结果*/
    final void onPermissionChanged() {
        // The keyboard is hidden even when the input is blank and no request is made.
        DeviceUtil.hideSoftInput(SearchReadActivity.this);
        final String text = searchInput.getText().toString().trim();
        if (!CheckUtil.isEmpty(text)) {
            // Offset 0 starts a new result set, and loadingDialog is passed so this request shows
            // the page's loading dialog.
            ReadResourceImpl.getInstance().searchItems(text, 0L, new HttpUIExecuter.ExecuteResultListener() {
                @SuppressWarnings("unchecked")
                @Override
                public void onHttpResult(boolean ok, Object result) {
                    final List list = (List) result;
                    // The initial tip is hidden after any reply, including a failed one.
                    normalTipView.setVisibility(View.GONE);

                    if (ok && (list != null)) {
                        // The keyword is stored only for a successful, non-null list, so a failed
                        // search keeps paging on the previous keyword.
                        keyword = text;
                        if (!CheckUtil.isEmpty(list)) {
                            noMoreStateView.setVisibility(View.GONE);
                            readingAdapter.setItemsWithKeyword(list, keyword);
                        } else {
                            noMoreStateView.setVisibility(View.VISIBLE);
                            noMoreText.setText("没有搜索到相关内容");
                            
                            // An empty result still replaces the old items, clearing the grid, and
                            // passes an empty keyword.
                            readingAdapter.setItemsWithKeyword(list, "");
                        }
                    } else {
                        // On failure the previous items stay in the grid, under the no-results
                        // message.
                        noMoreStateView.setVisibility(View.VISIBLE);
                        noMoreText.setText("没有搜索到相关内容");
                    }
                }
            },loadingDialog);
           
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_ENTER:
            // Searching only on ACTION_DOWN runs one request per Enter press, not one for the
            // press and another for the release.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                onPermissionChanged();
            }
            // Returning false leaves the key event unconsumed, so the EditText still handles it.
            return false;
        default:
            return false;
        }
    }

    @Override
    public final void onLoadMore() {
        // The footer shows the loading state and hides the no-more state while the next page is
        // requested.
        loadingStateView.setVisibility(View.VISIBLE);
        noMoreStateView.setVisibility(View.GONE);

        // The adapter's offset marks where the next page starts, and passing null means no loading
        // dialog, so the footer is the only progress sign.
        ReadResourceImpl.getInstance().searchItems(keyword, readingAdapter.getOffset(), new HttpUIExecuter.ExecuteResultListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onHttpResult(boolean ok, Object result) {
                final List readings = (List) result;
                loadingStateView.setVisibility(View.GONE);
                // A failed request and an empty page are both treated as the end of results and
                // show "已加载全部".
                if (ok && !CheckUtil.isEmpty(readings)) {

                    noMoreStateView.setVisibility(View.GONE);
                    readingAdapter.appendItems(readings);
                } else {
                    noMoreStateView.setVisibility(View.VISIBLE);
                    noMoreText.setText("已加载全部");
                }
            }
        },null);

    }
}
