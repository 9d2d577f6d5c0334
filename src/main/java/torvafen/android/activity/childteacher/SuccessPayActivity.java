/*
 * Shows the receipt of a paid order. loadOrder fetches it by orderID, and showOrder fills the
 * title, price, training date, full pay time and one centred row per attendance code. The menu
 * offers a single done action that closes the screen.
 */
package torvafen.android.activity.childteacher;

import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.data.remote.TrainService;
import torvafen.android.db.po.childteacher.ConsumptionCodeBean;
import torvafen.android.db.po.childteacher.PayOrderSuccessBackBean;
import torvafen.android.libary.view.dialog.LoadingDialog;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.DateUtil;

/**
 * 支付成功显示界面
 * 
 */
public class SuccessPayActivity extends BaseActivity {

    TextView titleView;

    TextView priceDespView;

    TextView trainDateView;

    TextView payTimeView;

    LinearLayout codesLayout;

    long orderID;

    TrainService orderService;
    
    LoadingDialog loadingDialog;

    void loadOrder() {
        PayOrderSuccessBackBean order = this.orderService.getPaySuccessOrder(orderID);
        // A null order leaves the views empty and the loading dialog open, since only showOrder
        // dismisses it.
        if (order != null) {
            this.showOrder(order);
        }
    }

    void showOrder(PayOrderSuccessBackBean order) {
        this.loadingDialog.dismissLoading();
        this.titleView.setText(order.title);
        this.priceDespView.setText(order.priceDesp);
        this.trainDateView.setText(order.trainDate);
        // The pay time uses the full date-time format, while the order detail screen uses the
        // shorter one.
        this.payTimeView.setText(DateUtil.formatFullDateTime(order.payTime));
        
        List<ConsumptionCodeBean> consumptionCodes = order.consumptionCodes;
        // All rows share one params object: full width, with the height fitted to the text.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // An empty code list adds no rows.
        if (!CheckUtil.isEmpty(consumptionCodes)) {
            for(int i = 0; i < consumptionCodes.size(); i++){
                ConsumptionCodeBean bean = consumptionCodes.get(i);
                TextView view = new TextView(this);
                view.setGravity(Gravity.CENTER);
                view.setLayoutParams(params);
                view.setTextSize(16);
                view.setTextColor(getResources().getColor(R.color.black_80));
                view.setText("参会凭证 : " + bean.code);
                codesLayout.addView(view);
            }
        }

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Removing item 2 before adding it keeps a single done item however often the menu is
        // prepared.
        menu.removeItem(2);
        menu.add(Menu.NONE, 2, Menu.NONE, R.string.done)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Item 2 is the done action added above. The item is still passed to the superclass
        // afterwards.
        if (item.getItemId() == 2) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
