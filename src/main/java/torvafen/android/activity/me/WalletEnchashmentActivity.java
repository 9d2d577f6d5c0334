/*
 * Lets the user withdraw money from the wallet balance. On creation it shows a loading state and
 * fetches income, then fills in the formatted balance and bound-account text, or shows an error
 * view with a reload action. The confirm button checks the typed amount in a fixed order:
 * non-empty, whole number, at most 1000, and no more than the current balance. Only then does it
 * post a withdrawal, and it closes with RESULT_OK on success. The unbind link opens the unbind
 * screen, and the menu item opens the income record page in a web view.
 */
package torvafen.android.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torvafen.http.api.WalletResource;
import com.torvafen.http.api.WalletDelegateCallback;
import com.torvafen.http.model.MyIncomeResp;

import java.text.DecimalFormat;
import java.util.Locale;

import torvafen.android.activity.R;
import torvafen.android.activity.WebViewActivity;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.dialog.LoadingDialog;
import torvafen.android.view.layout.EmptyLayout;

public class WalletEnchashmentActivity extends BaseActivity {
    /**
     * Starts as the intent extra "WalletIncome" and is replaced on each successful loadIncome.
     * Both the balance check and the record menu item read it.
     */
    MyIncomeResp income;
    EditText amountInput;
    private TextView unbindView;
    private TextView enchashmentView;
    private TextView bindInfoView;
    Button confirmButton;
    EmptyLayout emptyLayout;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_wallet_enchashment);

        income = (MyIncomeResp) getIntent().getSerializableExtra("WalletIncome");

        unbindView = (TextView) findViewById(R.id.mWalletUnbind);
        enchashmentView = (TextView) findViewById(R.id.mWalletEnchasment);
        amountInput = (EditText) findViewById(R.id.mEditEnchasment);
        confirmButton = (Button) findViewById(R.id.mConfirmEnchasment);
        bindInfoView = (TextView) findViewById(R.id.mWalletBindUserInfo);
        emptyLayout = (EmptyLayout) findViewById(R.id.mEmptyLayout);

        // Sets the bind view as the EmptyLayout's content view before any of the show calls below
        // run.
        emptyLayout.contentView = findViewById(R.id.mBindView);
        emptyLayout.setOnReload(new EmptyLayout.OnReload() {
            @Override
            public final void onReload() {
                // Retry path after showError: shows the loading state again and repeats the same
                // income request.
                emptyLayout.showLoading();
                loadIncome();
            }
        });

        unbindView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WalletEnchashmentActivity.this, WalletUnbindCardActivity.class);
                startActivity(intent);
                // Finishes this screen, so leaving the unbind screen does not return here.
                finish();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mEditString = amountInput.getText().toString().trim();
                // The checks run in order and the first failing one shows its toast. Only input
                // that passes all four reaches the request.
                if (TextUtils.isEmpty(mEditString)) {
                    mEditString = "请输入提现金额";
                    AlertUtil.showToast(mEditString);
                } else if (parseAmount(mEditString) == null) {
                    AlertUtil.showToast("请输入正确的提现金额");
                } else if (Integer.parseInt(mEditString) > 1000) {
                    mEditString = "提现金额不能大于1000";
                    AlertUtil.showToast(mEditString);
                } else if (Double.parseDouble(mEditString) > income.currentMoney) {
                    AlertUtil.showToast("提现金额不能大于" + income.currentMoney + "元");
                } else {
                    int money = Integer.parseInt(mEditString);
                    WalletResource walletResource = WalletResource.getInstance();
                    HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
                        @Override
                        public void onHttpResult(boolean z, Object obj) {
                            // Only success closes the screen; on failure the user stays here with
                            // the input kept.
                            if (z) {
                                setResult(RESULT_OK);
                                finish();
                            }
                        }
                    };
                    LoadingDialog dialog = loadingDialog;
                    // Sends the integer amount and session key as the query string of a POST. For
                    // example, 200 gives "money=200&sessionKey=…".
                    Post post = new Post(Uris.buildRestURL("/v1/wallet/req/withdrawals/v43",
                            String.format(Locale.CHINA, "money=%s&sessionKey=%s",
                                    String.valueOf(money), Uris.getSessionKey())));
                    // loadingDialog may be null, so it is shown only if present. It is then handed
                    // to the callback together with the listener.
                    if (dialog != null) {
                        dialog.showDefaultLoading();
                    }
                    HttpUIExecuter.execute(post, new WalletDelegateCallback(walletResource, dialog, listener));
                }
            }
        });

        emptyLayout.showLoading();
        loadIncome();
    }

    /**
     * Returns the parsed integer, or null instead of throwing for any text Integer.valueOf
     * rejects.
     */
    private static Integer parseAmount(String text) {
        try {
            return Integer.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Fetches income with no extra argument. A successful call with a null body shows a toast and
     * closes the screen, while a failed call shows the error view with its reload.
     */
    final void loadIncome() {
        WalletResource.getInstance().getMyIncome(new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean z, Object obj) {
                MyIncomeResp myIncomeResp = (MyIncomeResp) obj;
                if (z) {
                    income = myIncomeResp;
                    if (income == null) {
                        AlertUtil.showToast("获取余额错误");
                        finish();
                    } else {
                        emptyLayout.showContent();
                        // Formats the balance with two decimals, so 12.5 shows as "12.50" followed
                        // by the currency suffix.
                        enchashmentView.setText(new DecimalFormat("#0.00").format(myIncomeResp.currentMoney) + "元");
                        bindInfoView.setText(myIncomeResp.boundInfo);
                    }
                } else {
                    emptyLayout.showError();
                }
            }
        }, null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clears the menu first so that repeated menu creation does not add a second item with id
        // 1.
        menu.clear();
        menu.add(Menu.NONE, 1, Menu.NONE, "收入明细").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                // Does nothing until an income object is available, whether from the intent or
                // from a load.
                if (this.income != null) {
                    WebViewActivity.start(this, this.income.recordUrl);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
