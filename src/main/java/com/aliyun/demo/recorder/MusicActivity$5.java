package com.aliyun.demo.recorder;

import java.io.IOException;

class MusicActivity$5
        implements MusicAdapter.OnMusicSeek {
    final MusicActivity activity;

    MusicActivity$5(MusicActivity paramMusicActivity) {
        this.activity = paramMusicActivity;
    }

    @Override
    public final void onSeekProgress(long progress) {
        this.activity.handler.removeCallbacks(this.activity.seekRunnable);
        this.activity.startTime = (int) progress;
        this.activity.handler.postDelayed(this.activity.seekRunnable, 0L);
    }

    @Override
    public final void onMusicSelected(String path) {
        this.activity.startTime = 0;
        try {
            this.activity.handler.removeCallbacks(this.activity.seekRunnable);
            this.activity.mediaPlayer.reset();
            if ((path != null) && (!path.isEmpty())) {
                this.activity.metadataRetriever.setDataSource(path);
                long l = Long.parseLong(this.activity.metadataRetriever.extractMetadata(9));
                if (l < this.activity.maxRecordTime) {
                    this.activity.loopDuration = ((int) l);
                } else {
                    this.activity.loopDuration = activity.maxRecordTime;
                }
                activity.mediaPlayer.setDataSource(path);
                activity.mediaPlayer.prepare();
                this.activity.mediaPlayer.setLooping(true);
                this.activity.handler.postDelayed(this.activity.seekRunnable, 0L);
                this.activity.musicPath = path;
                return;
            }
            this.activity.musicPath = null;
            return;
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            this.activity.musicPath = null;
        }
    }
}
