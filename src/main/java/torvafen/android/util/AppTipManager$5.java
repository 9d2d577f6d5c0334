/*
 * Confirm callback that starts no screen; it only reports true to the manager's ad listener, when
 * one has been set.
 */
package torvafen.android.util;

import torvafen.android.libary.view.PromptDialog;

public class AppTipManager$5 implements PromptDialog.DialogCallback {
   final AppTipManager manager;

   public AppTipManager$5(AppTipManager manager) {
      this.manager = manager;
   }

   @Override
   public final void onConfirm() {
      if(this.manager.adListener != null) {
         this.manager.adListener.onAdListener(true);
      }

   }
}
