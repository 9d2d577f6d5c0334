/*
 * Serves BookResource.vips. It turns the reply into a list of PictureBookVip and gives the
 * listener true with that list, or false with null if the request failed. The BookResource is only
 * stored.
 */
package com.torvafen.http.api;

import torvafen.android.db.po.books.PictureBookVip;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class PictureBookVipListCallback implements HttpUIExecuter.HttpExecuteResult {
    final BookResource resource;
    final LoadingDialog dialog;
    final HttpUIExecuter.ExecuteResultListener listener;

    public PictureBookVipListCallback(BookResource resource, HttpUIExecuter.ExecuteResultListener listener) {
        this.resource = resource;
        // No dialog can be passed in, so the dismiss branch in onHttpResult never runs for this
        // class.
        this.dialog = null;
        this.listener = listener;
    }

    @Override
    public void onHttpResult(boolean success, String rawContent) {
        if (dialog != null) {
            dialog.dismissLoading();;
        }
        if (listener != null) {
            if (!success) {
                listener.onHttpResult(false, null);
            } else {
                ArrayList<PictureBookVip> results = JsonUtil.toList(rawContent, PictureBookVip.class);
                listener.onHttpResult(true, results);
            }
        }
    }
};
