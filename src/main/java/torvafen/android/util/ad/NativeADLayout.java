/*
 * Shows one native ad from the ad SDK as an inflated card. layoutType decides, inside initViews,
 * the image aspect ratio and whether the content and action texts are visible, so it must be set
 * before initViews runs; bindAd then fills the texts for that type, loads the image, reports an
 * exposure and forwards clicks to the ad.
 */
package torvafen.android.util.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.qq.e.ads.nativ.NativeADDataRef;

import torvafen.android.activity.R;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.view.imagepreview.ResizaSetableImageView;

public class NativeADLayout extends LinearLayout {

    public ResizaSetableImageView adImage;
    public TextView providerText, contentText, actionText, rightContentText;
    public ImageView oneRightImage;
    public LinearLayout bigImgLayout, rightImgLayout;
    /**
     * Defaults to LIST; only the three-argument constructor sets another type, and it does so
     * before initViews.
     */
    public LayoutType layoutType = LayoutType.LIST;
    /** When the last click was passed on to the ad; the list's click guard reads and sets it. */
    public long lastHandleClickTime;

    /**
     * 布局类型，决定比例
     */
    public enum LayoutType {
        /**
         * LIST gives a 16:9 image and DETAIL 16:6, since aspectWidth is 16 for both.
         */
        LIST(9), DETAIL(6);

        int aspectWidth = 16;
        int aspectHeight;

        LayoutType(int aspectHeight) {
            this.aspectHeight = aspectHeight;
        }
    }

    public NativeADLayout(Context context) {
        super(context);
        initViews();
    }

    public NativeADLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * 条目里入口
     *
     * @param context
     * @param ref
     * @param type
     */
    public NativeADLayout(Context context, final NativeADDataRef ref, LayoutType type) {
        super(context);
        this.layoutType = type;
        initViews();
        // A null ref leaves an empty card of the chosen type as a placeholder.
        if (ref == null) { // 占位
            return;
        }
        bindAd(ref);
    }

    public final void bindAd(final NativeADDataRef ref) {
        // LIST shows title, description and an action label; DETAIL shows only the description, in
        // providerText.
        if (layoutType == LayoutType.LIST) {
            providerText.setText(ref.getTitle());
            contentText.setText(ref.getDesc());
            String label = getActionLabel(ref);
            // A null label hides the action text, e.g. for an app ad whose status has no label.
            ViewUtil.setVisible(actionText, label != null);
            actionText.setText(label);
        } else if (layoutType == LayoutType.DETAIL) {
            providerText.setText(ref.getDesc());
        }

        ImageHope.getInstance().display(ref.getImgUrl(), adImage);
        // Every call reports an exposure and replaces the click listener, so the whole card
        // forwards clicks to this ad.
        ref.onExposured(NativeADLayout.this);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ref.onClicked(v);
            }
        });
    }


    /**
     * 初始化view
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_native_ad, this);
        bigImgLayout = (LinearLayout) findViewById(R.id.ad_big_img_lay);
        providerText = (TextView) findViewById(R.id.ad_provider);
        contentText = (TextView) findViewById(R.id.ad_content);
        adImage = (ResizaSetableImageView) findViewById(R.id.ad_image);
        actionText = (TextView) findViewById(R.id.ad_action);
        oneRightImage = (ImageView) findViewById(R.id.mOneRightImg);
        rightImgLayout = (LinearLayout) findViewById(R.id.ad_RightImg_lay);
        rightContentText = (TextView) findViewById(R.id.ad_right_content);

        // The ratio comes from layoutType at inflation time; invalidate asks the image to redraw
        // with it.
        adImage.widthRatio = layoutType.aspectWidth;
        adImage.heightRatio = layoutType.aspectHeight;
        adImage.invalidate();
        ViewUtil.setVisible(contentText, layoutType == LayoutType.LIST);
        ViewUtil.setVisible(actionText, layoutType == LayoutType.LIST);
    }

    /**
     * Returns 查看详情 for non-app ads; app ads get a label for status 1, 2, 8 or 0 and null for any
     * other status, as does a null ref; an app ad with status 4, for example, gets null.
     */
    public static String getActionLabel(NativeADDataRef ref) {
        String label = null;
        if (ref != null) {
            if (!ref.isAPP()) {
                label = "查看详情";
            } else {
                switch (ref.getAPPStatus()) {
                    case 1:
                        label = "点击启动";
                        break;
                    case 2:
                        label = "点击更新";
                        break;
                    case 8:
                        label = "点击安装";
                        break;
                    case 0:
                        label = "点击下载";
                        break;
                    default:
                        break;
                }
            }
        }
        return label;
    }
}
