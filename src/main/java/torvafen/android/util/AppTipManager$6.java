/*
 * Confirm callback that starts UserProfileActivity from the manager's activity and then reports
 * true to the manager's ad listener when one is set.
 */
package torvafen.android.util;

import android.content.Intent;

import torvafen.android.activity.setting.UserProfileActivity;
import torvafen.android.libary.view.PromptDialog;

public class AppTipManager$6 implements PromptDialog.DialogCallback {
   final AppTipManager manager;

   public AppTipManager$6(AppTipManager manager) {
      this.manager = manager;
   }

   @Override
   public final void onConfirm() {
      Intent intent = new Intent(this.manager.activity, UserProfileActivity.class);
      this.manager.activity.startActivity(intent);
      // The listener is told only after startActivity has been called.
      if(this.manager.adListener != null) {
         this.manager.adListener.onAdListener(true);
      }

   }
}
