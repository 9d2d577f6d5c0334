package torvafen.android.activity.picturebook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.torvafen.http.model.AudioPlayRecordDTO;
import com.torvafen.http.model.BookBorrowedDTO;
import com.torvafen.http.model.BookListDTO;
import com.torvafen.http.model.SongListDTO;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.libary.utils.ImageUtil;

/**
 * One of the picture-book module's histories (PlayHistoryType): recent plays, favourite books,
 * favourite songs or borrowed books, each row the item's cover and name.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class HistoryAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    public List dataList = new ArrayList();

    public HistoryAdapter(Context context, int operationType) {
        inflater = LayoutInflater.from(context);
    }

    /** A first page (loadMore false) replaces the rows, a later one is added after them. */
    public final void addData(List list, boolean loadMore) {
        if (!loadMore) {
            dataList.clear();
        }
        if (list != null) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public final Object getDataItem(int position) {
        return dataList.get(position);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_book_read_item, null);
        }
        Object o = dataList.get(position);
        String name, cover;
        if (o instanceof AudioPlayRecordDTO) {
            name = ((AudioPlayRecordDTO) o).audioName;
            cover = ((AudioPlayRecordDTO) o).cover;
        } else if (o instanceof BookListDTO) {
            name = ((BookListDTO) o).name;
            cover = ((BookListDTO) o).cover;
        } else if (o instanceof SongListDTO) {
            name = ((SongListDTO) o).name;
            cover = ((SongListDTO) o).audioCover;
        } else {
            name = ((BookBorrowedDTO) o).name;
            cover = ((BookBorrowedDTO) o).cover;
        }
        ImageHope.getInstance().display(ImageUtil.toSquareQuarterUrl(cover), (ImageView) GlobalHolder.get(convertView, R.id.mBookCover));
        ((TextView) GlobalHolder.get(convertView, R.id.mBookName)).setText(name);
        return convertView;
    }
}
