/*
 * Binds a list of UnitItem rows to three view types: SDK native ads, single-picture banner rows,
 * and a third kind that is a live or replay card when listType is 3 or 4 and an article row
 * otherwise. getItemViewType picks the type from item.layout, and getView reuses or inflates the
 * matching layout, fills it through GlobalHolder lookups and wires its clicks. Ads load lazily: a
 * row without cached data asks SDKADManager, and the callback stores the result in adDataMap and
 * calls notifyDataSetChanged so the row is redrawn from the cache. Subscribing to a live cast
 * hands the play button to ReadingListSubscribeListener, which updates the item's status in place.
 */
package torvafen.android.reading.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.torvafen.hedone.api.ReadVideoResourceImpl;
import com.torvafen.hedone.model.ReadLiveCastItem;
import com.torvafen.hedone.model.UnitItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import torvafen.android.activity.R;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.view.imagepreview.Resiza16x9ImageView;
import torvafen.android.libary.view.text.HighlightTextView;
import torvafen.android.model.LayoutEnum;
import torvafen.android.util.NativeUrlParser;
import torvafen.android.util.UserLoginUtil;
import torvafen.android.util.ad.NativeADLayout;
import torvafen.android.util.ad.SDKADManager;

/**
 * 阅读文章列表界面的适配器
 */
public class ReadingListAdapter<S extends UnitItem> extends ExtendBaseAdapter<S> {

    /**
     * Ad data delivered by SDKADManager, keyed by the id of the ad row's UnitItem; a cached entry
     * lets a recycled row bind at once instead of starting another request.
     */
    private Map<Long, NativeADDataRef> adDataMap=new HashMap<>();
    private List<S> items2 = new ArrayList<S>();
    /**
     * Set only in the constructor. Values 3 and 4 turn type-1 rows into replay and live cards, and
     * any other value turns them into article rows. Because it never changes, view type 1 always
     * maps to one layout within a given adapter, so recycled views match.
     */
    private int listType;
    private OpenReadListDetailListen detailListener;
    /**
     * Keyword highlighted in article titles; it stays null until setItemsWithKeyword is called.
     */
    String highlightKeyword;
    SDKADManager adManager;

    /**
     * Receives an article row's route when that row is tapped, so the host screen decides how to
     * open it.
     */
    public interface OpenReadListDetailListen {
        void onReadListDetailOpen(String route);
    }

    /**
     * Pairs each live status code with its display label, using the same codes as the status
     * branches in getView: 1 waiting, 2 to 5 live, starting or abnormal, 6 closed, 7 cancelled, 8
     * subscribed.
     */
    enum VideoStatus {
        WAITING(1, "等待直播"), LIVEING(2, "正在直播"), START(3, "开始直播"), UNEXPECTED(4, "直播异常"), UNEXPECTEDS(5, "直播异常"), CANCEL(7,
                "取消直播"), CLOSED(6, "直播结束"), SUBSCRIBE(8, "已预约");

        int code;
        String label;

        VideoStatus(int code, String label) {
            this.code = code;
            this.label = label;
        }
    }

    /**
     * One SDKADManager is created here and shared by every ad row of this adapter.
     */
    public ReadingListAdapter(Context context, int listType, OpenReadListDetailListen detailListener) {
        super(context);
        this.listType = listType;
        this.detailListener = detailListener;
        adManager=new SDKADManager(context);
    }

    /**
     * The keyword is stored before setItems so that any redraw setItems causes already highlights
     * with it.
     */
    public final void setItemsWithKeyword(final List<S> items,String keyword) {
        this.highlightKeyword=keyword;
        setItems(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int layoutType = getItemViewType(position);
        UnitItem item = getItemAt(position);
        View view = convertView;
        if (layoutType == 0) {
            if (view == null) {
                view = inflater.inflate(R.layout.adapter_ad_container, parent, false);
            }
            final NativeADLayout mADLayout = GlobalHolder.get(view, R.id.mADLayout);
            View splitView = GlobalHolder.get(view, R.id.mSplitView);
            View splitLineView = GlobalHolder.get(view, R.id.mSplitLineView);
            // A cached ad is bound right away; otherwise the ad container stays hidden until a
            // request completes.
            if (adDataMap.containsKey(item.id)){
                NativeADDataRef data=adDataMap.get(item.id);
                mADLayout.bindAd(data);
                ViewUtil.setVisible(mADLayout, true);
                // Live and replay lists (types 3 and 4) show the split block and hide the thin
                // line; other lists do the reverse.
                if (listType == 4 || listType == 3) {
                    splitView.setVisibility(View.VISIBLE);
                    splitLineView.setVisibility(View.GONE);
                } else {
                    splitView.setVisibility(View.GONE);
                    splitLineView.setVisibility(View.VISIBLE);
                }
            }else {
                ViewUtil.setVisible(mADLayout, false);
                // post queues the request on the UI thread so it runs after getView returns. When
                // the ad arrives it is cached under the row's id, and notifyDataSetChanged redraws
                // the list, so the next getView for this position takes the cached branch above.
                mADLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        adManager.bindAd(new SDKADManager.ADBinder(item.id, new SDKADManager.ADLoadedListener() {
                            @Override
                            public void onAdBound(long id, NativeADDataRef data) {
                                adDataMap.put(id, data);
                                notifyDataSetChanged();
                            }
                        }));
                    }
                });
            }
        } else if (layoutType == 2) {
            if (view == null) {
                view = inflater.inflate(R.layout.layout_one_pic_bottom, parent, false);
            }

            // Banner row: title, 16x9 cover, optional tag and description.
            TextView mAdTextview = GlobalHolder.get(view, R.id.mAdTextview);
            Resiza16x9ImageView mReadingMarqueePic = GlobalHolder.get(view, R.id.mReadingMarqueePic);
            TextView mReadingTag = GlobalHolder.get(view, R.id.mReadingTag);
            TextView mReadingAdDesc = GlobalHolder.get(view, R.id.mReadingAdDesc);
            View mVideoAdView = GlobalHolder.get(view, R.id.mVideoAdView);
            mAdTextview.setText(item.title);
            ImageHope.getInstance().display(ImageUtil.to16x9Url(item.cover), mReadingMarqueePic);
            // 标签处理
            String tagName = item.tipName;
            String tagColor = item.tipColor;
            if (CheckUtil.isEmpty((CharSequence) tagName)) {
                mReadingTag.setVisibility(View.GONE);
            } else {
                mReadingTag.setVisibility(View.VISIBLE);
                boolean isEmpty = CheckUtil.isEmpty((CharSequence) tagColor);
                // An empty tipColor falls back to #2fa8da for both text and border. A non-empty
                // value must be a color string that Color.parseColor accepts, or it throws
                // IllegalArgumentException.
                mReadingTag.setTextColor(isEmpty ? Color.parseColor("#2fa8da") : Color.parseColor(tagColor));
                // mutate gives this view its own copy of the background, so recoloring it does not
                // change other views that share the same drawable state.
                GradientDrawable gradientDrawable = (GradientDrawable) mReadingTag.getBackground().mutate();
                gradientDrawable.setStroke(1, isEmpty ? Color.parseColor("#2fa8da") : Color.parseColor(tagColor));
                mReadingTag.setText(tagName);
            }
            mReadingAdDesc.setText(item.desp);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Banner taps go straight to NativeUrlParser with no login check, unlike the
                    // live cards below.
                    NativeUrlParser.handleUrl(context, item.route, (NativeUrlParser.CallbackHandler) null);
                }
            });
        } else if (listType == 4 || listType == 3) {//直播
            if (view == null) {
                view = inflater.inflate(R.layout.layout_video_replay_item, parent, false);
            }
            ImageView mVideoImg = GlobalHolder.get(view, R.id.mVideoImg);
            TextView mVideoTitle = GlobalHolder.get(view, R.id.mVideoTitle);
            TextView mVideoDesc = GlobalHolder.get(view, R.id.mVideoDesc);
            TextView mReadingLivecastTime = GlobalHolder.get(view, R.id.mReadingLivecastTime);//活动时间
            TextView mReadingLivecastTag = GlobalHolder.get(view, R.id.mReadingLivecastTag);
            View mVideoActionView = GlobalHolder.get(view, R.id.mVideoActionView);
            TextView mReadingLivePlay = GlobalHolder.get(view, R.id.mReadingLivePlay);
            RelativeLayout mVideoLayout = GlobalHolder.get(view, R.id.mVideoLayout);
            TextView mReadingLiveBottomDesc = GlobalHolder.get(view, R.id.mReadingLiveBottomDesc);
            mVideoTitle.setText(item.title);
            mVideoDesc.setText(item.desp);
            String tagName = item.tipName;
            String tagColor = item.tipColor;
            if (CheckUtil.isEmpty((CharSequence) tagName)) {
                mReadingLivecastTag.setVisibility(View.GONE);
            } else {
                mReadingLivecastTag.setVisibility(View.VISIBLE);
                boolean isEmpty = CheckUtil.isEmpty((CharSequence) tagColor);
                // Unlike the banner tag, this tag is both filled and outlined with the tag color.
                GradientDrawable gradientDrawable = (GradientDrawable) mReadingLivecastTag.getBackground().mutate();
                gradientDrawable.setStroke(1, isEmpty ? Color.parseColor("#2fa8da") : Color.parseColor(tagColor));
                gradientDrawable.setColor(isEmpty ? Color.parseColor("#2fa8da") : Color.parseColor(tagColor));
                mReadingLivecastTag.setText(tagName);
            }

            // The ratio 0.375 equals 6/16, the same proportion as the 16x6 cover requested on the
            // next line.
            ViewUtil.setSizeByRatio(context, mVideoLayout, 0.375);
            ImageHope.getInstance().display(ImageUtil.to16x6Url(item.cover), mVideoImg);
            if (listType == 3) {//回放不显示预约入口
                mVideoActionView.setVisibility(View.GONE);
            } else if (listType == 4) {//直播
                mVideoActionView.setVisibility(View.VISIBLE);
                // The cast succeeds only for ReadLiveCastItem instances, so in a type-4 list every
                // non-ad, non-banner item must be one.
                final ReadLiveCastItem liveItem = (ReadLiveCastItem) item;
                GradientDrawable gradientDrawable = (GradientDrawable) mReadingLivecastTime.getBackground();
                gradientDrawable.setStroke(2, context.getResources().getColor(R.color.black_30));
                gradientDrawable.setColor(context.getResources().getColor(R.color.black_30));
                gradientDrawable.setCornerRadius(10.0f);

                // The badge shows the livecastFlag label and hides when it is empty.
                ViewUtil.setTextOrHide(mReadingLivecastTime, liveItem.livecastFlag);

                GradientDrawable colorDrawable = (GradientDrawable) mReadingLivePlay.getBackground().mutate();
                colorDrawable.setCornerRadius(10.0f);
                colorDrawable.setStroke(2, context.getResources().getColor(R.color.main_color));
                // Status picks the button. 1 shows a subscribe prompt with a white fill; 2 to 5
                // show watch live with a main_color fill and white text; 8 shows subscribed; any
                // other value, such as 6 or 7, shows watch replay and reveals bottomDesp beneath.
                if (liveItem.status == 1) {
                    mReadingLivePlay.setText("预约提醒");
                    colorDrawable.setColor(context.getResources().getColor(R.color.white));
                    mReadingLivePlay.setTextColor(context.getResources().getColor(R.color.main_color));
                    mReadingLiveBottomDesc.setVisibility(View.GONE);
                } else if (liveItem.status > 1 && liveItem.status < 6) {
                    mReadingLivePlay.setText("观看直播");
                    colorDrawable.setColor(context.getResources().getColor(R.color.main_color));
                    mReadingLiveBottomDesc.setVisibility(View.GONE);
                    mReadingLivePlay.setTextColor(context.getResources().getColor(R.color.white));
                } else if (liveItem.status == 8) {
                    mReadingLivePlay.setText("已预约");
                    mReadingLiveBottomDesc.setVisibility(View.GONE);
                    colorDrawable.setColor(context.getResources().getColor(R.color.white));
                    mReadingLivePlay.setTextColor(context.getResources().getColor(R.color.main_color));
                } else {
                    mReadingLiveBottomDesc.setVisibility(View.VISIBLE);
                    mReadingLivePlay.setText("观看回放");
                    colorDrawable.setColor(context.getResources().getColor(R.color.white));
                    mReadingLiveBottomDesc.setText(liveItem.bottomDesp);
                    mReadingLivePlay.setTextColor(context.getResources().getColor(R.color.main_color));
                }
                // Taps act only when UserLoginUtil.checkLogin returns true. Status is read at tap
                // time: after a successful subscribe the listener sets it to 8, so a later tap
                // opens the route instead of subscribing again.
                mReadingLivePlay.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (UserLoginUtil.checkLogin(context)) {
                            if (liveItem.status == 1) {
                                ReadVideoResourceImpl.getInstance().subscribe(((ReadLiveCastItem) item).id, new ReadingListSubscribeListener(ReadingListAdapter.this, (ReadLiveCastItem) item, mReadingLivePlay));
                            } else {
                                NativeUrlParser.handleUrl(context, liveItem.route, (NativeUrlParser.CallbackHandler) null);
                            }
                        }

                    }
                });
            }

            // Tapping anywhere else on a live or replay card also requires a login before the
            // route opens.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (UserLoginUtil.checkLogin(context)) {
                        NativeUrlParser.handleUrl(context, item.route, (NativeUrlParser.CallbackHandler) null);
                    }
                }
            });

        } else {
            // 文章
            if (view == null) {
                view = inflater.inflate(R.layout.layout_reading_list_item, parent, false);
            }
            ImageView mPicImage = GlobalHolder.get(view, R.id.mReadingListPic);
            HighlightTextView mTitle = GlobalHolder.get(view, R.id.mReadingListTitle);
            TextView mDesc = GlobalHolder.get(view, R.id.mReadingListDesc);
            TextView mBottomDesc = GlobalHolder.get(view, R.id.mReadingListBottomDesc);
            TextView mReadingVipTag = GlobalHolder.get(view, R.id.mReadingVipTag);
            // 图片处理
            if (CheckUtil.isEmpty((CharSequence) (item.cover))) {
                ViewUtil.setVisible(mPicImage, false);
            } else {
                ViewUtil.setVisible(mPicImage, true);
                ImageHope.getInstance().display(ImageUtil.toSquareThreeUrl(item.cover), mPicImage);
            }
            // 文字
            mBottomDesc.setText(item.bottomDesp);
            // Matches of highlightKeyword in the title are highlighted by HighlightTextView.
            mTitle.setHighlightText(item.title,highlightKeyword);
            mDesc.setText(item.desp);

            // 标签处理
            String tagName = item.tipName;
            String tagColor = item.tipColor;
            if (CheckUtil.isEmpty((CharSequence) tagName)) {
                mReadingVipTag.setVisibility(View.GONE);
            } else {
                mReadingVipTag.setVisibility(View.VISIBLE);
                boolean isEmpty = CheckUtil.isEmpty((CharSequence) tagColor);
                GradientDrawable gradientDrawable = (GradientDrawable) mReadingVipTag.getBackground().mutate();
                // An empty tipColor falls back to the vip_flag color resource; the tag is filled
                // and outlined with the same color.
                gradientDrawable.setStroke(2, isEmpty ? context.getResources().getColor(R.color.vip_flag)
                        : Color.parseColor(item.tipColor));
                gradientDrawable.setColor(isEmpty ? context.getResources().getColor(R.color.vip_flag)
                        : Color.parseColor(item.tipColor));
                mReadingVipTag.setText(item.tipName);
            }
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Article taps go to detailListener rather than NativeUrlParser, so the host
                    // chooses how to open the route; the listener passed to the constructor must
                    // be non-null.
                    detailListener.onReadListDetailOpen(item.route);
                }
            });
        }

        return view;
    }

    @Override
    public int getViewTypeCount() {
        // Three types, matching the values 0, 1 and 2 returned by getItemViewType; ListView
        // requires every returned type to be below this count.
        return 3;
    }

    /** 按layout区分三种视图类型 */
    @Override
    public int getItemViewType(int position) {
        // An item whose layout is SDK_AD maps to 0 and one whose layout is ONE_PIC_BOTTOM maps to
        // 2. Every other layout, articles and live casts alike, maps to 1.
        UnitItem item = (UnitItem) getItemAt(position);
        int layout = item.layout;
        if (layout == LayoutEnum.SDK_AD.getValue()) {
            return 0;
        } else if (layout == LayoutEnum.ONE_PIC_BOTTOM.getValue()) {
            return 2;
        } else {
            return 1;
        }
    }

    public final long getOffset(){
        // Returns the offset of the last loaded item, or 0 when getLastItem gives null.
        UnitItem unitItem = (UnitItem) getLastItem();
        return unitItem==null?0:unitItem.offset;
    }
}
