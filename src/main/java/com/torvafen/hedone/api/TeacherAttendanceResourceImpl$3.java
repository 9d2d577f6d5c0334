package com.torvafen.hedone.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class TeacherAttendanceResourceImpl$3
  implements HttpUIExecuter.HttpExecuteResult
{
  final TeacherAttendanceResourceImpl resourceImpl;
  final LoadingDialog dialog;
  final HttpUIExecuter.ExecuteResultListener listener;

  public TeacherAttendanceResourceImpl$3(TeacherAttendanceResourceImpl resourceImpl, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener)
  {
    this.resourceImpl = resourceImpl;
    this.dialog = dialog;
    this.listener = listener;
  }

  @Override
  public void onHttpResult(boolean success, String jsonContent)
  {
    // Runs before the listener check, so the loading dialog closes even when no listener is set or
    // the request failed.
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
