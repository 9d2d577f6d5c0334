package torvafen.android.activity.picturebook.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.torvafen.http.model.SongCategoryDTO;

import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.picturebook.ChildSongDetailActivity_;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.utils.ImageUtil;

/** Song categories in a grid: cover and name; a click opens the category's songs. */
public class SongCategoryAdapter extends ExtendBaseAdapter<SongCategoryDTO> {

    public SongCategoryAdapter(Context context) {
        super(context);
    }

    public final void replaceData(List<SongCategoryDTO> list) {
        setItems(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_song_category_item, null);
        }
        final SongCategoryDTO category = items.get(position);
        ImageView cover = GlobalHolder.get(convertView, R.id.mSongCategoryCover);
        TextView name = GlobalHolder.get(convertView, R.id.mSongCategoryName);
        ImageHope.getInstance().display(ImageUtil.toSquareQuarterUrl(category.cover), cover);
        name.setText(category.name);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChildSongDetailActivity_.intent(context).extra("mIntentType", 2).extra("mCategoryId", category.categoryId)
                        .extra("mCatoryName", category.name).extra("mTopBgUrl", category.cover).startForResult(-1);
            }
        });
        return convertView;
    }
}
