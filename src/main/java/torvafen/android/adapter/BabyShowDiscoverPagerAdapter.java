package torvafen.android.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lantemex.ImageHope;
import com.torvafen.http.model.DiscoverLoopPicture;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.util.NativeUrlParser;

/** Loop pictures (banners) in a pager; a click opens the picture's address. */
public class BabyShowDiscoverPagerAdapter<T extends DiscoverLoopPicture> extends PagerAdapter {
    final Context context;
    public List<T> dataList = new ArrayList<T>();
    public OnPictureClickListener pictureClickListener;

    public interface OnPictureClickListener {
        void onPictureClick(String url);
    }

    public BabyShowDiscoverPagerAdapter(Context context) {
        this.context = context;
    }

    public final void setData(List<T> list) {
        dataList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final T picture = dataList.get(position);
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageHope.getInstance().display(ImageUtil.to3x1Url(picture.picture), view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pictureClickListener != null) {
                    pictureClickListener.onPictureClick(picture.url);
                } else {
                    NativeUrlParser.handleUrl(context, picture.url, null);
                }
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
