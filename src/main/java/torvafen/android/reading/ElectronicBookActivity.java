/*
 * Shows a picture book's page images in a list, with a play bar that mirrors and toggles audio
 * played by the bound service. onCreate reads the book, content type and id from intent extras,
 * fills the list adapter from the book's pics and wires one shared click listener to three views.
 * Play state reaches the bar only through updatePlayStatus, which runs on AUDIO messages in
 * onMessageReceived and once in onServiceReady. Tapping the play bar, a successful payment and a
 * successful share-unlock all call onPermissionChanged to toggle playback through serviceAidl.
 * Unpaid and share-unlock messages open dialogs, which onDestroy dismisses if still showing.
 */
package torvafen.android.reading;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvafen.hedone.api.ReadResourceImpl;
import com.torvafen.hedone.model.PlayInfoDTO;
import com.torvafen.hedone.model.ReadDTO;

import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.books.adapter.ElectronicBookMainAdapter;
import torvafen.android.activity.child.ChildVipWebviewActivity;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.thirdpartshare.WXShareManager;
import torvafen.android.model.MediaPlayModel;
import torvafen.android.model.ShareDataBean;
import torvafen.android.model.ShareDataType;
import torvafen.android.util.UserLoginUtil;
import torvafen.android.util.thirdparty.ShareRecordUtil;

/**
 * 电子绘本
 */
public class ElectronicBookActivity extends BaseActivity {

    // 绘本主体
    ListView        listView;

    // 无数据
    TextView        nodataTextView;

    /**
     * Closes the screen through clickListener.
     */
    private View            backButton;

    // 分享
    private View            shareButton;

    // 开启播放容器
    private View            playStatusContainer;

    // 播放状态图标(动画)
    private ImageView       playStatusIcon;

    // 播放状态图标
    private ImageView       playStatusButton;

    // 播放状态文字
    private TextView        playStatusText;

    /**
     * Content type from the "mIntentType" extra; it goes into both kinds of share bean and into
     * reportShareSuccess.
     */
    String          intentType;
    /**
     * Created in onCreate and used by both the share button and the share-unlock dialog, so it
     * must exist before either can be tapped.
     */
    ShareRecordUtil shareRecordUtil;
    /**
     * Book from the "mBookDTO" parcelable extra; its pics fill the list and its id, titles, desp
     * and cover fill the share data.
     */
    ReadDTO         bookDTO;
    /**
     * From the "mContentID" extra, 0 if absent; it is read only when a successful share is
     * reported.
     */
    private long    contentId;

    private ElectronicBookMainAdapter   adapter;
    /**
     * One listener serves back, share and play-bar views and dispatches on the clicked view's id.
     */
    private View.OnClickListener        clickListener   = new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                if (v.getId() == R.id.mWhiteBackButton) {
                                                                    finish();
                                                                } else if (v.getId() == R.id.mWhiteShareButton) {
                                                                    // Share does nothing when no book was passed in.
                                                                    if (bookDTO != null) {
                                                                        shareRecordUtil.loadFromBean(new ShareDataBean(ShareDataType.PICTURE_BOOK,
                                                                                bookDTO.id, bookDTO.sharedTitle, bookDTO.desp, bookDTO.cover, intentType));
                                                                    }
                                                                } else if (v.getId() == R.id.mPlayStatusContainer) {
                                                                    // Play-bar tap only toggles service playback; the
                                                                    // icon and text change later, when the matching
                                                                    // AUDIO message arrives.
                                                                    onPermissionChanged();
                                                                }
                                                            }
                                                        };

    // 播放状态动画
    private AnimationDrawable           animationDrawable;

    // 分享解锁弹框
    ReadingShareUnlockedDialog          unlockedDialog;

    /* 分享支付弹窗 */
    private ReadingCanPayDialog         payDialog;

    /**
     * Views are looked up only after setContentView, since findViewById has nothing to search
     * before the layout is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hideActionBar();
        setTitle("电子绘本");
        setContentView(R.layout.activity_electronic_book_main);
        // Intent extras are read here, before any listener is attached that uses them.
        shareRecordUtil = new ShareRecordUtil(this);
        bookDTO = (ReadDTO) this.getIntent().getParcelableExtra("mBookDTO");
        intentType = this.getIntent().getStringExtra("mIntentType");
        contentId = this.getIntent().getLongExtra("mContentID", 0);
        backButton = findViewById(R.id.mWhiteBackButton);
        shareButton = findViewById(R.id.mWhiteShareButton);
        playStatusContainer = findViewById(R.id.mPlayStatusContainer);
        playStatusIcon = (ImageView) findViewById(R.id.mPlayStatusIcon);
        playStatusButton = (ImageView) findViewById(R.id.mPlayStatusButton);
        playStatusText = (TextView) findViewById(R.id.mPlayStatusText);
        listView = (ListView) findViewById(R.id.mElectronicBooks);
        nodataTextView = (TextView) findViewById(R.id.mNodataTextView);
        // The adapter is set on the list before it gets items, so setItems can refresh an
        // already-attached list.
        adapter = new ElectronicBookMainAdapter(this);
        listView.setAdapter(adapter);
        backButton.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);
        playStatusContainer.setOnClickListener(clickListener);
        // A non-empty pics list goes to the adapter and an empty one shows the no-data text; a
        // null list changes neither.
        List<String> temp = bookDTO.pics;
        if (temp != null) {
            if (!CheckUtil.isEmpty(temp)) {
                adapter.setItems(temp);
            } else {
                nodataTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 权限发生变化(开始播放|结束播放)
     */
    final void onPermissionChanged() {
        // Does nothing until the service is bound. If audio is playing it is stopped; otherwise
        // the item the service reports as current is started again with true, and nothing happens
        // when that item is null. Exceptions from the service calls are only logged.
        if (serviceAidl != null) {
            try {
                if (serviceAidl.isServicePlayingAudio()) {
                    // 播放中 -- 停止播放
                    if (serviceAidl != null) {
                        try {
                            serviceAidl.stopServicePlayAudio();
                        } catch (Exception e) {
                            Log.e("UI", "exception occur", e);
                        }

                    }
                } else if (serviceAidl != null) {
                    // 暂停状态 -- 开始播放
                    try {
                        MediaPlayModel mediaDTO = serviceAidl.getPlayingItem();
                        if (null != mediaDTO) {
                            serviceAidl.startServicePlayAudio(mediaDTO, true);
                        }
                    } catch (Exception e) {
                        Log.e("UI", "exception occur", e);
                    }
                }
            } catch (Exception e) {
                Log.e("UI", "exception occur", e);
            }
        }
    }

    @Override
    protected final void onMessageReceived(Message msg) {
        // Base handling runs first for every message.
        super.onMessageReceived(msg);

        switch (msg.what) {
            // 隐藏收费弹窗并切换播放状态
            case Msg.BL.BL_SCHOOL_READ_PAY_SUCCESS:
                // After a payment the pay dialog is closed before playback is toggled, so the bar
                // is not hidden behind it.
                if (payDialog != null && payDialog.isDialogShowing()) {
                    payDialog.hideDialog();
                }
                onPermissionChanged();
                break;
            // 播放中
            case Msg.AUDIO.AUDIO_START:
                // Each of these AUDIO messages only redraws the bar; none calls the service.
                updatePlayStatus(true);
                break;
            // 已暂停
            case Msg.AUDIO.AUDIO_COMPLETE:
            case Msg.AUDIO.AUDIO_ERROR:
            case Msg.AUDIO.AUDIO_PAUSE:
            case Msg.AUDIO.AUDIO_LOAD_PLAYINFO_ERROR:
                updatePlayStatus(false);
                break;
            // 收费领取弹窗
            case Msg.AUDIO.AUDIO_PICTUREBOOK_NOT_PAIED: {
                // The pay dialog opens only while this screen is in front and the user is logged
                // in; return leaves the method, which has the same effect as break here.
                if (isPaused() || !UserLoginUtil.checkLogin(this)) return;

                // Keeps a second pay dialog from stacking on one that is already showing.
                if (payDialog != null && payDialog.isDialogShowing()) return;

                payDialog = new ReadingCanPayDialog(this, new ReadingCanPayDialog.ReadingPayforListen() {
                    @Override
                    public void onPayClick() {
                        // Both dialogs open the same VIP web page with 0 and "EBOOK".
                        ChildVipWebviewActivity.startVipWebview(ElectronicBookActivity.this, 0, "EBOOK");
                    }
                });
                payDialog.showDialog();

                break;
            }
            // 分享解锁弹窗
            case Msg.AUDIO.AUDIO_SHOW_SHARE_UNLOCK: {
                // Unlike the pay dialog, this one needs no login check, and each message builds a
                // new dialog that replaces the stored reference.
                if (isPaused()) return;
                unlockedDialog = new ReadingShareUnlockedDialog(this, new ReadingShareUnlockedDialog.ReadingUnclockListen() {

                    @Override
                    public void onToPayClicked() {
                        ChildVipWebviewActivity.startVipWebview(ElectronicBookActivity.this, 0, "EBOOK");
                    }

                    @Override
                    public void onShareClicked() {
                        // The callback is stored on the shared WXShareManager instance, so it
                        // stays there until other code sets another.
                        WXShareManager.getInstance().shareCallback = new WXShareManager.ShareCallback() {
                            @Override
                            public void onShareResult(boolean result) {
                                // A successful share closes the dialog and reports intentType and
                                // contentId; only a successful report with a non-null PlayInfoDTO
                                // shows the toast and toggles playback.
                                if (result) {
                                    unlockedDialog.dismiss();
                                    ReadResourceImpl.getInstance().reportShareSuccess(intentType, contentId, new HttpUIExecuter.ExecuteResultListener() {
                                        @Override
                                        public void onHttpResult(boolean success, Object result) {
                                            PlayInfoDTO newinfo = (PlayInfoDTO) result;
                                            if (success && newinfo != null) {
                                                AlertUtil.showToastWithIcon("恭喜，内容已解锁");

                                                // 更新权限
                                                onPermissionChanged();
                                            }
                                        }
                                    });
                                }
                            }
                        };
                        // The share title falls back to the plain title: with sharedTitle empty
                        // and title "Moon", "Moon" is shared.
                        String wxTitle = bookDTO.sharedTitle;
                        if (CheckUtil.isEmpty(wxTitle)) {
                            wxTitle = bookDTO.title;
                        }
                        // This path uses loadAudioFromBean with AUDIO_WXCIRCLE, while the share
                        // button uses loadFromBean with PICTURE_BOOK.
                        shareRecordUtil.loadAudioFromBean(new ShareDataBean(ShareDataType.AUDIO_WXCIRCLE, bookDTO.id, wxTitle, bookDTO.desp,
                                bookDTO.cover, intentType));
                    }
                });
                unlockedDialog.show();
                break;
            }
            default:
                break;
        }
    }

    /**
     * 播放状态发生变化
     */
    private void updatePlayStatus(boolean isPlaying) {
        // Button image and text follow isPlaying: true gives the pause image and "播放中", false the
        // play image and "已暂停".
        playStatusButton.setImageResource(isPlaying ? R.drawable.playbar_btn_pause : R.drawable.playbar_btn_play);
        playStatusText.setText(isPlaying ? "播放中" : "已暂停");
        // When stopped, the animation halts and the icon is reset to the static frame
        // play_anmial_1.
        if (!isPlaying) {// 停止播放
            if (animationDrawable != null) {
                animationDrawable.stop();
            }
            playStatusIcon.setBackgroundResource(R.drawable.play_anmial_1);

        } else {// 正在播放
            // The animation is loaded once and reused on each later start.
            if (animationDrawable == null) {
                animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.play_state_animation);
            }

            // The drawable is attached as background before start so that its frames run on the
            // icon.
            playStatusIcon.setBackgroundDrawable(animationDrawable);
            animationDrawable.start();
        }
    }

    @Override
    protected final void onServiceReady(IServiceAIDL mTargetService) {
        // Once the service is bound, the bar is set from its current play state; until then it
        // shows the layout's default.
        super.onServiceReady(mTargetService);
        try {
            updatePlayStatus(serviceAidl.isServicePlayingAudio());
        } catch (Exception e) {
            Log.e("UI", "exception occur", e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The share dialog counts as showing only when its inner dialog exists and is showing; the
        // references are cleared only when a dialog is dismissed here.
        if (unlockedDialog != null && unlockedDialog.dialog != null && unlockedDialog.dialog.isShowing()) {
            unlockedDialog.dismiss();
            unlockedDialog = null;
        }

        if (payDialog != null && payDialog.isDialogShowing()) {
            payDialog.hideDialog();
            payDialog = null;
        }
    }
}
