package torvafen.android.activity.picturebook.adapter;

import android.content.Context;

import com.torvafen.http.model.SongListDTO;

import java.util.List;

/** Songs found by a search for keyword. */
public class SongListAdapter extends SongListAdapter2 {
    public String keyword;

    public SongListAdapter(Context context) {
        super(context);
    }

    public final void setData(List<SongListDTO> list) {
        setItems(list);
    }

    public final void addData(List<SongListDTO> list) {
        appendItems(list);
    }
}
