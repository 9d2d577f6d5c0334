package torvafen.android.fragment;

import android.view.WindowManager;

import torvafen.android.libary.view.webview.VideoWebChromeClient;

/** Puts the host screen in full screen while the group master page plays a video full screen. */
final class GroupMasterDashboardFragment$1 implements VideoWebChromeClient.ToggledFullscreenCallback {
    private final GroupMasterDashboardFragment fragment;

    GroupMasterDashboardFragment$1(GroupMasterDashboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void toggledFullscreen(boolean fullscreen) {
        if (fullscreen) {
            fragment.getHostActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            fragment.getHostActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
