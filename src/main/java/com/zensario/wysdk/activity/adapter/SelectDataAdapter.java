/*
 * Binds a sectioned grid of blocks that the user can select. A header row shows a toggle that
 * flips the header's select-all state, applies it to every selectable block under the same header,
 * asks the activity to refresh its title count, and redraws the list. An item row is a square cell
 * one third of the screen wide that shows either text only or an image. Once the image loads, the
 * block stores the bitmap's size, and that size decides whether the block can be selected and
 * whether a warning is shown. The header toggle reads `isCanSelect` as the image callbacks last
 * set it.
 */
package com.zensario.wysdk.activity.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zensario.wysdk.activity.SelectDataActivity;
import com.zensario.wysdk.baseadapter.BaseSectionQuickAdapter;
import com.zensario.wysdk.baseadapter.BaseViewHolder;
import com.zensario.wysdk.model.request.RequestStructDataBean;
import com.zensario.wysdk.util.ImageLoaderWrapper;
import com.zensario.wysdk.util.ScreenUtil;

import java.util.List;

import torvafen.android.libary.R;

public class SelectDataAdapter extends BaseSectionQuickAdapter<SelectDataSection> {
    private SelectDataActivity context;
    /**
     * All adapter instances share this config. The static block sets `NONE` so the loader does not
     * scale the image down, and the size reported in `onLoadingComplete` is what `showWarning`
     * checks.
     */
    private static ImageLoaderWrapper.DisplayConfig DISPLAY_CONFIG = new ImageLoaderWrapper.DisplayConfig.Builder().build();
    static {
        DISPLAY_CONFIG.imageScaleType = ImageScaleType.NONE;
    }
    /**
     * This is the side length in pixels of each square item cell.
     */
    private int wh = 0;

    public SelectDataAdapter(SelectDataActivity context, List<SelectDataSection> ls) {
        super(R.layout.wy_item_select_data, R.layout.wy_item_select_data_head, ls);
        this.context = context;
        int screenWidth = ScreenUtil.getScreenWidth(context);
        // Integer division floors the result, so widths of 1080 and 1081 both give cells of 360.
        wh = screenWidth / 3;
    }

    @Override
    protected void convertHead(BaseViewHolder helper, final SelectDataSection item) {
        helper.setText(R.id.item_select_data_head_title_text, item.header);
        final TextView selectText = helper.getView(R.id.item_select_data_head_select_text);
        selectText.setVisibility(View.VISIBLE);
            // The label shows the action the next tap will take, based on the current state.
            if(item.isHeadSelectAll){
                selectText.setText("取消");
            }else{
                selectText.setText("全选");
            }
            selectText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The state is flipped before the loop, so every matching block receives the
                    // new value.
                    item.isHeadSelectAll = !item.isHeadSelectAll;
                    // Apply the header's select-all state to every selectable block in the same section
                    for(int i=0;i<mData.size();i++){
                        SelectDataSection dataSection = getData().get(i);
                        if(dataSection.isHeader){
                            continue;
                        }else{
                            // Section membership is decided by equal header text. Two sections
                            // with the same title would be toggled together.
                            if(!item.header.equals(dataSection.header)){
                                continue;
                            }

                            // A block that cannot be selected keeps whatever `isSelected` it
                            // already had.
                            if(dataSection.block.isCanSelect)
                                dataSection.block.isSelected = item.isHeadSelectAll;
                        }
                    }
                    context.setTitleCount();
                    // A full refresh is used because any number of rows in the section may have
                    // changed.
                    SelectDataAdapter.this.notifyDataSetChanged();
                }
            });
    }

    @Override
    protected void convert(BaseViewHolder helper, SelectDataSection item) {
        // The cell is made square by giving the recycled view's existing layout params the
        // computed side length.
        ViewGroup.LayoutParams layoutParams = helper.convertView.getLayoutParams();
        layoutParams.height = wh;
        layoutParams.width = wh;
        final RequestStructDataBean.Block block = item.block;

        ImageView imageView = helper.getView(R.id.item_select_data_img);
        View textRl = helper.getView(R.id.item_select_data_image_text);
        TextView onlyText = helper.getView(R.id.item_select_data_only_text);

        final TextView warning = helper.getView(R.id.item_select_data_waring);
        // Warning and text views are reset on every bind, because a recycled cell may still show
        // state from a previous block.
        warning.setTextColor(mContext.getResources().getColor(R.color.white));
        warning.setVisibility(View.GONE);

        onlyText.setVisibility(View.GONE);
        View view = helper.getView(R.id.item_select_data_selected_bg);
        if(block.isSelected){
            view.setVisibility(View.VISIBLE);
        }else{
            view.setVisibility(View.GONE);
        }
        // A `blockType` of 2 shows only the block's text, and 1 shows the image. Any other value
        // changes only the overlay, warning and text views.
        if(block.blockType == 2){
            imageView.setVisibility(View.GONE);
            textRl.setVisibility(View.GONE);
            onlyText.setVisibility(View.VISIBLE);
            onlyText.setText(block.text);
        }else if(block.blockType == 1){
            imageView.setVisibility(View.VISIBLE);
            // The caption container appears only when the resource has a non-empty description.
            if(TextUtils.isEmpty(block.resource.desc)){
                textRl.setVisibility(View.GONE);
            }else{
                textRl.setVisibility(View.VISIBLE);
            }
            onlyText.setVisibility(View.GONE);
            ImageLoaderWrapper.getDefault().displayImage(block.resource.url, imageView, DISPLAY_CONFIG, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // A null bitmap leaves the previously stored width and height in place, and
                    // the check below runs on those.
                    if (bitmap != null) {
                        block.resource.height = bitmap.getHeight();
                        block.resource.width = bitmap.getWidth();
                    }
                    // Images that are too small or too elongated cannot be selected
                    if(showWarning(block.resource.width,block.resource.height)){
                        block.isCanSelect = false;
                        warning.setEnabled(false);
                        helper.setVisible(R.id.item_select_data_waring,true);
                    }else{
                        warning.setEnabled(true);
                        block.isCanSelect = true;
                        helper.setVisible(R.id.item_select_data_waring,false);
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                }
            });
        }
    }

    /**
     * Returns `true` when both sides are under 800, or when the long side is more than twice the
     * short side. For 1000×400, max/min is 2.5, so the result is `true`. For 900×500, the ratio is
     * 1.8 and 900 is not under 800, so the result is `false`.
     */
    private boolean showWarning(int width,int height){
        float max = height * 1.0f;
        if(width > height * 1.0f){
            max = width * 1.0f;
        }
        float min = height;
        if(width < height * 1.0f){
            min = width;
        }
        // Short-circuiting means a 0×0 image never divides. For 0×900, the result is 900/0f, which
        // is Infinity and counts as too elongated.
        return (width < 800 && height < 800) || max/min > 2.0f;
    }
}
