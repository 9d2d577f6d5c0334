/*
 * Adapts a list of content entities into list rows of four kinds, chosen by getItemViewType from
 * each entity's layout and contentType: a refresh hint, an SDK ad, a normal content card, and a
 * layout-101 kind that getView gives no branch of its own. The inherited items list is changed
 * through several merge helpers that compare entries by id plus contentType and let a refreshed
 * entry flagged persist replace the existing copy. The methods that add or remove items rebuild
 * readStates from the read records in ReadedContentDAO, so getView can dim rows already opened.
 * SDK ads load lazily into nativeAds and a notifyDataSetChanged redraws the row once bound.
 */
package torvafen.android.activity.babyshow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.hedone.model.ContentEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.adapter.WawaPicAdapter;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.dao.ReadedContentDAO;
import torvafen.android.db.table.ReadedContentData;
import torvafen.android.db.table.UserProfile;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.view.ExpandGridView;
import torvafen.android.libary.view.text.LinkEnableTextView;
import torvafen.android.libary.view.text.PrettyText;
import torvafen.android.model.LayoutEnum;
import torvafen.android.model.TagContentModel;
import torvafen.android.util.CaptureImageLoader;
import torvafen.android.util.NativeUrlParser;
import torvafen.android.util.ad.NativeADLayout;
import torvafen.android.util.ad.SDKADManager;
import torvafen.android.view.layout.DrawableCenterTextView;

public class WawaHomeAdapter<T extends ContentEntity> extends ExtendBaseAdapter<T>{
    protected ShowType showType;
    protected WawaCenterEnum centerType;
    protected BabyRecommendFragment.OnRefreshDataCallback refreshCallback;
    protected UserCenterActivity.OnCenterItemClickListen itemClickListener;
    protected SDKADManager adManager;
    /**
     * Loaded SDK ad data keyed by entity id, filled by the onAdBound callback and read by getView
     * for type 3 rows; a row with no entry here is hidden until its ad arrives.
     */
    protected Map<Long, NativeADDataRef> nativeAds = new HashMap<>();
    private ReadAudioReplyCallBack replyCallback;
    /**
     * Snapshot of the stored read records, reloaded from ReadedContentDAO on every
     * refreshReadStates and matched against each item's route.
     */
    List<ReadedContentData> readedContents = new ArrayList<>();
    /**
     * Read flag per entity id, rebuilt by refreshReadStates and set to true by markRead; getView
     * picks the black_40 colour for true and black_80 otherwise.
     */
    protected Map<Long, Boolean> readStates = new HashMap<Long, Boolean>();

    /**
     * @param showType  显示类型 时间或频道
     * @param centerType   私密公开
     */
    public WawaHomeAdapter(Activity context, ShowType showType, WawaCenterEnum centerType) {
        super(context);
        this.showType = showType;
        this.centerType = centerType;
        adManager = new SDKADManager(context);
    }

    public WawaHomeAdapter(Activity context, ShowType showType, WawaCenterEnum centerType, ReadAudioReplyCallBack callback) {
        super(context);
        this.showType = showType;
        this.centerType = centerType;
        // Loads the read records up front; they are reloaded again on the first refreshReadStates
        // anyway.
        readedContents = ReadedContentDAO.getSqlManager().getAll();
        adManager = new SDKADManager(context);
        replyCallback = callback;
    }

    public final void setItemClickListener(UserCenterActivity.OnCenterItemClickListen listen) {
        itemClickListener = listen;
    }

    /**
     * Merges a refreshed batch at the top and returns how many new rows sit above the old ones.
     * The caller's list is changed in place. Example: 4 refreshed entries, 3 persist (1 of them
     * matching an existing item) and 1 non-persist not matching; the matching item moves to
     * noneUniq, uniq is 3 against 4, so newArticle is appended (5 entries) and the result is 5 - 1
     * - 1 = 3.
     */
    public final int insertAtTop(List<T> refreshed, T newArticle) {
        List<T> noneUniq = new ArrayList<T>();
        List<T> uniq = new ArrayList<T>();
        int insertPos = 0;
        if (CheckUtil.isEmpty(refreshed)) {
            return 0;
        }
        // 处理items为空的情况
        if (items == null) {
            items = new ArrayList<T>();
        }

        // After this call, existing items matched by a persist entry are removed (and recorded in
        // noneUniq), and non-persist entries that match an existing item are dropped from
        // refreshed.
        refreshed = splitPersistent(refreshed, noneUniq);
        if (CheckUtil.isEmpty(refreshed)) {
            return 0;
        }
        // 计算非重复数据的数量
        for (T contentEntity : refreshed) {
            // Only persist entries count here; any non-persist entry left after splitting makes
            // the sizes differ below.
            if (contentEntity.persist) {
                uniq.add(contentEntity);
            }
        }

        // 包含新发布的数据
        if (uniq.size() != refreshed.size()) {
            // Moves newArticle to the end of the inserted block, removing any copy already listed
            // so it is not shown twice.
            items.remove(newArticle);
            refreshed.add(newArticle);
        }

        // 添加到顶部
        items.addAll(0, refreshed);
        notifyDataSetChanged();
        // 更新已读状态缓存
        refreshReadStates();

        // The sizes still differ only when newArticle was appended above, so one is subtracted to
        // leave it out of the count.
        if (refreshed.size() != uniq.size()) {
            insertPos = refreshed.size() - noneUniq.size() - 1;
        } else {
            insertPos = refreshed.size() - noneUniq.size();
        }
        return insertPos;
    }

    /**
     * Same matching as excludeExisting, but also records each existing item displaced by a persist
     * entry into noneUniquePersistent. Both loops run from the end so removals do not shift the
     * positions still to be visited.
     */
    private List<T> splitPersistent(List<T> refreshed, List<T> noneUniquePersistent) {
        for (int i = items.size() - 1; i >= 0; i--) {
            T newItem = items.get(i);
            for (int j = refreshed.size() - 1; j >= 0; j--) {
                T oldItem = refreshed.get(j);
                if (newItem.id == oldItem.id && newItem.contentType == oldItem.contentType) {
                    if (oldItem.persist) {
                        noneUniquePersistent.add(newItem);
                        items.remove(newItem);
                    } else {
                        refreshed.remove(oldItem);
                    }
                }
            }
        }
        return refreshed;
    }

    @Override
    public final void setItems(List<T> items) {
        super.setItems(items);
        refreshReadStates();
    }

    @Override
    public final void appendItems(List<T> appendItems) {
        super.appendItems(appendItems);
        refreshReadStates();
    }

    @Override
    public final void prependItems(List<T> prependItems) {
        super.prependItems(prependItems);
        refreshReadStates();
    }

    /**
     * For each pair with equal id and contentType, a persist entry in refreshed wins and the
     * existing item is removed; otherwise the refreshed entry is dropped and the existing item
     * stays. Returns the same list object it was given.
     */
    final List<T> excludeExisting(List<T> refreshed) {
        for (int i = items.size() - 1; i >= 0; i--) {
            T newItem = items.get(i);
            for (int j = refreshed.size() - 1; j >= 0; j--) {
                T oldItem = refreshed.get(j);
                if (newItem.id == oldItem.id && newItem.contentType == oldItem.contentType) {
                    if (oldItem.persist) {
                        items.remove(newItem);
                    } else {
                        refreshed.remove(oldItem);
                    }
                }
            }
        }
        return refreshed;
    }

    /**
     * Drops from refreshed every entry whose id and contentType are already listed, whatever its
     * persist flag; the existing items are left as they are.
     */
    final List<T> removeExisting(List<T> refreshed) {
        for (int i = items.size() - 1; i >= 0; i--) {
            T newItem = items.get(i);
            for (int j = refreshed.size() - 1; j >= 0; j--) {
                T oldItem = refreshed.get(j);
                if (newItem.id == oldItem.id && newItem.contentType == oldItem.contentType) {
                    refreshed.remove(oldItem);
                }
            }
        }

        return refreshed;
    }

    /**
     * 添加到顶部
     * 
     * @param appendItems
     */
    public final void setContents(List<T> appendItems) {
        // Nothing happens, not even a read-state rebuild, when the given list is empty.
        if (!CheckUtil.isEmpty(appendItems)) {
            if (CheckUtil.isEmpty(items)) {
                // With no current items the given list object itself becomes the backing list, so
                // later changes to it by the caller show up in the adapter.
                items = appendItems;
                notifyDataSetChanged();
                refreshReadStates();
            } else {
                // Otherwise only entries not already present, or persist entries that replace
                // their old copy, are put at the top.
                List<T> list = excludeExisting(appendItems);
                if (list.size() > 0) {
                    items.addAll(0, list);
                    notifyDataSetChanged();
                    refreshReadStates();
                }
            }
        }
    }

    /**
     * Gives every current item false and then true when any read record's route equals the item's
     * route, so the cost is items times records. If there are no read records every item stays
     * false; with no items the map is left empty.
     */
    final void refreshReadStates() {
        readStates.clear();
        readedContents = ReadedContentDAO.getSqlManager().getAll();
        boolean empty = CheckUtil.isEmpty(readedContents);
        if (CheckUtil.isEmpty(items)) {
            return;
        }

        int count = items.size();
        for (int i = 0; i < count; ++i) {
            T item = items.get(i);
            readStates.put(item.id, false);
            if (empty) {
                continue;
            }
            for (ReadedContentData content : readedContents) {
                if (content.getContentRote().equals(item.route)) {
                    readStates.put(item.id, true);
                    break;
                }
            }
        }
    }

    /**
     * Changes only the in-memory flag; callers also store the route through ReadedContentDAO so
     * that the next refreshReadStates keeps the row marked.
     */
    protected final void markRead(long contentId) {
        if (readStates != null) {
            readStates.put(contentId, true);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        final T entity = getItemAt(position);
        if (type == 3) { // 广告 SDK
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.adapter_ad_container, parent, false);
            }

            NativeADLayout layout = GlobalHolder.get(convertView, R.id.mADLayout);
            View view = GlobalHolder.get(convertView, R.id.mItemLine);
            // The separator line is forced visible because a recycled view may carry another
            // state.
            view.setVisibility(View.VISIBLE);
            if (nativeAds.containsKey(entity.id)) {
                layout.bindAd(nativeAds.get(entity.id));
                ViewUtil.setVisible(layout, true);
            } else {
                ViewUtil.setVisible(layout, false);
                // The ad request is posted to the view's queue so it runs later on the UI thread,
                // not inside getView; the loaded result is cached by entity id and the redraw then
                // takes the bound branch above.
                layout.post(new Runnable() {
                    @Override
                    public void run() {
                        adManager.bindAd(new SDKADManager.ADBinder(entity.id, new SDKADManager.ADLoadedListener() {
                            @Override
                            public void onAdBound(long userData, NativeADDataRef ref) {
                                nativeAds.put(userData, ref);
                                notifyDataSetChanged();
                            }
                        }));
                    }
                });
            }

        } else if (type == 0) { // 数据刷新提示
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.old_data_tips, parent, false);
            }
            TextView tips = GlobalHolder.get(convertView, R.id.mActionHint);
            tips.setText("刚刚看到这里，点击刷新");
            // The whole hint row triggers the refresh callback, which does nothing if
            // setRefreshCallback was never called.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (refreshCallback != null) {
                        refreshCallback.onRefreshData();
                    }
                }
            });

        } else if (type == 1) { // 自己的内容
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.item_wawahome, parent, false);
            }
            final RoundedImageView mBabyImage = GlobalHolder.get(convertView, R.id.item_baby_portrait);
            TextView mBabyName = GlobalHolder.get(convertView, R.id.item_baby_parent_name);
            TextView mLabel = GlobalHolder.get(convertView, R.id.item_baby_lable);
            final PrettyText mTitle = GlobalHolder.get(convertView, R.id.mTitle);
            final TextView mSubtitle = GlobalHolder.get(convertView, R.id.mSubtitle);
            ImageView mOneRightImg = GlobalHolder.get(convertView, R.id.mOneRightImg);
            View mVideoLayout = GlobalHolder.get(convertView, R.id.mVideoLayout);
            ImageView mVideoImg = GlobalHolder.get(convertView, R.id.mVideoImg);
            TextView mPhotoNum = GlobalHolder.get(convertView, R.id.mPhotoNum);
            final ExpandGridView mGridView = GlobalHolder.get(convertView, R.id.mGridView);
            View mBottomLayout = GlobalHolder.get(convertView, R.id.mBottomLayout);
            TextView mBottomDesc = GlobalHolder.get(convertView, R.id.mBottomDesc);
            TextView mBottomTag = GlobalHolder.get(convertView, R.id.mBottomTag);
            DrawableCenterTextView mPrivatePublic = GlobalHolder.get(convertView, R.id.mPrivatePublic);
            View mClickLayout = GlobalHolder.get(convertView, R.id.mClickLayout);
            View mVideoPlayButton = GlobalHolder.get(convertView, R.id.mVideoPlayButton);

            CaptureImageLoader.displayImageAlt(entity.senderPicture, mBabyImage);
            mBabyName.setText(entity.senderName);

            // Dims title and subtitle for content already read; every other case uses the darker
            // colour.
            if (readStates != null && readStates.get(entity.id)) {
                mTitle.setTextColor(context.getResources().getColor(R.color.black_40));
                mSubtitle.setTextColor(context.getResources().getColor(R.color.black_40));
            } else {
                mTitle.setTextColor(context.getResources().getColor(R.color.black_80));
                mSubtitle.setTextColor(context.getResources().getColor(R.color.black_80));
            }

            // TIME mode shows the formatted creation time in the label view and clears its
            // background; channel mode hides it.
            if (showType == ShowType.TIME) { // 时间
                mLabel.setVisibility(View.VISIBLE);
                mLabel.setBackgroundDrawable(null);
                mLabel.setText(DateUtil.formatTime(entity.createTime));
            } else { // 频道
                mLabel.setVisibility(View.GONE);
            }

            // The title view is hidden only when title, label and head tags are all empty.
            if (CheckUtil.isEmpty(entity.title) 
            		&& CheckUtil.isEmpty(entity.label) 
            		&& CheckUtil.isEmpty(entity.headTags)) {
                mTitle.setVisibility(View.GONE);
            } else {
                mTitle.setVisibility(View.VISIBLE);

                // The label, its id and the title go into one model that setHeadTags renders, so
                // tapping the label link opens CommunityLableActivity for that label.
                TagContentModel model = new TagContentModel(entity.label, entity.labelId, entity.title);
                ViewUtil.setHeadTags(entity.headTags, model, mTitle);
                mTitle.setFocusView(mClickLayout);

                mTitle.setOnTextLinkClickListener(new LinkEnableTextView.TextLinkClickListener() {
                    @Override
                    public void onLinkClicked() {
                    	CommunityLableActivity.start(context, entity.labelId, entity.label);
                    }
                });
            }

            mBottomDesc.setText(entity.bottomDesp);
            // The tag text is shown only when a tag name exists, styled by its colour string
            // through applyTagStyle.
            if (CheckUtil.isEmpty(entity.tagName)) {
                ViewUtil.setVisible(mBottomTag, false);
            } else {
                ViewUtil.setVisible(mBottomTag, true);
                applyTagStyle(context, mBottomTag, entity.tagName, entity.tagColor);
            }

            ViewUtil.setTextOrHide(mSubtitle, entity.content);
            // Every media view is hidden first because a recycled row may still show the pictures
            // or video of a different layout; the branch below turns on only what its layout
            // needs.
            ViewUtil.setVisible(mOneRightImg, false);
            ViewUtil.setVisible(mVideoLayout, false);
            ViewUtil.setVisible(mGridView, false);
            ViewUtil.setVisible(mPhotoNum, false);
            ViewUtil.setVisible(mVideoPlayButton, false);

            // Text-only layouts keep all media hidden.
            if (entity.layout == LayoutEnum.TITLE.getValue() || entity.layout == LayoutEnum.TITLE_CONTENT.getValue()) {
                // 纯文字，不显示图片
            } else if (entity.layout == LayoutEnum.ONE_PIC_BOTTOM.getValue()) { // 1张
                ViewUtil.setVisible(mVideoLayout, true);
                // Shows the first picture as a 16:9 URL; null is passed when the list or its first
                // entry is empty.
                ImageHope.getInstance().display(CheckUtil.isEmpty(entity.pictures) ? null : (CheckUtil.isEmpty(entity.pictures.get(0)) ? null : ImageUtil.to16x9Url(entity.pictures.get(0))), mVideoImg);

                if (!CheckUtil.isEmpty(entity.picDesp)) {
                    ViewUtil.setVisible(mPhotoNum, true);
                    mPhotoNum.setText(entity.picDesp);
                }
            } else if (entity.layout == LayoutEnum.ONE_PIC_RIGHT.getValue()) {
                ViewUtil.setVisible(mOneRightImg, true);
                // The right-side picture uses the square URL form of the first picture.
                ImageHope.getInstance().display(CheckUtil.isEmpty(entity.pictures) ? null : (CheckUtil.isEmpty(entity.pictures.get(0)) ? null : ImageUtil.toSquareThreeUrl(entity.pictures.get(0))), mOneRightImg);
            } else if (entity.layout == LayoutEnum.THREE_PIC.getValue()
                       || entity.layout == LayoutEnum.MULTI_PIC.getValue()) { // 3张和多张
            	ViewUtil.setVisible(mGridView, true);
                //选择列数 1列，2列 ，3列
                mGridView.setNumColumns(getPictureColumns(entity));

                // Tapping a picture marks the row read in the UI, the database and readStates, the
                // same as a row tap.
                final WawaPicAdapter adapter = new WawaPicAdapter(context, entity.route, new WawaPicAdapter.OnPicClicklisten() {
                    @Override
                    public void onPicClick() {
                        mTitle.setTextColor(context.getResources().getColor(R.color.black_40));
                        mSubtitle.setTextColor(context.getResources().getColor(R.color.black_40));
                        ReadedContentDAO.getSqlManager().addReadedContent(entity.route);
                        markRead(entity.id);
                    }
                });
                mGridView.setAdapter(adapter);

                adapter.setItems(entity.pictures);
            } else if (entity.layout == LayoutEnum.VIDEO.getValue()) {
                // Video rows reuse the large picture area and add the play button.
                ViewUtil.setVisible(mVideoLayout, true);
                ViewUtil.setVisible(mVideoPlayButton, true);
                ImageHope.getInstance().display(CheckUtil.isEmpty(entity.pictures) ? null : (CheckUtil.isEmpty(entity.pictures.get(0)) ? null : ImageUtil.to16x9Url(entity.pictures.get(0))), mVideoImg);

                if (!CheckUtil.isEmpty(entity.picDesp)) {
                    ViewUtil.setVisible(mPhotoNum, true);
                    mPhotoNum.setText(entity.picDesp);
                }
            } else {
                // Any other layout value falls back to the one large picture form.
                ViewUtil.setVisible(mVideoLayout, true);
                ImageHope.getInstance().display(CheckUtil.isEmpty(entity.pictures) ? null : (CheckUtil.isEmpty(entity.pictures.get(0)) ? null : ImageUtil.to16x9Url(entity.pictures.get(0))), mVideoImg);

                if (!CheckUtil.isEmpty(entity.picDesp)) {
                    ViewUtil.setVisible(mPhotoNum, true);
                    mPhotoNum.setText(entity.picDesp);
                }
            }

            // The privacy badge appears only outside the PUBLIC centre and for contentType 1;
            // purview 0 shows the lock and "私密", any other value the open lock and "公开".
            if (centerType != WawaCenterEnum.PUBLIC
                && entity.contentType == 1) {
                ViewUtil.setVisible(mPrivatePublic, true);
                if (entity.purview == 0) {
                    mPrivatePublic.setCompoundDrawablesRelativeWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.lock), null, null, null);
                    mPrivatePublic.setText("私密");
                } else {
                    mPrivatePublic.setCompoundDrawablesRelativeWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.lock_open), null, null, null);
                    mPrivatePublic.setText("公开");
                }
            } else {
                ViewUtil.setVisible(mPrivatePublic, false);
            }

            mClickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Audio-reply rows go to replyCallback with playSelf true when the logged-in
                    // profile's id equals the sender id; these rows are not marked read.
                    if ("wawa://read_reply".equals(entity.route)) {
                        if (replyCallback != null) {
                            UserProfile profile = LoginResultDAO.getSqlManager().getUserProfile();
                            boolean playSelf = profile != null && profile.getId() == entity.senderId;
                            replyCallback.onReplyRead(entity.id, playSelf);
                        }
                    } else {
                        // Dims the row at once, stores the route as read and updates readStates
                        // before navigating.
                        mTitle.setTextColor(context.getResources().getColor(R.color.black_40));
                        mSubtitle.setTextColor(context.getResources().getColor(R.color.black_40));
                        ReadedContentDAO.getSqlManager().addReadedContent(entity.route);
                        markRead(entity.id);
                        // A set item listener takes over the click; otherwise the route is handled
                        // as an in-app URL.
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(entity);
                        } else {
                            NativeUrlParser.handleUrl(context, entity.route, (NativeUrlParser.CallbackHandler) null);
                        }
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * Returns the grid column count: 0 for no pictures, the picture count below three (2 pictures
     * give 2), and 3 otherwise (5 pictures give 3).
     */
    protected static int getPictureColumns(final ContentEntity entity) {
        if (CheckUtil.isEmpty(entity.pictures)) {
            return 0;
        }

        int size = entity.pictures.size();
        if (size < 3) {
            return size;
        } else {
            return 3;
        }
    }

    /**
     * Colours text and border the same: "RED" gives red_500, "GRAY" black_50, anything else, null
     * included, blue_for_tag. The background must be a GradientDrawable; mutate() keeps the stroke
     * change from reaching other views that share the same drawable state.
     */
    protected static void applyTagStyle(final Context context, final TextView view, String tagName, String tagColor) {
        if ("RED".equals(tagColor)) {
            view.setTextColor(context.getResources().getColor(R.color.red_500));
            ((GradientDrawable) view.getBackground().mutate()).setStroke(1, context.getResources().getColor(R.color.red_500));
        } else if ("GRAY".equals(tagColor)) {
            view.setTextColor(context.getResources().getColor(R.color.black_50));
            ((GradientDrawable) view.getBackground().mutate()).setStroke(1, context.getResources().getColor(R.color.black_50));
        } else {
            view.setTextColor(context.getResources().getColor(R.color.blue_for_tag));
            ((GradientDrawable) view.getBackground().mutate()).setStroke(1, context.getResources().getColor(R.color.blue_for_tag));
        }
        view.setText(tagName);
    }

    @Override
    public int getViewTypeCount() {
        // Four types match the values 0 to 3 returned by getItemViewType.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Layout is checked before contentType, so an entity with layout 101 and contentType 100
        // is type 2, not the SDK ad type 3.
        T entity = getItemAt(position);
        int layout = entity.layout;
        if (layout == 100) { // 刷新提示
            return 0;
        } else if (layout == 101) { // 广告
            return 2;
        } else if (entity.contentType == 100) { // 广告 SDK
            return 3;
        } else {
            return 1;
        }
    }

    /**
     * 追加新数据
     * 
     * @param appendItems
     */
    public final void appendNewItems(List<T> appendItems) {
        // Adds only entries not yet listed, at the end; read states are rebuilt even when the
        // input is empty.
        if (!CheckUtil.isEmpty(appendItems)) {
            if (items == null) {
                items = new ArrayList<T>();
            }
            List<T> list = removeExisting(appendItems);
            if (list.size() > 0) {
                items.addAll(list);
                notifyDataSetChanged();
            }
        }
        refreshReadStates();
    }

    /**
     * Chooses whether content rows show their creation time (TIME) or hide the label (CHANNEL).
     */
    public enum ShowType {
        // 频道、时间
        CHANNEL, TIME
    };

    /**
     * PUBLIC hides the private/public badge on content rows; PRIVATE lets it show.
     */
    public enum WawaCenterEnum {
        PUBLIC, PRIVATE
    };

    /**
     * Called when an audio-reply row is tapped, with the content id and whether the viewer is its
     * sender.
     */
    public static interface ReadAudioReplyCallBack {
        void onReplyRead(long contentId, boolean playSelf);
    }

    public final void setRefreshCallback(BabyRecommendFragment.OnRefreshDataCallback cb) {
        refreshCallback = cb;
    }

	/**
	 * Sets the new purview on every item with this id, whatever its contentType, then redraws even
	 * if none matched.
	 */
	public final void updatePurview(long id, int purview) {
		if(items == null) return;
		for(ContentEntity current : items) {
			if(current.id != id) continue;
			current.purview = purview;
		}
		notifyDataSetChanged();
	}

    /**
     * Removes every item with this id, whatever its contentType, then returns the remaining count;
     * a null list becomes empty, so the result is 0.
     */
    public final int removeById(long id) {
        if(items == null) {
            items = new ArrayList<>();
        }

        int size = items.size();
        for(int i = size - 1; i >= 0; i--) {
            ContentEntity current = items.get(i);
            if(current.id != id) continue;
            items.remove(current);
        }

        refreshReadStates();
        notifyDataSetChanged();
        return items.size();
    }
}
