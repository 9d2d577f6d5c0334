/*
 * Closes the loading dialog if set, then gives the listener false with null on failure or true
 * with the unparsed response text on success.
 */
package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

class TopicPostResourceImpl$3 implements HttpUIExecuter.HttpExecuteResult {
    LoadingDialog dialog; HttpUIExecuter.ExecuteResultListener listener;

    TopicPostResourceImpl$3() {
    }

    @Override
    public void onHttpResult(boolean success, String data) {
        if (this.dialog != null) {
            this.dialog.dismissLoading();
        }
        // Without a listener only the dialog is closed.
        if (this.listener != null) {
            if (!success) {
                this.listener.onHttpResult(false, null);
            } else {
                this.listener.onHttpResult(true, data);
            }
        }
    }
}
