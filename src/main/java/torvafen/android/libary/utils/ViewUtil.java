/*
 * Static helpers for views, most of which do nothing when given a null view. They cover visibility
 * and enabled state, sizing a view from screen width and a ratio, and showing text or hiding the
 * view (routing text to setLinkedText on LinkEnableTextView). They also widen a view's touch area
 * through its parent, fill a LinearLayout with at most six honor icons plus an ellipsis, and apply
 * head tags to a PrettyText.
 */
package torvafen.android.libary.utils;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.torvafen.hedone.model.BaseHonor;
import com.torvafen.hedone.model.HeadTagDTO;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.libary.R;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.view.text.LinkEnableTextView;
import torvafen.android.libary.view.text.PrettyText;
import torvafen.android.libary.view.text.PrettyText.TextTag;
import torvafen.android.model.TagContentModel;

public class ViewUtil {

    /**
     * @param view 对指定view设置显隐
     * @param visible false代表Gone,true代表visible
     */
    public static final void setVisible(View view, boolean visible){
        if(view != null) {
            // GONE removes the view from layout. setInvisible below uses INVISIBLE, which keeps
            // its space.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * @param view 对指定view设置显隐
     * @param visible false代表Invisible,其他visible
     */
    public static final void setInvisible(View view, boolean visible){
        if(view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /** The check mark shows through the view's selected state. */
    public static void setChecked(ImageView view, boolean checked) {
        if (view != null) {
            view.setSelected(checked);
        }
    }

    public static void setEnabled(View view, boolean enabled) {
        if (view != null) {
            view.setEnabled(enabled);
        }
    }

    /** An input that is not enabled takes neither focus nor typing. */
    public static void setInputEnabled(TextView input, boolean enabled) {
        if (input != null) {
            input.setEnabled(enabled);
            input.setFocusable(enabled);
            input.setFocusableInTouchMode(enabled);
        }
    }

    /**
     * @param context
     * @param view 对所指定的view设置为某一比例大小,高根据相应的宽和VIEW属性计算得到
     * @param ratio
     */
    public static void setSizeByRatio(Context context, View view,double ratio) {
        // A margin of 0 makes the view exactly as wide as the screen.
        setSizeByRatioWithMargin(context, view, ratio, 0);
    }

    /**
     * 根据设置宽度，基于比例，长。margind指边缘距离，以dp计
     * @param context
     * @param view
     * @param ratio
     * @param margind
     */
    public static void setSizeByRatioWithMargin(Context context,View view,double ratio,float margind){
        int width = DeviceUtil.getScreenSize(context).x;

        // The margin is subtracted once from the total width, not once per side.
        int destWith = width - DeviceUtil.dpToPx(context, margind);

        // For example, if the screen is 1080px and the margin converts to 48px, the width is 1032.
        // Ratio 0.5 then gives a height of 516, and ratio 0 or below gives 1032 / 3 = 344.
        int tmpHeight = ratio <= 0 ? destWith / 3 : (int)(destWith * ratio);

        // The view must already have layout params, which means it is in a parent or has had them
        // set. Otherwise this is null and the next line throws.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = destWith; params.height = tmpHeight;

        view.setLayoutParams(params);
    }

    /**
     * @param view 设置显示的text或者visibility为gone
     * @param text
     */
    public static final void setTextOrHide(TextView view, String text){
        if(view != null) {
            // TextUtils.isEmpty treats null and "" as empty. A string of spaces still counts as
            // text and is shown.
            if (!TextUtils.isEmpty(text)) {
                view.setVisibility(View.VISIBLE);
                setLinkableText(view, text);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * @param view 设置显示的数字的text或者visibility为gone
     * @param number
     */
    public static final void setCountOrHide(TextView view, int number){
        if(view != null) {
            // Zero and negative counts both hide the view.
            if (number > 0) {
                view.setVisibility(View.VISIBLE);
                setLinkableText(view, String.valueOf(number));
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * @param view 设置显示的text或者visibility为Invisible
     * @param text
     */
    public static final void setTextOrInvisible(TextView view, String text){
        // Unlike the methods above, this one has no null check, so view must be non-null.
        if (!TextUtils.isEmpty(text)) {
            view.setVisibility(View.VISIBLE);
            setLinkableText(view, text);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    private static void setLinkableText(TextView view, String text) {
        if(view != null) {
            // A LinkEnableTextView receives the text through setLinkedText. Any other TextView
            // gets plain setText.
            if (view instanceof LinkEnableTextView) {
                ((LinkEnableTextView) view).setLinkedText(text);
            } else {
                view.setText(text);
            }
        }
    }

    /**
     * 设置View上下左右扩大触摸区域
     * @param view 需要扩大触摸区域的view
     * @param top 向上扩大值
     * @param bottom 向下扩大值
     * @param left 向左扩大值
     * @param right 向右扩大值
     */
    public static void expandTouchArea(final View view,final int top,
                                       final int bottom,final int left,final int right) {

        if(view == null) return;

        ((View) view.getParent()).post(new Runnable() {

            @Override
            public void run() {
                Rect bounds = new Rect();
                // Enabling the view is a side effect of every call.
                view.setEnabled(true);
                view.getHitRect(bounds);
                // The rect grows outward on each side. A hit rect (10,10,50,50) with all four
                // values 20 becomes (-10,-10,70,70) in the parent's coordinates.
                bounds.top -= top;
                bounds.bottom += bottom;
                bounds.left -= left;
                bounds.right += right;

                TouchDelegate touchDelegate = new TouchDelegate(bounds, view);
                // The parent is checked again because the view may have been detached before the
                // runnable ran. A parent holds only one TouchDelegate, so expanding a second child
                // of the same parent replaces the first.
                if (View.class.isInstance(view.getParent())) {
                    ((View) view.getParent()).setTouchDelegate(touchDelegate);
                }
            }
        });
    }

    /**
     * 显示勋章 MAX 6个
     * @param context
     * @param honors
     */
    public static void showHonors(Context context,LinearLayout honorsWrap,List<BaseHonor> honors){
        // Icons from an earlier call are removed first, so a null or empty list leaves none.
        honorsWrap.removeAllViews();
        if (CheckUtil.isEmpty(honors)) {
            return;
        }
        // More than six honors show only the first six icons plus a grey "..." text. For example,
        // nine honors produce seven child views.
        if (honors.size() > 6) {
            addHonorIcons(context, honorsWrap, honors, 6);
            TextView textView = new TextView(context);
            textView.setTextColor(context.getResources().getColor(R.color.black_40));
            textView.setText("...");
            honorsWrap.addView(textView);
        } else {
            addHonorIcons(context, honorsWrap, honors, honors.size());
        }
    }

    private static void addHonorIcons(Context context, LinearLayout honorsWrap, List<BaseHonor> honors,int size){
        // size must not exceed honors.size(). The first icon is 21x12 dp and each later one is
        // 14x14 dp, all with a 2 dp right margin. The image source is each honor's icon after
        // ImageUtil.toSquareQuarterUrl.
        for (int i = 0; i < size; i++) {
            ImageView imageView = new ImageView(context);
            BaseHonor baseHonor = honors.get(i);
            imageView.setScaleType(ScaleType.CENTER_INSIDE);
            if (i == 0) {
                LayoutParams layoutParams =
                        new LayoutParams(DeviceUtil.dpToPx(context,
                                21),
                                DeviceUtil.dpToPx(context, 12));
                layoutParams.setMargins(0, 0, DeviceUtil.dpToPx(context,
                                2), 0);
                ImageHope.getInstance().display(ImageUtil.toSquareQuarterUrl(baseHonor.icon), imageView);
                imageView.setLayoutParams(layoutParams);
            } else {
                LayoutParams layoutParams =
                        new LayoutParams(DeviceUtil.dpToPx(context,
                                14),
                                DeviceUtil.dpToPx(context, 14));
                layoutParams.setMargins(0, 0, DeviceUtil.dpToPx(context,
                                2), 0);
                ImageHope.getInstance().display(ImageUtil.toSquareQuarterUrl(baseHonor.icon), imageView);
                imageView.setLayoutParams(layoutParams);
            }
            honorsWrap.addView(imageView);
        }
    }

    /**
     * 显示更小的勋章 MAX 6个
     * @param context
     * @param honors
     */
    public static void showSmallHonors(Context context,LinearLayout honorsWrap,List<BaseHonor> honors){
        // Unlike showHonors, a null or empty list returns before removeAllViews, so icons from an
        // earlier call stay visible.
        if(CheckUtil.isEmpty(honors))
            return;
        honorsWrap.removeAllViews();
        if(honors.size() > 6){
            addSmallHonorIcons(context, honorsWrap, honors, 6);
            TextView textView = new TextView(context);
            textView.setTextColor(context.getResources().getColor(R.color.black_40));
            textView.setText("...");
            honorsWrap.addView(textView);
        }else{
            addSmallHonorIcons(context, honorsWrap, honors, honors.size());
        }
    }

    private static void addSmallHonorIcons(Context context, LinearLayout honorsWrap, List<BaseHonor> honors,int size){
        // Same layout as addHonorIcons but smaller: the first icon is 18x12 dp and each later one
        // is 12x12 dp, each with a 2 dp right margin.
        for (int i = 0; i < size; i++) {
            ImageView imageView = new ImageView(context);
            BaseHonor baseHonor = honors.get(i);
            imageView.setScaleType(ScaleType.CENTER_INSIDE);
            if(i == 0){
                LayoutParams layoutParams =
                        new LayoutParams(DeviceUtil.dpToPx(context,
                                18),
                                DeviceUtil.dpToPx(context,12));
                layoutParams.setMargins(0, 0, DeviceUtil.dpToPx(context,
                        2), 0);
                ImageHope.getInstance().display(ImageUtil.toSquareQuarterUrl(baseHonor.icon), imageView);
                imageView.setLayoutParams(layoutParams);
            }else{
                LayoutParams layoutParams =
                        new LayoutParams(DeviceUtil.dpToPx(context,
                                12),
                                DeviceUtil.dpToPx(context, 12));
                layoutParams.setMargins(0, 0, DeviceUtil.dpToPx(context,
                        2), 0);
                ImageHope.getInstance().display(ImageUtil.toSquareQuarterUrl(baseHonor.icon), imageView);
                imageView.setLayoutParams(layoutParams);
            }
            honorsWrap.addView(imageView);
        }
    }

    /**
     * 设置标签
     */
    public static void setHeadTags(List<HeadTagDTO> tagDTOList,TagContentModel tagContentModel,PrettyText tagTextView){
        // tagContentModel must be non-null in both branches. With tags, the view is shown.
        // Without tags, the view is hidden only when both content and label are empty.
        if (!CheckUtil.isEmpty(tagDTOList)) {
            List<TextTag> list = new ArrayList<>();
            // Each DTO becomes one TextTag built from its color and tag, in list order.
            for (HeadTagDTO tagDTO : tagDTOList) {
                list.add(new TextTag(tagDTO.color, tagDTO.tag));
            }
            setVisible(tagTextView, true);
            // The tags are passed together with the content, label and labelId, so PrettyText
            // renders them in one call.
            tagTextView.setTags(list, tagContentModel.content, tagContentModel.label, tagContentModel.labelId);
        } else {
            setVisible(tagTextView, !(CheckUtil.isEmpty(tagContentModel.content) && CheckUtil.isEmpty(tagContentModel.label)));
            tagTextView.setTaggedText(tagContentModel.content, tagContentModel.label, tagContentModel.labelId);
        }
    }

    /**
     * 设置控件显示
     * @param views
     */
    public static void setVisibleAll(View ... views){
        // A null or empty array does nothing. The elements themselves are not null-checked, so
        // each must be non-null.
        if (CheckUtil.isEmpty(views)) {
            return;
        }
        for (View v:views) {
            v.setVisibility(View.VISIBLE);
        }
    }
}
