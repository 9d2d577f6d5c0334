/*
 * Confirm callback for a prompt dialog that starts SchoolPicbookActivity from the manager's
 * activity, passing the school id of the class model captured when the callback was built.
 */
package torvafen.android.util;

import android.content.Intent;

import torvafen.android.activity.school.SchoolPicbookActivity;
import torvafen.android.db.po.relation.SimpleClassModel;
import torvafen.android.libary.view.PromptDialog;

public class AppTipManager$1 implements PromptDialog.DialogCallback {
   final AppTipManager manager;
   final SimpleClassModel model;

   public AppTipManager$1(AppTipManager manager, SimpleClassModel model) {
      this.manager = manager;
      this.model = model;
   }

   @Override
   public final void onConfirm() {
      // The id comes from the model stored at construction and is not looked up again at confirm
      // time, unlike AppTipManager$3.
      this.manager.activity.startActivity((new Intent(this.manager.activity, SchoolPicbookActivity.class)).putExtra("mSchoolId", this.model.getSchoolId()));
   }
}
