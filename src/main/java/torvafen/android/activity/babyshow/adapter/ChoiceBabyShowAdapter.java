/*
 * Shows a list of baby-show posts with ad slots mixed in. Entries whose contentType is 100 become
 * ad rows. Their native ad data is requested lazily through SDKADManager and cached by entry id in
 * adDataRefs, and each arrival triggers a redraw that binds it. Every other entry renders as a
 * post row: text and tag, avatar, like and reply counts, and either a video cover, a single image
 * or a picture grid. Pages enter at the top through setItems or prependContents, at the bottom
 * through appendContents, or wholesale through setData. The first three drop incoming entries
 * whose id is already listed. argOffset keeps the latest paging offset and is handed to the detail
 * screen when a post is opened.
 */
package torvafen.android.activity.babyshow.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.torvafen.hedone.api.ChildRecordLikeResourceImpl;
import com.torvafen.hedone.model.ArgOffset;
import com.torvafen.hedone.model.ContentEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import torvafen.android.activity.R;
import torvafen.android.activity.babyshow.BabyShowDetailActivity;
import torvafen.android.activity.babyshow.CommunityLableActivity;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.db.po.ShowIDModel;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.EventReport;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.MathUtils;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.view.ExpandGridView;
import torvafen.android.libary.view.imagepreview.Resiza16x9ImageView;
import torvafen.android.libary.view.text.LinkEnableTextView;
import torvafen.android.libary.view.text.TagEnableTextView;
import torvafen.android.model.AttachTypeForTopic;
import torvafen.android.util.CaptureImageLoader;
import torvafen.android.util.UserLoginUtil;
import torvafen.android.util.ad.NativeADLayout;
import torvafen.android.util.ad.SDKADManager;

public class ChoiceBabyShowAdapter extends ExtendBaseAdapter<ContentEntity> {
    /**
     * Receives the entry whose more area was tapped.
     */
    private CallBack callBack;
    /**
     * Latest paging offset given to setData, appendContents or prependContents; passed unchanged
     * to BabyShowDetailActivity on a reply or row tap, and null until one of those has run.
     */
    private ArgOffset argOffset;
    /**
     * Loaded native ads keyed by the id of the ad entry they fill. Filled from onAdBound and read
     * each time an ad row is bound, so a row shows its ad only on the redraw after loading.
     */
    private Map<Long, NativeADDataRef> adDataRefs = new HashMap();
    /**
     * Pictures of the most recently bound multi-picture post; overwritten on every such bind, so
     * it refers to whichever grid row was drawn last.
     */
    private List<String> pictures;
    /**
     * Built with the adapter's context and asked for an ad whenever an ad row has none cached yet.
     */
    private SDKADManager adManager;

    public interface CallBack {
        void onMoreClick(ContentEntity contentEntity);
    }

    public ChoiceBabyShowAdapter(Context context, CallBack callBack) {
        super(context);
        this.callBack = callBack;
        this.adManager = new SDKADManager(context);
    }

    /**
     * Merges a newer page above the current rows. An id map of the existing rows filters the
     * input. Example: list [5, 4], incoming [6, 5] gives map {5, 4}, only 6 is kept, and the
     * result is [6, 5, 4]. Input that CheckUtil.isEmpty reports as empty returns at once, with no
     * redraw. When no list exists yet, a new one is made and every incoming entry is added,
     * duplicates among them included.
     */
    @Override // torvafen.android.adapter.base.ExtendBaseAdapter
    public final void setItems(List<ContentEntity> items) {
        if (CheckUtil.isEmpty(items)) {
            return;
        }
        List<ContentEntity> list = new ArrayList<>();
        if (this.items == null) {
            this.items = new ArrayList();
            list = items;
        } else {
            // The map works as a set of ids already shown, so each incoming entry is checked by
            // key instead of by scanning the list.
            Map<Long, Long> map = new HashMap<>();
            Iterator<ContentEntity> it = this.items.iterator();
            while (it.hasNext()) {
                ContentEntity contentEntity = it.next();
                map.put(contentEntity.id, contentEntity.id);
            }
            Iterator<ContentEntity> it2 = items.iterator();
            while (it2.hasNext()) {
                ContentEntity itm = it2.next();
                if (!map.containsKey(itm.id)) {
                    list.add(itm);
                }
            }
        }
        // Inserted at index 0 so the new entries sit above the old ones, keeping their own order.
        this.items.addAll(0, list);
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // Two layouts, post and ad, so a recycled view only comes back to a row of the same type;
        // this must cover every value getItemViewType returns.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        ContentEntity item = getItemAt(position);
        // Type 1, the ad container, for contentType 100; anything else is a post row of type 0.
        return item.contentType == 100 ? 1 : 0;
    }

    @Override // android.widget.Adapter
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        View frameLayout = convertView;
        int viewType = getItemViewType(position);
        final ContentEntity entity = this.items.get(position);
        if (viewType == 1) {
            if (convertView == null) {
                frameLayout = this.inflater.inflate(R.layout.adapter_ad_container, viewGroup, false);
            } else {
                frameLayout = convertView;
            }
            final NativeADLayout nativeADLayout = (NativeADLayout) GlobalHolder.get(frameLayout, R.id.mADLayout);
            final View splitView = GlobalHolder.get(frameLayout, R.id.mSplitView);
            View splitLine = GlobalHolder.get(frameLayout, R.id.mSplitLine);
            // The split line is hidden on every ad row; only the split view follows the ad's
            // visibility.
            ViewUtil.setVisible(splitLine, false);
            // With a cached ad the row is bound and shown. Without one, the split view is gone and
            // the ad layout hidden until the ad arrives.
            if (this.adDataRefs.containsKey(entity.id)) {
                nativeADLayout.bindAd(this.adDataRefs.get(entity.id));
                splitView.setVisibility(0);
                ViewUtil.setVisible(nativeADLayout, true);
            } else {
                splitView.setVisibility(8);
                ViewUtil.setVisible(nativeADLayout, false);
                // Posted so the request runs after the current pass. The listener caches the ad
                // under adId and calls notifyDataSetChanged, and that redraw then takes the cached
                // branch above.
                splitView.post(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        ChoiceBabyShowAdapter.this.adManager.bindAd(new SDKADManager.ADBinder(entity.id, new SDKADManager.ADLoadedListener() {
                            @Override // torvafen.android.util.ad.SDKADManager.ADLoadedListener
                            public final void onAdBound(long adId, NativeADDataRef nativeADDataRef) {
                                ChoiceBabyShowAdapter.this.adDataRefs.put(Long.valueOf(adId), nativeADDataRef);
                                ChoiceBabyShowAdapter.this.notifyDataSetChanged();
                            }
                        }));
                    }
                });
            }
        } else if (viewType == 0) {
            // A recycled view here is always a post row, because the two view types are kept
            // apart.
            View view = convertView == null ? this.inflater.inflate(R.layout.item_choicebabyshow, viewGroup, false) : convertView;
            final LinearLayout mainView = (LinearLayout) GlobalHolder.get(view, R.id.item_choiceShow_mainView);
            final ExpandGridView expandGridView = (ExpandGridView) GlobalHolder.get(view, R.id.item_choiceshow_grid);
            LinearLayout moreLayout = (LinearLayout) GlobalHolder.get(view, R.id.item_choiceShow_more);
            final ImageView head = (ImageView) GlobalHolder.get(view, R.id.item_choiceshow_head);
            TextView parentName = (TextView) GlobalHolder.get(view, R.id.item_choiceshow_parentName);
            final TagEnableTextView tagView = (TagEnableTextView) GlobalHolder.get(view, R.id.item_choiceshow_tag);
            TextView childName = (TextView) GlobalHolder.get(view, R.id.item_choiceshow_childName);
            LinearLayout likeLayout = (LinearLayout) GlobalHolder.get(view, R.id.item_choiceShow_like);
            final TextView likeCount = (TextView) GlobalHolder.get(view, R.id.item_choiceShow_likeTV);
            final ImageView likeIm = (ImageView) GlobalHolder.get(view, R.id.item_choiceShow_likeIM);
            LinearLayout replyLayout = (LinearLayout) GlobalHolder.get(view, R.id.item_choiceShow_replys);
            TextView replyCount = (TextView) GlobalHolder.get(view, R.id.item_choiceShow_replyCount);
            TextView mBabyPublishTime = (TextView) GlobalHolder.get(view, R.id.mBabyPublishTime);
            ImageView mBabyshowImg = (ImageView) GlobalHolder.get(view, R.id.mBabyshowImg);
            FrameLayout mVideoLayout = (FrameLayout) GlobalHolder.get(view, R.id.mVideoLayout);
            Resiza16x9ImageView videoImg = (Resiza16x9ImageView) GlobalHolder.get(view, R.id.mVideoImg);
            final TextView videoDesp = (TextView) GlobalHolder.get(view, R.id.mVideoDesp);
            // The grid is made unclickable and disabled so it takes no taps of its own.
            expandGridView.setClickable(false);
            expandGridView.setPressed(false);
            expandGridView.setEnabled(false);
            // A fresh grid adapter on each bind; it is only attached when the post has two or more
            // pictures.
            final ChildRecordListGridAdapter adapter = new ChildRecordListGridAdapter(this.context, (byte) 0);
            mBabyPublishTime.setText(DateUtil.formatTime(entity.updateTime));
            // The tag view is hidden only when both content and label are empty. Otherwise it
            // draws the text with the label, and tapping the label opens CommunityLableActivity
            // for labelId.
            if (CheckUtil.isEmpty((CharSequence) entity.content) && CheckUtil.isEmpty((CharSequence) entity.label)) {
                tagView.setVisibility(8);
            } else {
                tagView.setVisibility(0);
                tagView.setTaggedText(entity.content, entity.label, entity.labelId);
                tagView.setFocusView(mainView);
                tagView.setOnTextLinkClickListener(new LinkEnableTextView.TextLinkClickListener() {
                    @Override // torvafen.android.libary.view.text.LinkEnableTextView.TextLinkClickListener
                    public void onLinkClicked() {
                        CommunityLableActivity.start(ChoiceBabyShowAdapter.this.context, entity.labelId, entity.label);
                    }
                });
            }
            CaptureImageLoader.displayImageAlt(entity.senderPicture, head);
            parentName.setText(entity.senderName);
            likeCount.setText(MathUtils.formatCount(entity.likeCount) + "");
            replyCount.setText(MathUtils.formatCount(entity.replyCount) + "");
            childName.setText(entity.senderDesp);
            // The row's entity is stored on the like icon so the async like result can tell
            // whether this view still shows the same post.
            likeIm.setTag(entity);
            if (entity.liked) {
                likeIm.setBackgroundResource(R.drawable.ic_collect_pressed);
            } else {
                likeIm.setBackgroundResource(R.drawable.ic_collect_normal);
            }
            // Video posts show only the video frame, using the first picture as cover or no image
            // when there are none; other posts choose a view by picture count.
            if (entity.attachType == AttachTypeForTopic.VIDEO.getValue().intValue()) {
                expandGridView.setVisibility(8);
                mBabyshowImg.setVisibility(8);
                mVideoLayout.setVisibility(0);
                ViewUtil.setTextOrHide(videoDesp, entity.picDesp);
                ImageHope.getInstance().display(CheckUtil.isEmpty(entity.pictures) ? null : ImageUtil.toDisplayUrl(entity.pictures.get(0)), videoImg);
            } else {
                mVideoLayout.setVisibility(8);
                // No pictures: neither image nor grid. One picture: the single image view. Two or
                // more: the grid.
                if (entity.pictures == null || entity.pictures.size() <= 0) {
                    mBabyshowImg.setVisibility(8);
                    expandGridView.setVisibility(8);
                } else if (entity.pictures.size() <= 1) {
                    mBabyshowImg.setVisibility(0);
                    expandGridView.setVisibility(8);
                    ImageHope.getInstance().display(ImageUtil.toDisplayUrl(entity.pictures.get(0)), mBabyshowImg);
                } else {
                    mBabyshowImg.setVisibility(8);
                    expandGridView.setVisibility(0);
                    this.pictures = entity.pictures;
                    int n = this.pictures.size();
                    // Column count: 2 or 4 pictures give 2 columns, 3 or 5 and more give 3. For
                    // example, n = 4 gives 2 and n = 5 gives 3.
                    expandGridView.setNumColumns(n == 1 ? 1 : (n != 2 && n != 4 && n >= 3) ? 3 : 2);
                    adapter.setImagePaths(this.pictures);
                    expandGridView.setAdapter(adapter);
                }
            }
            // The like tap reports the event first, then checks login. An already liked post only
            // shows a toast, so this row sends no second request.
            likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View v) {
                    EventReport.trackKeyValueEvent(v.getContext(), "wawashow_featured_addlike", "OK");
                    if (UserLoginUtil.checkLogin(ChoiceBabyShowAdapter.this.context)) {
                        if (entity.liked) {
                            AlertUtil.showToast("已赞过");
                        } else {
                            ChildRecordLikeResourceImpl.getInstance().likeRecord(entity.id, new HttpUIExecuter.ExecuteResultListener() {
                                @Override // torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener
                                public void onHttpResult(boolean success, Object data) {
                                    String result = (String) data;
                                    if (success) {
                                        // A successful result of "-1" only shows a toast and
                                        // leaves the entity unchanged; a failed call changes
                                        // nothing.
                                        if ("-1".equals(result)) {
                                            AlertUtil.showToast("您已经赞过");
                                            return;
                                        }
                                        // The entity is updated even if its row has scrolled away,
                                        // so the next bind shows the new state. The views are
                                        // touched only while likeIm still carries this entity,
                                        // because a recycled row may now show another post.
                                        entity.liked = true;
                                        entity.likeCount++;
                                        if (likeIm.getTag() == entity) {
                                            likeIm.setBackgroundResource(R.drawable.ic_collect_pressed);
                                            likeCount.setText(MathUtils.formatCount(entity.likeCount) + "");
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            });
            // The reply tap builds the same id list and position as the row tap, and opens the
            // detail screen with the boolean argument true.
            replyLayout.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View v) {
                    EventReport.trackKeyValueEvent(v.getContext(), "wawashow_featured_comment", "OK");
                    boolean isContainAD = false;
                    List<ShowIDModel> models = new ArrayList<>();
                    // Only non-ad entries go into the id list for the detail screen, in list
                    // order.
                    for (ContentEntity e : ChoiceBabyShowAdapter.this.items) {
                        if (e.contentType != 100) {
                            ShowIDModel model = new ShowIDModel();
                            model.id = e.id;
                            models.add(model);
                        } else {
                            isContainAD = true;
                        }
                    }
                    // Ads are left out of the detail list, so the position is looked up among the remaining items
                    int realPosition = position;
                    // Example: items [A, ad, B]. Tapping B at position 2 gives models [A, B] and
                    // realPosition 1. With no ads, the adapter position already matches the id
                    // list.
                    if (isContainAD) {
                        int count = models.size();
                        int i = 0;
                        while (true) {
                            if (i >= count) {
                                break;
                            }
                            ShowIDModel showModel = models.get(i);
                            if (entity.id != showModel.id) {
                                i++;
                            } else {
                                realPosition = i;
                                break;
                            }
                        }
                    }
                    BabyShowDetailActivity.startWithOffset(ChoiceBabyShowAdapter.this.context, entity.id, realPosition, models, true, ChoiceBabyShowAdapter.this.argOffset);
                }
            });
            // The row tap opens the same detail screen as the reply tap, but with the boolean
            // argument false.
            mainView.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View v) {
                    boolean isContainAD = false;
                    List<ShowIDModel> models = new ArrayList<>();
                    for (ContentEntity e : ChoiceBabyShowAdapter.this.items) {
                        if (e.contentType != 100) {
                            ShowIDModel model = new ShowIDModel();
                            model.id = e.id;
                            models.add(model);
                        } else {
                            isContainAD = true;
                        }
                    }
                    // Ads are left out of the detail list, so the position is looked up among the remaining items
                    int realPosition = position;
                    if (isContainAD) {
                        int count = models.size();
                        int i = 0;
                        while (true) {
                            if (i >= count) {
                                break;
                            }
                            ShowIDModel showModel = models.get(i);
                            if (entity.id != showModel.id) {
                                i++;
                            } else {
                                realPosition = i;
                                break;
                            }
                        }
                    }
                    BabyShowDetailActivity.startWithOffset(ChoiceBabyShowAdapter.this.context, entity.id, realPosition, models, false, ChoiceBabyShowAdapter.this.argOffset);
                }
            });
            // Hands the bound entity to the CallBack given at construction.
            moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View v) {
                    ChoiceBabyShowAdapter.this.callBack.onMoreClick(entity);
                }
            });
            return view;
        }
        return frameLayout;
    }

    /**
     * Replaces the whole list and keeps args.
     */
    public final void setData(List<ContentEntity> items, ArgOffset args) {
        this.argOffset = args;
        // Calls the base class version, which skips the id merge done by this class's setItems
        // override.
        super.setItems(items);
    }

    /**
     * Linear scan that returns the first position whose id matches, or -1. Ad entries are counted,
     * so the result is an adapter position.
     */
    public final int indexOfRecord(long id) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).id == id) {
                return i;
            }
        }
        return -1;
    }

    public final void removeRecord(long id) {
        int index = indexOfRecord(id);
        if (index >= 0) {
            // Removes only when the id is found; an unknown id is ignored.
            removeItem(index);
        }
    }

    /**
     * Adds an older page at the bottom and returns how many entries were added. The caller's list
     * is edited in place: every entry whose id already appears is removed from it. Null input
     * returns 0 and leaves argOffset as it was; otherwise argOffset is replaced even when nothing
     * new is added.
     */
    public final int appendContents(List<ContentEntity> items, ArgOffset args) {
        if (items == null) {
            return 0;
        }
        this.argOffset = args;
        Iterator<ContentEntity> it = this.items.iterator();
        while (it.hasNext()) {
            ContentEntity old = it.next();
            // Walks backwards so that removing an element does not shift the next one to be
            // checked out of reach.
            for (int i = items.size() - 1; i >= 0; i--) {
                ContentEntity use = items.get(i);
                if (use.id == old.id) {
                    items.remove(use);
                }
            }
        }
        // Redraws only when something new remains.
        if (items.size() > 0) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
        // Example: list [3, 2], incoming [2, 1]. Entry 2 is removed from the argument, [1] is
        // appended and 1 is returned.
        return items.size();
    }

    /**
     * Works like appendContents but inserts at the top. It also creates the list if none exists,
     * and it replaces argOffset even for empty input.
     */
    public final void prependContents(List<ContentEntity> items, ArgOffset args) {
        this.argOffset = args;
        if (this.items == null) {
            this.items = new ArrayList();
        }
        if (!CheckUtil.isEmpty(items)) {
            Iterator<ContentEntity> it = this.items.iterator();
            while (it.hasNext()) {
                ContentEntity old = it.next();
                for (int i = items.size() - 1; i >= 0; i--) {
                    ContentEntity use = items.get(i);
                    if (old.id == use.id) {
                        items.remove(use);
                    }
                }
            }
            // The incoming entries keep their order above the existing rows.
            this.items.addAll(0, items);
            notifyDataSetChanged();
        }
    }
}
