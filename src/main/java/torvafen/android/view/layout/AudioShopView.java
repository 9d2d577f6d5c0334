/*
 * Shows a purchasable item as a compound view: bind fills the title, price, struck-through
 * original cost and an HTML footer from a CartUnitItem, and hides the parts whose text is empty.
 * The cart badge count is read through the public serviceAidl field, so the badge can only appear
 * once a caller has set it. Taps on the pay row go to an optional OnViewClickListener. openRoute
 * opens the item's route only after a login check passes.
 */
package torvafen.android.view.layout;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvafen.hedone.model.CartUnitItem;

import torvafen.android.activity.R;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.util.NativeUrlParser;
import torvafen.android.util.UserLoginUtil;

public class AudioShopView extends LinearLayout implements View.OnClickListener {

    public interface OnViewClickListener {
        public void onViewClick();
    }

    private OnViewClickListener viewClickListener;
    private TextView            titleView;
    private TextView            priceView;
    private TextView            costView;
    private TextView            bottomDespView;
    private TextView            cartCountView;

    public IServiceAIDL         serviceAidl;
    private View                payLayout;

    private View                payInfoLayout;

    public AudioShopView(Context context) {
        this(context, null);
    }

    public AudioShopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor chains here. The layout is inflated into this view, so all view fields are
     * found once and reused by bind and updateCartBadge.
     */
    public AudioShopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.layout_audio_shopping_show, this);
        titleView = (TextView) findViewById(R.id.mReadDetailShoppName);
        priceView = (TextView) findViewById(R.id.mContentPayPrice);
        costView = (TextView) findViewById(R.id.mContentPayCost);
        // Paint.setFlags replaces the paint's whole flag set, so the strike-through flag is
        // combined with the existing ones.
        costView.getPaint().setFlags(costView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线
        bottomDespView = (TextView) findViewById(R.id.mContentPayBottomDesp);
        cartCountView = (TextView) findViewById(R.id.mTvShopcart);
        payLayout = findViewById(R.id.mContentPayLayout);
        payInfoLayout = findViewById(R.id.mContentPayLay);
        // Only the pay row reports clicks, not the whole view.
        payLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (viewClickListener != null) {
            viewClickListener.onViewClick();
        }
    }

    /**
     * A null item leaves the current contents as they are rather than clearing them.
     */
    public final void bind(CartUnitItem item) {
        if (item == null) {
            return;
        }

        ViewUtil.setTextOrHide(titleView, item.title);
        ViewUtil.setTextOrHide(costView, item.costDesp);
        ViewUtil.setTextOrHide(priceView, item.priceDesp);
        // The price row is hidden only when both price and cost texts are empty, and shown
        // otherwise.
        if (CheckUtil.isEmpty((CharSequence) item.priceDesp) && CheckUtil.isEmpty((CharSequence) item.costDesp)) {
            payInfoLayout.setVisibility(GONE);
        } else {
            payInfoLayout.setVisibility(VISIBLE);
        }
        if (CheckUtil.isEmpty((CharSequence) item.bottomDesp)) {
            bottomDespView.setVisibility(GONE);
        } else {
            bottomDespView.setVisibility(VISIBLE);
            // The footer is parsed as HTML, so markup in bottomDesp is rendered instead of shown
            // literally.
            bottomDespView.setText(Html.fromHtml(item.bottomDesp));
        }
    }

    /**
     * 更新购物车红点
     */
    public final void updateCartBadge(boolean needToShowBadge) {
        // The badge shows only when a service is attached, showing is requested and the count is
        // positive. For example, a count of 3 shows "3", while 0 or a failed call hides it.
        if (serviceAidl != null && needToShowBadge) {
            int count = 0;
            try {
                count = serviceAidl.getCartCount();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (count <= 0) {
                cartCountView.setVisibility(GONE);
            } else {
                cartCountView.setVisibility(VISIBLE);
                cartCountView.setText(String.valueOf(count));
            }
        } else {
            cartCountView.setVisibility(GONE);
        }
    }

    /**
     * 登录后打开商品的路由
     */
    public final void openRoute(Context context, CartUnitItem item) {
        if (UserLoginUtil.checkLogin(context) && item != null) {
            // The route is resolved with this view's own context; the context argument is used
            // only for the login check.
            NativeUrlParser.handleUrl(getContext(), item.route, null);
        }
    }

    public void setOnViewClickListener(OnViewClickListener viewClickListener) {
        this.viewClickListener = viewClickListener;
    }
}
