/*
 * Shows the detail of a scheduled live cast and lets the user act on it. onCreate checks login,
 * binds views and listeners, then calls loadLiveDetail. That method sends a GET and fills the
 * views from the response. It also stores btnType, btnStatus and pictureUrl, which the click
 * handlers and onShare read later. After the first successful load, a background thread posts a
 * message every 60 seconds. The handler on the activity's thread then reloads the detail, until
 * onDestroy stops the thread. The cancel link sends a DELETE only after the user confirms a
 * prompt.
 */
package torvafen.android.activity.classgroup.livevideo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.hedone.api.LiveCastResourceImpl;
import com.torvafen.hedone.api.LiveCastResourceImpl$18;
import com.torvafen.hedone.api.LiveCastResourceImpl$19;
import com.torvafen.hedone.model.LiveCastDetailDTO;

import java.util.ArrayList;
import java.util.Locale;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.http.request.Delete;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.libary.view.PromptDialog.DialogCallback;
import torvafen.android.libary.view.dialog.LoadingDialog;
import torvafen.android.libary.view.dialog.ShareSelectDialog;
import torvafen.android.libary.view.dialog.ShareSelectDialog.ShareType;
import torvafen.android.libary.view.dialog.TopicPostActionsDialog;
import torvafen.android.model.ShareDataType;
import torvafen.android.util.CaptureImageLoader;
import torvafen.android.util.UserLoginUtil;
import torvafen.android.util.UserLoginUtil.LoginTipType;
import torvafen.android.util.thirdparty.ShareRecordUtil;

public class AppointLiveDetailActivity extends BaseActivity implements TopicPostActionsDialog.ActionShareCallback {
    /**
     * Taken from mCastLiveID; if that extra is missing (0) it falls back to notification_dataId,
     * and to -1 if both are missing.
     */
    long castLiveId;
    /**
     * Written by onDestroy on the main thread and read by the timer thread, hence volatile.
     */
    private volatile boolean running = true;
    // the refresh timer is started once per screen
    private boolean timerStarted;
    /**
     * Kept so onDestroy can interrupt its sleep.
     */
    private Thread timerThread;
    
    private ImageView backButton;
    private View contentView;
    private TextView titleView, descView, cancelView;
    private Button actionButton;
    private RoundedImageView iconView;
    TextView startTimeView;
    
    /**
     * Copied from the last loaded detail. Both are 0 before the first load, so a click then
     * matches neither share (status 2) nor play or push (type 1 or 2) and does nothing.
     */
    int btnType, btnStatus;
    /**
     * Picture of the last loaded detail, passed to the share request; null until a load succeeds.
     */
    String pictureUrl;
    
    ShareRecordUtil shareRecordUtil;
    
    public static void start2(Context context, long livecastid) {
        Intent intent = new Intent(context, AppointLiveDetailActivity. class);
        intent.putExtra("mCastLiveID" , livecastid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a login the screen closes before any layout is set or request sent.
        if (!UserLoginUtil.checkLoginWithTip(this, UserLoginUtil.LoginTipType.LIVECAST)) {
            finish();
            return;
        }
        hideActionBar();
        setContentView(R.layout.activity_appoint_live_detail);
        
        castLiveId = getIntent().getLongExtra("mCastLiveID" , 0L);
        if(castLiveId == 0){
            castLiveId = this.getIntent().getLongExtra("notification_dataId" , -1L);
        }
        shareRecordUtil = new ShareRecordUtil(this);
        backButton = (ImageView) findViewById(R.id.mLiveBackButton);
        contentView = findViewById(R.id.mMainContentView);
        titleView = (TextView) findViewById(R.id.mLiveDetailTitle);
        descView = (TextView) findViewById(R.id.mLiveDetailContent);
        iconView = (RoundedImageView)this.findViewById(R.id.mLiveDetailIcon);
        actionButton = (Button) findViewById(R.id.mStartLiveBt);
        cancelView = (TextView) findViewById(R.id.mCancelLive);
        // OR-ing the underline flag into the existing paint flags keeps the others set.
        cancelView.getPaint().setFlags(cancelView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        startTimeView = (TextView) findViewById(R.id.mLiveStartTime);
        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Status 2 is the case where loadLiveDetail relabels the button for sharing.
                // ZONE_INSIDE is removed from the dialog's choices, and the activity is the
                // callback, so a chosen type arrives in onShare.
                if(btnStatus == 2){
                    ArrayList<ShareType> shareTypes = new ArrayList<ShareSelectDialog.ShareType>();
                    shareTypes.add(ShareType.ZONE_INSIDE);
                    ShareSelectDialog shareSelectDialog = new ShareSelectDialog(AppointLiveDetailActivity.this, getString(R.string.share_to), AppointLiveDetailActivity.this.getString(R.string.cancel), AppointLiveDetailActivity.this);
                    shareSelectDialog.removeShareTypes(shareTypes);
                    shareSelectDialog.show();
                }else{
                    // Type 1 opens the player and type 2 the push screen. Each re-checks login,
                    // and the detail screen closes only after the launch.
                    if(btnType == 1){
                        if(UserLoginUtil.checkLoginWithTip(AppointLiveDetailActivity.this, LoginTipType.LOGIN)){
                            LiveStreamingPlayActivity.launch(AppointLiveDetailActivity.this, castLiveId);
                            finish();
                        }
                    }else if (btnType == 2){
                        if(UserLoginUtil.checkLoginWithTip(AppointLiveDetailActivity.this, LoginTipType.LOGIN)){
                            LiveStreamingPushActivity.start(AppointLiveDetailActivity.this , castLiveId);
                            finish();
                        }
                    }
                }
            }
        });
        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The DELETE is built and sent only from onConfirm, so dismissing the prompt sends
                // nothing.
                PromptDialog.showWithCallback(getFragmentManager(), new DialogCallback() {
                    @Override
                    public final void onConfirm() {
                        LiveCastResourceImpl impl = LiveCastResourceImpl.getInstance();
                        ExecuteResultListener listener = new ExecuteResultListener() {
                            @Override
                            public void onHttpResult(boolean successful, Object data) {
                                // On success the user is told, other screens are notified through
                                // the service, and the screen closes. On failure the screen stays
                                // open as it was.
                                if(successful){
                                    AlertUtil.showToast("取消直播成功");
                                    try {
                                        serviceAidl.sendMsgToOtherActivity(Msg.BL.BL_TEACHER_LIVE_CANCEL);
                                    } catch (Exception e) {
                                        // A failing notification is only logged, so the screen
                                        // still closes.
                                        Log.e("UI", "exception occur", e);
                                    }
                                    finish();
                                }
                                
                            }
                        };
                        LoadingDialog dialog = loadingDialog;
                        // The id replaces the path placeholder, and the session key travels as the
                        // query string.
                        String path = "/live/cast/cancel/v50/{liveCastId}".replace("{liveCastId}", String.valueOf(castLiveId));
                        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
                        Delete delete = new Delete(Uris.buildRestURLForNewAPI(path, query));
                        // The loading dialog is shown before the request starts and is handed to
                        // the callback wrapper together with the listener.
                        if (dialog != null) {
                            dialog.showLoading();
                        }
                        HttpUIExecuter.execute(delete, new LiveCastResourceImpl$19(impl, dialog, listener));
                    }
                }, getResources().getString(R.string.notice), "您确认取消预约的直播吗", R.string.ok, R.string.cancel);
            }
        });
        backButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadLiveDetail();
    }
    
    /**
     * Called from onCreate and again for each timer message, so it must stay repeatable. Each call
     * re-applies every field and keeps a single timer thread.
     */
    private void loadLiveDetail() {
        LiveCastResourceImpl impl = LiveCastResourceImpl.getInstance();
        ExecuteResultListener listener = new ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean successful, Object data) {
                LiveCastDetailDTO r = (LiveCastDetailDTO) data;
                // A failed call leaves whatever the last successful load displayed.
                if (!successful) { // http 调用失败
                    return;
                }
                if(r != null){
                    cancelView.setEnabled(true);
                    contentView.setVisibility(View.VISIBLE);
                    descView.setText(r.desp);
                    titleView.setText(r.title);
                    CaptureImageLoader.displayImageAlt(r.userPicture, iconView);
                    btnType = r.btnType;
                    actionButton.setText(r.btnName);
                    btnStatus = r.btnStatus;
                    pictureUrl = r.userPicture;
                    startTimeView.setText("开始时间: "+DateUtil.formatMonthDayTime(r.fromTime));
                    // Status 1 keeps the server's button label, 2 replaces it with the share
                    // label, and 3 hides the button. Any other value leaves the button's earlier
                    // visibility.
                    if(r.btnStatus == 1){
                        actionButton.setVisibility(View.VISIBLE);
                        actionButton.setTextColor(getResources().getColor(R.color.main_color));
                    }else if (r.btnStatus == 2){
                        actionButton.setVisibility(View.VISIBLE);
                        actionButton.setText("分享直播");
                        actionButton.setTextColor(getResources().getColor(R.color.main_color));
                    }else if(r.btnStatus == 3){
                        actionButton.setVisibility(View.GONE);
                    }
                    ViewUtil.setVisible(AppointLiveDetailActivity.this.cancelView, r.showCancelBtn);
                    
                    // The flag makes only the first successful load start the timer, even though
                    // each minute's reload comes back through here.
                    if (!timerStarted) {
                        timerStarted = true;
                        timerThread = new Thread(new TimeMyThread());
                        timerThread.start();
                    }
                }else{
                    // With no data the cancel link is reused as a message and disabled, and the
                    // content view is not shown.
                    cancelView.setText("暂无相关数据");
                    cancelView.setEnabled(false);
                }
            }
        };
        String path = "/live/cast/detail/v50/{liveCastId}".replace("{liveCastId}", String.valueOf(castLiveId));
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, query)), new LiveCastResourceImpl$18(impl, listener));
    }
    
    /**
     * Created with the looper of the thread that builds the activity, so reloads and their view
     * updates run there instead of on the timer thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==1){
                loadLiveDetail();
            }
        }
    };
    
    private class TimeMyThread implements Runnable{
        @Override
        public void run() {
            while(running){
                try {
                    // A reload is requested every 60 s. onDestroy clears running and interrupts
                    // the sleep, so the loop ends promptly.
                    Thread.sleep(60*1000);
                    // what = 1 is the only value the handler acts on.
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    @Override
    public void onShare(ShareType shareType) {
        // Uses the id and picture from the last load; pictureUrl is null if no load has succeeded.
        shareRecordUtil.loadShareData(ShareDataType.LIVECAST_APPOINT, shareType, castLiveId, pictureUrl);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing running, interrupting the sleep and dropping queued messages together keep a
        // pending tick from reloading after the screen is gone.
        running = false;
        if (timerThread != null) {
            timerThread.interrupt();
        }
        handler.removeMessages(1);
    }
}
