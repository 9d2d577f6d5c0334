/*
 * Shows one quiz question: the constructor inflates the layout, finds the title, audio button and
 * options container, and bindQuestion fills them from the BookQuestionDTO, adding one styled
 * QuestionView per option. A tapped option goes through that QuestionView's callback up to the
 * OnQuestionViewCallback given to setCallback, with the question id, the option id and whether it
 * matches answerId. The audio button reports its views and audioAddr to the same callback.
 */
package torvafen.android.reading.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.torvafen.hedone.model.BookQuestionDTO;
import com.torvafen.hedone.model.OptionsDTO;

import torvafen.android.activity.R;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.device.DeviceUtil;

/**
 * 书籍的内容view
 * QuestionMainView.java
 */
public class QuestionMainView extends LinearLayout {
    // 语音播放按钮
    public LinearLayout audioLayout;
    public ImageView audioImage;

    // 正确答案ID
    private long answerId;

    public BookQuestionDTO question;

    private TextView questionContent;
    private LinearLayout optionsLayout;

    /**
     * Receives answer and audio events; it must be set through setCallback before the user taps,
     * since both click handlers call it without a null check.
     */
    public OnQuestionViewCallback callback;
    private Context context;

    /**
     * 初始化view
     *
     * @param context
     * @param question
     */
    public QuestionMainView(Context context, BookQuestionDTO question) {
        super(context);
        this.question = question;
        this.context = context;
        inflate(context, R.layout.view_quesition_main_lay, this);
        questionContent = (TextView) findViewById(R.id.mReadDetailQuesitonContent);
        audioLayout = (LinearLayout) findViewById(R.id.mReadDetailQuesitonAudioLay);
        audioImage = (ImageView) findViewById(R.id.mReadDetailQuesitonAudio);
        optionsLayout = (LinearLayout) findViewById(R.id.mNewPlanQuesitionContentView);
        // Binding happens only here; bindQuestion is private, so assigning question later does not
        // rebind the view.
        bindQuestion();
    }

    /**
     * 绑定question
     */
    private void bindQuestion() {
        // A null question leaves the inflated layout empty, with no listeners attached.
        if (question != null) {
            answerId = question.answerId;
            questionContent.setText(question.title);
            audioLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onAudioClick(audioLayout, audioImage, question.audioAddr);
                }
            });
            for (int i = 0; i < question.optionses.size(); i++) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, DeviceUtil.dpToPx(context, 15));
                final QuestionView view = new QuestionView(context);
                final OptionsDTO dto = question.optionses.get(i);
                // Copies the field into a final local so the option click handler compares against
                // the answer id read at bind time.
                final long answerId = this.answerId;
                view.setViewCallback(new QuestionView.OnViewClickCallback() {
                    @Override
                    public void onOptionClick(long optionId, boolean corrent) {
                        callback.onAnswerSelected(question.questionId, optionId, corrent);
                    }
                });
                // mutate() gives this option its own copy of the background state, so setting its
                // stroke colour does not change other drawables loaded from the same resource; the
                // background must be a GradientDrawable for the cast.
                GradientDrawable bg = (GradientDrawable) view.answerView.getBackground().mutate();
                // The border is 3 px in the option's colour, or #ff5829 when no colour is given;
                // the same rule picks the label background below.
                if (!CheckUtil.isEmpty(dto.color)) {
                    bg.setStroke(3, Color.parseColor(dto.color));
                } else {
                    bg.setStroke(3, Color.parseColor("#ff5829"));
                }

                if (CheckUtil.isEmpty(dto.picAddr)) {
                    view.optionImage.setVisibility(View.GONE);
                } else {
                    view.optionImage.setVisibility(View.VISIBLE);
                    ImageHope.getInstance().display(ImageUtil.to3x1Url(dto.picAddr),
                            view.optionImage);
                }
                // A null label is replaced with an empty string on the DTO itself, so the length
                // check below cannot fail.
                if (dto.desp == null) {
                    dto.desp = "";
                }
                // Labels longer than seven characters use 15sp and shorter ones 20sp; for example,
                // an eight-letter word gets 15sp and a four-letter word gets 20sp.
                if (dto.desp.length() > 7) {
                    view.optionDesc.setTextSize(15);
                    view.optionDesc.setGravity(Gravity.CENTER);
                } else {
                    view.optionDesc.setTextSize(20);
                    view.optionDesc.setGravity(Gravity.CENTER);
                }
                view.optionDesc.setText(dto.desp);
                if (!CheckUtil.isEmpty(dto.color)) {
                    view.optionDesc.setBackgroundColor(Color.parseColor(dto.color));
                } else {
                    view.optionDesc.setBackgroundColor(Color.parseColor("#ff5829"));
                }
                // The tap goes through the QuestionView callback set above, which adds the
                // question id before calling this view's callback.
                view.questionView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (view.callback != null) {
                            if (dto.optionsId == answerId) {
                                view.callback.onOptionClick(dto.optionsId, true);
                            } else {
                                view.callback.onOptionClick(dto.optionsId, false);
                            }
                        }

                    }
                });
                view.setLayoutParams(params);
                optionsLayout.addView(view);
            }
        }
    }

    public void setCallback(OnQuestionViewCallback callback) {
        this.callback = callback;
    }

    public interface OnQuestionViewCallback {
        void onAnswerSelected(long questionId, long optionId, boolean isCorrent);

        void onAudioClick(View audioLayout, ImageView audioImage, String audioPath);
    }


}
