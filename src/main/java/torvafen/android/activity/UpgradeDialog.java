/*
 * Builds and immediately shows a left-aligned upgrade prompt as a side effect of construction; the
 * object does nothing else afterwards. The title is the response's version plus a fixed suffix.
 * The body is the note format resource filled with the release note, then passed through
 * Html.fromHtml and toString so markup is reduced to plain text. Confirming either installs an
 * already downloaded package or starts a download. Cancelling shows a further warning only when
 * the stored preference marks the upgrade as forced.
 */
package torvafen.android.activity;

import android.app.FragmentManager;
import android.content.Context;
import android.text.Html;

import java.io.File;

import torvafen.android.libary.types.VersionResponse;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.upgrade.AppVersionPreference;
import torvafen.android.libary.utils.upgrade.UpgradeUtils;
import torvafen.android.libary.view.PromptDialog;

public class UpgradeDialog {

    private VersionResponse versionResponse;
    private int noteFormatResId;
    private Context context;
    private int updateType;
    private int positiveResId;
    private FragmentManager fragmentManager;
    private int negativeResId;

    public UpgradeDialog(Context context, FragmentManager fragmentManager, VersionResponse response,
                         int noteFormatResId, int positiveResId, int negativeResId, int updateType) {
        this.context = context;
        this.versionResponse = response;
        this.noteFormatResId = noteFormatResId;
        this.updateType = updateType;
        this.positiveResId = positiveResId;
        // The preference is created before the dialog is shown because both callbacks read it when
        // a button is pressed.
        preference = new AppVersionPreference(this.context);
        this.fragmentManager = fragmentManager;
        this.negativeResId = negativeResId;
        PromptDialog.showLeftAligned(this.fragmentManager, new PromptDialog.DialogCallback() {
            @Override
            public void onConfirm() {
                // With update type 1 an existing stored package path is installed directly; an
                // empty path, or any other update type, starts a download from the URL built from
                // the stored new-version URL.
                if (UpgradeDialog.this.updateType == 1) {
                    if (!CheckUtil.isEmpty((CharSequence) UpgradeDialog.this.preference
                            .getNewVersionPath())) {
                        File file = new File(
                                UpgradeDialog.this.preference
                                        .getNewVersionPath());
                        UpgradeUtils.installApk(UpgradeDialog.this.context, file);
                    } else {
                        UpgradeUtils.startUpgrade(UpgradeDialog.this.context,
                                UpgradeUtils.buildDownloadUrl(UpgradeDialog.this.preference
                                        .getNewVersionUrl()));
                    }
                } else {
                    UpgradeUtils.startUpgrade(UpgradeDialog.this.context,
                            UpgradeUtils.buildDownloadUrl(UpgradeDialog.this.preference
                                    .getNewVersionUrl()));
                }
            }

        }, new PromptDialog.DialogCallback() {
            @Override
            public void onConfirm() {
                // A forced upgrade that is declined still closes; the user only receives an
                // acknowledgement-style reminder.
                if(preference.isForceUpgrade()){
                    PromptDialog.showMessage(UpgradeDialog.this.fragmentManager, "提醒", "您的版本太旧,可能导致相册、成长记等功能无法正常使用。\n如您在使用中发现有功能异常,请您升级到最新版本", R.string.know);
                }
            }
        }, versionResponse.getVersion() + "版本升级提醒", Html.fromHtml(versionResponse != null?String.format(this.context.getResources().getString(noteFormatResId),versionResponse.getReleaseNote()):null).toString(), positiveResId, negativeResId);
    }

    /**
     * Read lazily by the callbacks, so the path, URL and force flag are those stored at click
     * time, not at construction.
     */
    AppVersionPreference preference;
}
