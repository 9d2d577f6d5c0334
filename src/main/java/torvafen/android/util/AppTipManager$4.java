/*
 * Confirm callback that starts CheckAttendanceSettingActivity from the manager's activity and then
 * reports true to the manager's ad listener.
 */
package torvafen.android.util;

import android.content.Intent;

import torvafen.android.activity.teacherattendance.CheckAttendanceSettingActivity;
import torvafen.android.libary.view.PromptDialog;

public class AppTipManager$4 implements PromptDialog.DialogCallback {
   final AppTipManager manager;

   public AppTipManager$4(AppTipManager manager) {
      this.manager = manager;
   }

   @Override
   public final void onConfirm() {
      this.manager.activity.startActivity(new Intent(this.manager.activity, CheckAttendanceSettingActivity.class));
      // The listener is optional: AppTipManager's constructor sets it to null, and it stays null
      // until a caller assigns it.
      if(this.manager.adListener != null) {
         this.manager.adListener.onAdListener(true);
      }

   }
}
