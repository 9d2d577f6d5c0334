/*
 * Shows a full-screen Ken Burns slideshow of record or album pictures while a background music
 * track plays, and pauses and resumes the two together. One of the three static start methods
 * packs a picture list and a start type into the intent. onCreate reads them back, finishes early
 * when they are empty, turns the list into play items, and starts both the slideshow and an
 * asynchronous music prepare. The prepared, resumed and startOnResume flags decide whether the
 * music starts when preparation completes or at the next onResume. resumePlayback and
 * pausePlayback keep the player, the play/stop button, the slideshow's paused state and
 * TimerHandler's progress ticks in step.
 */
package torvafen.android.activity.childrecord;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.todddavies.components.progressbar.ProgressWheel;
import com.torvafen.hedone.model.ChildRecordPictureDTO;
import torvafen.android.db.table.ChildRecord;
import torvafen.android.db.table.ChildRecordPicture;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.db.po.ChildRecordWrap;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.SafeHandler;
import torvafen.android.libary.utils.upgrade.VersionUtil;
import torvafen.android.libary.view.imagepreview.KenBurnsPlayItem;
import torvafen.android.libary.view.imagepreview.KenBurnsViewContainer;
import torvafen.android.model.CloudAblumDetailModel;

/**
 * 幼儿园播放视频/轮播图 页面
 */
public class RecordPlayActivity extends BaseActivity {
    /**
     * Created in onCreate and set to null in onDestroy after release; every playback method checks
     * for null, so calls after destroy do nothing.
     */
    private MediaPlayer mediaPlayer = null;
    /**
     * Set only by the prepared listener; resumePlayback does nothing until it is true, so button
     * clicks, onRestart or onResume before the asynchronous prepare finishes are ignored.
     */
    private boolean prepared = false;
    /**
     * True between onResume and onPause; the prepared listener reads it to decide whether to start
     * the music at once.
     */
    private boolean resumed = false;
    /**
     * Set when preparation finishes while the activity is not resumed, so the next onResume starts
     * playback once and clears it.
     */
    private boolean startOnResume = false;
    private ProgressWheel progressWheel;
    private View controlBarView;
    private View playToggleView;
    /**
     * Carries message 0 for progress ticks and message 1 for hiding the control bar.
     */
    private TimerHandler timerHandler = new TimerHandler(this);
    // wawashow 或者 老师的相册
    private String startType;
    private String recordName;
    // 成长记录
    private ArrayList<ChildRecordWrap> babyRecords;
    // 老师相册
    private ArrayList<ChildRecord> teacherRecords;
    // 云相册
    private List<CloudAblumDetailModel> albumModels;

    private KenBurnsViewContainer kenBurnsContainer;
    private TextView titleView2;

    /**
     * Handler that drives the progress wheel and the control-bar auto-hide; the owner given to the
     * constructor comes back as the first argument of handleTargetMessage.
     */
    static class TimerHandler extends SafeHandler {
        /**
         * Guards the remove-then-send pair in scheduleTick so two callers cannot leave two pending
         * ticks.
         */
        private Object lock = new Object();
        public TimerHandler(RecordPlayActivity owner) {
            super(owner);
        }

        @Override
        public final void handleTargetMessage(Object obj, Message msg) {
            RecordPlayActivity owner = (RecordPlayActivity) obj;
            switch (msg.what) {
                // Progress tick: it is rescheduled first, so ticking repeats every 500 ms until
                // pausePlayback removes message 0, even while nothing is playing.
                case 0:
                    scheduleTick();

                    if (owner.isPlaying()) {
                        // Stops the indeterminate spinning that onCreate turned on, then sets
                        // progress as an angle: at 30000 ms of a 120000 ms track the ratio is 0.25
                        // and the progress is 90 of 360.
                        owner.progressWheel.isSpinning = false;
                        owner.progressWheel.progress = 0;
                        owner.progressWheel.postInvalidate();
                        float ratio = (float) owner.mediaPlayer.getCurrentPosition()
                                / (float) owner.mediaPlayer.getDuration();
                        owner.progressWheel.setProgress((int) (360f * ratio));
                    }
                    break;
                // Auto-hide message, sent 5 seconds after playback resumes or after the last user
                // interaction.
                case 1:
                    owner.setControlBarVisible(false);
                    break;
            }
        }

        /**
         * Replaces any pending tick with one due in 500 ms, so repeated calls never stack ticks.
         */
        public final void scheduleTick() {
            synchronized (lock) {
                removeMessages(0);
                sendEmptyMessageDelayed(0, 500);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes first; the screen
        // is then kept on, made full screen, and the volume keys are mapped to the music stream.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // veirfy intent
        recordName = getIntent().getStringExtra("mRecordName");
        // Each start type reads its own list from the same datas extra. The two record types
        // finish when the list or the name is empty, and the cloud album finishes only on an empty
        // list. An unknown type leaves startType null, so buildPlayItems returns an empty list.
        String intentAction = getIntent().getStringExtra("startType");
        if ("babyshow".equals(intentAction)) {// 成长记录
            babyRecords = getIntent().getParcelableArrayListExtra("datas");
            startType = "babyshow";
            if (CheckUtil.isEmpty(babyRecords)
                    || CheckUtil.isEmpty(recordName)) {
                finish();
                return;
            }
        } else if ("teachershow".equals(intentAction)) {// 老师相册
            teacherRecords = getIntent().getParcelableArrayListExtra("datas");
            startType = "teachershow";
            if (CheckUtil.isEmpty(teacherRecords)
                    || CheckUtil.isEmpty(recordName)) {
                finish();
                return;
            }
        } else if ("cloud_ablum".equals(intentAction)) {// 家长云相册
            albumModels = getIntent().getParcelableArrayListExtra("datas");
            startType = "cloud_ablum";
            if (CheckUtil.isEmpty(albumModels)
                    || CheckUtil.isEmpty(albumModels)) {
                finish();
                return;
            }
        }
        setContentView(R.layout.activity_record_play);
        controlBarView = findViewById(R.id.control_bar_view);
        progressWheel = (ProgressWheel) findViewById(R.id.progressBarTwo);
        // 相册名称
        titleView2 = (TextView) findViewById(R.id.play_title_view);

        playToggleView = findViewById(R.id.progresswhell_bg);
        playToggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlaying()) {
                    pausePlayback();
                } else {
                    resumePlayback();
                }
            }
        });

        // 播放递归break
        kenBurnsContainer = (KenBurnsViewContainer) findViewById(R.id.kenburn_container);
        // When the slideshow runs out of items, the music is paused and the screen closes.
        kenBurnsContainer.setPrepareListener(new KenBurnsViewContainer.PrepareListener() {
            @Override
            public final void onItemsExhausted() {
                pausePlayback();
                finish();
            }
        });

        kenBurnsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the slideshow flips the control bar between shown and hidden.
                setControlBarVisible(!onPermissionChanged());
            }
        });

        // 返回
        findViewById(R.id.video_play_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The slideshow title and the header title are set separately: for babyshow the slideshow
        // gets the formatted string resource while the header gets the name with a suffix; the
        // cloud album leaves both empty.
        String title = "";
        //wawa show
        if("teachershow".equals(intentAction)){
            title = recordName+"的相册";
            titleView2.setText(title);
        }else if("babyshow".equals(intentAction)){
            title = getString(torvafen.android.libary.R.string.child_record_play_holder, recordName);
            titleView2.setText(recordName+"的成长记");
        }else {
            title = "";
            titleView2.setText("");
        }

        kenBurnsContainer.playItems = buildPlayItems();
        kenBurnsContainer.titleView.setText(title);
        kenBurnsContainer.startPlay();

        // The wheel spins until the first progress tick after the music starts.
        progressWheel.isSpinning = true;
        progressWheel.postInvalidate();

        // Preparation is asynchronous; the listeners below react to the end of the track and to
        // the prepared state.
        mediaPlayer = new MediaPlayer();
        try {
            String url = VersionUtil.buildFileUrl("/music/gita.mp3");
            mediaPlayer.reset();
            mediaPlayer.setDataSource(this, Uri.parse(url));
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // At the end of the track the slideshow is paused along with the music instead
                    // of looping.
                    pausePlayback();
                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    prepared = true;
                    // If the activity is in the foreground playback starts now; otherwise it is
                    // deferred to the next onResume.
                    if (resumed) {
                        resumePlayback();
                    } else {
                        startOnResume = true;
                    }
                }
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // On failure the player stays non-null but never becomes prepared, so resumePlayback
            // does nothing and the play button has no effect.
            Log.e("UI", "exception while initVideoPlayer, " + e.getMessage(), e);
        }
    }

    /**
     * Flattens every picture of every record into one item list in record order, skipping records
     * without pictures. Teacher records put the record text on their first three pictures and no
     * title; baby records add the age as a title on the first picture only; cloud albums put the
     * album title on the first picture and no text. A baby record with five pictures gives age and
     * content on item 0, content on items 1 and 2, and nothing on items 3 and 4.
     */
    private List<KenBurnsPlayItem> buildPlayItems() {
        List<KenBurnsPlayItem> items = new ArrayList<KenBurnsPlayItem>();
        if ("teachershow".equals(startType)) { // 老师相册
            for (ChildRecord r : teacherRecords) {
                if (CheckUtil.isEmpty(r.childRecordPictures)) {
                    continue;
                }
                for (int i = 0; i < r.childRecordPictures.size(); i++) {
                    ChildRecordPicture pic = r.childRecordPictures.get(i);
                    String text = i <= 2 ? r.content : null;
                    KenBurnsPlayItem item = new KenBurnsPlayItem(
                            ImageUtil.toDisplayUrl(pic.picture), null, text);
                    items.add(item);
                }
            }
        } else if ("babyshow".equals(startType)) {// 成长记录
            for (ChildRecordWrap r : babyRecords) {
                if (CheckUtil.isEmpty(r.pictures)) {
                    continue;
                }
                for (int i = 0; i < r.pictures.size(); i++) {
                    ChildRecordPictureDTO pic = r.pictures.get(i);
                    String title = i == 0 ? r.age : null;
                    String text = i <= 2 ? r.content : null;
                    KenBurnsPlayItem item = new KenBurnsPlayItem(
                            ImageUtil.toDisplayUrl(pic.picture), title, text);
                    items.add(item);
                }
            }
        } else if ("cloud_ablum".equals(startType)) {
            for (CloudAblumDetailModel albumDetailModel : albumModels) {
                if (CheckUtil.isEmpty(albumDetailModel.pictures)) {
                    continue;
                }
                for (int i = 0; i < albumDetailModel.pictures.size(); i++) {
                    String title = i == 0 ? albumDetailModel.title : null;
                    KenBurnsPlayItem item = new KenBurnsPlayItem(
                            ImageUtil.toDisplayUrl(albumDetailModel.pictures.get(i).picture), title, null);
                    items.add(item);
                }
            }
        }
        return items;
    }

    /**
     * Changes visibility only when the requested state differs from the current one, as reported
     * by onPermissionChanged.
     */
    public final void setControlBarVisible(boolean visible) {
        if (onPermissionChanged() != visible) {
            controlBarView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Reports whether the control bar is currently visible.
     */
    public final boolean onPermissionChanged() {
        return controlBarView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        timerHandler.removeMessages(1);
        timerHandler.sendEmptyMessageDelayed(1, 5000);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        if (startOnResume) {
            startOnResume = false;
            resumePlayback();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        pausePlayback();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning from the stopped state tries to resume; the prepared check inside
        // resumePlayback makes this a no-op before preparation.
        resumePlayback();
    }

    /**
     * MediaPlayer.isPlaying throws IllegalStateException in some player states; any exception here
     * counts as not playing.
     */
    public final boolean isPlaying() {
        try {
            return mediaPlayer != null && mediaPlayer.isPlaying();
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Does nothing while already playing, before the stream is prepared or after release.
     */
    final void resumePlayback() {
        // Does nothing while already playing, before the stream is prepared, or after release.
        if (!isPlaying() && mediaPlayer != null && prepared) {
            // An exception from start is swallowed, and the button and slideshow still switch to
            // the playing state.
            try {
                mediaPlayer.start();
            } catch (Exception e) {
            }

            timerHandler.scheduleTick();

            playToggleView.setBackgroundResource(R.drawable.stop);

            // resume playback
            if (kenBurnsContainer.paused) {
                // Restarts the current image's motion and reposts the advance step after a full
                // displayDuration, because pausePlayback removed the pending one.
                kenBurnsContainer.paused = false;
                kenBurnsContainer.images[kenBurnsContainer.currentIndex].resume();
                kenBurnsContainer.handler.postDelayed(kenBurnsContainer.advanceRunnable, kenBurnsContainer.displayDuration);
            }

            // Schedules the control bar to hide 5 seconds after playback resumes.
            timerHandler.sendEmptyMessageDelayed(1, 5000);
        }
    }

    final void pausePlayback() {
        // Pauses only when music is playing, and freezes the slideshow only if it has started;
        // progress ticks are cancelled in every case.
        if (isPlaying() && mediaPlayer != null) {
            mediaPlayer.pause();
            playToggleView.setBackgroundResource(R.drawable.play);
            if (kenBurnsContainer.started) {
                kenBurnsContainer.images[kenBurnsContainer.currentIndex].pause();
                kenBurnsContainer.handler.removeCallbacks(kenBurnsContainer.advanceRunnable);
                kenBurnsContainer.paused = true;
            }
        }
        timerHandler.removeMessages(0);
    }

    @Override
    protected final void onServiceReady(IServiceAIDL service) {
        super.onServiceReady(service);
        try {
            // Asks the bound service to pause its own playback in a resumable way while this
            // screen plays music; any exception is ignored.
            service.pauseServicePlayWithCanResume();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        // The player is released and nulled first so later isPlaying, resume and pause calls do
        // nothing; then the service is asked to resume its audio.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        try {
            serviceAidl.resumeServicePlayAudio();
        } catch (Exception e) {
        }

        super.onDestroy();
    }

    public static final void startBabyShow(Context context, List<ChildRecordWrap> records, String recordName) {
        // Copies into an ArrayList because putParcelableArrayListExtra takes one; the extra keys
        // match the ones onCreate reads.
        ArrayList<ChildRecordWrap> arrayList = new ArrayList<>();
        for (ChildRecordWrap wrap : records) {
            arrayList.add(wrap);
        }
        final Intent intent = new Intent(context, RecordPlayActivity.class);
        intent.putParcelableArrayListExtra("datas", arrayList);
        intent.putExtra("startType", "babyshow");
        intent.putExtra("mRecordName", recordName);
        context.startActivity(intent);
    }

    public static final void startTeacherShow(Context context, List<ChildRecord> records, String recordName) {
        // Same packing as startBabyShow, with the teachershow type.
        ArrayList<ChildRecord> arrayList = new ArrayList<>();
        for (ChildRecord wrap : records) {
            arrayList.add(wrap);
        }
        final Intent intent = new Intent(context, RecordPlayActivity.class);
        intent.putParcelableArrayListExtra("datas", arrayList);
        intent.putExtra("startType", "teachershow");
        intent.putExtra("mRecordName", recordName);
        context.startActivity(intent);
    }
    public static final void startCloudAlbum(Context context, List<CloudAblumDetailModel> models, String recordName) {
        // Same packing with the cloud_ablum type; for this type onCreate does not check the name.
        ArrayList<CloudAblumDetailModel> arrayList = new ArrayList<>();
        for (CloudAblumDetailModel model : models) {
            arrayList.add(model);
        }
        final Intent intent = new Intent(context, RecordPlayActivity.class);
        intent.putParcelableArrayListExtra("datas", arrayList);
        intent.putExtra("startType", "cloud_ablum");
        intent.putExtra("mRecordName", recordName);
        context.startActivity(intent);
    }
}
