package com.aliyun.demo.recorder.util;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import java.util.ArrayList;

/**
 * 查询本地音乐
 */
public class MusicQuery extends AsyncTask<Void, Void, ArrayList<MusicQuery.MediaEntity>> {

    private final Context context;
    public OnResProgressListener listener;

    public MusicQuery(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    protected ArrayList<MediaEntity> doInBackground(Void... params) {
        ArrayList<MediaEntity> entities = new ArrayList<MediaEntity>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION},
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);
        if (cursor != null) {
            while (cursor.moveToNext() && !isCancelled()) {
                MediaEntity entity = new MediaEntity();
                entity.path = cursor.getString(0);
                entity.title = cursor.getString(1);
                entity.artist = cursor.getString(2);
                entity.duration = cursor.getInt(3);
                entities.add(entity);
            }
            cursor.close();
        }
        return entities;
    }

    @Override
    protected void onPostExecute(ArrayList<MediaEntity> entities) {
        if (listener != null) {
            listener.onResProgress(entities);
        }
    }

    public static class MediaEntity {
        public String path;
        public String title;
        public String artist;
        public int duration;
    }

    public interface OnResProgressListener {
        void onResProgress(ArrayList<MediaEntity> entities);
    }
}
