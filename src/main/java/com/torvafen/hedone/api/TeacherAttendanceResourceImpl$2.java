package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class TeacherAttendanceResourceImpl$2
  implements HttpUIExecuter.HttpExecuteResult
{
  final TeacherAttendanceResourceImpl resourceImpl;
  final LoadingDialog dialog;
  final HttpUIExecuter.ExecuteResultListener listener;

  public TeacherAttendanceResourceImpl$2(TeacherAttendanceResourceImpl resourceImpl, HttpUIExecuter.ExecuteResultListener listener)
  {
    this.resourceImpl = resourceImpl;
    this.dialog = null;
    this.listener = listener;
  }

  @Override
  public void onHttpResult(boolean success, String jsonContent)
  {
    // Never true here, because the constructor always sets dialog to null, so nothing is
    // dismissed.
    if (this.dialog != null) {
      this.dialog.dismissLoading();
    }
    if (this.listener == null) {
      return;
    }
    if (!success)
    {
      this.listener.onHttpResult(false, null);
      return;
    }
    // The raw response text is passed on unparsed; failure passes null.
    this.listener.onHttpResult(true, jsonContent);
  }
}
