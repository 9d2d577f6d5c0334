/*
 * Serves a ViewPager banner carousel in which each AdRoute becomes an ImageViewer page showing a
 * 3x1 picture. Tapping a page sends the route's URL to NativeUrlParser. instantiateItem adds the
 * page to the container and returns the page view as its key, and destroyItem removes that same
 * view. Because getItemPosition reports POSITION_NONE, every setRoutes call makes the pager
 * rebuild all of its pages.
 */
package torvafen.android.activity.babyshow.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lantemex.ImageHope;
import com.torvafen.hedone.model.AdRoute;

import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.view.imagepreview.Resize3x1ImageView;
import torvafen.android.util.NativeUrlParser;

/**
 * 宝乐圈轮播图
 *
 */
public class BabyShufflePager extends PagerAdapter {

    public Activity activity;
    public List<AdRoute> routes;

    public BabyShufflePager(Activity act) {
        this.activity = act;
    }

    /**
     * Null or empty lists are ignored, so the previous banners stay on screen. Otherwise the list
     * is kept as passed in.
     */
    public final void setRoutes(List<AdRoute> models) {
        if (!CheckUtil.isEmpty(models)) {
            this.routes = models;
            notifyDataSetChanged();
        }
    }

    @Override
    public final int getCount() {
        // Reports 0 pages until routes have been set.
        return this.routes == null ? 0 : this.routes.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createImageViewer(container, position);
    }

    /**
     * The position must be below the size of routes, which the pager ensures through getCount.
     */
    public View createImageViewer(ViewGroup container, int position) {
        final AdRoute route = this.routes.get(position);
        ImageViewer imageViewer = new ImageViewer(this.activity, route);
        container.addView(imageViewer);
        return imageViewer;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        if (object != null) {
            container.removeView((View) object);
        }
    }
    
    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // Correct because instantiateItem returns the page view itself as the key object.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every existing page as gone so the pager recreates them after
        // notifyDataSetChanged; otherwise pages already shown would keep their old routes.
        return POSITION_NONE;
    }

    static class ImageViewer extends LinearLayout {

        public ImageViewer(final Context context, final AdRoute route) {
            super(context);
            setOrientation(LinearLayout.VERTICAL);
            inflate(context, R.layout.layout_picture, this);
            Resize3x1ImageView pictureView = (Resize3x1ImageView) findViewById(R.id.mLoopPic);
            pictureView.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // A tap does nothing when the route has no URL.
                    if (route == null || CheckUtil.isEmpty(route.route)) {
                        return;
                    }
                    NativeUrlParser.handleUrl(context, route.route, (NativeUrlParser.CallbackHandler) null);
                }
            });
            ImageHope.getInstance().display(ImageUtil.to3x1Url(route.picture), pictureView);
        }

    }

}
