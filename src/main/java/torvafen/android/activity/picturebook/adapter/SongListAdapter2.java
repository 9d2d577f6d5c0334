package torvafen.android.activity.picturebook.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.torvafen.http.model.SongListDTO;

import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.picturebook.ChildSongPlayActivity_;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.utils.ImageUtil;

/** Songs in a grid: cover and name; a click opens the song's player, which plays it. */
public class SongListAdapter2 extends ExtendBaseAdapter<SongListDTO> {

    public SongListAdapter2(Context context) {
        super(context);
    }

    public final void replaceData(List<SongListDTO> list) {
        setItems(list);
    }

    public final void appendData(List<SongListDTO> list) {
        appendItems(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_song_list_item, null);
        }
        final SongListDTO song = items.get(position);
        ImageView cover = GlobalHolder.get(convertView, R.id.mSongCover);
        TextView name = GlobalHolder.get(convertView, R.id.mSongName);
        ImageHope.getInstance().display(ImageUtil.toSquareQuarterUrl(song.audioCover), cover);
        name.setText(song.name);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChildSongPlayActivity_.intent(context).extra("mSongId", song.songId).extra("mIntentType", 2).startForResult(-1);
            }
        });
        return convertView;
    }
}
