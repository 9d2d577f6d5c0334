package torvafen.android.activity.me;

import android.content.Intent;

import com.torvafen.http.model.MyIncomeResp;

import java.io.Serializable;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.AlertUtil;

/**
 * Opens a card-related screen chosen by the boundStatus of the income response.
 */
class UserWalletActivity$3
  implements HttpUIExecuter.ExecuteResultListener
{
  final UserWalletActivity activity;

  UserWalletActivity$3(UserWalletActivity paramUserWalletActivity)
  {
    this.activity = paramUserWalletActivity;
  }

  @Override
  public void onHttpResult(boolean success, Object response)
  {
    MyIncomeResp localMyIncomeResp = (MyIncomeResp)response;
    Intent localIntent;
    if ((success) && (localMyIncomeResp != null))
    {
      // Values 2, 1 and 3 each open a different screen, and any other value does nothing. Only
      // status 1 passes the whole response and waits for a result under request code 0x56. Status
      // 3 passes only the status.
      if (localMyIncomeResp.boundStatus == 2)
      {
        localIntent = new Intent(this.activity, UserBindCardActivity.class);
        this.activity.startActivity(localIntent);
      }
      else if (localMyIncomeResp.boundStatus == 1)
      {
        localIntent = new Intent(this.activity, WalletEnchashmentActivity.class);
        localIntent.putExtra("WalletIncome", (Serializable)localMyIncomeResp);
        this.activity.startActivityForResult(localIntent, 0x56);
      }
      else if (localMyIncomeResp.boundStatus == 3)
      {
        localIntent = new Intent(this.activity, WalletUnbindCardActivity.class);
        localIntent.putExtra("mBindStatus", localMyIncomeResp.boundStatus);
        this.activity.startActivity(localIntent);
      }
    }
    else
    {
      // Shown when the request failed or returned no body.
      AlertUtil.showToast("获取绑定状态失败");
    }
  }
}
