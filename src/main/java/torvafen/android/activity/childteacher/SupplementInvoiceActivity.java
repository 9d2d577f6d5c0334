/*
 * Sends invoice details for an order and reports the outcome. submitInvoice posts the InvoiceInfo
 * for orderId. A non-empty answer goes to onSubmitResult, the only place the loading dialog is
 * dismissed, and only "ok" closes the screen.
 */
package torvafen.android.activity.childteacher;

import android.widget.Button;
import android.widget.EditText;

import torvafen.android.activity.base.BaseActivity;
import torvafen.android.data.remote.TrainService;
import torvafen.android.db.po.childteacher.InvoiceInfo;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;
import torvafen.android.libary.utils.CheckUtil;

public class SupplementInvoiceActivity extends BaseActivity {
    long orderId;
    Button submitButton;
    EditText invoiceCodeInput;
    EditText invoicePhoneInput;
    EditText invoiceAddressInput;
    EditText invoiceTitleInput;
    
    TrainService trainService;

    LoadingDialog loadingDialog;

    void submitInvoice(InvoiceInfo invoice) {
        String result = this.trainService.supplementInvoice(orderId, invoice);
        if (!CheckUtil.isEmpty(result)) {
            this.onSubmitResult(result);
        }
    }

    void onSubmitResult(String result) {
        this.loadingDialog.dismissLoading();
        // Any answer other than "ok" shows the failure toast and keeps the form open for another
        // try.
        if (result.equals("ok")) {
            if ("ok".equals(result)) {
                AlertUtil.showToast("提交信息成功");
                this.finish();
            } else {
                AlertUtil.showToast("补开发票失败");
            }
        } else {
            AlertUtil.showToast("补开发票失败");
        }
    }

}
