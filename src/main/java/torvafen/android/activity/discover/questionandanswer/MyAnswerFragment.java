package torvafen.android.activity.discover.questionandanswer;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.hedone.api.QuestionResourceImpl;
import com.torvafen.hedone.model.AnswerHomeResponse;
import com.torvafen.hedone.model.AnswerManDTO;
import com.torvafen.http.model.KeyValueDTO;
import com.torvafen.hedone.model.QuestionListDTO;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.WebViewActivity;
import torvafen.android.activity.base.BaseFragment;
import torvafen.android.activity.discover.AnswerActivity;
import torvafen.android.activity.discover.questionandanswer.adapters.MyAnswerListAdapter;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.libary.view.RefreshGridView.PullToRefreshView;
import torvafen.android.util.CaptureImageLoader;

/**
 * @description:我是专家 回答问题界面
 */
public class MyAnswerFragment extends BaseFragment implements View.OnClickListener,
        HeaderFooterGridView.BottomLoadMoreListener, PullToRefreshView.OnHeaderRefreshListener {


    private LinearLayout customView;
    private Button registerButton;
    private View registerExpertView;
    MyAnswerListAdapter adapter;
    private PullToRefreshView refreshView;
    private HeaderFooterGridView listView;
    private LinearLayout errorLayout;
    private RoundedImageView expertIcon;
    private TextView expertName, expertTitle, expertContent, answerCount, zanCount;
    private ImageButton editButton;
    private LinearLayout noAnswerLayout;

    private View answerContainer;

    View loadingState;
    View noMoreState;
    private TextView noMoreText;
    private View headerView;
    private View footerView;
    private AnswerManDTO expert;
    /**
     * Set by loadAnswerHome() and reused by onLoadMore(), so a page can only be fetched for the
     * user of the last home load.
     */
    private long userId;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_answer, container, false);
        customView = (LinearLayout) view.findViewById(R.id.mCustemView);
        listView = (HeaderFooterGridView) view.findViewById(R.id.mListView);
        refreshView = (PullToRefreshView) view.findViewById(R.id.mPullToRefreshView);
        // The header is inflated without a parent and added to the grid, so it scrolls with the
        // answers.
        headerView = View.inflate(getHostActivity(), R.layout.myanswer_headerview_layout, null);
        answerContainer = headerView.findViewById(R.id.ll_answer_container);
        editButton = (ImageButton) headerView.findViewById(R.id.expert_edit);
        // Widens the small edit button's touch area by 50 on each side.
        ViewUtil.expandTouchArea(editButton, 50, 50, 50, 50);
        expertIcon = (RoundedImageView) headerView.findViewById(R.id.expert_icon);
        expertName = (TextView) headerView.findViewById(R.id.expert_name);
        expertTitle = (TextView) headerView.findViewById(R.id.expert_title);
        expertContent = (TextView) headerView.findViewById(R.id.expert_content);
        answerCount = (TextView) headerView.findViewById(R.id.answer_count);
        zanCount = (TextView) headerView.findViewById(R.id.zan_count);
        noAnswerLayout = (LinearLayout) headerView.findViewById(R.id.no_answer_data_show);
        listView.addHeaderView(headerView);
        footerView = View.inflate(getHostActivity(), R.layout.loading_more_layout, null);
        loadingState = footerView.findViewById(R.id.loading_state);
        noMoreState = footerView.findViewById(R.id.nomore_state);
        // INVISIBLE rather than GONE keeps the footer's space while neither state is shown.
        loadingState.setVisibility(View.INVISIBLE);
        noMoreState.setVisibility(View.INVISIBLE);
        noMoreText = (TextView) footerView.findViewById(R.id.nomore_state_text);
        noMoreText.setText("已经全部加载完毕");
        listView.addFooterView(footerView);
        errorLayout = (LinearLayout) view.findViewById(R.id.urlLoadError);
        adapter = new MyAnswerListAdapter(getHostActivity(), itemListener);
        listView.setAdapter(adapter);
        registerButton = (Button) view.findViewById(R.id.now_regist_expert);
        registerExpertView = view.findViewById(R.id.registerExpert);
        registerButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        answerContainer.setOnClickListener(this);
        listView.setEnableBottomLoadMore(true);
        listView.setLoadMoreListener(this);
        errorLayout.setOnClickListener(this);
        refreshView.setOnHeaderRefreshListener(this);
        // Pull-up loading is off here. Further pages come only through the grid's bottom load-more
        // listener.
        refreshView.setEnablePullLoadMoreDataStatus(false);
        // Starting the header refresh calls onHeaderRefresh(), which loads the answer home. The
        // header and first page are filled only from that response.
        refreshView.headerRefreshing();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshView.headerRefreshing();
    }

    private MyAnswerListAdapter.OnClickItemAnwerListen itemListener = new MyAnswerListAdapter.OnClickItemAnwerListen() {
        @Override
        public void onAnswerClicked(QuestionListDTO data) {
            Intent intent;
            // Status 1 opens the answer screen, status 2 opens the answered detail, and status 3
            // opens the not-answered screen with questionstatus 4. Any other status does nothing.
            switch (data.status) {
                case 1:
                    intent = new Intent(getHostActivity(), AnswerActivity.class);
                    intent.putExtra("data", data.id);
                    startActivity(intent);
                    break;
                case 2:
                    intent = new Intent(getHostActivity(), QuestionDetailActivity.class);
                    intent.putExtra("data", data.id);
                    // For status 2 answerMan must be non-null, or this line throws.
                    intent.putExtra("answerId", data.answerMan.id);
                    startActivity(intent);

                    break;
                case 3:
                    intent = new Intent(getHostActivity(), QuestionNotAnswerActivity.class);
                    intent.putExtra("data", data.id);
                    intent.putExtra("questionstatus", 4);
                    startActivity(intent);
                    break;
            }
        }

        /**
         * 不予回答
         */

        @Override
        public void onNoAnswerClicked(final QuestionListDTO data) {
            // The decline request is sent only after the user confirms. Cancel leaves the question
            // as it is.
            PromptDialog.showWithCallback(getHostFragmentManager(), new PromptDialog.DialogCallback() {
                @Override
                public void onConfirm() {
                    doRequestCancleAnswer(data.id);
                }
            }, getResources().getString(R.string.notice), "您确定不回答这个问题吗？该问题将转给其他专家回答", R.string.ok, R.string.cancel);
        }

    };

    /**
     * On success the whole page is refreshed so the declined question leaves the list. On failure
     * the list is left unchanged.
     */
    private void doRequestCancleAnswer(long id) {
        QuestionResourceImpl.getInstance().canceAnswer(id, new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean success, Object data) {
                if (success) {
                    refresh();
                }
            }
        }, loadingDialog);
    }

    private void loadAnswerHome() {
        // The user id is read again on every load, so it follows the current login.
        userId = LoginResultDAO.getSqlManager().getUserId();
        QuestionResourceImpl.getInstance().getAnswerHome(userId, new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean success, Object data) {
                AnswerHomeResponse answerHome = (AnswerHomeResponse) data;
                // Completed before checking success, so the pull spinner stops on failure too.
                refreshView.onHeaderRefreshComplete();
                if (success) {
                    errorLayout.setVisibility(View.GONE);
                    // A success with a null body leaves every view as it was.
                    if (answerHome != null) {
                        if (answerHome.answer) {
                            registerExpertView.setVisibility(View.GONE);
                            customView.setVisibility(View.VISIBLE);
                            if (answerHome.answerMan != null) {
                                // The field is kept for the edit and detail clicks. The local
                                // below only shadows it for the bindings.
                                expert = answerHome.answerMan;
                                AnswerManDTO expert = answerHome.answerMan;
                                expertName.setText(expert.name);
                                expertTitle.setText(expert.roles);
                                ViewUtil.setTextOrHide(expertContent, expert.desp);
                                answerCount.setText("回答" + expert.answerCount);
                                zanCount.setText("赞" + expert.likedCount);
                                CaptureImageLoader.displayImageAlt(expert.picture, expertIcon);
                            }

                            // An empty list shows the placeholder and turns load-more off. A
                            // non-empty one turns it back on, since an earlier empty result may
                            // have disabled it.
                            if (!CheckUtil.isEmpty(answerHome.questionList)) {
                                noAnswerLayout.setVisibility(View.GONE);
                                adapter.setItems(answerHome.questionList);
                                listView.setEnableBottomLoadMore(true);
                            } else {
                                noAnswerLayout.setVisibility(View.VISIBLE);
                                listView.setEnableBottomLoadMore(false);
                            }
                        } else {
                            // 不是专家
                            customView.setVisibility(View.GONE);
                            registerExpertView.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    errorLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (null == v) {
            return;
        }
        int id = v.getId();
        if (id == R.id.now_regist_expert) {
            WebViewActivity.start(getHostActivity(), Uris.genRootUrl("/app/recruit/recruit.shtml?with_authenticate=app_native"));
        } else if (id == R.id.urlLoadError) {
            // Retries straight away, without the header spinner.
            loadAnswerHome();
        } else if (id == R.id.expert_edit) {
            Intent intent = new Intent(getContext(), ExpertEditActivity.class);
            Bundle bundle = new Bundle();
            // expert is null until a home load with answerMan has succeeded. The description is
            // taken from the shown text.
            bundle.putParcelable("answer", expert);
            intent.putExtra("expertDesp", expertContent.getText().toString());
            intent.putExtras(bundle);
            // onActivityResult() refreshes whatever the request or result code is.
            startActivityForResult(intent, 0);
        } else if (id == R.id.ll_answer_container) {
            if (expert != null) {
                ExpertDetailActivity.start(getContext(), expert.id, expert.name);
            }
        }
    }

    /**
     * Does nothing before onCreateView() has found the refresh view.
     */
    public final void refresh() {
        if (refreshView != null) {
            refreshView.headerRefreshing();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        refresh();
    }

    private List<KeyValueDTO> keyValues = new ArrayList<KeyValueDTO>();

    @Override
    public final void onLoadMore() {
        loadingState.setVisibility(View.VISIBLE);
        noMoreState.setVisibility(View.INVISIBLE);
        // The offset is the number of items already held. With 20 answers loaded, the next page
        // starts at 20.
        QuestionResourceImpl.getInstance().getAnswerList(userId, adapter.getCount(), new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean success, Object data) {
                @SuppressWarnings("unchecked")
                List<QuestionListDTO> list = (List<QuestionListDTO>) data;
                loadingState.setVisibility(View.INVISIBLE);
                if (success) {
                    // An empty page shows the all-loaded text, but load-more stays on, so the next
                    // bottom scroll asks again. On failure only the loading state is hidden.
                    if (CheckUtil.isEmpty(list)) {
                        noMoreState.setVisibility(View.VISIBLE);
                    } else {
                        noMoreState.setVisibility(View.GONE);
                        adapter.appendItems(list);
                    }
                }
            }
        });

    }

    @Override
    public final void onHeaderRefresh(PullToRefreshView view) {
        loadAnswerHome();
    }


}
