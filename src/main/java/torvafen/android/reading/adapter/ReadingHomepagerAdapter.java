/*
 * Adapts PageItem rows for a reading home screen, turning each row into either a native ad slot
 * (layout 100) or a content section whose body depends on item.layout: a list, a picture grid, a
 * single picture, an auto-scrolling carousel or a background-picture grid. Ad rows load lazily
 * through SDKADManager and keep the result in adCache, keyed by item id. Once an ad arrives,
 * notifyDataSetChanged redraws the row from the cache. Refresh buttons fetch replacement units
 * from ReadPortalResourceImpl and swap them into the matching item before redrawing.
 */
package torvafen.android.reading.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.torvafen.hedone.api.ReadPortalResourceImpl;
import com.torvafen.hedone.model.PageItem;
import com.torvafen.hedone.model.UnitItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import torvafen.android.activity.R;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.view.ExpandGridView;
import torvafen.android.libary.view.ExpandListView;
import torvafen.android.libary.view.viewpager.CircleIndicator;
import torvafen.android.libary.view.viewpager.FixedSpeedAutoScrollViewPager;
import torvafen.android.model.LayoutEnum;
import torvafen.android.util.NativeUrlParser;
import torvafen.android.util.ad.NativeADLayout;
import torvafen.android.util.ad.SDKADManager;

/**
 * 阅读首页适配器
 *
 */
public class ReadingHomepagerAdapter extends ExtendBaseAdapter<PageItem> {
    /**
     * Receives routes only from the list and grid child adapters; other taps in a row go straight
     * to NativeUrlParser.
     */
    private ReadOpenDetailListen detailListener;
    SDKADManager adManager;

    public interface ReadOpenDetailListen {
        void onOpenDetail(String route);
    }

    /**
     * The rotate animation is loaded once here and shared by the refresh icon of every row.
     */
    public ReadingHomepagerAdapter(Context context, ReadOpenDetailListen detailListen) {
        super(context);
        this.adManager = new SDKADManager(context);
        this.detailListener = detailListen;
        this.refreshAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_rotate);
    }

    /**
     * Ad rows return early; content rows bind a header and then choose their body from
     * item.layout.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final PageItem item = getItemAt(position);
        // -1 is the value of AdapterView.ITEM_VIEW_TYPE_IGNORE, so the framework does not recycle
        // ad rows into other positions.
        if (getItemViewType(position) == -1) {
            if (view == null) {
                view = this.inflater.inflate(R.layout.adapter_ad_container, parent, false);
            }
            final NativeADLayout mADLayout = (NativeADLayout) GlobalHolder.get(view, R.id.mADLayout);
            View splitView = GlobalHolder.get(view, R.id.mSplitView);
            splitView.setVisibility(View.VISIBLE);
            // On a cache hit the ad binds at once; on a miss the slot stays hidden and the load is
            // queued on the view's message queue rather than started inside getView.
            if (adCache.containsKey(item.id)) {
                mADLayout.bindAd(this.adCache.get(item.id));
                ViewUtil.setVisible(mADLayout, true);
            } else {
                ViewUtil.setVisible(mADLayout, false);
                mADLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        adManager.bindAd(new SDKADManager.ADBinder(item.id, new SDKADManager.ADLoadedListener() {
                            @Override
                            public final void onAdBound(long id, NativeADDataRef data) {
                                // Storing before notifyDataSetChanged means the redraw takes the
                                // cache-hit branch for this id.
                                adCache.put(id, data);
                                notifyDataSetChanged();
                            }
                        }));
                    }
                });
            }
            return view;
        }
        if (view == null) {
            view = this.inflater.inflate(R.layout.layout_reading_content, parent, false);
        }
        // 读书内容
        View titleBar = GlobalHolder.get(view, R.id.mReadingContentTitleBarView);
        ExpandGridView gridView = (ExpandGridView) GlobalHolder.get(view, R.id.mReadingGridview);
        ExpandListView listView = (ExpandListView) GlobalHolder.get(view, R.id.mReadingListView);
        // 广告
        View adView = GlobalHolder.get(view, R.id.mReadingAdView);
        View refreshView = GlobalHolder.get(view, R.id.mRefresh);
        final View refreshIcon = GlobalHolder.get(view, R.id.mRefreshIcon);
        TextView ttView = (TextView) GlobalHolder.get(view, R.id.mReadingTitle);
        TextView secondaryTtView = (TextView) GlobalHolder.get(view, R.id.mReadingName);
        TextView moreView = (TextView) GlobalHolder.get(view, R.id.mReadingMore);
        // 广告
        ImageView mPicView = (ImageView) GlobalHolder.get(view, R.id.mReadingMarqueePic);
        TextView desc = (TextView) GlobalHolder.get(view, R.id.mReadingAdDesc);
        TextView tagNameView = (TextView) GlobalHolder.get(view, R.id.mReadingTag);
        TextView adTitle = (TextView) GlobalHolder.get(view, R.id.mAdTextview);
        // 轮播
        View loopingView = GlobalHolder.get(view, R.id.mLoopingView);
        View loopsView = GlobalHolder.get(view, R.id.mReadingLoopsView);
        FixedSpeedAutoScrollViewPager horViewPager = (FixedSpeedAutoScrollViewPager) GlobalHolder
                .get(view, R.id.mDashBoardPager);
        CircleIndicator circleIndicator = (CircleIndicator) GlobalHolder.get(view, R.id.mDashBoardIndicator);
        // 轮播标题
        TextView adDescTextView = (TextView) GlobalHolder.get(view, R.id.mDashBoardTextIndicator);
        TextView adTagText = (TextView) GlobalHolder.get(view, R.id.mAdTag);

        ttView.setText(item.name);
        secondaryTtView.setText(item.title);
        // more入口
        ViewUtil.setTextOrHide(moreView, item.moreStr);
        // 是否显示刷新
        ViewUtil.setVisible(refreshView, item.refresh);
        // 刷新视图
        refreshView.clearAnimation();
        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is based on the current first unit, for example no units gives
                // refresh(id, 0, 0), while five units whose first offset is 40 gives refresh(id,
                // 40, 5).
                final int currUnitCount = item.units == null ? 0 : item.units.size();
                long offset = 0;
                if (currUnitCount > 0) {
                    offset = item.units.get(0).offset;
                }
                refreshIcon.startAnimation(refreshAnimation);
                ReadPortalResourceImpl.getInstance().refresh(item.id, offset, currUnitCount, new HttpUIExecuter.ExecuteResultListener() {
                    @Override
                    public void onHttpResult(boolean success, Object obj) {
                        final List<UnitItem> unitItems = (List<UnitItem>) obj;
                        // The spin stops 200 ms after any response, whether or not it succeeded.
                        refreshIcon.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshIcon.clearAnimation();
                            }
                        }, 200);
                        if (success) {
                            // The row is looked up by id in the current items, so a result whose
                            // id is no longer present is dropped.
                            for (PageItem pageItem : items) {
                                if (pageItem.id == item.id) {
                                    if (pageItem.units == null) {
                                        pageItem.units = new ArrayList<UnitItem>();
                                    }
                                    // The list is refilled in place, so anything holding this
                                    // units list sees the new contents.
                                    pageItem.units.clear();
                                    pageItem.units.addAll(unitItems);
                                    notifyDataSetChanged();
                                    break;
                                }
                            }
                        }
                    }
                });
            }
        });
        // Every body starts hidden because a recycled view may still show the body of another
        // layout; only the branch that matches turns its own body back on.
        ViewUtil.setVisible(adView, false);
        ViewUtil.setVisible(gridView, false);
        ViewUtil.setVisible(listView, false);
        ViewUtil.setVisible(loopingView, false);
        int type = item.layout;
        // 指定图左文右列表
        if (type == LayoutEnum.PIC_LEFT_LST.getValue()) {
            ViewUtil.setVisible(listView, true);
            // A fresh child adapter is built on every bind, so nothing from a previous row is
            // reused.
            ReadingListContentAdapter readingListContentAdapter = new ReadingListContentAdapter(context,
                    new ReadingListContentAdapter.ReadContentDetailListen() {

                        @Override
                        public final void onReadContentDetailOpen(String route) {
                            detailListener.onOpenDetail(route);
                        }
                    });
            listView.setAdapter(readingListContentAdapter);
            readingListContentAdapter.setItems(item.units);
        } else if (type == LayoutEnum.PIC_GRID.getValue()) {
            // 九宫格样式
            ViewUtil.setVisible(gridView, true);
            ReadingPicContentAdapter adapter = new ReadingPicContentAdapter(context,
                    new ReadingPicContentAdapter.ReadContentDetailListen() {

                        @Override
                        public final void onReadPicDetailOpen(String route) {
                            detailListener.onOpenDetail(route);
                        }

                    });
            gridView.setAdapter(adapter);
            adapter.setItems(item.units);
        } else if (type == LayoutEnum.ONE_PIC_BOTTOM.getValue() && !CheckUtil.isEmpty(item.units)) {
            ViewUtil.setVisible(adView, true);
            final UnitItem item1 = item.units.get(0);
            ImageHope.getInstance().display(ImageUtil.to16x9Url(item1.cover), mPicView);
            desc.setText(item1.desp);
            adTitle.setText(item1.title);
            bindTag(tagNameView, item.tagName, item.tagColor);
            adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This tap goes to NativeUrlParser directly, not through detailListener.
                    NativeUrlParser.handleUrl(context, item1.route, null);
                }
            });
        } else if (type == LayoutEnum.PIC_MARQUEE.getValue()) {
            ViewUtil.setVisible(loopingView, true);
            // The container was just made visible, but an empty unit list hides it entirely.
            if (CheckUtil.isEmpty(item.units)) {
                loopingView.setVisibility(View.GONE);
            } else {
                // The carousel area is resized through ViewUtil.setSizeByRatio with a ratio of one
                // third.
                ViewUtil.setSizeByRatio(context, loopsView, 0.3333333333333333);
                ReadingLoopsWithDescPager adePager = new ReadingLoopsWithDescPager(context);
                loopsView.setVisibility(View.VISIBLE);
                bindTag(adTagText, item.tagName, item.tagColor);

                // Clears pages left over from a recycled row before the new pager adapter is
                // attached.
                horViewPager.removeAllViews();
                List<UnitItem> unitItems = item.units;
                if (!CheckUtil.isEmpty(unitItems)) {
                    adePager.items = unitItems;
                    adePager.notifyDataSetChanged();
                }
                horViewPager.setAdapter(adePager);
                // The indicator gets the units and the caption TextView before setViewPager is
                // called.
                circleIndicator.unitItems = item.units;
                circleIndicator.textView = adDescTextView;
                circleIndicator.setViewPager(horViewPager);
                // Auto-scroll is started again each time this row is bound.
                horViewPager.startAutoScroll();
            }
        } else if (type == LayoutEnum.PIC_BG.getValue()) {
            ViewUtil.setVisible(gridView, true);
            ReadPlanPicTextAdapter adapter = new ReadPlanPicTextAdapter(context);
            gridView.setAdapter(adapter);
            adapter.setItems(item.units);
        }
        // The title bar opens moreRoute whatever the body layout is.
        titleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NativeUrlParser.handleUrl(context, item.moreRoute, null);
            }
        });
        return view;
    }

    /**
     * Hides the tag when the name is empty; otherwise the text colour and a 1px border stroke
     * share one colour, tagColor when given or the default "#2fa8da" when tagColor is empty.
     * mutate() keeps the stroke change from reaching other views that share the same background
     * drawable. Color.parseColor throws IllegalArgumentException on a malformed tagColor, and the
     * background must be a GradientDrawable for the cast to succeed.
     */
    private static void bindTag(TextView v, String tagName, String tagColor) {
        if (CheckUtil.isEmpty(tagName)) {
            v.setVisibility(View.GONE);
        } else {
            v.setVisibility(View.VISIBLE);
            boolean empty = CheckUtil.isEmpty(tagColor);
            v.setTextColor(empty ? Color.parseColor("#2fa8da") : Color.parseColor(tagColor));
            GradientDrawable drawable = (GradientDrawable) v.getBackground().mutate();
            drawable.setStroke(1, empty ? Color.parseColor("#2fa8da") : Color.parseColor(tagColor));
            v.setText(tagName);
        }
    }

    /**
     * Two view types are declared: 0 for content rows and -1 for ad rows.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Layout value 100 marks an ad row; every other value is a content row.
        return getItemAt(position).layout == 100 ? -1 : 0;
    }


    /**
     * 获取最后一条数据的offset
     */
    public final long getLastOffset() {
        // Returns 0 when the adapter has no items.
        PageItem lastItem = getLastItem();
        return lastItem == null ? 0 : lastItem.offset;
    }

    /**
     * Shared by all rows and started on the icon when refresh is tapped.
     */
    Animation refreshAnimation;
    /**
     * Keyed by PageItem id and never cleared here, so loaded ads persist across updateItems calls,
     * including resets.
     */
    private Map<Long, NativeADDataRef> adCache = new HashMap<>();

    /**
     * When isRest is true the whole list is replaced (for example a reload); when it is false the
     * new rows are appended after the existing ones.
     */
    public final void updateItems(List<PageItem> dataList, boolean isRest) {
        if (isRest) {
            this.setItems(dataList);
        } else {
            this.appendItems(dataList);
        }
    }

}
