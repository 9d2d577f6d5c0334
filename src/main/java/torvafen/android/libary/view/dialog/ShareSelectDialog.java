/*
 * Shows a bottom sheet whose grid lists share targets built from three parallel arrays, plus an
 * optional bonus preview area and cancel button. The constructors store their options and show the
 * sheet at once. initContentView builds the grid items and fills the preview from those fields. A
 * tap on a grid cell reports its ShareType to the ActionShareCallback and closes the sheet.
 * Callers can later trim the grid with removeShareTypes or extend it with addShareData; both
 * change the shared shareItems list and refresh the adapter.
 */
package torvafen.android.libary.view.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantemex.ImageHope;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.db.dao.AppPermissionDAO;
import torvafen.android.db.po.classmoment.ClassGroupMenu;
import torvafen.android.db.po.userbonus.ShareDataBean;
import torvafen.android.libary.R;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.CheckUtil;

public class ShareSelectDialog extends BaseActionsDialog {
    public interface ActionPreviewCallback {
        void onPreview();
    }
    /**
     * Assigned by the caller; the preview area's click handler calls it without a null check, so
     * it must be set before that area can be tapped.
     */
    public ActionPreviewCallback previewCallback;
    private Context shareContext;
    private TopicPostActionsDialog.ActionShareCallback callback;
    private String text;
    private String cancelText;
    private boolean showDeleteAndReport;
    /**
     * Set to true only by the three bonus constructors; it is what makes initContentView show and
     * fill the preview area.
     */
    private boolean showBonusPreview;

    private String bonusTitle;
    private String bonusContent;
    private String walletImageUrl;
    /**
     * Zero means no icon resource was given, which leaves the choice to walletImageUrl or the
     * default drawable.
     */
    private int walletIconRes;

    /** 推广内容**/
    private String recommendText;

    /**
     * 分享按钮的种类
     */
    public static enum ShareType {
        WEIXIN_FRIEND,
        WEIXIN_CIRCLE,
        SINA_WEIBO,
        SYS_SMS,
        QQ_FRIEND,
        QQ_ZONE,
        ZONE_INSIDE,
        REPORT,
        ADMIN
    }

    /**
     * Backing list of the grid: filled from the three arrays below in initContentView, then
     * trimmed by removeShareTypes or extended by addShareData.
     */
    private ArrayList<ShareDataBean> shareItems= new ArrayList<ShareDataBean>();
    /**
     * shareIcons, shareLabels and shareTypes are parallel: index i of each describes one entry,
     * and their order is the grid order. The fill loop runs to shareTypes.length, so the other two
     * need at least as many entries.
     */
    private int[] shareIcons={
            R.drawable.ic_share_zone_inside,
            R.drawable.ic_share_weixin,
            R.drawable.ic_share_weixin_circle,
            R.drawable.ic_share_qq_friend,
            R.drawable.ic_share_qzone,
            R.drawable.ic_share_weibo};

    private int[] shareLabels={
            R.string.capture_share_inside,
            R.string.capture_share_webchat_friend,
            R.string.capture_share_webchat_circle,
            R.string.capture_share_qq,
            R.string.capture_share_qzone,
            R.string.capture_share_weibo};

    private ShareType[] shareTypes={
            ShareType.ZONE_INSIDE,
            ShareType.WEIXIN_FRIEND,
            ShareType.WEIXIN_CIRCLE,
            ShareType.QQ_FRIEND,
            ShareType.QQ_ZONE,
            ShareType.SINA_WEIBO};

    private ShareAdapter adapter;

    /**
     * Stores the share text and callback, then shows the sheet at the bottom with the built-in
     * share entries.
     */
    public ShareSelectDialog(Context context, String text, TopicPostActionsDialog.ActionShareCallback callback) {
        super(context);
        this.shareContext = context;
        this.text = text;
        this.callback = callback;
        super.show(Gravity.BOTTOM);
    }

    /**
     * Same as the first constructor, except that showDeleteAndReport is set to false, which hides
     * the delete and report row.
     */
    public ShareSelectDialog(Context context, String text, TopicPostActionsDialog.ActionShareCallback callback, byte flag) {
        super(context);
        this.shareContext = context;
        this.text = text;
        this.callback = callback;
        this.showDeleteAndReport = false;
        super.show(Gravity.BOTTOM);
    }

    /**
     * Like the first constructor, plus cancelText, which replaces the cancel button's label when
     * it is non-empty.
     */
    public ShareSelectDialog(Context context, String text, String cancelText, TopicPostActionsDialog.ActionShareCallback callback) {
        super(context);
        this.text = text;
        this.shareContext = context;
        this.cancelText = cancelText;
        this.callback = callback;
        super.show(Gravity.BOTTOM);
    }

    /**
     * Bonus form with a drawable for the wallet image; a nonzero walletIconRes is checked before
     * any URL in initContentView.
     */
    public ShareSelectDialog(Context context, TopicPostActionsDialog.ActionShareCallback callback, String bonusTitle, String bonusContent, int walletIconRes) {
        super(context);
        this.bonusTitle = bonusTitle;
        this.shareContext = context;
        this.callback = callback;
        this.showBonusPreview = true;
        this.bonusContent = bonusContent;
        this.walletIconRes = walletIconRes;
        super.show(Gravity.BOTTOM);
    }

    /**
     * Bonus form with an image URL; walletIconRes stays 0, so the URL is loaded, or the default
     * drawable is used if the URL is empty.
     */
    public ShareSelectDialog(Context context, TopicPostActionsDialog.ActionShareCallback callback, String bonusTitle, String bonusContent, String walletImageUrl) {
        super(context);
        this.bonusTitle = bonusTitle;
        this.shareContext = context;
        this.callback = callback;
        this.showBonusPreview = true;
        this.bonusContent = bonusContent;
        this.walletImageUrl = walletImageUrl;
        super.show(Gravity.BOTTOM);
    }

    /**
     * As above, with recommendText also shown in the preview when it is non-empty.
     */
    public ShareSelectDialog(Context context, TopicPostActionsDialog.ActionShareCallback callback, String bonusTitle, String bonusContent, String recommendText, String walletImageUrl) {
        super(context);
        this.bonusTitle = bonusTitle;
        this.shareContext = context;
        this.callback = callback;
        this.showBonusPreview = true;
        this.bonusContent = bonusContent;
        this.walletImageUrl = walletImageUrl;
        this.recommendText = recommendText;
        super.show(Gravity.BOTTOM);
    }

    @Override
    protected final void initContentView() {
        // With attachToRoot true, inflate returns contentLayout itself, so lookups on contentView
        // and on contentLayout search the same tree.
        View contentView = LayoutInflater.from(context).inflate(R.layout.share_select_layout, contentLayout, true);
        TextView cancelBtn = (TextView) contentView.findViewById(R.id.topic_action_cancel);
        RelativeLayout layout_recm_preview = (RelativeLayout) contentLayout.findViewById(R.id.recm_preview_layout);
        TextView tv_bonus_title = (TextView) contentLayout.findViewById(R.id.bonus_title);
        TextView tv_bonus_content = (TextView) contentLayout.findViewById(R.id.bonus_content);
        ImageView im_wallet = (ImageView) contentLayout.findViewById(R.id.wallet);
        TextView tv_recommend = (TextView) contentLayout.findViewById(R.id.mTxtRecommend);
        GridView shareGridView=(GridView)contentLayout.findViewById(R.id.shareGridView);
        LinearLayout deleteAndReportLinear = (LinearLayout) contentLayout.findViewById(R.id.share_deleteAndreport);

        //初始化分享icon
        for(int position=0;position<shareTypes.length;position++){
            ShareDataBean shareDataBean =new ShareDataBean();
            shareDataBean.setImgRes(shareIcons[position]);
            shareDataBean.setContent(shareLabels[position]);
            shareDataBean.setType(shareTypes[position]);
            shareItems.add(shareDataBean);
        }
        adapter = new ShareAdapter();
        shareGridView.setAdapter(adapter);

        //是否显示举报和删除
        if (showDeleteAndReport) {
            deleteAndReportLinear.setVisibility(View.VISIBLE);
        } else {
            deleteAndReportLinear.setVisibility(View.GONE);
        }

        if (showBonusPreview) {
            layout_recm_preview.setVisibility(View.VISIBLE);
            tv_bonus_title.setText(bonusTitle);
            tv_bonus_content.setText(bonusContent);
            if(!CheckUtil.isEmpty((CharSequence) recommendText)) {
                tv_recommend.setText(recommendText);
            }
            // A nonzero walletIconRes is used first; otherwise an empty walletImageUrl falls back
            // to the default drawable, and any other URL is loaded through ImageHope. For example,
            // the icon constructor never sets the URL, so the first branch is taken.
            if (walletIconRes != 0) {
                im_wallet.setImageResource(walletIconRes);
            } else if (CheckUtil.isEmpty((CharSequence) walletImageUrl)) {
                im_wallet.setImageResource(R.drawable.ic_launcher_app_list_teacher);
            } else {
                ImageHope.getInstance().display(walletImageUrl, im_wallet);
            }
        }
        // The label is replaced only when cancelText has text; otherwise the layout's own label
        // stays.
        if (!CheckUtil.isEmpty((CharSequence) cancelText)) {
            cancelBtn.setText(cancelText);
        }
        // Tapping the preview area hands control to previewCallback and then dismisses the dialog.
        layout_recm_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previewCallback.onPreview();
                ShareSelectDialog.this.dismiss();
            }
        });
    }

    @Override
    protected final void applySettings() {
    }

    /**
     * Keeps a row's views in the row's tag, so a recycled row skips the findViewById calls.
     */
    private class ViewHolder{
        ImageView icon;
        TextView title;
        LinearLayout content;
    }

    private class ShareAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return shareItems.size();
        }

        @Override
        public Object getItem(int position) {
            return shareItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, so an item's id changes when removeShareTypes drops an
            // earlier item.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A null convertView means a new row must be inflated and tagged; otherwise the holder
            // comes back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(shareContext).inflate(R.layout.dialog_share_item, null);
                holder.title=(TextView) convertView.findViewById(R.id.share_title);
                holder.icon=(ImageView) convertView.findViewById(R.id.share_icon);
                holder.content=(LinearLayout)convertView.findViewById(R.id.share_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final ShareDataBean item = shareItems.get(position);
            holder.title.setText(shareContext.getResources().getText(item.getContent()));
            holder.icon.setImageResource(item.getImgRes());

            // The listener is set on every bind, so a recycled row reports the item now at this
            // position. A null callback only skips the report, and the sheet closes either way.
            holder.content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onShare(item.getType());
                    }
                    ShareSelectDialog.this.dismiss();
                }
            });
            return convertView;
        }
    }

    /**
     * For each requested type, walks shareItems from the end, so a removal does not shift the
     * items still to be visited. Matching items are removed. For any item that does not match, the
     * ZONE_INSIDE entry is also removed when the class group menu is closed for the current class.
     * Example: [QQ_ZONE] without that permission removes QQ_ZONE and ZONE_INSIDE. An empty list
     * removes nothing, since the check only runs inside the loop.
     */
    public final void removeShareTypes(ArrayList<ShareType> shareTypes) {
        for (ShareType shareType : shareTypes) {
            for (int i = shareItems.size() - 1; i >= 0; i--) {
                ShareDataBean shareDataBean = shareItems.get(i);
                if (shareType == shareDataBean.getType()){
                    shareItems.remove(shareDataBean);
                } else {
                    // 没有班级群权限时移除站内分享项
                    if (!AppPermissionDAO.getSqlManager().isMenuOpen(ClassGroupMenu.CLASS_GROUP, Uris.getCurrentClass())) {
                        if (ShareType.ZONE_INSIDE == shareDataBean.getType()) {
                            shareItems.remove(shareDataBean);
                        }
                    }
                }
            }
        }
        // adapter is created in initContentView, so this method and addShareData must be called
        // after that has run, or they fail on a null adapter.
        adapter.notifyDataSetChanged();
    }

    /**
     * Appends extra entries after the built-in ones; a list that CheckUtil.isEmpty reports as
     * empty leaves the grid untouched.
     */
    public final void addShareData(List<ShareDataBean> beans) {
        if (!CheckUtil.isEmpty(beans)) {
            shareItems.addAll(beans);
            adapter.notifyDataSetChanged();
        }
    }
}
