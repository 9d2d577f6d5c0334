/*
 * Stacks empty, loading and error views in one frame and shows at most one of them at a time. Each
 * state layout can be replaced through XML attributes, with built-in layouts as the fallback. Each
 * show method first hides contentView if it is set, then calls hideAll and reveals its own view;
 * showContent does the reverse.
 */
package torvafen.android.view.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import torvafen.android.activity.R;

/**
 * 空数据、加载中、加载失败的状态布局，contentView 需由外部设置
 */
public class EmptyLayout extends FrameLayout {
    public interface OnReload {
        void onReload();
    }

    private View    errorView;
    public View    emptyView;
    private View    loadingView;
    private View    reloadButton;
    ImageView   emptyImage;
    public TextView emptyText;
    private Context context;
    public  View    contentView;
    private OnReload reloadListener;


    public EmptyLayout(Context context) {
        this(context, null);
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    
        // All three state views share these full-size, centered params.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EmptyLayout, 0, 0);
        // Any layout given here must contain the no-data text id, because showEmpty writes to that
        // text view without a null check.
        emptyView = inflate(context, typedArray.getResourceId(R.styleable.EmptyLayout_elEmptyLayout, R.layout.base_empty), null);
        emptyText = (TextView) emptyView.findViewById(R.id.id_text_no_data);
        emptyImage = (ImageView) emptyView.findViewById(R.id.id_image_no_data);
        addView(emptyView, params);
        loadingView = inflate(context, typedArray.getResourceId(R.styleable.EmptyLayout_elLoadingLayout, R.layout.base_loading), null);
        addView(loadingView, params);
        errorView = inflate(context, typedArray.getResourceId(R.styleable.EmptyLayout_elErrorLayout, R.layout.load_data_error), null);
        // The error view must hold both the reload area and the click-reload button. The area
        // feeds the listener from setOnReload, while the button is wired separately by
        // setOnButtonClick.
        View errorButton = errorView.findViewById(R.id.view_load_data_error);
        reloadButton = errorView.findViewById(R.id.mClickReload);
        addView(errorView, params);
        // recycle runs after all three lookups, and the array must not be read afterwards.
        typedArray.recycle();

        errorButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (reloadListener != null) reloadListener.onReload();
            }
        });
        // 默认隐藏所有的结构
        hideAll();
    }

    /**
     * 添加空页面
     */
    public void setEmptyView(int layout) {
        setEmptyView(inflate(context, layout, null));
    }

    /**
     * Replaces the empty view, removing the old one only if it is still a child here. The new view
     * is added without the centered params and starts hidden along with the others.
     */
    public void setEmptyView(View emptyView) {
        if (indexOfChild(this.emptyView) != -1) {
            removeView(this.emptyView);
        }
        this.emptyView = emptyView;
        addView(this.emptyView);
        hideAll();
    }

    /**
     * Does nothing when the empty layout has no image view with the expected id.
     */
    public void setmEmptyImage(int imageId) {
        if (emptyImage != null) {
            emptyImage.setImageResource(imageId);
        }

    }

    /**
     * For example, showEmpty("No data") hides the content, loading and error views, then shows the
     * empty view with that text.
     */
    public final void showEmpty(String text) {
        if (contentView != null) contentView.setVisibility(View.GONE);

        hideAll();
        emptyView.setVisibility(View.VISIBLE);
        emptyText.setText(text);
    }

    public final void showError() {
        if (contentView != null) contentView.setVisibility(View.GONE);

        String extraStr = null;
        TextUtils.isEmpty(extraStr);

        hideAll();
        errorView.setVisibility(View.VISIBLE);
    }

    public final void showLoading() {
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }

        hideAll();
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Attaches directly to the click-reload button inside the error view, independent of the
     * OnReload listener.
     */
    public void setOnButtonClick(OnClickListener onClick) {
        reloadButton.setOnClickListener(onClick);
    }

    public final void hideAll() {
        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Reveals contentView and hides every state view; with no contentView set, it only hides the
     * states.
     */
    public final void showContent() {
        if (contentView != null) contentView.setVisibility(View.VISIBLE);
        hideAll();
    }

    public void setOnReload(OnReload onReload) {
        this.reloadListener = onReload;
    }
}
