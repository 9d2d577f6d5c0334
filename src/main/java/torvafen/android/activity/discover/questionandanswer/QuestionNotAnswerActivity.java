/*
 * Shows one asked question that has no answer: a status line picked from the launching intent,
 * then the question's asker, price, text and creation time fetched from the server. The question
 * id comes from the long extra "data" and the status from the int extra "questionstatus", and both
 * default to 0. The loading layout is made visible at start. The content view is shown only once
 * the detail request succeeds with a non-null response; on failure nothing changes, so the loading
 * layout stays up.
 */
package torvafen.android.activity.discover.questionandanswer;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvafen.hedone.api.QuestionResourceImpl;
import com.torvafen.hedone.model.QuestionDetailResponse;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.util.CaptureImageLoader;

public class QuestionNotAnswerActivity extends BaseActivity {

    private ImageView stateImage;
    private TextView stateText;
    ImageView userIcon;
    TextView userName;
    TextView price;
    TextView content;
    TextView createTime;
    private long questionId;
    View loadingLayout;
    View contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_not_answer);
        setTitle("我问");
        stateImage = (ImageView) findViewById(R.id.question_state_img);
        stateText = (TextView) findViewById(R.id.question_state_content);
        userIcon = (ImageView) findViewById(R.id.user_icon);
        userName = (TextView) findViewById(R.id.user_name);
        price = (TextView) findViewById(R.id.question_price);
        content = (TextView) findViewById(R.id.question_content);
        createTime = (TextView) findViewById(R.id.question_create_time);
        loadingLayout = findViewById(R.id.mLoadingLayout);
        loadingLayout.setVisibility(View.VISIBLE);
        contentView = findViewById(R.id.mQuestionContentView);
        // Without the extra, questionId is 0, and that value is still sent to getQuestionDetail
        // below.
        questionId = getIntent().getLongExtra("data", 0);
        int status = getIntent().getIntExtra("questionstatus", 0);
        // Status 3 gets the refund message and 1 the waiting-for-an-expert message. Every other
        // value, including a missing extra (0), falls through to the expired message.
        if(status == 3) {
            stateText.setText("此问题没有回答，款已退还，换个问题问问吧");
        } else if(status == 1) {
            stateText.setText("你的问题已发给专家，请等待回答");
        } else {
            stateText.setText("由于长时间未回答，该问题已过期");
        }
        QuestionResourceImpl.getInstance().getQuestionDetail(questionId, new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean isOk, Object result) {
                QuestionDetailResponse response = (QuestionDetailResponse)result;
                if(isOk && response != null) {
                    loadingLayout.setVisibility(View.GONE);
                    contentView.setVisibility(View.VISIBLE);
                    // The asker block is optional: if it is null, the icon and name keep their
                    // layout defaults while price, content and time are still filled.
                    if(response.asker != null) {
                        CaptureImageLoader.displayImageAlt(response.asker.userPicture, userIcon);
                        userName.setText(response.asker.userName);
                    }
                    price.setText(response.price);
                    content.setText(response.content);
                    createTime.setText(DateUtil.formatTime(response.createTime));
                }
            }
        });
    }
}
