/*
 * Confirm callback that looks up the current class through LoginResultDAO at the moment of
 * confirmation, not at construction, and starts SchoolCardActivity with that class's school id as
 * "mSchoolId".
 */
package torvafen.android.util;

import android.content.Intent;

import torvafen.android.activity.school.SchoolCardActivity;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.po.relation.SimpleClassModel;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.view.PromptDialog;

public class AppTipManager$3 implements PromptDialog.DialogCallback {
   final AppTipManager manager;

   public AppTipManager$3(AppTipManager manager) {
      this.manager = manager;
   }

   @Override
   public final void onConfirm() {
      SimpleClassModel model = LoginResultDAO.getSqlManager().getClassModel(Uris.getCurrentClass());
      // If no class model matches the current class, confirming has no effect and no screen opens.
      if(model != null) {
         this.manager.activity.startActivity((new Intent(this.manager.activity, SchoolCardActivity.class)).putExtra("mSchoolId", model.getSchoolId()));
      }

   }
}
