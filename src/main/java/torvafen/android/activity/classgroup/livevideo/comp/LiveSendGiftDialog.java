/*
 * Bottom-anchored dialog that lets the user pick a live-stream gift from a grid, choose a
 * quantity, and send it with one of three pay buttons. initContentView binds every view and
 * listener. Tapping a grid gift stores it in selectedGift, resets the quantity through
 * updateCount, then animates the grid panel out and the send panel in. The shared fields
 * selectedGift and selectedCount carry the choice to the pay handlers, which pass it to
 * OnSendSelectedListener.sendGift before dismissing, and each dismissal reports notifyDismissed to
 * the same listener.
 */
package torvafen.android.activity.classgroup.livevideo.comp;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantemex.ImageHope;
import com.torvafen.hedone.model.LiveCastGiftDTO;
import com.torvafen.hedone.model.LiveCastGiftDetailDTO;

import java.math.BigDecimal;

import torvafen.android.activity.R;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.view.dialog.BaseActionsDialog;

/**
 * 直播送礼物
 */
public class LiveSendGiftDialog extends BaseActionsDialog {
    /**
     * View references bound once in initContentView; the grid panel giftsView and the send panel
     * giftSendView are swapped by the two animations.
     */
    private View giftsView;
    private GridView giftGridView;
    private TextView giftTipTextView;
    private View giftSendView;
    private ImageView payItemIcon;
    private TextView giftTotalPrice;
    private TextView giftDesp;
    private View minusView;
    private TextView giftCountView;
    private View plusView;
    private View payAlipayView;
    private View payTenPayView;
    private View payFreeView;
    private View payUnitView;

    private Animation inAnimation;
    private Animation outAnimation;

    /**
     * Supplies the grid items and the tip text shown above the grid.
     */
    private LiveCastGiftDTO castGift;
    private LiveGiftGridAdapter gridAdapter;
    /**
     * Reset to 0 on each gift tap so that updateCount(true) brings it to 1, and afterwards kept
     * between 1 and selectedGift.count.
     */
    private int selectedCount; // 选择的礼物数量
    private LiveCastGiftDetailDTO selectedGift; // 选择的礼物
    private OnSendSelectedListener sendListener; // 送出礼物及关闭时回调

    /**
     * castGift must be non-null: initContentView reads its liveCastGifts and desp. sendListener must be
     * non-null too, since every pay click and every dismissal calls it.
     */
    public LiveSendGiftDialog(Context context, LiveCastGiftDTO liveCastGift, OnSendSelectedListener sendListener) {
        super(context);
        this.castGift = liveCastGift;
        this.sendListener = sendListener;
        super.setDialogGravity(Gravity.BOTTOM);
    }

    /**
     * Nothing extra is built here; the whole UI comes from initContentView.
     */
    @Override
    protected final void initExtraViews() {

    }

    /**
     * The grid click callback uses inAnimation and outAnimation, which are assigned further down
     * in this method, so the callback must not fire before this method has finished.
     */
    @Override
    protected final void initContentView() {
        // Inflated with attachToRoot true, so view is contentLayout itself, and the touch and key
        // listeners below are set on that parent.
        final View view = LayoutInflater.from(this.context).inflate(R.layout.live_gift_layout, contentLayout, true);
        final View containerLayout = view.findViewById(torvafen.android.libary.R.id.container_layout);
        giftsView = view.findViewById(R.id.mGiftsView);
        giftGridView = (GridView) view.findViewById(R.id.mGiftGridView);
        giftTipTextView = (TextView) view.findViewById(R.id.mGiftTipTextView);
        giftSendView = view.findViewById(R.id.mGiftSendView);
        payItemIcon = (ImageView) view.findViewById(R.id.mPayItemIcon);
        giftTotalPrice = (TextView) view.findViewById(R.id.mGiftTotalPrice);
        giftDesp = (TextView) view.findViewById(R.id.mGiftDesp);
        minusView = view.findViewById(R.id.mGiftMinusView);
        giftCountView = (TextView) view.findViewById(R.id.mGiftCount);
        plusView = view.findViewById(R.id.mGiftPlusView);
        payAlipayView = view.findViewById(R.id.mGiftPayAlipay);
        payTenPayView = view.findViewById(R.id.mGiftPayTenPay);
        payFreeView = view.findViewById(R.id.mGiftPayFree);
        payUnitView = view.findViewById(R.id.mPayUnit);

        gridAdapter = new LiveGiftGridAdapter(this.context, castGift.liveCastGifts, new LiveGiftGridAdapter.LiveGiftClickListener() {
            @Override
            public final void onGiftClick(final LiveCastGiftDetailDTO data) {
                // A null gift is ignored: no state changes and the grid panel stays on screen.
                if (data != null) {
                    selectedGift = data;
                    // 刷新礼物信息
                    ImageHope.getInstance().display(ImageUtil.toSquareHalfUrl(data.picture), payItemIcon);
                    giftDesp.setText(data.desp);
                    // Starting from 0 makes the updateCount(true) below land on 1, within the
                    // gift's count.
                    selectedCount = 0;
                    // Quantity controls appear only when more than one can be sent, so a count of
                    // 1 fixes the amount at 1. The pay buttons follow needpay: paid gifts show
                    // Alipay and TenPay, and free gifts show only the free button.
                    boolean moreThanOne = data.count > 1;
                    ViewUtil.setVisible(minusView, moreThanOne);
                    ViewUtil.setVisible(giftCountView, moreThanOne);
                    ViewUtil.setVisible(plusView, moreThanOne);
                    ViewUtil.setVisible(payAlipayView, data.needpay);
                    ViewUtil.setVisible(payTenPayView, data.needpay);
                    ViewUtil.setVisible(payFreeView, !data.needpay);
                    updateCount(true);
                    // 点击减、加
                    if (moreThanOne) {
                        minusView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                updateCount(false);
                            }
                        });
                        plusView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                updateCount(true);
                            }
                        });
                    }
                    // The listeners below hide giftsView when the out animation ends and reveal
                    // giftSendView when the in animation starts.
                    giftsView.startAnimation(outAnimation);
                    giftSendView.startAnimation(inAnimation);
                }
            }
        });

        // 添加数据
        giftGridView.setAdapter(gridAdapter);
        giftTipTextView.setText(castGift.desp);
        // 支付宝
        payAlipayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no gift chosen the button only closes the dialog. Otherwise sendGift runs
                // first and dismiss follows, so the listener receives sendGift before
                // notifyDismissed.
                if (selectedGift == null) {
                    dismiss();
                } else {
                    sendListener.sendGift(selectedCount, selectedGift, PayType.ALIPAY_REFUNDABLE);
                    dismiss();
                }
            }
        });
        // 腾讯财富
        payTenPayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedGift == null) {
                    dismiss();
                } else {
                    // Same flow as the Alipay button, tagged TENPAY.
                    sendListener.sendGift(selectedCount, selectedGift, PayType.TENPAY);
                    dismiss();
                }
            }
        });
        // 0元
        payFreeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedGift == null) {
                    dismiss();
                } else {
                    // Same flow again, tagged FREE.
                    sendListener.sendGift(selectedCount, selectedGift, PayType.FREE);
                    dismiss();
                }
            }
        });

        // 动画
        inAnimation = AnimationUtils.loadAnimation(this.context, R.anim.left_in);
        outAnimation = AnimationUtils.loadAnimation(this.context, R.anim.left_out);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                giftsView.setVisibility(View.GONE);
            }
        });

        inAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                giftSendView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });

        // 点击内容区域上方时关闭
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Compares the touch y with containerLayout's top offset; a finger lifted above
                // that top counts as a tap outside the panel.
                int height = containerLayout.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Consumes every touch on the background, including touches that do not close the
                // dialog.
                return true;
            }
        });

        // 返回键关闭
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacts only on key-down, so a single BACK press calls dismiss once.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dismiss();
                    }
                }
                // Returning false leaves the key event unconsumed for other handlers.
                return false;
            }
        });

        // Runs on each dismissal, whether it comes from a pay button, the outside tap or BACK.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                sendListener.notifyDismissed();
            }
        });
    }

    /**
     * Steps selectedCount by one, clamps it, then refreshes the count text and the total price;
     * selectedGift must already be set. The upper clamp runs first and any result at or below 0
     * becomes 1. With a count of 3, plus at 3 stays at 3 and minus at 1 stays at 1. With a count
     * of 0, 0 + 1 is cut to 0 and then raised to 1.
     */
    private void updateCount(boolean add) {
        selectedCount += add ? 1 : -1;
        if (selectedCount > selectedGift.count) {
            selectedCount = selectedGift.count;
        }
        if (selectedCount <= 0) {
            selectedCount = 1;
        }
        giftCountView.setText("" + selectedCount);

        // 更新总价
        String totalPrice = "免费";
        if (selectedGift.needpay) {
            // The total is the quantity times the unit price as a double, so 3 × 2.5 gives 7.5,
            // which the adapter's formatPrice then formats. Free gifts keep the literal text and
            // hide the currency unit.
            totalPrice = LiveGiftGridAdapter.formatPrice(new BigDecimal(selectedCount * selectedGift.price.doubleValue()), false);
        }
        ViewUtil.setVisible(payUnitView, selectedGift.needpay);
        giftTotalPrice.setText(totalPrice);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Enum/Interface ...
    ///////////////////////////////////////////////////////////////////////////

    public interface OnSendSelectedListener {
        /**
         * Called from the dialog's dismiss listener, after any sendGift triggered by the same
         * click.
         */
        public void notifyDismissed();

        /**
         * count is at least 1 whenever a gift has been tapped, and payType identifies the button
         * that was pressed.
         */
        public void sendGift(int count, LiveCastGiftDetailDTO gift, PayType payType);

    }

    /**
     * 礼物购买方式
     */
    public enum PayType {
        /**
         * Each constant's value string equals its name.
         */
        ALIPAY_REFUNDABLE("ALIPAY_REFUNDABLE"),
        TENPAY("TENPAY"),
        FREE("FREE");

        public String value;

        PayType(String value) {
            this.value = value;
        }
    }

}
