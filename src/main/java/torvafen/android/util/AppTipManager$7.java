/*
 * Confirm callback with the same effect as AppTipManager$5: no screen is opened, and true goes to
 * the ad listener if one is set.
 */
package torvafen.android.util;

import torvafen.android.libary.view.PromptDialog;

public class AppTipManager$7 implements PromptDialog.DialogCallback {
   final AppTipManager manager;

   public AppTipManager$7(AppTipManager manager) {
      this.manager = manager;
   }

   @Override
   public final void onConfirm() {
      if(this.manager.adListener != null) {
         this.manager.adListener.onAdListener(true);
      }

   }
}
