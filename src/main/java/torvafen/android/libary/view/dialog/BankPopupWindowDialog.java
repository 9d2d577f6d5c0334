/*
 * Holds the state that the Bank*Listener classes share: the popup window, the wheel, its adapter
 * and the TextView that receives the choice. The constructor sets only context and displayView.
 * popupWindow, wheelView and adapter stay null until something else assigns them, and the
 * listeners dereference them directly.
 */
package torvafen.android.libary.view.dialog;

import android.content.Context;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.kankan.wheel.widget.OnWheelChangedListener;
import com.kankan.wheel.widget.WheelView;
import com.kankan.wheel.widget.adapters.ArrayWheelAdapter;

import java.util.List;

public class BankPopupWindowDialog implements OnWheelChangedListener {
    public Context context;
    public PopupWindow popupWindow;

    public WheelView wheelView;
    public List<String> bankNames;
    public ArrayWheelAdapter<String> adapter;
    public TextView cancelButton, okButton;

    /**
     * The names keep their uneven leading and trailing spaces.
     */
    public String[] bankNameArray = { " 中国工商银行  ", " 中国农业银行  ",
            " 中国建设银行 ", " 中国邮政储蓄银行  ", "  中国银行  ", "  招商银行  ", " 交通银行  ",
            "  中国光大银行", " 平安银行", "中国民生银行", "兴业银行", "中信银行", "浦发银行",
            "广发银行" };
    public TextView displayView;

    /**
     * 银行弹窗需要重写方法
     *
     * @param wheel
     */
    @Override
    public final void a(WheelView wheel) {

    }

    public BankPopupWindowDialog(Context context, TextView textView) {
        this.context = context;
        this.displayView = textView;
    }
}
