package torvafen.android.activity.me;

import torvafen.android.view.layout.EmptyLayout;

class UserWalletActivity$2
  implements EmptyLayout.OnReload
{
  final UserWalletActivity activity;

  UserWalletActivity$2(UserWalletActivity paramUserWalletActivity)
  {
    this.activity = paramUserWalletActivity;
  }

  @Override
  public final void onReload()
  {
    // Retry shows the loading state and runs a first load again, so another failure returns to the
    // error view.
    this.activity.emptyLayout.showLoading();
    this.activity.loadWallet(false);
  }
}
