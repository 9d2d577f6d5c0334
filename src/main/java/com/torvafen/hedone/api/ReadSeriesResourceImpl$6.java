/*
 * Relays the outcome of a request whose body is a list of unit items. Any loading dialog is
 * dismissed first. A failure then reaches the listener as false with null, and a success as true
 * with the body parsed into a list of UnitItem.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.UnitItem;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

class ReadSeriesResourceImpl$6
        implements HttpUIExecuter.HttpExecuteResult
{
    HttpUIExecuter.ExecuteResultListener listener;
    LoadingDialog loadingDialog;

    @Override
    public void onHttpResult(boolean success, String response)
    {
        if (this.loadingDialog != null)
            this.loadingDialog.dismissLoading();
        if (this.listener != null)
        {
            if (!success)
            {
                this.listener.onHttpResult(false, null);
                // Returning here keeps the failed response text away from the JSON parser.
                return;
            }
            ArrayList tempList = JsonUtil.toList(response, UnitItem.class);
            this.listener.onHttpResult(true, tempList);
        }
    }
}
