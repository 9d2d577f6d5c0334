/*
 * Opens LoginActivity from the register screen without extras, leaving the register screen open
 * beneath it.
 */
package torvafen.android.activity;

import android.content.Intent;
import android.view.View;

final class LoginClickListener implements View.OnClickListener {
    final RegisterActivity activity;

    LoginClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent i = new Intent(activity, LoginActivity.class);
        activity.startActivity(i);
    }
}
