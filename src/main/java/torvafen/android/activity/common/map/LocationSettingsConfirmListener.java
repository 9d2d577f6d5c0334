/*
 * Dialog callback for MapSelectPointActivity: confirming opens the system location-source settings
 * screen, started through that activity for a result with request code 0, so the activity's own
 * result handling receives the return.
 */
package torvafen.android.activity.common.map;

import android.content.Intent;
import android.provider.Settings;

import torvafen.android.libary.view.PromptDialog;

/**
 * @ClassName: LocationSettingsConfirmListener
 */
final class LocationSettingsConfirmListener implements PromptDialog.DialogCallback {

	final MapSelectPointActivity activity;

	LocationSettingsConfirmListener(MapSelectPointActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onConfirm() {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		activity.startActivityForResult(intent, 0);
	}
}
