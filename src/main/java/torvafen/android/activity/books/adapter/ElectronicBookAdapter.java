package torvafen.android.activity.books.adapter;

import android.content.Context;

import com.torvafen.http.model.PictureBookImagesDTO;

import java.util.List;

/** An e-book's pages as the detail gives them: the images, and their picture urls shown as the pages. */
public class ElectronicBookAdapter extends ElectronicBookMainAdapter {
    public List<PictureBookImagesDTO> images;
    public List<String> pictures;

    public ElectronicBookAdapter(Context context) {
        super(context);
    }

    @Override
    public void notifyDataSetChanged() {
        if (pictures != null) {
            items = pictures;
        }
        super.notifyDataSetChanged();
    }
}
