/*
 * Callback that closes an optional loading dialog. When a listener exists, it hands over the
 * unparsed reply string on success, or null on failure.
 */
package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

class SongResourceImpl$3 implements HttpUIExecuter.HttpExecuteResult {
  LoadingDialog dialog;
  HttpUIExecuter.ExecuteResultListener listener;

  @Override
  public void onHttpResult(boolean isOK, String value) {
    if (dialog != null)
      dialog.dismissLoading();
    if (listener == null)
      return;
    if (!isOK) {
      listener.onHttpResult(false, null);
    } else {
      listener.onHttpResult(true, value);
    }
  }
}
