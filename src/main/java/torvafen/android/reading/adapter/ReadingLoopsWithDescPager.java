/*
 * Pages through banner items, building a vertical ImageViewer for each page that loads the item's
 * 16x9 cover and opens its route through NativeUrlParser when tapped. instantiateItem adds the new
 * page to the container and returns the page itself as its key, isViewFromObject matches pages by
 * identity, and destroyItem removes the page again. items is set from outside the class; while it
 * is null, the pager reports no pages.
 */
package torvafen.android.reading.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lantemex.ImageHope;
import com.torvafen.hedone.model.UnitItem;

import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.util.NativeUrlParser;

public class ReadingLoopsWithDescPager extends PagerAdapter {
    private Context context;
    /**
     * Package-visible so callers can assign the list directly; getCount reads it on each call.
     */
    List<UnitItem> items;

    static class ImageViewer extends LinearLayout{
        public ImageViewer(Context context,final UnitItem item) {
            super(context);
            setOrientation(LinearLayout.VERTICAL);
            inflate(context,R.layout.layout_picture,this);
            ImageView mLoopPic = (ImageView) this.findViewById(R.id.mLoopPic);
            mLoopPic.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A tap does nothing when the item or its route is missing.
                    if(item!=null && !CheckUtil.isEmpty((CharSequence) item.route))
                        NativeUrlParser.handleUrl(context, item.route, (NativeUrlParser.CallbackHandler) null);
                }
            });
            // 图片加载
            ImageHope.getInstance().display(ImageUtil.to16x9Url(item.cover), mLoopPic);
        }
    }


    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // A new view is built for every page and nothing is cached; destroyItem discards the page
        // once it leaves the pager's range.
        UnitItem item = items.get(position);
        ImageViewer mkImageView=new ImageViewer(context,item);
        container.addView(mkImageView);
        return mkImageView;
    }

    /**
     * 构造方法
     */
    public ReadingLoopsWithDescPager(Context context) {
        this.context = context;
    }

    @Override
    public final int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        if (object != null) {
            container.removeView((View) object);
        }
    }

    @Override
    public final boolean isViewFromObject(View v, Object obj) {
        // The page object returned by instantiateItem is the view itself, so identity comparison
        // is enough.
        return v == obj;
    }

}
