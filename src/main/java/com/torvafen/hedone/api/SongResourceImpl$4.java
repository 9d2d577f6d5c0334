/*
 * Callback that closes an optional loading dialog. When a listener is present, it hands over a
 * single Reply object parsed from the JSON reply on success, or null on failure.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.Reply;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class SongResourceImpl$4 implements HttpUIExecuter.HttpExecuteResult {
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
      Reply reply = JsonUtil.toObject(value, Reply.class);
      listener.onHttpResult(true, reply);
    }
  }
}
