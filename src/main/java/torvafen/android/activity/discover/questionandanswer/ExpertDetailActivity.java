/*
 * Shows an answerer's profile header above a grid of the questions they answered. Both come from
 * HTTP calls keyed by `answerId`. `onCreate` builds the header and footer, reads the intent, and
 * starts a header refresh; each header refresh calls `getExpertHome`, which fills the header and
 * replaces the first page of questions. Scrolling to the bottom calls `loadExpertTheme`, which
 * appends the next page using the adapter's count as the offset. `onMessageReceived` updates the
 * pay status of a shown question when a state-change message names it.
 */
package torvafen.android.activity.discover.questionandanswer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.hedone.api.QuestionResourceImpl;
import com.torvafen.hedone.model.AnswerHomeResponse;
import com.torvafen.hedone.model.AnswerManDTO;
import com.torvafen.hedone.model.QuestionListDTO;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.common.ImageActivity;
import torvafen.android.activity.discover.questionandanswer.adapters.ExpertListAdapter;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;
import torvafen.android.util.CaptureImageLoader;

public class ExpertDetailActivity extends BaseActivity implements HeaderFooterGridView.BottomLoadMoreListener, PullToRefreshView.OnHeaderRefreshListener {
    HeaderFooterGridView listView;
    PullToRefreshView refreshView;
    ExpertListAdapter adapter;
    private View headView;
    RoundedImageView expertIcon;
    TextView expertName;
    TextView expertTitle, expertIntroduction, answerAndZanCount;
    View noAnswerView;
    View noMoreView, loadingView;
    private View footerView;
    private TextView noMoreText;
    private Button goHomeButton;
    /**
     * Stays 0 when the extra is missing, and in that case no adapter is created.
     */
    private long answerId;

    public static void start(Context context, long id, String name) {
        Intent intent = new Intent(context, ExpertDetailActivity.class);
        intent.putExtra("answerId", id);
        intent.putExtra("answerName", name);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_detail);
        listView = (HeaderFooterGridView) findViewById(R.id.mListView);
        refreshView = (PullToRefreshView) findViewById(R.id.mPullToRefreshView);
        // Assigns `goHomeButton`, `expertIcon` and the other header views, so it must run before
        // their listeners are set below.
        initHeadView();
        footerView = View.inflate(getBaseContext(), R.layout.loading_more_layout, null);
        loadingView = footerView.findViewById(R.id.loading_state);
        noMoreView = footerView.findViewById(R.id.nomore_state);
        loadingView.setVisibility(View.INVISIBLE);
        noMoreView.setVisibility(View.INVISIBLE);
        noMoreText = (TextView) footerView.findViewById(R.id.nomore_state_text);
        // Overrides the footer's "no more" text with this screen's own message.
        noMoreText.setText("已经全部加载完毕");
        listView.addFooterView(footerView);
        if (getIntent() != null) {
            answerId = getIntent().getLongExtra("answerId", 0L);
            setTitle(getIntent().getStringExtra("answerName"));
        }
        // The adapter exists only for a positive id; `loadExpertTheme`, `getExpertHome` and the
        // message handler all work through it.
        if (answerId > 0L) {
            adapter = new ExpertListAdapter(this);
            listView.setAdapter(adapter);
        }
        listView.setEnableBottomLoadMore(true);
        listView.setLoadMoreListener(this);
        refreshView.setOnHeaderRefreshListener(this);
        // Pull-up loading on the refresh view is off; paging comes only from the grid's bottom
        // load-more listener.
        refreshView.setEnablePullLoadMoreDataStatus(false);
        // Starts the header refresh, whose listener is `onHeaderRefresh`, which calls
        // `getExpertHome`.
        refreshView.headerRefreshing();
        goHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        expertIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // `answerMan` stays null until the home call succeeds with a profile, so a tap
                // before then does nothing.
                if (answerMan != null) {
                    ImageActivity.start(ExpertDetailActivity.this, answerMan.picture);
                }
            }
        });
    }

    private void initHeadView() {
        headView = View.inflate(getBaseContext(), R.layout.myexpert_detail_headview, null);
        expertIcon = (RoundedImageView) headView.findViewById(R.id.detail_expert_icon);
        expertName = (TextView) headView.findViewById(R.id.detail_expert_name);
        expertTitle = (TextView) headView.findViewById(R.id.detail_expert_title);
        expertIntroduction = (TextView) headView.findViewById(R.id.detail_expert_introduction);
        goHomeButton = (Button) headView.findViewById(R.id.go_my_question_and_answer_home);
        answerAndZanCount = (TextView) headView.findViewById(R.id.detail_answer_and_zan_count);
        noAnswerView = headView.findViewById(R.id.no_answer_data_show);
        listView.addHeaderView(headView);
    }

    @Override
    public final void onLoadMore() {
        loadingView.setVisibility(View.VISIBLE);
        noMoreView.setVisibility(View.INVISIBLE);
        loadExpertTheme();
    }

    @Override
    public final void onHeaderRefresh(PullToRefreshView view) {
        getExpertHome();
    }

    /**
     * 加载数据
     */
    private void loadExpertTheme() {
        QuestionResourceImpl impl = QuestionResourceImpl.getInstance();
        // The offset is the count already shown; for example, 10 listed questions send offset=10.
        // No page size is sent.
        int count = adapter.getCount();
        HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean isSuccess, Object obj) {
                @SuppressWarnings("unchecked")
                List<QuestionListDTO> list = (List<QuestionListDTO>) obj;
                loadingView.setVisibility(View.INVISIBLE);
                // A failure only hides the spinner. An empty page shows the "no more" text without
                // changing the list.
                if (isSuccess) {
                    if (CheckUtil.isEmpty(list)) {
                        noMoreView.setVisibility(View.VISIBLE);
                    } else {
                        adapter.appendItems(list);
                    }
                }
            }
        };
        String path = "/question/answer/list/view/v43/{userId}".replace("{userId}", String.valueOf(answerId));
        String query = String.format(Locale.CHINA, "offset=%s&sessionKey=%s", String.valueOf(count), Uris.getSessionKey());
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, query)), new QuestionResourceImpl.QuestionListResult(impl, listener));
    }

    AnswerManDTO answerMan;

    /**
     * 加载专家个人问答首页
     */
    private void getExpertHome() {
        QuestionResourceImpl impl = QuestionResourceImpl.getInstance();
        HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean isSuccess, Object data) {
                AnswerHomeResponse response = (AnswerHomeResponse) data;
                // The refresh indicator is cleared on every result. A failure leaves the header
                // and list as they were.
                refreshView.onHeaderRefreshComplete();
                if (isSuccess && response != null) {
                    if (response.answerMan != null) {
                        answerMan = response.answerMan;
                        if (answerMan != null) {
                            expertTitle.setText(answerMan.roles);
                            expertName.setText(answerMan.name);
                            expertIntroduction.setText(answerMan.desp);
                            CaptureImageLoader.displayImageAlt(answerMan.picture, expertIcon);
                            // For example, `answerCount` 3 and `likedCount` 5 give
                            // "回答了3个问题，获得了5个赞".
                            answerAndZanCount.setText("回答了" + answerMan.answerCount + "个问题，获得了" + answerMan.likedCount + "个赞");
                        }
                    }
                    // A non-empty list replaces the rows and enables paging. An empty list shows
                    // the no-answer view and turns paging off, but leaves any earlier rows in the
                    // adapter.
                    if (!CheckUtil.isEmpty(response.questionList)) {
                        noAnswerView.setVisibility(View.GONE);
                        adapter.setItems(response.questionList);
                        listView.setEnableBottomLoadMore(true);
                    } else {
                        noAnswerView.setVisibility(View.VISIBLE);
                        listView.setEnableBottomLoadMore(false);
                    }
                }
            }
        };
        String path = "/question/answer/home/view/v43/{userId}".replace("{userId}", String.valueOf(answerId));
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, query)), new QuestionResourceImpl.AnswerHomeResult(impl, listener));
    }

    @Override
    protected final void onMessageReceived(Message msg) {
        super.onMessageReceived(msg);
        if (msg.what == Msg.UI.QUESTION_STATE_CHANGE) {
            // The message's `obj` must be a `Long`; it is unboxed here.
            long questionId = (Long) msg.obj;
            if (adapter != null) { // 标记对应问题为已支付
                if (!CheckUtil.isEmpty(adapter.items)) {
                    Iterator<QuestionListDTO> iterator = adapter.items.iterator();
                    while (iterator.hasNext()) {
                        QuestionListDTO dto = iterator.next();
                        // The `return` stops at the first matching id, so only one row is updated
                        // and the adapter is notified once.
                        if (dto.id == questionId) {
                            dto.payStatus = 2;
                            adapter.notifyDataSetChanged();
                            return;
                        }
                    }
                }
            }
        }
    }
}
