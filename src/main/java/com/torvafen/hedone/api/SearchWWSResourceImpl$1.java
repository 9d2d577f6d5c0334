/*
 * Callback that closes an optional loading dialog. If a listener is set, it reports false with
 * null on failure, or true with a WaWaShowSearchResponse parsed from the JSON reply. Its fields
 * are package-private and are not set inside this class.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.WaWaShowSearchResponse;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class SearchWWSResourceImpl$1 implements HttpUIExecuter.HttpExecuteResult {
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
      WaWaShowSearchResponse response = JsonUtil.toObject(value, WaWaShowSearchResponse.class);
      listener.onHttpResult(true, response);
    }
  }
}
