/*
 * Callback that dismisses an optional loading dialog. If a listener is set, it passes a ReadResp
 * object parsed from the JSON reply on success, or null on failure.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.ReadResp;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class SongResourceImpl$5 implements HttpUIExecuter.HttpExecuteResult {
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
      ReadResp readResp = JsonUtil.toObject(value, ReadResp.class);
      listener.onHttpResult(true, readResp);
    }
  }
}
