/*
 * Callback that dismisses an optional loading dialog. If a listener is set, it parses the reply as
 * a JSON array of Reply into an ArrayList on success, or passes null on failure.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.Reply;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class SongResourceImpl$2 implements HttpUIExecuter.HttpExecuteResult {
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
      ArrayList list = JsonUtil.toList(value, Reply.class);
      listener.onHttpResult(true, list);
    }
  }
}
