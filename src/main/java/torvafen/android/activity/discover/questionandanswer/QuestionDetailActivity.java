/*
 * Shows one question and its voice answer. onCreate binds the views, reads the question id from
 * the "data" extra and calls loadDetail, whose callback fills the screen and stores payStatus,
 * liked, expert and questionDetail for the click handlers. Tapping play goes through
 * requestAnswerPlay: the server either allows playback, which is prepared on a worker thread and
 * drives the pause button and playIcon animation, or the pay dialog opens and a successful payment
 * flips payStatus to 2. stopPlayback releases and nulls mediaPlayer and relies on updatePlayIcons
 * having set playAnimation first, which onCreate does before anything else can stop playback.
 */
package torvafen.android.activity.discover.questionandanswer;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.hedone.api.QuestionResourceImpl;
import com.torvafen.hedone.model.AnswerManDTO;
import com.torvafen.hedone.model.AnswerPlayResponse;
import com.torvafen.hedone.model.OrderRequest;
import com.torvafen.hedone.model.PayResponse;
import com.torvafen.hedone.model.QuestionDetailResponse;

import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.UserCenterActivity;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.po.NativeAppUrl;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.BeepPlayer;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.utils.upgrade.VersionUtil;
import torvafen.android.model.ShareDataBean;
import torvafen.android.model.ShareDataType;
import torvafen.android.service.AppService;
import torvafen.android.util.CaptureImageLoader;
import torvafen.android.util.NativeUrlParser;
import torvafen.android.util.UserLoginUtil;
import torvafen.android.util.thirdparty.ShareRecordUtil;
import torvafen.android.view.layout.EmptyLayout;

/**
 * Handles its own clicks through the single onClick switch. The fields declared below the methods
 * (playButton, pauseButton, expert, payStatus and the rest) are shared between onCreate, the HTTP
 * callbacks and the playback thread.
 */
public class QuestionDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Its drawable is cast to AnimationDrawable in updatePlayIcons and swapped for a static image
     * in stopPlayback.
     */
    private ImageView playIcon;
    /**
     * Read from the "data" extra with a default of 0, and sent with every request made here:
     * detail, like, play and pay.
     */
    long questionId;
    /**
     * Released and set to null by stopPlayback; onClick creates a fresh instance before each play
     * request.
     */
    MediaPlayer mediaPlayer;
    /**
     * Fetched lazily on the playback thread from AppService.appContext and reused after that.
     */
    AudioManager audioManager;
    private Button giveGoodButton;
    private LinearLayout buttonContainer;
    private View myImgContainer;
    private LinearLayout myImgZanList;
    /**
     * Switches between the loading, content and error states; its reload hook runs loadDetail
     * again.
     */
    EmptyLayout emptyLayout;
    private EmojiconTextView questionContent;
    private TextView tvUserName;
    private TextView tvCreateTime;
    private TextView answerCount;
    private TextView tvQuestionPrice;
    private TextView tvLikedCount;
    private TextView tvExpertName;
    private TextView tvExpertTitle;
    private TextView tvVoiceDuration;
    private TextView tvListenCount;
    /**
     * Stays null until the first successful load, and the share menu item does nothing while it is
     * null.
     */
    QuestionDetailResponse questionDetail;
    /**
     * Comes from the server on load and is set true after a successful like; while true, onClick
     * sends no further like request.
     */
    private boolean liked;
    ShareRecordUtil shareRecordUtil;
    private View expertDetailView;

    /**
     * The id is stored as a long under "data", which matches the getLongExtra call in onCreate.
     */
    public static void launch(Context context, long questionId) {
        Intent intent = new Intent(context, QuestionDetailActivity.class);
        intent.putExtra("data", questionId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_detail);
        setTitle("问题详情");
        // playButton and pauseButton are fields declared further down. They must be bound here
        // before the listeners are attached at the end of onCreate.
        playButton = (Button) findViewById(R.id.click_play);
        pauseButton = (Button) findViewById(R.id.click_pause);
        expertDetailView = findViewById(R.id.expert_detail);

        questionContent = (EmojiconTextView) findViewById(R.id.question_content);
        tvQuestionPrice = (TextView) findViewById(R.id.question_price);
        giveGoodButton = (Button) findViewById(R.id.give_one_good);
        buttonContainer = (LinearLayout) findViewById(R.id.button_container);

        userIcon = (ImageView) findViewById(R.id.user_icon);
        tvUserName = (TextView) findViewById(R.id.user_name);
        expertIcon = (ImageView) findViewById(R.id.expert_icon);
        tvVoiceDuration = (TextView) findViewById(R.id.voice_duration);

        tvCreateTime = (TextView) findViewById(R.id.question_create_time);
        tvListenCount = (TextView) findViewById(R.id.listen_count);
        tvExpertName = (TextView) findViewById(R.id.expert_name);
        answerCount = (TextView) findViewById(R.id.answer_count);
        tvExpertTitle = (TextView) findViewById(R.id.expert_title);
        tvLikedCount = (TextView) findViewById(R.id.liked_count);
        playIcon = (ImageView) findViewById(R.id.voice_play);

        myImgContainer = findViewById(R.id.my_Img_container);
        myImgZanList = (LinearLayout) findViewById(R.id.my_Img_zan_list);

        emptyLayout = (EmptyLayout) findViewById(R.id.mEmptyLayout);
        View bindView = findViewById(R.id.mBindView);
        // The content view is attached to emptyLayout before showLoading is called below, so every
        // later state switch has it available.
        emptyLayout.contentView = bindView;

        // On a newly created activity the field is still null, so this branch runs. The error
        // listener resets the player to idle so that setDataSource can be called on it again.
        // Returning false means the error is not marked as handled, so MediaPlayer also invokes
        // any completion listener that has been set.
        if (null == mediaPlayer) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mediaPlayer.reset();
                    return false;
                }
            });
        } else {
            mediaPlayer.reset();// 重置为初始状态
        }
        // If the extra is missing, the id falls back to 0 and that value is still sent to the
        // server.
        questionId = getIntent().getLongExtra("data", 0L);
        // payStatus is still 0 at this point, so the regular icons are chosen. This call must come
        // first because it sets playAnimation, which stopPlayback uses when onPause fires, even if
        // nothing has ever played.
        updatePlayIcons();
        emptyLayout.showLoading();
        // 加载问题详情数据
        loadDetail();
        playButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        expertDetailView.setOnClickListener(this);
        giveGoodButton.setOnClickListener(this);
        userIcon.setOnClickListener(this);
        // A reload goes through the same loading-then-request path as the first load, so the error
        // view can retry after a failed request.
        emptyLayout.setOnReload(new EmptyLayout.OnReload() {
            @Override
            public void onReload() {
                emptyLayout.showLoading();
                // 加载问题详情数据
                loadDetail();
            }
        });
        // Created once per activity and used by onOptionsItemSelected for sharing.
        shareRecordUtil = new ShareRecordUtil(this);
    }

    /**
     * 加载问题详情数据
     */
    final void loadDetail() {
        // The callback receives the result as Object and casts it. A failed request or a null body
        // shows the error state and leaves every field from the previous load unchanged.
        QuestionResourceImpl.getInstance().getQuestionDetail(questionId, new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean success, Object resultData) {
                QuestionDetailResponse object = (QuestionDetailResponse) resultData;
                if (success && object != null) {
                    emptyLayout.showContent();
                    questionDetail = object;
                    expert = object.answerMan;
                    liked = object.liked;
                    // The user id is compared with the answerer's id. When expert is missing, 0 is
                    // used, so a user id of 0 would also count as a match.
                    long userId = LoginResultDAO.getSqlManager().getUserId();
                    long expertUserId = expert == null ? 0 : expert.id;
                    // The like button is hidden when the user already liked the question or is the
                    // answerer. For example, if expert.id is 42 and the logged-in user is 42, the
                    // avatar row is shown and no like button appears. Otherwise the like buttons
                    // are shown.
                    if (liked) {
                        myImgContainer.setVisibility(View.VISIBLE);
                        buttonContainer.setVisibility(View.GONE);
                    } else if (expertUserId == userId) {
                        myImgContainer.setVisibility(View.VISIBLE);
                        buttonContainer.setVisibility(View.GONE);
                    } else {
                        myImgContainer.setVisibility(View.GONE);
                        buttonContainer.setVisibility(View.VISIBLE);
                    }
                    // At most five avatars are drawn because the loop stops after i reaches 4.
                    // Each view is inserted at index 0, so the list order is reversed on screen:
                    // [a, b, c] is displayed as c, b, a from left to right.
                    List<String> likesPics = object.likedUserPictures;
                    if (!CheckUtil.isEmpty(likesPics)) {
                        int size = likesPics.size();
                        for (int i = 0; i < size && i <= 4; i++) {
                            RoundedImageView roundedImageView = new RoundedImageView(
                                    getBaseContext());
                            roundedImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            roundedImageView.setCornerRadius(3);
                            CaptureImageLoader.displayImageAlt(likesPics.get(i),
                                    roundedImageView);
                            // Each avatar is a 23dp square with a 6dp right margin, converted to
                            // pixels for the current screen density.
                            int width = DeviceUtil.dpToPx(getBaseContext(), 23.0F);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
                                    width);
                            params.setMargins(0, 0,
                                    DeviceUtil.dpToPx(getBaseContext(), 6.0F), 0);
                            roundedImageView.setLayoutParams(params);
                            myImgZanList.addView(roundedImageView, 0);
                        }
                    }
                    // The value is stored for onClick and updatePlayIcons. Per the case comments,
                    // 1 is unpaid, 2 is paid and 3 is limited-time free. Any other value leaves
                    // playButton with the text and background from the layout.
                    payStatus = object.payStatus;
                    switch (object.payStatus) {
                        case 1: // 未支付
                            playButton.setText("1元旁听");
                            playButton.setBackgroundResource(R.drawable.selector_bg_listen);
                            break;
                        case 2: // 已支付
                            playButton.setText("点击播放");
                            playButton.setBackgroundResource(R.drawable.selector_bg_listen);
                            break;
                        case 3: // 限时免费
                            playButton.setText("限时免费听");
                            playButton.setBackgroundResource(R.drawable.selector_bg_free_listen);
                            break;
                        default:
                            break;
                    }
                    String des = object.content;
                    questionContent.setText(des);
                    tvQuestionPrice.setText(object.price);

                    // If asker is null, askerId keeps its previous value (0 on first load), and
                    // the user icon click then opens UserCenterActivity with that id.
                    if (object.asker != null) {
                        tvUserName.setText(object.asker.userName);
                        CaptureImageLoader.displayImageAlt(object.asker.userPicture, userIcon);
                        askerId = object.asker.userId;
                    }
                    // The expert's name, title, avatar and answer count are filled only when an
                    // answerer is present; otherwise the views keep their layout defaults.
                    if (expert != null) {
                        CaptureImageLoader.displayImageAlt(expert.picture, expertIcon);
                        tvExpertName.setText(expert.name);
                        tvExpertTitle.setText(expert.roles);
                        answerCount.setText(expert.answerCount + "回答");
                    }
                    tvLikedCount.setText(object.likedCount + "个人赞过");
                    // The duration is followed by a double-quote mark, so 45 is shown as 45".
                    tvVoiceDuration.setText(object.audioDuration + "\"");
                    tvCreateTime.setText(DateUtil.formatTime(object.createTime));
                    tvListenCount.setText("听过 " + object.listenerCount);
                } else {
                    emptyLayout.showError();
                }
            }
        });
    }

    /**
     * Registered when audio focus is requested on the playback thread. Its body is empty, so focus
     * changes do not pause or stop the answer audio.
     */
    AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    };

    private ImageView expertIcon;
    AnswerManDTO expert;
    private long askerId;
    private ImageView userIcon;
    Button playButton;
    Button pauseButton;
    AnimationDrawable playAnimation;
    /**
     * Stays 0 until the first load, then holds the server value. A successful payment sets it to 2
     * and a failed one sets it to 1.
     */
    int payStatus;
    /**
     * Kept in a field so the payment result callbacks can dismiss it or show it again.
     */
    FastPayDialog fastPayDialog;

    /**
     * A null view or an id not listed here does nothing.
     */
    @Override
    public void onClick(View view) {
        if (view != null) {
            switch (view.getId()) {
            // 播放
                case R.id.click_play:
                    // stopPlayback nulls the player, and the playback thread in requestAnswerPlay
                    // uses it directly, so a new instance is created here whenever the old one is
                    // gone.
                    if (mediaPlayer == null) {
                        mediaPlayer = new MediaPlayer();
                    }
                    // Only an unpaid question requires login first. When payStatus is 2, 3, or 0
                    // because the detail has not loaded yet, the play request goes straight to the
                    // server, which then decides through canPlay.
                    if (payStatus == 1) { // 未支付
                        if (UserLoginUtil.checkLoginWithTip(this,
                                UserLoginUtil.LoginTipType.QUESTION)) {
                            requestAnswerPlay();
                        }
                    } else {
                        requestAnswerPlay();
                    }
                    break;
                case R.id.expert_detail:
                    if (expert != null) {
                        ExpertDetailActivity.start(this, expert.id, expert.name);
                    }
                    break;
                case R.id.give_one_good:
                    if (UserLoginUtil.checkLoginWithTip(
                            this, UserLoginUtil.LoginTipType.QUESTION)) {
                        // The like request is sent only after the login check passes and only if
                        // the question is not already liked.
                        if (!liked) {
                            QuestionResourceImpl instance = QuestionResourceImpl.getInstance();
                            instance.likeQuestion(questionId, new HttpUIExecuter.ExecuteResultListener() {
                                @Override
                                public void onHttpResult(boolean success, Object resultData) {
                                    String object = (String) resultData;
                                    // The request counts as successful when the callback reports
                                    // success or the body equals "OK". Only the two containers
                                    // switch; tvLikedCount and the avatar row are left as loaded.
                                    if (success || "OK".equals(object)) {
                                        buttonContainer.setVisibility(View.GONE);
                                        myImgContainer.setVisibility(View.VISIBLE);
                                        liked = true;
                                    }
                                }
                            });
                        }
                    }
                    break;
                // 暂停
                case R.id.click_pause:
                    stopPlayback();
                    break;
                // 跳转到用户中心页面
                case R.id.user_icon:
                    UserCenterActivity.start(this, askerId);
                    break;
            }
        }
    }

    /**
     * Asks the server whether this user may play the answer. A null or failed response does
     * nothing. If canPlay is true, the audio is prepared on a new thread; otherwise the pay dialog
     * opens, and a successful payment only changes state, so the user taps play again to listen.
     */
    private void requestAnswerPlay() {
        QuestionResourceImpl.getInstance().requestAnswerPlay(questionId,
                new HttpUIExecuter.ExecuteResultListener() {

            @Override
            public void onHttpResult(boolean success, Object resultData) {
                final AnswerPlayResponse object = (AnswerPlayResponse) resultData;
                if (success && object != null) {
                    if (object.canPlay) {
                        // A worker thread is used because prepare() is synchronous and blocks
                        // while the remote audio URL is fetched.
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    // The audio manager is obtained from the application context,
                                    // and focus is requested for the music stream before the other
                                    // audio is paused.
                                    if (audioManager == null) {
                                        audioManager = (AudioManager) AppService.appContext
                                                .getSystemService(Context.AUDIO_SERVICE);
                                    }
                                    if (audioManager != null) {
                                        audioManager.requestAudioFocus(
                                                audioFocusListener,
                                                AudioManager.STREAM_MUSIC,
                                                AudioManager.AUDIOFOCUS_GAIN);
                                    }
                                    // Other audio is paused through serviceAidl before the answer
                                    // starts. A failure is only logged, so preparation continues
                                    // either way.
                                    if (serviceAidl == null) {
                                        // Do nothing
                                    } else {
                                        try {
                                            serviceAidl
                                            .pauseServicePlayWithCanResume();
                                        } catch (Exception e) {
                                            Log.e("UI", "exception occur", e);
                                        }
                                    }
                                    // setDataSource is valid only on an idle player. Any exception
                                    // from here to prepare() is caught below: the service audio is
                                    // resumed, a toast tells the user, and the play UI stays
                                    // unchanged.
                                    mediaPlayer.setDataSource(VersionUtil
                                            .buildFileUrl(object.audioUrl));
                                    // When the answer finishes, the player is stopped and
                                    // released, a beep plays, and after the beep
                                    // onPermissionChanged resumes the service audio.
                                    mediaPlayer
                                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                        @Override
                                        public void onCompletion(
                                                MediaPlayer mp) {
                                            stopPlayback();
                                            BeepPlayer.play(getBaseContext(),
                                                    new MediaPlayer.OnCompletionListener() {

                                                        @Override
                                                        public void onCompletion(
                                                                MediaPlayer mp) {
                                                            onPermissionChanged();
                                                        }
                                                    });
                                        }
                                    });
                                    // updatePlayIcons runs again here because payStatus may have
                                    // changed since onCreate. It picks the free or regular
                                    // drawable and refreshes playAnimation before the animation is
                                    // started together with the player.
                                    mediaPlayer
                                    .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                                        @Override
                                        public void onPrepared(
                                                MediaPlayer mp) {
                                            updatePlayIcons();
                                            pauseButton
                                            .setVisibility(View.VISIBLE);
                                            mediaPlayer.start();
                                            playAnimation.start();
                                        }
                                    });
                                    // This call blocks the worker thread until the source is
                                    // ready; onPrepared then starts playback.
                                    mediaPlayer.prepare();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // showToast may be called from this thread.
                                    onPermissionChanged();
                                    AlertUtil.showToast("此语音暂无法播放");
                                }

                            }
                        }).start();
                    } else {
                        // The dialog reference is kept in fastPayDialog so the payment callbacks
                        // below can dismiss it or show it again.
                        fastPayDialog = new FastPayDialog(QuestionDetailActivity.this, 1.0F,
                                "娃娃问答问题旁听", new FastPayDialog.OnItemSelectedListener() {

                                    @Override
                                    public void onPayTypeSelected(FastPayDialog.PayType type) {
                                        // Every order is for quantity 1 and not invoiced. Only the
                                        // payment platform string differs between the two
                                        // branches.
                                        OrderRequest params = new OrderRequest();
                                        params.invoiced = false;
                                        params.quantity = 1;
                                        // Only ALIPAY_REFUNDABLE and TENPAY send an order; any
                                        // other pay type selected in the dialog sends nothing.
                                        if (type == FastPayDialog.PayType.ALIPAY_REFUNDABLE) {
                                            params.paymentPlatform = "ALIPAY_REFUNDABLE";
                                            QuestionResourceImpl.getInstance()
                                            .payQuestionListen(
                                                    questionId,
                                                    params,
                                                    new HttpUIExecuter.ExecuteResultListener() {

                                                        @Override
                                                        public void onHttpResult(
                                                                boolean success,
                                                                Object resultData) {
                                                            // In this branch, only success is checked before
                                                            // appCall is read, and appCall is parsed from JSON
                                                            // into a NativeAppUrl before it is passed to
                                                            // payByAlipay.
                                                            PayResponse object = (PayResponse) resultData;
                                                            if (success) {
                                                                NativeAppUrl appUrl = JsonUtil
                                                                        .toObject(
                                                                                object.appCall,
                                                                                NativeAppUrl.class);
                                                                FastPayDialog.payByAlipay(
                                                                        QuestionDetailActivity.this,
                                                                        appUrl,
                                                                        new NativeUrlParser.CallbackHandler() {
                                                                            @Override
                                                                            public void onSuccess(boolean success) {
                                                                            }

                                                                            @Override
                                                                            public void onResult(
                                                                                    Object result) {
                                                                                String sYourResult = (String) result;
                                                                                if (sYourResult != null) {
                                                                                    // Payment is judged by the last seven characters of
                                                                                    // the result string. For example, a result ending in
                                                                                    // "succeed" counts as paid, and anything else counts
                                                                                    // as failed.
                                                                                    String sSubResult = sYourResult
                                                                                            .substring(
                                                                                                    sYourResult
                                                                                                    .length() - 7,
                                                                                                    sYourResult
                                                                                                    .length());
                                                                                    if ("succeed"
                                                                                            .equals(sSubResult)) {
                                                                                        // 支付成功
                                                                                        fastPayDialog
                                                                                        .dismiss();
                                                                                        // After payment, the next play tap skips the login
                                                                                        // check and asks the server again. The state change
                                                                                        // is also sent through serviceAidl with the question
                                                                                        // id; any exception from that call is printed and
                                                                                        // ignored.
                                                                                        payStatus = 2;
                                                                                        playButton.setText("点击播放");
                                                                                        try {
                                                                                            serviceAidl
                                                                                            .sendMessagOther(
                                                                                                    Msg.UI.QUESTION_STATE_CHANGE,
                                                                                                    questionId);
                                                                                        } catch (Exception e) {
                                                                                            e.printStackTrace();
                                                                                        }
                                                                                    } else {
                                                                                        // 支付失败
                                                                                        fastPayDialog
                                                                                        .show();
                                                                                        payStatus = 1;
                                                                                        playButton.setText("1元旁听");
                                                                                    }
                                                                                }
                                                                            }
                                                                        });
                                                            }
                                                        }
                                                    }, loadingDialog);
                                        } else if (type == FastPayDialog.PayType.TENPAY) {
                                            // This branch differs from the Alipay one in two ways:
                                            // it also requires a non-null response, and it passes
                                            // the raw appCall string to
                                            // NativeUrlParser.handleJsonUrl instead of parsing it
                                            // first.
                                            params.paymentPlatform = "TENPAY";
                                            QuestionResourceImpl.getInstance()
                                            .payQuestionListen(
                                                    questionId,
                                                    params,
                                                    new HttpUIExecuter.ExecuteResultListener() {

                                                        @Override
                                                        public void onHttpResult(
                                                                boolean success,
                                                                Object resultData) {
                                                            PayResponse object = (PayResponse) resultData;
                                                            if (success
                                                                    && object != null) {
                                                                NativeUrlParser
                                                                .handleJsonUrl(
                                                                        QuestionDetailActivity.this,
                                                                        object.appCall,
                                                                        new NativeUrlParser.CallbackHandler() {
                                                                            @Override
                                                                            public void onSuccess(boolean success) {
                                                                            }

                                                                            @Override
                                                                            public void onResult(
                                                                                    Object result) {
                                                                                String sYourResult = (String) result;
                                                                                if (sYourResult != null) {
                                                                                    // Same seven-character suffix test as the Alipay
                                                                                    // branch, with the same effects for success and
                                                                                    // failure.
                                                                                    String sSubResult = sYourResult
                                                                                            .substring(
                                                                                                    sYourResult
                                                                                                    .length() - 7,
                                                                                                    sYourResult
                                                                                                    .length());
                                                                                    if ("succeed"
                                                                                            .equals(sSubResult)) {
                                                                                        // 支付成功
                                                                                        fastPayDialog
                                                                                        .dismiss();
                                                                                        payStatus = 2;
                                                                                        playButton.setText("点击播放");
                                                                                        try {
                                                                                            serviceAidl
                                                                                            .sendMessagOther(
                                                                                                    Msg.UI.QUESTION_STATE_CHANGE,
                                                                                                    questionId);
                                                                                        } catch (Exception e) {
                                                                                            e.printStackTrace();
                                                                                        }
                                                                                    } else {
                                                                                        // 支付失败
                                                                                        fastPayDialog
                                                                                        .show();
                                                                                        payStatus = 1;
                                                                                        playButton.setText("1元旁听");
                                                                                    }
                                                                                }
                                                                            }
                                                                        });
                                                            }
                                                        }
                                                    }, loadingDialog);
                                        }
                                    }
                                });
                        // Shown right after it is built; from then on its pay-type choice drives
                        // the order request above.
                        fastPayDialog.show();
                    }
                }
            }
        });
    }

    /**
     * Asks serviceAidl to resume its audio, and does nothing if it is absent. It is called after
     * the end-of-play beep and when preparation fails, so audio paused before playback resumes in
     * both cases.
     */
    public final void onPermissionChanged() {
        if (serviceAidl == null) {
            // do nothing
        } else {
            try {
                serviceAidl.resumeServicePlayAudio();
            } catch (Exception e) {
                Log.e("UI", "exception occur", e);
            }
        }
    }

    @Override
    public final void goBack() {
        super.goBack();
    }

    /**
     * Uses the free-listening drawables when payStatus is 3 and the regular ones otherwise.
     * playAnimation is then re-read from playIcon, so both image resources must be animation
     * drawables for the cast to succeed.
     */
    final void updatePlayIcons() {
        if (payStatus == 3) { // 限时免费
            pauseButton.setBackgroundResource(R.drawable.selector_bg_free_listen);
            playIcon.setImageResource(R.drawable.voice_free_playing);
        } else {
            pauseButton.setBackgroundResource(R.drawable.selector_bg_listen);
            playIcon.setImageResource(R.drawable.voice_playing);
        }
        playAnimation = (AnimationDrawable) playIcon.getDrawable();
    }

    /**
     * Only a player that was actually playing triggers the beep and, after the beep, the resume of
     * service audio; an idle player is released silently. In both cases the controls are reset. If
     * mediaPlayer is already null, nothing happens, so a second call, such as onPause after the
     * pause button, does nothing.
     */
    public final void stopPlayback() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                BeepPlayer.play(QuestionDetailActivity.this,
                        new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        onPermissionChanged();
                    }
                });
            } else {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            pauseButton.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
            // Relies on playAnimation having been set by updatePlayIcons, which onCreate calls
            // before any path can reach this line.
            playAnimation.stop();
            // Replaces the animated drawable with a static image. updatePlayIcons sets the
            // animated drawable again before the next start.
            playIcon.setImageResource(R.drawable.pangting3);
        }
    }

    /**
     * Playback stops and the player is released whenever the screen leaves the foreground; the
     * next play tap creates a new player in onClick.
     */
    @Override
    protected void onPause() {
        // 关闭播放器
        stopPlayback();
        super.onPause();
    }

    /**
     * The menu is cleared and rebuilt each time it is prepared. Item id 1 is the value
     * onOptionsItemSelected checks for.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        menu.add(Menu.NONE, 1, Menu.NONE, "分享")
        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Taps made before the detail has loaded are ignored, but the event is still consumed. The
        // asker's picture is used as the share image, or null when there is no asker.
        if (null != questionDetail) {
            if (item.getItemId() == 1) {
                ShareDataBean bean = new ShareDataBean(ShareDataType.QUESTION,
                        questionDetail.id, questionDetail.content,
                        "娃娃社区, 育儿问题专家解答, 能信得过的育儿社区",
                        questionDetail.asker != null ? questionDetail.asker.userPicture
                                : null, null);
                // The share fields are copied from the bean, and the image is loaded with
                // shareRecordUtil as the receiver.
                shareRecordUtil.loadFromBean(bean);
            }
        }
        // Returns true for every item, including ids other than 1.
        return true;
    }
}
