/*
 * Wraps an Android Dialog that reports the outcome of a reading-plan question and routes its two
 * buttons to a callback interface. The constructor inflates the layout, builds the dialog and
 * calls showResult, which picks one of three states from answered and correct. Not answered shows
 * the mistake state. Answered and correct shows a single-answer success. Answered and not correct
 * animates three stars and shows the all-correct state, with share or unlock wording chosen by
 * showShare. Each button reports to the listener and then dismisses, and every dismissal clears
 * the star animations and calls onDismiss2.
 */
package torvafen.android.reading.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Build;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvafen.hedone.model.ExeBookQuestionDTO;

import torvafen.android.activity.R;
import torvafen.android.reading.ReadPlanUtils;

/**
 * 对话框的显示
 */
public class QuesitionAnswerDialog {

	public Activity activity;
	public Dialog dialog;
	public boolean answered;
	public boolean correct;
	/**
	 * When true, the all-correct state offers sharing; otherwise it shows the question's unlock
	 * text and button name.
	 */
	private boolean showShare;
	private OnNextClickListen listener;
	private Display display;
	/**
	 * These animations are created on first use in showResult and reused on later calls.
	 */
	private Animation fadeAnim1;
	private Animation fadeAnim2;
	private Animation fadeAnim3;
	private ExeBookQuestionDTO question;

	ImageView iconImage;
	TextView tipText;

	TextView againButton;
	TextView nextButton;
	ImageView star1;
	ImageView star2;
	ImageView star3;
	private View line;
	private TextView payTip;
	private ImageView nextIcon;
	private LinearLayout nextLayout;

	public QuesitionAnswerDialog(Activity activity, ExeBookQuestionDTO question, boolean answered, boolean correct, boolean showShare, OnNextClickListen listen) {
		this.activity = activity;
		this.answered = answered;
		this.correct = correct;
		this.listener = listen;
		this.showShare = showShare;
		this.question = question;

		if (dialog == null) {
			View view =  LayoutInflater.from(this.activity).inflate(R.layout.view_plan_quesition_dialog, null);
			dialog = new Dialog(this.activity, R.style.readplan_question_style);
			dialog.setContentView(view);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				// Dialog.create, available from API 21, forces the dialog to be created now,
				// before it is shown.
				dialog.create();
			}
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(true);
			// Returning true for the back key consumes it, so back does not close the dialog.
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
					return keyCode == KeyEvent.KEYCODE_BACK;
				}
			});
			// Its width and height later position the star animations.
			display = this.activity.getWindowManager().getDefaultDisplay();
			iconImage = (ImageView) view.findViewById(R.id.mQuestionIcon);
			tipText = (TextView) view.findViewById(R.id.mQuestionTip);
			nextButton = (TextView) view.findViewById(R.id.mQuestionNext);
			againButton = (TextView) view.findViewById(R.id.mQuestionAgain);

			star1 = (ImageView) view.findViewById(R.id.mStarImag1);
			star2 = (ImageView) view.findViewById(R.id.mStarImag2);
			star3 = (ImageView) view.findViewById(R.id.mStarImag3);
			line = view.findViewById(R.id.mQuestionLine);
			payTip = (TextView) view.findViewById(R.id.mQuesitionPayTip);

			// OR-ing in the underline flag keeps the paint's existing flags.
			againButton.getPaint().setFlags(againButton.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);

			nextIcon = (ImageView) view.findViewById(R.id.mNextIcon);
			nextLayout = (LinearLayout) view.findViewById(R.id.mQuestionNextLay);

			showResult();
		}
	}

	public final void showResult() {
		if (this.answered) {
			nextButton.setVisibility(View.VISIBLE);
			nextLayout.setVisibility(View.VISIBLE);
			// With correct true: single-answer success with next-question and retry texts and no
			// stars.
			if (this.correct) {
				hideStars();
				iconImage.setImageResource(R.drawable.read_question_right);
				tipText.setText("好棒，答对了");
				againButton.setVisibility(View.VISIBLE);
				payTip.setVisibility(View.GONE);
				nextIcon.setVisibility(View.GONE);
				nextButton.setText("下一题");
				againButton.setText("再答一次");
			} else {
				// With answered true and correct false: the all-correct state, with the three
				// stars animated.
				star3.setVisibility(View.VISIBLE);
				star2.setVisibility(View.VISIBLE);
				star1.setVisibility(View.VISIBLE);
				if (fadeAnim1 == null) {
					// The arguments are half the display width, the full display height, and a
					// last value that is 0, 300 and 600 for the three stars.
					fadeAnim1 = ReadPlanUtils.createSlideScaleAnimation(star1, display.getWidth()/2, display.getHeight(), 0L);
				}
				star1.startAnimation(fadeAnim1);

				if (fadeAnim2 == null) {
					fadeAnim2 = ReadPlanUtils.createSlideScaleAnimation(star2, display.getWidth()/2, display.getHeight(), 300L);
				}
				star2.startAnimation(fadeAnim2);

				if (fadeAnim3 == null) {
					fadeAnim3 = ReadPlanUtils.createSlideScaleAnimation(star3, display.getWidth()/2, display.getHeight(), 600L);
				}
				star3.startAnimation(fadeAnim3);

				iconImage.setImageResource(R.drawable.read_question_allright);
				tipText.setText("恭喜，全部答对了");

				if (showShare) {//显示分享界面就不显示解锁界面
					payTip.setVisibility(View.GONE);
					againButton.setVisibility(View.VISIBLE);
					nextButton.setText("分享成就");
					nextIcon.setVisibility(View.VISIBLE);
					againButton.setText("完成");
				} else {//显示解锁界面
					payTip.setVisibility(View.VISIBLE);
					nextButton.setText(this.question.popBtnName);
					payTip.setText(this.question.popDesp);
					againButton.setText("完成");
					nextIcon.setVisibility(View.GONE);
				}

			}
		} else {
			// Not answered: the mistake state; the next area is hidden, leaving only the retry
			// button.
			hideStars();
			againButton.setVisibility(View.VISIBLE);
			againButton.setText("再答一次");
			nextButton.setVisibility(View.GONE);
			payTip.setVisibility(View.GONE);
			nextLayout.setVisibility(View.GONE);
			iconImage.setImageResource(R.drawable.read_question_mistake);
			tipText.setText("好可惜，答错了");
		}

		// Listeners are set again on every showResult call, replacing earlier ones. The next area
		// calls onNextClick when correct is true, otherwise onShareClick or onCloseClick depending
		// on showShare, then dismisses.
		nextLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(correct){
					if (listener != null) {
						listener.onNextClick();
					}
				}else if(showShare){
					if(listener!=null){
						listener.onShareClick();
					}
				}else {
					if(listener!=null){
						listener.onCloseClick();
					}
				}
				dismiss();
			}
		});

		againButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// onAgainClick fires only in the answered-but-not-correct state; in the other
				// states this button only closes the dialog.
				if( !correct && answered){
					if(listener!=null){
						listener.onAgainClick();
					}
				}
				dismiss();
			}
		});

		// Runs on every dismissal, including those from the buttons, so a button tap yields its
		// own callback followed by onDismiss2.
		this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				star3.clearAnimation();
				star2.clearAnimation();
				star1.clearAnimation();
				if(listener != null){
					listener.onDismiss2();
				}
			}
		});
	}

	private void hideStars() {
		star3.setVisibility(View.GONE);
		star2.setVisibility(View.GONE);
		star1.setVisibility(View.GONE);
	}

	public final void dismiss() {
		if (this.dialog != null) {
			this.dialog.dismiss();
		}
	}

	/**
	 * Callbacks for the next area (next, share or close), the retry button, and every dismissal
	 * through onDismiss2.
	 */
	public interface  OnNextClickListen{
		void onNextClick();
		void onAgainClick();

		void onDismiss2();
		void onCloseClick();

		void onShareClick();
	}
}
