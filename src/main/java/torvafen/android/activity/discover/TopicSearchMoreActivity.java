/*
 * Shows a full, paged list of search results for either topics or users, chosen by mIntentType.
 * Views and extras are filled in before initDatasMe runs. initDatasMe builds the grid footer and
 * the adapter and starts the first search. The search button, the Enter key and the initial load
 * all request offset 0 with action 1, which replaces the adapter's items. onLoadMore passes the
 * adapter's current count with action 2 so the next page is appended. Both result listeners share
 * the footer views and show the no-more message when a page comes back empty.
 */
package torvafen.android.activity.discover;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvafen.hedone.api.SearchTopicResourceImpl;
import com.torvafen.hedone.api.SearchUserResourceImpl;

import java.util.List;
import java.util.Locale;

import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.adapter.SearchItemAdapter;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class TopicSearchMoreActivity extends BaseActivity implements
        View.OnKeyListener, HeaderFooterGridView.BottomLoadMoreListener {

    HeaderFooterGridView mSearchTopicMoreList;

    /**
     * Sent as groupId in the topic search query; the user search does not use it.
     */
    long mTopicMenuId;

    /**
     * The value 1 selects the topic search. 0, the default when no extra is given, and any other
     * value select the user search.
     */
    int mIntentType;
    int mOffset;
    String mKeyWord;

    /**
     * 搜索结果的adapter
     */
    SearchItemAdapter resultAdapter;

    EditText mSearchEdittext;

    /**
     * 底部加载更多
     */
    View loadingMoreView;

    /**
     * 加载更多时显示的加载中view
     */
    View loadingStateView;
    /**
     * 加载更多时，显示的没有更多了
     */
    TextView nomoreStateText;
    /**
     * 加载更多，没有更多了 提示view
     */
    View nomoreStateView;

    TextView mSearchTopicMoreTitle;
    TextView mSearchBook;

    ImageView mBackImg;

    /**
     * Closes the soft keyboard first, then ends the activity.
     */
    void mBackImg() {
        // 返回
        DeviceUtil.hideSoftInput(this);
        finish();
    }

    // 搜索事件
    void mSearchBook() {
        // 隐藏软键盘
        DeviceUtil.hideSoftInput(this);
        // mKeyWord is overwritten even when the text is blank, but only non-blank text starts a
        // search. The else pairs with the inner type check, not with the blank check, and the
        // search refreshes from offset 0.
        mKeyWord = mSearchEdittext.getText().toString().trim();
        if (!CheckUtil.isBlank(mKeyWord))
            if (1 == mIntentType)
                searchTopic(0, 1);
            else
                searchUser(0, 1);
    }

    void initDatasMe() {
        hideActionBar();

        // 设置搜索框的值
        mSearchEdittext.setText(mKeyWord);

        // 添加底部加载更多控件
        loadingMoreView = LayoutInflater.from(this).inflate(
                R.layout.loading_more_layout_transparent, null);
        // Both footer states start INVISIBLE, which keeps their space. The result listeners later
        // switch the no-more state between VISIBLE and GONE.
        loadingStateView = loadingMoreView
                .findViewById(R.id.loading_state);
        nomoreStateView =  loadingMoreView
                .findViewById(R.id.nomore_state);
        nomoreStateText = (TextView) loadingMoreView
                .findViewById(R.id.nomore_state_text);
        loadingStateView.setVisibility(View.INVISIBLE);
        nomoreStateView.setVisibility(View.INVISIBLE);
        // Registering this activity as the load-more listener makes reaching the bottom of the
        // grid call onLoadMore.
        mSearchTopicMoreList.addFooterView(loadingMoreView);
        mSearchTopicMoreList.setEnableBottomLoadMore(true);
        mSearchTopicMoreList.setLoadMoreListener(this);
        resultAdapter = new SearchItemAdapter(this, "", "", mKeyWord);
        mSearchTopicMoreList.setAdapter(resultAdapter);

        // The first search runs at once with the keyword taken from the extras.
        if (1 == mIntentType) {
            // mIntentType=1 话题
            mSearchTopicMoreTitle.setText("话题");
            searchTopic(0, 1);
        } else {
            mSearchTopicMoreTitle.setText("用户");
            searchUser(0, 1);
        }

        // The watcher is added after the keyword is set above, so the prefilled text does not
        // trigger it. The search button keeps its layout state until the first edit; after that it
        // is enabled and coloured only while the text is non-blank.
        mSearchEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (CheckUtil.isBlank(s.toString())) {
                    mSearchBook.setTextColor(getResources().getColor(R.color.black_40));
                    mSearchBook.setEnabled(false);
                } else {
                    mSearchBook.setTextColor(getResources().getColor(R.color.main_color));
                    mSearchBook.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down half of Enter starts a search, so one press does not search twice.
        if (keyCode == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            mKeyWord = mSearchEdittext.getText().toString().trim();
            if (!CheckUtil.isBlank(mKeyWord))
                if (1 == mIntentType)
                    searchTopic(0, 1);
                else
                    searchUser(0, 1);
        }
        // Returning false leaves the event unconsumed, so the field still gets its default key
        // handling.
        return false;
    }

    /**
     * 搜索话题
     *
     * @param offset 偏移量
     * @param action 区分加载更多或创建与刷新数据
     */
    void searchTopic(final int offset, final int action) {
        // The keyword and group id are copied now, so the request carries the values from call
        // time. The listener reads mKeyWord again when the result arrives.
        SearchTopicResourceImpl mTopicSearch = SearchTopicResourceImpl.getInstance();
        String keyWord = mKeyWord;
        long topicMenuId = mTopicMenuId;
        ExecuteResultListener listener = new ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean success, Object result) {
                List nResult = (List) result;
                if (success) {

                    // On an empty page, a refresh (any action but 2) clears the list first, and
                    // the no-more footer is shown. For example, loading more at offset 40 with no
                    // results keeps the 40 items and only shows the message.
                    if (CheckUtil.isEmpty(nResult)) {
                        // 如果获取到的新数据为空
                        if (action != 2) {
                            resultAdapter.clear();
                            resultAdapter.notifyDataSetChanged();
                        }
                        nomoreStateView
                                .setVisibility(View.VISIBLE);
                        nomoreStateText.setVisibility(View.VISIBLE);
                        nomoreStateText.setText("没有更多话题了");
                    } else {
                        nomoreStateView
                                .setVisibility(View.GONE);
                        nomoreStateText.setVisibility(View.GONE);
                    }
                    // The adapter's keyword comes from mKeyWord at result time, which can differ
                    // from the keyWord sent with this request.
                    resultAdapter.keyword = mKeyWord;
                    if (action == 2) {
                        // 加载更多数据
                        resultAdapter.appendItems(nResult);
                    } else {
                        // 刷新并重新创建数据
                        resultAdapter.setItems(nResult);
                    }
                }
            }
        };
        LoadingDialog dialog = loadingDialog;
        // The offset goes in the query string with the group id and the session key, while the
        // keyword is sent as the POST body.
        String params = String.format(Locale.CHINA,
                "groupId=%s&offset=%s&sessionKey=%s", String
                        .valueOf(topicMenuId), String.valueOf(offset),
                Uris.getSessionKey());
        Post request = new Post(Uris.buildRestURLForNewAPI("/search/topic",
                params));
        request.setBody(keyWord);
        // loadingDialog may be null, and then the request runs with no dialog shown. The same
        // reference is handed to TopicSearchResult together with the listener.
        if (dialog != null) {
            dialog.show();
        }
        HttpUIExecuter.execute(request, new SearchTopicResourceImpl.TopicSearchResult(mTopicSearch, dialog, listener));
    }

    /**
     * 搜索用户
     *
     * @param offset 偏移量
     * @param action 区分加载更多或刷新数据
     */
    void searchUser(final int offset, final int action) {
        /* 搜索用户 */
        SearchUserResourceImpl.getInstance().searchUsers(mKeyWord, offset,
                new ExecuteResultListener() {

                    @Override
                    public void onHttpResult(boolean success, Object result) {
                        // The user request is built inside SearchUserResourceImpl from the keyword
                        // and offset. Unlike searchTopic, it sends no group id and shows no dialog
                        // here.
                        List nResult = (List) result;
                        if (success) {
                            // Unlike a topic search refresh, an empty page does not clear the adapter
                            // before the append or replace below.
                            if (CheckUtil.isEmpty(nResult)) {
                                // 如果获取到的新数据为空
                                nomoreStateView.setVisibility(View.VISIBLE);
                                nomoreStateText.setVisibility(View.VISIBLE);
                                nomoreStateText.setText("没有更多用户了");
                            } else {
                                nomoreStateView.setVisibility(View.GONE);
                                nomoreStateText.setVisibility(View.GONE);
                            }
                            resultAdapter.keyword = mKeyWord;
                            // Action 2 appends the page; any other action replaces the current
                            // items.
                            if (action == 2) {
                                // 加载更多数据
                                resultAdapter.appendItems(nResult);
                            } else {
                                // 刷新并重新创建数据
                                resultAdapter.setItems(nResult);
                            }
                        }
                    }
                });
    }

    @Override
    public void onLoadMore() {
        // The adapter's item count is the next offset. With 20 results shown, the next page is
        // requested from offset 20 with action 2, so it is appended.
        if (1 == mIntentType) {
            searchTopic(resultAdapter.getCount(), 2);
        } else {
            searchUser(resultAdapter.getCount(), 2);
        }
    }
}
