/*
 * Loads the complaint categories and submits complaints through a lazily created shared instance.
 * getContentTypes sends a GET carrying only the session key, and ContentTypesResult passes the
 * listener a list parsed as ReportContentTypeDTO. save posts the request as a JSON body, shows the
 * optional dialog first, and lets SaveResult close it before reporting the raw response. In both
 * cases a failure reaches the listener as null.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.ComplainRequest;
import java.util.Locale;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.dialog.LoadingDialog;
import com.torvafen.hedone.model.ReportContentTypeDTO;
import java.util.ArrayList;

/**
 * 举报内容
 *
 */

public class ComplainResourceImpl {
    /**
     * Created on the first getInstance call and shared after that; the private constructor leaves
     * getInstance as the only way in.
     */
    private static ComplainResourceImpl instance = null;

    private ComplainResourceImpl() {
    }

    public static final ComplainResourceImpl getInstance() {
        if (instance == null) {
            instance = new ComplainResourceImpl();
        }
        return instance;
    }

    /**
     * 举报类型
     */
    public final void getContentTypes(HttpUIExecuter.ExecuteResultListener listener) {
        // No dialog is involved here; the two-argument ContentTypesResult constructor leaves its
        // dialog null.
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/system/complain/types", query)), new ContentTypesResult(this, listener));
    }

    /**
     * 提交举报
     */
    public final void save(LoadingDialog dialog, ComplainRequest request, HttpUIExecuter.ExecuteResultListener listener) {
        // The query carries only the session key; the complaint travels in the JSON body.
        Post post = new Post(Uris.buildRestURLForNewAPI("/system/complain/save", String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey())));
        post.setBody(JsonUtil.toJson(request));
        // The dialog is shown before the request starts, and SaveResult closes it when the result
        // arrives.
        if (dialog != null) dialog.showDefaultLoading();
        HttpUIExecuter.execute(post, new SaveResult(this, dialog, listener));
    }

    public static class ContentTypesResult implements HttpUIExecuter.HttpExecuteResult {
    	final ComplainResourceImpl resource;
    	final HttpUIExecuter.ExecuteResultListener listener;
    	final LoadingDialog loadingDialog;

    	/**
    	 * Used by getContentTypes; with no dialog, the result only goes to the listener.
    	 */
    	public ContentTypesResult(ComplainResourceImpl impl, HttpUIExecuter.ExecuteResultListener listener) {
    		super();
    		this.resource = impl;
    		this.loadingDialog = null;
    		this.listener = listener;
    	}

    	/** Also dismisses the given loading dialog when the answer comes. */
    	public ContentTypesResult(ComplainResourceImpl impl, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener) {
    		this.resource = impl;
    		this.loadingDialog = dialog;
    		this.listener = listener;
    	}

    	@Override
    	public void onHttpResult(boolean isOk, String resp) {
    		if (this.loadingDialog != null) {
    			this.loadingDialog.dismissLoading();
    		}
    		if (this.listener != null) {
    			if (!isOk) {
    				this.listener.onHttpResult(false, null);
    			}
    			else {
    				// A successful body is parsed as a JSON array of ReportContentTypeDTO before
    				// it is passed on.
    				ArrayList data = JsonUtil.toList(resp, ReportContentTypeDTO.class);
    				this.listener.onHttpResult(true, data);
    			}
    		}
    	}
    }

    /**
     * Receives the dialog that save showed and closes it whether the post succeeds or fails, then
     * passes on the unparsed response.
     */
    public static class SaveResult implements HttpUIExecuter.HttpExecuteResult {
    	final ComplainResourceImpl resource;
    	final HttpUIExecuter.ExecuteResultListener listener;
    	final LoadingDialog loadingDialog;

    	public SaveResult(ComplainResourceImpl impl, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener) {
    		super();
    		this.resource = impl;
    		this.loadingDialog = dialog;
    		this.listener = listener;
    	}

    	@Override
    	public void onHttpResult(boolean isOk, String resp) {
    		if (this.loadingDialog != null) {
    			this.loadingDialog.dismissLoading();
    		}
    		if (this.listener != null) {
    			if (!isOk) {
    				this.listener.onHttpResult(false, null);
    			}
    			else {
    				this.listener.onHttpResult(true, resp);
    			}
    		}
    	}
    }
}
