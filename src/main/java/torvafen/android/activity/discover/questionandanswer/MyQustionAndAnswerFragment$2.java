package torvafen.android.activity.discover.questionandanswer;

import android.view.View;

import com.torvafen.hedone.model.QuestionListDTO;

import java.util.List;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.CheckUtil;

/**
 * 问过
 */
class MyQustionAndAnswerFragment$2 implements HttpUIExecuter.ExecuteResultListener {
    final MyQustionAndAnswerFragment fragment;

    MyQustionAndAnswerFragment$2(MyQustionAndAnswerFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Result of a load-more request. The loading indicator is hidden in every case. An empty batch
     * shows "all loaded", and a non-empty one is appended. A failed request shows neither
     * indicator and adds nothing.
     */
    @Override
    public void onHttpResult(boolean success, Object response) {
        List<QuestionListDTO> questions = (List) response;

        this.fragment.loadingState.setVisibility(View.INVISIBLE);
        if (success) {
            if (CheckUtil.isEmpty(questions)) {
                this.fragment.noMoreState.setVisibility(View.VISIBLE);
            } else {
                this.fragment.noMoreState.setVisibility(View.GONE);
                this.fragment.adapter.appendItems(questions);
            }
        }
    }
}
