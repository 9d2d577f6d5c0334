/*
 * Delivers a response body, parsed into a list of AlbumPictureDTO objects, to a listener. When the
 * request failed it passes (false, null) instead.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.AlbumPictureDTO;

import java.util.ArrayList;

import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class AlbumPictureListResult implements HttpExecuteResult{
	final FamilySquareResourceImpl impl;
	final LoadingDialog dialog;
	final ExecuteResultListener listener;

	public AlbumPictureListResult(FamilySquareResourceImpl impl, final ExecuteResultListener listener) {
		this.impl = impl;
		this.dialog = null;
		this.listener = listener;
	}
	
	/**
	 * Any dialog is dismissed before the listener runs. Parsing happens only on success and only
	 * when a listener is set, so a failed request never touches the body.
	 */
	@Override
	public void onHttpResult(boolean successed, String jsonData) {
		if(dialog != null)
			dialog.dismissLoading();
		if (listener != null) {
			if (!successed) {
				listener.onHttpResult(false, null);
			} else {
				ArrayList<AlbumPictureDTO> resp = JsonUtil.toList(jsonData, AlbumPictureDTO.class);
				listener.onHttpResult(true, resp);
			}
		}
	}
}
