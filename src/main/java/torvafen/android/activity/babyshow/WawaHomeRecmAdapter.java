/*
 * Builds the rows of a home feed list from content entries, picking one of three row kinds by view
 * type: a native ad (3), a "seen up to here" refresh hint (0), or a content item (1). Ad rows read
 * from the nativeAds cache, which is keyed by entry id. On a miss the row is hidden and a bind
 * request is posted; its callback fills the cache and calls notifyDataSetChanged, so getView runs
 * again and takes the cache-hit path. Content rows are dimmed when read, and a tap marks them read
 * in both ReadedContentDAO and the adapter before opening the entry's route. Any other view type
 * returns convertView unchanged, which may be null.
 */
package torvafen.android.activity.babyshow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.torvafen.hedone.model.ContentEntity;

import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.adapter.WawaPicAdapter;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.db.dao.ReadedContentDAO;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.view.ExpandGridView;
import torvafen.android.libary.view.text.LinkEnableTextView;
import torvafen.android.libary.view.text.TagEnableTextView;
import torvafen.android.model.LayoutEnum;
import torvafen.android.util.NativeUrlParser;
import torvafen.android.util.ad.NativeADLayout;
import torvafen.android.util.ad.SDKADManager;

/**
 * Adds only getView; inflater, nativeAds, adManager, readStates, refreshCallback, context,
 * markRead, getPictureColumns and applyTagStyle are not declared here and come from
 * WawaHomeAdapter.
 */
public class WawaHomeRecmAdapter<T extends ContentEntity> extends WawaHomeAdapter<T> {


    /**
     * Passes every argument unchanged to the superclass.
     */
    public WawaHomeRecmAdapter(Activity context, ShowType showType, WawaCenterEnum wawaCenter) {
        super(context, showType, wawaCenter);
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as is, and each branch inflates only when it is null; this
        // works because ListView hands back only views created for the same view type.
        View itemView = convertView;
        int type = getItemViewType(position);
        // Fetched for every row type; for ad rows its id is the key into the nativeAds cache and
        // the id handed to the ad binder.
        final ContentEntity entry = (ContentEntity) getItemAt(position);
        if (type == 3) {
            // native ad item
            if (itemView == null) {
                itemView = inflater.inflate(R.layout.adapter_ad_container, parent, false);
            }
            final NativeADLayout adLayout = (NativeADLayout)GlobalHolder.get(itemView, R.id.mADLayout);
            View splitLine = GlobalHolder.get(itemView, R.id.mSplitLine);
            // A cache hit fills and shows the ad layout; a miss hides it and asks adManager for an
            // ad for this entry id.
            if (nativeAds.containsKey(entry.id)) {
                final NativeADDataRef ad = nativeAds.get(entry.id);
                // Layout value 3 uses the right-image arrangement: the big-image block is hidden,
                // the title goes to providerText, the description to rightContentText, and the
                // image to oneRightImage.
                if (entry.layout == 3) {
                    adLayout.bigImgLayout.setVisibility(View.GONE);
                    adLayout.rightImgLayout.setVisibility(View.VISIBLE);
                    adLayout.providerText.setText(ad.getTitle());
                    adLayout.rightContentText.setText(ad.getDesc());
                    ImageHope.getInstance().display(ad.getImgUrl(), adLayout.oneRightImage);
                    // The action label can be null; the action text is then hidden, but setText
                    // still runs with that value.
                    String actionLabel = NativeADLayout.getActionLabel(ad);
                    ViewUtil.setVisible(adLayout.actionText, actionLabel != null);
                    adLayout.actionText.setText(actionLabel);
                } else {
                    adLayout.bigImgLayout.setVisibility(View.VISIBLE);
                    adLayout.rightImgLayout.setVisibility(View.GONE);
                    // LIST shows title, description and action label; DETAIL only puts the
                    // description into providerText; both then load the ad image into the big
                    // image view.
                    if (adLayout.layoutType == NativeADLayout.LayoutType.LIST) {
                        adLayout.providerText.setText(ad.getTitle());
                        adLayout.contentText.setText(ad.getDesc());
                        String actionLabel = NativeADLayout.getActionLabel(ad);
                        ViewUtil.setVisible(adLayout.actionText, actionLabel != null);
                        adLayout.actionText.setText(actionLabel);
                    } else if (adLayout.layoutType == NativeADLayout.LayoutType.DETAIL) {
                        adLayout.providerText.setText(ad.getDesc());
                    }
                    ImageHope.getInstance().display(ad.getImgUrl(), adLayout.adImage);
                }
                // Runs every time this row is drawn with a cached ad, not only the first time.
                ad.onExposured(adLayout);
                // A fresh listener replaces the previous one on each bind, so a recycled layout
                // always clicks through to the ad it currently shows.
                adLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicks closer than 1000 ms to the last handled one are dropped. For
                        // example, a handled tap at 0 ms blocks a tap at 600 ms, while a tap at
                        // 1200 ms goes through. The timestamp lives on the layout, so it survives
                        // rebinding.
                        if ((System.currentTimeMillis() - adLayout.lastHandleClickTime) < 1000) {
                            return;
                        }
                        ad.onClicked(adLayout);
                        adLayout.lastHandleClickTime = System.currentTimeMillis();
                    }
                });
                ViewUtil.setVisible(adLayout, true);
                splitLine.setVisibility(View.VISIBLE);
            } else {
                // Row and split line stay out of sight until an ad arrives, so an empty ad slot
                // takes no visible space.
                ViewUtil.setVisible(adLayout, false);
                splitLine.setVisibility(View.GONE);
                // Posting queues the bind request on the view's message queue instead of issuing
                // it inside getView.
                adLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        adManager.bindAd(new SDKADManager.ADBinder(entry.id, new SDKADManager.ADLoadedListener() {
                            @Override
                            public void onAdBound(long adId, NativeADDataRef ad) {
                                // The ad is stored under the id the binder reports; the full
                                // refresh then re-renders this row through the cache-hit branch.
                                nativeAds.put(adId, ad);
                                notifyDataSetChanged();
                            }
                        }));
                    }
                });
            }
        } else if (type == 0) {
            // "seen up to here" refresh hint
            if (itemView == null) {
                itemView = inflater.inflate(R.layout.old_data_tips, parent, false);
            }
            TextView hintTxt = (TextView) GlobalHolder.get(itemView, R.id.mActionHint);
            // Fixed hint text, meaning "just saw up to here, tap to refresh".
            hintTxt.setText("刚刚看到这里，点击刷新");
            // The tap is a no-op when no refresh callback has been set.
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (refreshCallback != null) {
                        refreshCallback.onRefreshData();
                    }
                }
            });
        } else if (type == 1) {
            // content item
            if (itemView == null) {
                itemView = inflater.inflate(R.layout.item_wawahome_recm,
                        parent, false);
            }

            final TagEnableTextView titleView = (TagEnableTextView) GlobalHolder.get(itemView, R.id.mTitle);
            final TextView contentView = (TextView) GlobalHolder.get(itemView, R.id.mContent);
            ImageView oneRightImage = (ImageView) GlobalHolder.get(itemView, R.id.mOneRightImg);

            View videoLayout = GlobalHolder.get(itemView, R.id.mVideoLayout);
            final ImageView videoImg = (ImageView) GlobalHolder.get(itemView, R.id.mVideoImg);
            TextView photoNum = (TextView) GlobalHolder.get(itemView, R.id.mPhotoNum);
            ExpandGridView gridView = (ExpandGridView) GlobalHolder.get(itemView, R.id.mGridView);

            TextView bottomDesc = (TextView) GlobalHolder.get(itemView, R.id.mBottomDesc);
            TextView bottomTag = (TextView) GlobalHolder.get(itemView, R.id.mBottomTag);
            View clickLayout = GlobalHolder.get(itemView, R.id.mClickLayout);
            View textBottomGap = GlobalHolder.get(itemView, R.id.mTextBottomGap);

            View videoPlayButton = GlobalHolder.get(itemView, R.id.mVideoPlayButton);

            // Read entries use the 40% black color and unread ones the 80% one; both branches set
            // the colors so a recycled row never keeps the previous entry's shade.
            if (readStates != null && readStates.get(entry.id).booleanValue()) {
                titleView.setTextColor(context.getResources().getColor( R.color.black_40));
                contentView.setTextColor(context.getResources().getColor( R.color.black_40));
            } else {
                titleView.setTextColor(context.getResources().getColor( R.color.black_80));
                contentView.setTextColor(context.getResources().getColor( R.color.black_80));
            }

            // The title is hidden only when both title and label are empty; otherwise the label is
            // drawn as a tag, and tapping it opens the label's community page with labelId and
            // label.
            if (CheckUtil.isEmpty(entry.title)
                    && CheckUtil.isEmpty(entry.label)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
                titleView.setTaggedText(entry.title,
                        entry.label, entry.labelId);
                titleView.setFocusView(clickLayout);
                titleView.setOnTextLinkClickListener(new LinkEnableTextView.TextLinkClickListener() {
                    @Override
                    public void onLinkClicked() {
                        // 点击事件
                        CommunityLableActivity.start(context, entry.labelId,entry.label);
                    }
                });
            }
            // An empty content string hides the content view instead of leaving a blank line.
            ViewUtil.setTextOrHide(contentView, entry.content);

            // Joins the sender name, cut by CheckUtil.truncate with limit 5, plus two spaces, then
            // bottomDesp. For example, sender "Ann" and "3 replies" give "Ann  3 replies"; with no
            // sender only "3 replies" is shown; with neither the text is empty.
            String bottomDescstr = "";
            if(!CheckUtil.isEmpty(entry.senderName)){
                String senderName = entry.senderName;
                senderName = CheckUtil.truncate(5, senderName);
                bottomDescstr = bottomDescstr + senderName + "  ";
            }
            if(!CheckUtil.isEmpty(entry.bottomDesp)){
                bottomDescstr = bottomDescstr + entry.bottomDesp;
            }
            bottomDesc.setText(bottomDescstr);
            // The gap is hidden by default and shown only by the right-image layout; resetting it
            // on each bind keeps recycled rows from keeping it.
            ViewUtil.setVisible(textBottomGap, false);
            if (CheckUtil.isEmpty(entry.tagName)) {
                ViewUtil.setVisible(bottomTag, false);
            } else {
                ViewUtil.setVisible(bottomTag, true);
                // The tag view is shown only for a non-empty tagName, styled from tagName and
                // tagColor.
                applyTagStyle(context, bottomTag, entry.tagName, entry.tagColor);
            }

            // Every layout branch sets the visibility of each image area explicitly, because a
            // recycled row may still show the previous entry's layout.
            if (entry.layout == LayoutEnum.TITLE.getValue()) {
                // 只有标题
                ViewUtil.setVisible(oneRightImage, false);
                ViewUtil.setVisible(videoLayout, false);
                ViewUtil.setVisible(gridView, false);
                ViewUtil.setVisible(photoNum, false);
            } else if (entry.layout == LayoutEnum.TITLE_CONTENT.getValue()) {
                // 标题 内容
                ViewUtil.setVisible(photoNum, false);
                ViewUtil.setVisible(oneRightImage, false);
                ViewUtil.setVisible(videoLayout, false);
                ViewUtil.setVisible(gridView, false);
            } else if (entry.layout == LayoutEnum.ONE_PIC_BOTTOM.getValue()) {
                // 文字下方一张图
                ViewUtil.setVisible(videoPlayButton, false);
                ViewUtil.setVisible(oneRightImage, false);
                ViewUtil.setVisible(videoLayout, true);
                ViewUtil.setVisible(gridView, false);
                ViewUtil.setVisible(videoPlayButton, false);

                // Uses the 16:9 form of the first picture; an empty picture list or an empty first
                // URL passes null instead.
                ImageHope
                        .getInstance()
                        .display(
                                CheckUtil.isEmpty(entry.pictures) ? null
                                        : CheckUtil
                                        .isEmpty(entry.pictures.get(0)) ? null
                                        : ImageUtil
                                        .to16x9Url(entry.pictures
                                                .get(0)),
                                videoImg);

                // photoNum shows picDesp only when it is non-empty.
                if (CheckUtil.isEmpty(entry.picDesp)) {
                    ViewUtil.setVisible(photoNum, false);
                } else {
                    ViewUtil.setVisible(photoNum, true);
                    photoNum.setText(entry.picDesp);
                }
            } else if (entry.layout == LayoutEnum.ONE_PIC_RIGHT
                    .getValue()) {
                // 右侧一张图
                ViewUtil.setVisible(photoNum, false);
                ViewUtil.setVisible(oneRightImage, true);
                ViewUtil.setVisible(videoLayout, false);
                ViewUtil.setVisible(gridView, false);
                ViewUtil.setVisible(textBottomGap, true);

                // The right thumbnail uses the square-quarter form of the first picture, with the
                // same null fallback as the other image branches.
                ImageHope
                        .getInstance()
                        .display(
                                CheckUtil.isEmpty(entry.pictures) ? null
                                        : CheckUtil
                                        .isEmpty(entry.pictures.get(0)) ? null
                                        : ImageUtil
                                        .toSquareQuarterUrl(entry.pictures
                                                .get(0)),
                                oneRightImage);

            } else if (entry.layout == LayoutEnum.THREE_PIC.getValue()
                    || entry.layout == LayoutEnum.MULTI_PIC.getValue()) {
                ViewUtil.setVisible(oneRightImage, false);
                ViewUtil.setVisible(videoLayout, false);
                ViewUtil.setVisible(photoNum, false);
                ViewUtil.setVisible(gridView, true);

                // Column count comes from getPictureColumns for this entry; a new WawaPicAdapter
                // is built on every bind.
                gridView.setNumColumns(WawaHomeRecmAdapter.this.getPictureColumns(entry));
                // A picture tap dims the text, stores the route as read and calls markRead, the
                // same steps as a row tap except for opening the route.
                WawaPicAdapter picAdapter = new WawaPicAdapter(context, entry.route, new WawaPicAdapter.OnPicClicklisten() {
                    @Override
                    public void onPicClick() {
                        titleView.setTextColor(context
                                .getResources()
                                .getColor(
                                        R.color.black_40));
                        contentView.setTextColor(context
                                .getResources()
                                .getColor(
                                        R.color.black_40));
                        ReadedContentDAO.getSqlManager()
                                .addReadedContent(entry.route);
                        markRead(entry.id);
                    }
                });
                gridView.setAdapter(picAdapter);
                // Items are set after the adapter is attached to the grid.
                picAdapter.setItems(entry.pictures);
            } else if (entry.layout == LayoutEnum.VIDEO.getValue()) {
                ViewUtil.setVisible(oneRightImage, false);
                ViewUtil.setVisible(videoLayout, true);
                ViewUtil.setVisible(gridView, false);
                ViewUtil.setVisible(videoPlayButton, true);

                ImageHope
                        .getInstance()
                        .display(
                                CheckUtil.isEmpty(entry.pictures) ? null
                                        : CheckUtil
                                        .isEmpty(entry.pictures.get(0)) ? null
                                        : ImageUtil
                                        .to16x9Url(entry.pictures
                                                .get(0)),
                                videoImg);

                if (CheckUtil.isEmpty(entry.picDesp)) {
                    ViewUtil.setVisible(photoNum, false);
                } else {
                    ViewUtil.setVisible(photoNum, true);
                    photoNum.setText(entry.picDesp);
                }
            } else {
                // Any other layout value falls back to the 16:9 first-picture image without a play
                // button, the same as the bottom-image layout.
                ViewUtil.setVisible(oneRightImage, false);
                ViewUtil.setVisible(videoLayout, true);
                ViewUtil.setVisible(gridView, false);
                ViewUtil.setVisible(videoPlayButton, false);
                ImageHope
                        .getInstance()
                        .display(
                                CheckUtil.isEmpty(entry.pictures) ? null
                                        : CheckUtil
                                        .isEmpty(entry.pictures.get(0)) ? null
                                        : ImageUtil
                                        .to16x9Url(entry.pictures
                                                .get(0)),
                                videoImg);
                if (CheckUtil.isEmpty(entry.picDesp)) {
                    ViewUtil.setVisible(photoNum, false);
                } else {
                    ViewUtil.setVisible(photoNum, true);
                    photoNum.setText(entry.picDesp);
                }
            }

            // A row tap dims the text at once, without waiting for a list refresh. It records the
            // route in ReadedContentDAO, opens the route through NativeUrlParser with no callback,
            // then calls markRead so later binds also draw the row as read.
            clickLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    titleView.setTextColor(context.getResources()
                            .getColor( R.color.black_40));
                    contentView.setTextColor(context.getResources()
                            .getColor( R.color.black_40));
                    ReadedContentDAO.getSqlManager().addReadedContent(
                            entry.route);
                    NativeUrlParser.handleUrl(context, entry.route,
                            (NativeUrlParser.CallbackHandler) null);
                    markRead(entry.id);
                }
            });
        }

        // For unknown view types this is the untouched convertView.
        return itemView;
    }
}
