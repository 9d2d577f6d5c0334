package com.aliyun.demo.recorder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aliyun.demo.recorder.util.MusicQuery;

import java.util.ArrayList;

import torvafen.android.libary.R;

/**
 * 音乐列表: 点选一首播放, 选中项的进度条选择起播位置
 */
public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.MusicHolder> {

    int maxRecordTime;
    OnMusicSeek musicSeekListener;
    /** 选中项的位置 */
    int currentMode;
    private ArrayList<MusicQuery.MediaEntity> entities = new ArrayList<MusicQuery.MediaEntity>();

    public void setData(ArrayList<MusicQuery.MediaEntity> data, int mode) {
        entities = data;
        currentMode = mode;
        notifyDataSetChanged();
    }

    @Override
    public MusicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MusicHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.aliyun_music_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MusicHolder holder, int position) {
        MusicQuery.MediaEntity entity = entities.get(position);
        holder.nameView.setText(entity.title);
        holder.artistView.setText(entity.artist);
        boolean selected = position == currentMode;
        holder.itemView.setSelected(selected);
        holder.seekBar.setVisibility(selected ? View.VISIBLE : View.GONE);
        holder.seekBar.setMax(Math.max(0, entity.duration - maxRecordTime));
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }

    class MusicHolder extends RecyclerView.ViewHolder implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
        TextView nameView;
        TextView artistView;
        SeekBar seekBar;

        MusicHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.aliyun_music_name);
            artistView = (TextView) itemView.findViewById(R.id.aliyun_music_artist);
            seekBar = (SeekBar) itemView.findViewById(R.id.aliyun_music_seek);
            itemView.setOnClickListener(this);
            seekBar.setOnSeekBarChangeListener(this);
        }

        @Override
        public void onClick(View v) {
            currentMode = getAdapterPosition();
            notifyDataSetChanged();
            musicSeekListener.onMusicSelected(entities.get(currentMode).path);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            musicSeekListener.onSeekProgress(seekBar.getProgress());
        }
    }

    public interface OnMusicSeek {
        void onSeekProgress(long progress);

        void onMusicSelected(String path);
    }
}
