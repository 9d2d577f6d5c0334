/*
 * Option tile used by QuestionMainView: the constructor inflates its layout and keeps
 * package-visible references to the picture, label, clickable area and bordered area, so the
 * parent can style them and attach the click handler.
 */
package torvafen.android.reading.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import torvafen.android.activity.R;

/**
 * QuestionView.java
 */
public class QuestionView extends FrameLayout {

    OnViewClickCallback callback;
    ImageView optionImage;
    View questionView;
    View answerView;
    TextView optionDesc;

    public QuestionView(@NonNull Context context) {
        super(context);
        inflate(context, R.layout.layout_question_, this);
        optionImage = (ImageView) findViewById(R.id.mAnswerImg);
        optionDesc = (TextView) findViewById(R.id.mAnswerDesc);
        questionView = findViewById(R.id.mQuestionView);
        answerView = findViewById(R.id.mQuestionAnswerView);

    }

    public void setViewCallback(OnViewClickCallback callback) {
        this.callback = callback;
    }

    public interface OnViewClickCallback {
        /**
         * In QuestionMainView the first argument carries the tapped option's id.
         */
        void onOptionClick(long questionId, boolean isCorrent);

    }
}
