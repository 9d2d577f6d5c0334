/*
 * Shows one question's details and lets the user record, replay, discard and submit a spoken
 * answer. onCreate looks up the question id from the intent, asks for the question detail, and
 * binds the views and click handlers. onClick moves through record, stop, play, reset and submit
 * steps, and updateRecordState sets which buttons show for each step. The fields recordPath,
 * recordedSeconds, maxSeconds and countDownTimer carry state between these steps, and a shared
 * Handler drives the level-icon loop. onPause, onDestroy and goBack stop work or ask before
 * leaving.
 */
package torvafen.android.activity.discover;

import android.Manifest;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvafen.hedone.api.QuestionResourceImpl;
import com.torvafen.hedone.model.AttachFormRequest;
import com.torvafen.hedone.model.QuestionDetailResponse;

import java.util.UUID;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.BeepPlayer;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.PermissionUtil;
import torvafen.android.libary.utils.PermissionUtil.RequestListener;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.libary.view.PromptDialog.DialogCallback;
import torvafen.android.model.MD5Attacher;
import torvafen.android.util.CaptureImageLoader;
import torvafen.android.util.SoundMeter;

public class AnswerActivity extends BaseActivity implements OnClickListener {
    /**
     * Each constant selects one set of button and duration-label visibility changes in
     * updateRecordState.
     */
    private enum RecordState {
        RECORDING, RECORD_START, RECORD_STOP, START_PLAY, STOP_PLAY
    }

    View          contentLayout;
    View          loadingLayout;

    /**
     * Set by the detail callback when the question can still be answered; goBack reads it to
     * decide whether to ask before closing.
     */
    boolean       canAnswer;
    View          recordContainer;
    private Button        recordButton;
    private Button        resetButton;
    private TextView      durationText;
    private Button        recordingButton;
    private Button        endRecordButton;
    Button        submitButton;
    private ImageView     voiceIcon;
    ImageView     userIcon;
    TextView      userName;
    TextView      contentText;
    TextView      timeText;
    TextView      stateText;
    TextView      priceText;
    TextView      expireText;
    TextView      hoursText;
    /**
     * Read from the "data" intent extra, with 0 when the extra is absent; used for both the detail
     * request and the answer upload.
     */
    public long   questionId;

    private SoundMeter    soundMeter;
    private CountDownTimer countDownTimer;

    /**
     * Points to a file named by a random UUID under the app files directory; a new path is made on
     * each record start, and playback and submit read it.
     */
    private String        recordPath;
    /**
     * Length of the countdown in seconds: 120 while recording, the recorded length during
     * playback, and 0 after a stop.
     */
    public  int           maxSeconds = 120;    // 最多录制120s
    /**
     * Filled from the saved file's duration after each stop; labels and the upload description
     * show it plus one.
     */
    public  int           recordedSeconds;     // record 录制时间

    public long askerId;

    /**
     * The detail request starts before the views are looked up, and its listener fills those view
     * fields when the result arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_answer);

        soundMeter = new SoundMeter(this);

        questionId = getIntent().getLongExtra("data",0);

        QuestionResourceImpl.getInstance().getQuestionDetail(questionId, new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean success, Object result) {
                QuestionDetailResponse response = (QuestionDetailResponse)result;
                if (success && response != null) {
                    // Milliseconds left until the expiry time; a negative value means the time has
                    // passed.
                    long remainMillis = response.expireTime - System.currentTimeMillis();
                    loadingLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                    // Answering is enabled only when status is not 3 and some time remains; any
                    // other case hides the record area and submit button.
                    if (response.status != 3 && remainMillis >= 0) {
                        recordContainer.setVisibility(View.VISIBLE);
                        stateText.setVisibility(View.VISIBLE);
                        submitButton.setVisibility(View.VISIBLE);
                        hoursText.setVisibility(View.VISIBLE);
                        expireText.setText("距离回答时间还有");
                        // Worked example: 9,000,000 ms left gives s = 9000, 2 hours, and m = (9000
                        // % 3600) / 60 = 30, shown as "2 小时 30 分".
                        long s = remainMillis / 1000;
                        String h = s / 3600 + " 小时";
                        long m = s % 3600 / 60;
                        // Minutes under ten get a leading zero, so 5 minutes shows as "05".
                        if (m < 10) {
                            hoursText.setText(h + " 0" + m + " 分");
                        }else{
                            hoursText.setText(h + " " + m + " 分");
                        }
                        canAnswer = true;
                    } else {
                        recordContainer.setVisibility(View.GONE);
                        stateText.setVisibility(View.GONE);
                        submitButton.setVisibility(View.GONE);
                        expireText.setText("此问题已过期");
                        hoursText.setVisibility(View.GONE);
                        canAnswer = false;
                    }
                    contentText.setText(response.content);
                    timeText.setText(DateUtil.formatDate(response.createTime));
                    priceText.setText(response.price);
                    if (response.asker != null) {
                        askerId = response.asker.userId;
                        CaptureImageLoader.displayImageAlt(response.asker.userPicture, userIcon);
                        userName.setText(response.asker.userName);
                    }
                }
            }
        });


        setTitle("问题详情");
        contentLayout = findViewById(R.id.mMainContentView);
        loadingLayout = findViewById(R.id.mLoadingLayout);
        // The loading view stays up until a successful detail result swaps it for the content
        // view.
        loadingLayout.setVisibility(View.VISIBLE);


        hoursText = (TextView)findViewById(R.id.hours);
        userIcon = (ImageView) findViewById(R.id.user_icon);
        userName = (TextView) findViewById(R.id.user_name);
        priceText = (TextView) findViewById(R.id.question_price);
        contentText = (TextView) findViewById(R.id.question_content);
        timeText = (TextView) findViewById(R.id.question_time);
        expireText = (TextView) findViewById(R.id.expire_time);

        recordContainer = findViewById(R.id.layout_record_container);
        recordButton = (Button) findViewById(R.id.answer_record);
        resetButton = (Button) findViewById(R.id.answer_resetrecord);
        durationText = (TextView) findViewById(R.id.answer_record_duration);
        stateText = (TextView) findViewById(R.id.answer_record_state);
        recordingButton = (Button) findViewById(R.id.answer_recording);
        endRecordButton = (Button) findViewById(R.id.answer_record_end);
        submitButton = (Button) findViewById(R.id.answer_makesuresend);
        voiceIcon = (ImageView)findViewById(R.id.voice_size);

        // One listener handles every button, and onClick branches on the view id.
        recordButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        recordingButton.setOnClickListener(this);
        endRecordButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    /**
     * Writes the recorded-length summary into stateText and colours the number red. The text
     * begins with four characters before the digits. For one digit the span [4,6) covers the digit
     * and the quote mark after it; for more digits the span is [4,7).
     */
    private void onPermissionChanged() {

        String formatstr = "本次录制" + (recordedSeconds + 1) + "\", 播放试听";
        SpannableStringBuilder style = new SpannableStringBuilder(formatstr);
        // Worked example: recordedSeconds 7 shows 8, which is one digit, so the first span is
        // used; recordedSeconds 14 shows 15, so the second span is used.
        if (String.valueOf(recordedSeconds + 1).length() == 1) {
            style.setSpan(new ForegroundColorSpan(Color.RED), 4, 6,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            style.setSpan(new ForegroundColorSpan(Color.RED), 4, 7,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        stateText.setText(style);
    }

    /**
     * Only changes which views are visible or enabled. Reaching RECORD_STOP enables reset and
     * submit, and only the reset dialog disables them again.
     */
    private void updateRecordState(RecordState state) {
        if (state == RecordState.RECORDING) {
            durationText.setVisibility(View.VISIBLE);
            recordButton.setVisibility(View.GONE);
            recordingButton.setVisibility(View.VISIBLE);
        } else if (state == RecordState.RECORD_STOP) {
            voiceIcon.setVisibility(View.GONE);
            recordButton.setVisibility(View.GONE);
            recordingButton.setVisibility(View.GONE);
            endRecordButton.setVisibility(View.VISIBLE);
            resetButton.setBackgroundResource(R.drawable.resetrecord_bg);
            resetButton.setEnabled(true);
            submitButton.setBackgroundResource(R.drawable.clickable_bg);
            submitButton.setEnabled(true);
        } else if (state == RecordState.STOP_PLAY) {
            recordingButton.setVisibility(View.GONE);
            endRecordButton.setVisibility(View.VISIBLE);
            durationText.setVisibility(View.INVISIBLE);
        } else if (state == RecordState.START_PLAY) {
            durationText.setVisibility(View.VISIBLE);
            recordingButton.setVisibility(View.VISIBLE);
            endRecordButton.setVisibility(View.GONE);
        } else if (state == RecordState.RECORD_START) {
            recordingButton.setVisibility(View.GONE);
            endRecordButton.setVisibility(View.GONE);
            recordButton.setVisibility(View.VISIBLE);
            durationText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Clicks on a null view are ignored.
     */
    @Override
    public void onClick(View arg0) {
        if (arg0 != null) {
            int id = arg0.getId();
            // Recording starts only after RECORD_AUDIO is granted; if it is refused nothing
            // changes.
            if (id == R.id.answer_record) {
                // 开始录制
                PermissionUtil.requestPermissions(this, new RequestListener() {

                    @Override
                    public final void onResult(boolean isAllowed) {
                        if (isAllowed) {
                            // The level icon appears 300 ms after the start, and the meter loop
                            // then polls every 200 ms. Removing any earlier meterRunnable first
                            // keeps only one loop running.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    voiceIcon.setVisibility(View.VISIBLE);
                                    handler.removeCallbacks(meterRunnable);
                                    handler.postDelayed(meterRunnable, 200);
                                }
                            }, 300);


                            // Reset stays disabled while recording, so the file cannot be
                            // discarded mid-recording.
                            resetButton.setEnabled(false);
                            durationText.setText("120\"");
                            updateRecordState(RecordState.RECORDING);
                            recordPath = getBaseContext().getFilesDir() + "/"
                                    + UUID.randomUUID().toString();
                            soundMeter.startRecording(recordPath);
                            stateText.setText("录制中，再次点击停止录制");
                            // The countdown stops the recording on its own once maxSeconds (120
                            // here) has passed.
                            startCountdown(maxSeconds);
                        }
                    }
                }, Manifest.permission.RECORD_AUDIO);

            } else if (id == R.id.answer_recording) {
                // 停止录制或播放
                toggleRecording();

            } else if (id == R.id.answer_record_end) {
                //开始播放
                durationText.setText(recordedSeconds+"\"");
                // Playback counts down from the recorded length, so the label runs to zero as the
                // audio ends.
                maxSeconds = recordedSeconds;
                // The player is reset before each playback so that setDataSource can be called
                // again on a player that was used before.
                soundMeter.mediaPlayer.reset();
                try {
                    soundMeter.mediaPlayer.setDataSource(recordPath);
                    soundMeter.mediaPlayer.prepare();
                    soundMeter.mediaPlayer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                    // If loading or starting the file fails, the method returns before the
                    // countdown and the state change, so the screen stays in its stopped state.
                    return;
                }
                startCountdown(maxSeconds);
                updateRecordState(RecordState.START_PLAY);
                stateText.setText("播放中，点击停止播放");
                // When playback ends, the summary text and play button come back, a beep plays,
                // and after the beep the service is asked to resume its audio when serviceAidl is
                // set.
                soundMeter.mediaPlayer
                        .setOnCompletionListener(new OnCompletionListener() {

                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                onPermissionChanged();
                                updateRecordState(RecordState.STOP_PLAY);
                                BeepPlayer.play(
                                        AnswerActivity.this,
                                        new OnCompletionListener() {

                                            @Override
                                            public void onCompletion(
                                                    MediaPlayer mp) {
                                                if (serviceAidl != null) {
                                                    try {
                                                        serviceAidl
                                                                .resumeServicePlayAudio();
                                                    } catch (Exception e) {
                                                        Log.e("UI", "exception occur", e);
                                                    }
                                                }
                                            }
                                        });
                            }
                        });
            } else if (id == R.id.answer_resetrecord) {
                // 重新录制

                PromptDialog.showWithCallback(getFragmentManager(), new DialogCallback() {
                    @Override
                    public void onConfirm() {
                        // Confirming discards the take: playback stops, submit and reset are
                        // disabled, and the limit returns to 120 seconds.
                        soundMeter.stopPlaying();
                        submitButton.setEnabled(false);
                        submitButton.setBackgroundResource(R.drawable.clickenable_bg);
                        updateRecordState(RecordState.RECORD_START);
                        resetButton
                                .setBackgroundResource(R.drawable.resetrecordnotclick_bg);
                        resetButton.setEnabled(false);
                        stateText.setText("点击开始录音，最多可录制120“");
                        maxSeconds = 120;
                        durationText.setText(maxSeconds + "“");
                    }
                }, "提醒",  "您确定删除之前录制的内容，并重新开始录制吗?", R.string.ok, R.string.cancel);

            } else if (id == R.id.answer_makesuresend) {

                // The request is built and the file bytes are read at click time, before the
                // confirm dialog appears.
                final AttachFormRequest request = new AttachFormRequest();
                request.index = 1;
                // Java adds the numbers before joining the empty string, so recordedSeconds 14
                // gives "15".
                request.desp = recordedSeconds + 1 + "";
                request.type = 1;
                request.attachBytes = ImageUtil.readFileBytes(recordPath);
                MD5Attacher.attach(request);
                // The upload runs only on confirm, and the screen closes only on a successful
                // result; on failure it stays open.
                PromptDialog.showWithCallback(getFragmentManager(), new DialogCallback() {
                    @Override
                    public void onConfirm() {
                        QuestionResourceImpl.getInstance().answerQuestion(request, questionId, new HttpUIExecuter.ExecuteResultListener() {
                            @Override
                            public void onHttpResult(boolean success, Object result) {
                                if (success) {
                                    finish();
                                }
                            }
                        });
                    }
                }, "提醒",  "准备好提交答案了吗?", R.string.ok, R.string.cancel);
            }
        }

    }


    /**
     * Used by the stop button and by onPause. It stops playback when stateText shows the playing
     * message and otherwise stops the recording. It then clears every pending handler task,
     * including the meter loop, cancels the countdown, and reads the saved length back from the
     * file.
     */
    private void toggleRecording() {
        if (stateText.getText()=="播放中，点击停止播放") {
            soundMeter.stopPlaying();
        } else {
            soundMeter.stopRecording();
        }
        // A level-icon start still pending from a stop within 300 ms is dropped with the meter loop.
        handler.removeCallbacksAndMessages(null);
        updateRecordState(RecordState.RECORD_STOP);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        recordedSeconds = soundMeter.getAudioDuration(recordPath);
        durationText.setText("");
        // Zero marks that nothing is counting down until the next record or play step sets the
        // value again.
        maxSeconds = 0;
        onPermissionChanged();
    }

    /**
     * Leaving the screen while recording or playing (the stop button is visible) ends that session
     * as if stop had been pressed.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (recordingButton != null && recordingButton.getVisibility() == View.VISIBLE) {
            toggleRecording();
        }
    }

    /**
     * Only one timer runs at a time, because any earlier one is cancelled before a new one is
     * made.
     */
    private void startCountdown(int audioDuration) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Worked example: 120 seconds gives a 120,000 ms timer that ticks every 1000 ms.
        countDownTimer = new CountDownTimer(audioDuration * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Shows the whole seconds left, rounded down, with a quote mark after them.
                durationText.setText( millisUntilFinished / 1000 + "\"");
            }

            // Runs when the time is up and repeats toggleRecording's stop steps using
            // stopRecording. It does not clear the handler, so the meter loop keeps polling.
            @Override
            public void onFinish() {
                updateRecordState(RecordState.RECORD_STOP);
                soundMeter.stopRecording();
                recordedSeconds = soundMeter.getAudioDuration(recordPath);
                durationText.setText("");
                maxSeconds = 0;
                onPermissionChanged();
            }
        };
        countDownTimer.start();
    }


    /**
     * Created when the activity object is built, so it exists before onCreate and uses the main
     * thread's looper.
     */
    private Handler handler = new Handler();

    /**
     * Polls the sound level and picks one of seven icons, then posts itself again every 200 ms
     * until the handler's callbacks are removed.
     */
    private Runnable meterRunnable = new Runnable() {
        @Override
        public void run() {
            double volume = soundMeter.getNoiseLevel();
            // The level is cut to a whole number: 0 to 5 map to voice1 through voice6, and any
            // other value, such as 6 or more or a negative one, maps to voice7.
            switch ((int)volume) {
                case 0:
                    voiceIcon.setImageResource(R.drawable.voice1);
                    break;
                case 1:
                    voiceIcon.setImageResource(R.drawable.voice2);
                    break;
                case 2:
                    voiceIcon.setImageResource(R.drawable.voice3);
                    break;
                case 3:
                    voiceIcon.setImageResource(R.drawable.voice4);
                    break;
                case 4:
                    voiceIcon.setImageResource(R.drawable.voice5);
                    break;
                case 5:
                    voiceIcon.setImageResource(R.drawable.voice6);
                    break;
                default:
                    voiceIcon.setImageResource(R.drawable.voice7);
                    break;
            }
            handler.postDelayed(meterRunnable, 200);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing every callback stops the meter loop and any delayed icon start from running
        // after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        if (soundMeter != null) {
            soundMeter.stopRecording();
        }
    }

    /**
     * While answering is possible, going back asks for confirmation first; otherwise the screen
     * closes at once.
     */
    @Override
    public final void goBack() {
        if (canAnswer) {
            PromptDialog.showWithCallback(getFragmentManager(), new DialogCallback() {
                @Override
                public void onConfirm() {
                    finish();
                }
            }, "提醒",  "退出此次回答吗?", R.string.ok, R.string.cancel);
        }else{
            finish();
        }
    }
}
