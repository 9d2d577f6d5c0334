/*
 * Lets the user pick a music file, preview a looping window of it and return the path and start
 * time to the caller. Two lists share one adapter: entries delivered by MusicQuery, and entries
 * scanned from a music folder that DownLoadZipFileTask fetches when it is missing.
 * MusicSeekListener handles selection and seeking by preparing the MediaPlayer and setting
 * startTime and loopDuration. seekRunnable then replays loopDuration milliseconds from startTime
 * on the main-thread handler. onPause and onResume keep the loop boundary across interruptions,
 * and onDestroy releases the player and the retriever.
 */
package com.aliyun.demo.recorder;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.DownLoadZipFileTask;
import com.aliyun.demo.recorder.util.MusicQuery;
import com.duanqu.qupai.sdk.FileUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

import torvafen.android.libary.R;
import torvafen.android.libary.view.loading.LoadingAndRetryManager;
import torvafen.android.libary.view.loading.OnLoadingAndRetryListener;
import java.io.IOException;

/**
 * 选择音乐
 */
public class MusicActivity extends Activity implements View.OnClickListener {

    LoadingAndRetryManager loadingManager;

    private ImageView backButton;
    private TextView completeButton;
    private TextView onlineTab;
    private TextView localTab;
    private MusicAdapter musicAdapter;
    private MusicQuery musicQuery;
    private RecyclerView musicListView;
    /**
     * Shared by seekRunnable, the lifecycle methods and MusicSeekListener; it is reset on each
     * selection and released in onDestroy.
     */
    MediaPlayer mediaPlayer = new MediaPlayer();
    Handler handler = new Handler(Looper.getMainLooper());
    String musicPath;
    /**
     * Loop start offset in ms within the selected track; it is returned as music_start_time.
     */
    int startTime;
    /**
     * Length in ms of the replayed window. It is 10 s until a track is selected, then the smaller
     * of the track value and maxRecordTime.
     */
    int loopDuration = 10 * 1000;
    /**
     * Read from the intent in prepareMusicFolder, with a default of 10 000 ms.
     */
    int maxRecordTime;

    /**
     * Together these swap adapter modes between the two lists when the tabs are switched.
     */
    private int currentMode = 0;
    private int previousMode = 0;
    private ArrayList<MusicQuery.MediaEntity> localEntries = new ArrayList<MusicQuery.MediaEntity>();
    private ArrayList<MusicQuery.MediaEntity> scannedEntries = new ArrayList<MusicQuery.MediaEntity>();
    private boolean isLocalTab = true;
    private boolean wasPlaying = false;
    /**
     * The ms already played in the current loop at pause time, measured from startTime.
     */
    private int pausePosition;
    /**
     * One retriever serves both folder scanning and track selection.
     */
    MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music);
        setTitle("选择音乐");
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        if (Build.VERSION.SDK_INT >= 18) {
            actionBar.setHomeAsUpIndicator(R.drawable.action_item_back);
        }
        actionBar.setLogo(R.color.transparent);
        musicListView = (RecyclerView) findViewById(R.id.aliyun_music_list);
        musicListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        loadingManager = new LoadingAndRetryManager(musicListView, new OnLoadingAndRetryListener() {
            @Override
            public final void onRetry() {
                // Retry reloads whichever list is currently shown.
                if (isLocalTab) {
                    queryMusic();
                } else {
                    prepareMusicFolder();
                }
            }

            @Override
            public final String getEmptyText() {
                return "暂无音乐";
            }
        });
        // Must run before the adapter is set up, because it reads maxRecordTime, which is copied
        // into the adapter just below.
        prepareMusicFolder();

        backButton = (ImageView) findViewById(R.id.aliyun_back_btn);
        backButton.setOnClickListener(this);
        completeButton = (TextView) findViewById(R.id.aliyun_compelet_btn);
        completeButton.setOnClickListener(this);
        onlineTab = (TextView) findViewById(R.id.aliyun_online_music);
        onlineTab.setOnClickListener(this);
        localTab = (TextView) findViewById(R.id.aliyun_local_music);
        localTab.setOnClickListener(this);

        musicQuery = new MusicQuery(this);
        musicAdapter = new MusicAdapter();
        musicAdapter.maxRecordTime = maxRecordTime;
        musicAdapter.musicSeekListener = new MusicSeekListener(this);
        musicListView.setAdapter(musicAdapter);
        // Selects the local tab and binds the still empty local list; queryMusic fills it once
        // results arrive.
        localTab.performClick();
        queryMusic();

    }

    /**
     * 查询所有本地音乐
     */
    private void queryMusic() {
        // Results are copied into localEntries so that a later tab switch can rebind them. The
        // adapter is updated right away only while the local tab is visible.
        musicQuery.listener = new MusicQuery.OnResProgressListener() {
            @Override
            public final void onResProgress(ArrayList<MusicQuery.MediaEntity> entities) {
                localEntries.clear();
                localEntries.addAll(entities);
                if (isLocalTab) {
                    loadingManager.showContent();
                    musicAdapter.setData(entities, 0);
                }
            }
        };
        musicQuery.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void prepareMusicFolder() {
        loadingManager.showLoading();
        maxRecordTime = getIntent().getIntExtra("music_max_record_time", 10 * 1000);
        final String musicDir = FileUtils.a + "video_filter/music";
        // An existing folder is scanned at once. Otherwise the folder is scanned only when the
        // download reports "finished", so any other status leaves the loading view up.
        if (new File(musicDir).exists()) {
            scanMusicFiles(musicDir);
        } else {
            DownLoadZipFileTask downLoad = new DownLoadZipFileTask(this, FileUtils.a + "video_filter", "music.zip", new DownLoadZipFileTask.DownLoadZipFileCallback() {
                @Override
                public final void onDownloadStatus(String status) {
                    if ("finished".equals(status)) {
                        scanMusicFiles(musicDir);
                    }
                }

            });
            downLoad.execute("http://downloads.example/cdn/music.zip");
        }
    }

    /**
     * Keeps files ending in .mp3, .m4a, .m4r or .aac. The adapter receives scannedEntries only
     * when the online tab is clicked.
     */
    private void scanMusicFiles(String filePath) {
        File musicFile = new File(filePath);
        File[] files = musicFile.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                if (filename != null
                        && (filename.endsWith(".mp3")
                        || filename.endsWith(".m4a")
                        || filename.endsWith(".m4r")
                        || filename.endsWith(".aac"))) {
                    return true;
                }
                return false;
            }
        });
        for (File file:files) {
            String path = file.getAbsolutePath();
            MusicQuery.MediaEntity entity = new MusicQuery.MediaEntity();
            entity.path = path;
            try {
                metadataRetriever.setDataSource(path);
            } catch (Exception e) {
                Log.e("MusicActivity", e.toString());
                entity.title = file.getName();
                scannedEntries.add(entity);
                continue;
            }
            entity.artist = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            entity.title = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            // A missing or empty title falls back to the file name.
            if(entity.title == null || entity.title.isEmpty()) {
                entity.title = file.getName();
            }

            try {
                entity.duration = Integer.parseInt(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            } catch (Exception e) {
                e.printStackTrace();
            }
            scannedEntries.add(entity);
        }
        loadingManager.showContent();
    }

    /**
     * Replays a fixed window: with startTime 5000 and loopDuration 8000, it plays from 5000 and
     * seeks back to 5000 every 8000 ms.
     */
    Runnable seekRunnable = new Runnable() {
        @Override
        public void run() {
            mediaPlayer.seekTo(startTime);
            mediaPlayer.start();
            handler.postDelayed(this, loopDuration);
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer.isPlaying()) {
            wasPlaying = true;
            handler.removeCallbacks(seekRunnable);
            // For example, with startTime 5000 and the player at 8000, pausePosition is 3000.
            pausePosition = mediaPlayer.getCurrentPosition() - startTime;
            mediaPlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (wasPlaying) {
            wasPlaying = false;
            mediaPlayer.start();
            // Continuing that example with loopDuration 10000, the next seek comes after 7000 ms,
            // so the loop boundary stays where it was.
            handler.postDelayed(seekRunnable, (loopDuration - pausePosition));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (musicQuery != null) {
            musicQuery.cancel(true);
        }
        // The pending loop is removed before the player is stopped and released, so the runnable
        // cannot touch a released player.
        handler.removeCallbacks(seekRunnable);
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mediaPlayer.release();
        try {
            metadataRetriever.release();
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (v == completeButton) {
            Intent intent = new Intent();
            // musicPath is null when no track is selected or when the last selection failed.
            intent.putExtra("mucenter_verticalsic_path", musicPath);
            intent.putExtra("music_start_time", startTime);
            setResult(RESULT_OK, intent);
            finish();
        } else if (v == onlineTab) {
            onlineTab.setSelected(true);
            localTab.setSelected(false);
            isLocalTab = false;
            // 切换列表时恢复另一列表保存的状态
            previousMode = currentMode;
            currentMode = musicAdapter.currentMode;
            musicAdapter.setData(scannedEntries, previousMode);
        } else if (v == localTab) {
            onlineTab.setSelected(false);
            localTab.setSelected(true);
            isLocalTab = true;
            previousMode = currentMode;
            currentMode = musicAdapter.currentMode;
            musicAdapter.setData(localEntries, previousMode);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is handled in onOptionsItemSelected the same way as the complete button.
        menu.add(0, 1, 0, R.string.done)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
                        | MenuItem.SHOW_AS_ACTION_WITH_TEXT);


        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            Intent intent = new Intent();
            intent.putExtra("mucenter_verticalsic_path", musicPath);
            intent.putExtra("music_start_time", startTime);
            setResult(RESULT_OK, intent);
            finish();
        } else if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Holds the activity and acts directly on its player, handler and loop fields.
     */
    static class MusicSeekListener
            implements MusicAdapter.OnMusicSeek {
        final MusicActivity activity;

        MusicSeekListener(MusicActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onSeekProgress(long progress) {
            // Cancels the pending loop, moves the start and restarts at once, so playback jumps to
            // the new offset.
            this.activity.handler.removeCallbacks(this.activity.seekRunnable);
            this.activity.startTime = (int) progress;
            this.activity.handler.postDelayed(this.activity.seekRunnable, 0L);
        }

        @Override
        public final void onMusicSelected(String path) {
            // Each selection restarts from offset 0 and cancels the current loop before the player
            // is reset.
            this.activity.startTime = 0;
            try {
                this.activity.handler.removeCallbacks(this.activity.seekRunnable);
                this.activity.mediaPlayer.reset();
                if ((path != null) && (!path.isEmpty())) {
                    this.activity.metadataRetriever.setDataSource(path);
                    long l = Long.parseLong(this.activity.metadataRetriever.extractMetadata(9));
                    // Caps the window at maxRecordTime: with a maximum of 10000, a value of 4000
                    // gives a 4000 ms loop and 15000 gives 10000.
                    if (l < this.activity.maxRecordTime) {
                        this.activity.loopDuration = ((int) l);
                    } else {
                        this.activity.loopDuration = activity.maxRecordTime;
                    }
                    activity.mediaPlayer.setDataSource(path);
                    activity.mediaPlayer.prepare();
                    this.activity.mediaPlayer.setLooping(true);
                    // Looping on the player together with the periodic seek keeps the window
                    // playing.
                    this.activity.handler.postDelayed(this.activity.seekRunnable, 0L);
                    this.activity.musicPath = path;
                    return;
                }
                // A null or empty path clears the selection.
                this.activity.musicPath = null;
                return;
            } catch (IOException | IllegalArgumentException e) {
                // A NumberFormatException from parseLong is an IllegalArgumentException, so a bad
                // metadata value also ends here and clears musicPath.
                e.printStackTrace();
                this.activity.musicPath = null;
            }
        }
    }
}
