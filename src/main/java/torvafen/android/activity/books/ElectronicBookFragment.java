/*
 * Fills the electronic picture-book list from a detail response. It copies the audiobook field
 * into the stored detail and hands the response's page images to the adapter, or shows emptyView
 * when there are none.
 */
package torvafen.android.activity.books;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torvafen.http.model.PictureBookDetailResponse;
import com.torvafen.http.model.PictureBookImagesDTO;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.base.BaseFragment;
import torvafen.android.activity.books.adapter.ElectronicBookAdapter;
import torvafen.android.libary.utils.CheckUtil;

/**
 * 电子绘本Fragment
 */
public class ElectronicBookFragment extends BaseFragment {
    ListView listView;
    ElectronicBookAdapter adapter;
    TextView emptyView;
    PictureBookDetailResponse detail;

    /**
     * 显示电子绘本详情
     */
    void showDetail(PictureBookDetailResponse response) {
        // A null response leaves the list and the empty view as they were.
        if (response == null) {
            return;
        }
        if (this.detail != null) {
            this.detail.audiobook = response.audiobook;
        }
        // 显示电子绘本图片
        List<PictureBookImagesDTO> images = response.pictureBookImages;
        if (images != null && images.size() > 0) {
            // The adapter gets both the image objects and a parallel list of their picture values,
            // rebuilt on each call, before it is told to redraw.
            this.adapter.images = images;
            if (!CheckUtil.isEmpty(images)) {
                this.adapter.pictures = new ArrayList<>();
                for (PictureBookImagesDTO image : images) {
                    this.adapter.pictures.add(image.picture);
                }
            }
            this.adapter.notifyDataSetChanged();
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
