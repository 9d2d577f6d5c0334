/*
 * Prompt-dialog confirm callback whose onConfirm does nothing; it keeps the manager reference but
 * never reads it.
 */
package torvafen.android.util;

import torvafen.android.libary.view.PromptDialog;

public class AppTipManager$2 implements PromptDialog.DialogCallback {
   final AppTipManager manager;

   public AppTipManager$2(AppTipManager manager) {
      this.manager = manager;
   }

   @Override
   public final void onConfirm() {
   }
}
