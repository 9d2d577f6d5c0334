package torvafen.android.activity.common;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.regex.Pattern;

import torvafen.android.db.po.UserHouseProfile;

/**
 * Dials the number from the profile captured when the label was set, not from a later reload.
 */
final class UserCardActivity$4 implements View.OnClickListener {
    final UserCardActivity activity;
    final UserHouseProfile profile;

    UserCardActivity$4(final UserCardActivity activity, final UserHouseProfile profile) {
        this.activity = activity;
        this.profile = profile;
    }

    @Override
    public final void onClick(final View v) {
        // For example, "12-34 56" becomes "123456". A number with no digits gives a bare "tel:"
        // uri.
        String cellPhone = profile.userProfile.getCellphone();
        // keep only the digits for the dial uri
        String number = Pattern.compile("[^0-9]").matcher(cellPhone).replaceAll("").trim();
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }
}
