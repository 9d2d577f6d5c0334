/*
 * Handles a result the same way as ContactRespCallback and serves the contact search request: a
 * failed request reaches the listener as null, a successful one as the body parsed into a
 * ContactResp.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.ContactResp;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class ContactRespCallbackB implements HttpExecuteResult {
	final ContactUserResourceImpl impl;
	final LoadingDialog dialog;
	final ExecuteResultListener<ContactResp> listener;

	public ContactRespCallbackB(ContactUserResourceImpl impl, ExecuteResultListener<ContactResp> listener) {
		this.impl = impl;
		this.dialog = null;
		this.listener = listener;
	}

	@Override
	public void onHttpResult(boolean isOk, String data) {
		if (dialog != null) dialog.dismissLoading();
		// With no listener the response is dropped without being parsed.
		if (listener != null) {
			if (!isOk) {
				listener.onHttpResult(isOk, null);
			} else {
				ContactResp result = JsonUtil.toObject(data, ContactResp.class);
				listener.onHttpResult(isOk, result);
			}
		}
	}

}
