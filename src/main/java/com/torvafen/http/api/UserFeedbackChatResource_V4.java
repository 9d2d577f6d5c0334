/*
 * Provides a lazily created shared instance and two result handlers that parse a successful HTTP
 * response into an ArrayList of UserFeedbackChat for a listener. Each handler keeps the resource,
 * a dialog fixed to null and the listener given at construction. On a response it therefore only
 * notifies the listener: false with null on failure, true with the parsed list on success. The two
 * handlers run the same steps and differ only in their names.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.UserFeedbackChat;
import java.util.ArrayList;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class UserFeedbackChatResource_V4 {

	private static UserFeedbackChatResource_V4 instance = null;

	/**
	 * 私有构造函数
	 */
	private UserFeedbackChatResource_V4() {

	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static final UserFeedbackChatResource_V4 getInstance() {
		if (instance == null) {
			instance = new UserFeedbackChatResource_V4();
		}
		return instance;
	}

	public static class OlderFeedbacksResult implements HttpUIExecuter.HttpExecuteResult {

	    final UserFeedbackChatResource_V4 resource;
	    final LoadingDialog dialog;
	    final HttpUIExecuter.ExecuteResultListener listener;

	    /**
	     * Stores the resource and listener as passed in. The dialog is set to null, so the
	     * dismissal branch below is skipped for every instance built here.
	     */
	    public OlderFeedbacksResult(UserFeedbackChatResource_V4 resource, HttpUIExecuter.ExecuteResultListener listener) {
	        this.resource = resource;
	        this.dialog = null;
	        this.listener = listener;
	    }

	    @Override
	    public void onHttpResult(boolean success, String result) {
	        if(this.dialog != null) {
	            this.dialog.dismissLoading();
	        }

	        if(this.listener != null) {
	            if(!success) {
	                this.listener.onHttpResult(false, null);
	            } else {
	                // Parsing happens only when a listener exists and the call succeeded. A
	                // failure never touches JsonUtil, for example (false, "text") becomes (false,
	                // null).
	                ArrayList list = JsonUtil.toList(result, UserFeedbackChat.class);
	                this.listener.onHttpResult(true, list);
	            }

	        }
	    }
	}

	public static class UpdatedFeedbacksResult implements HttpUIExecuter.HttpExecuteResult {

	    final UserFeedbackChatResource_V4 resource;
	    final LoadingDialog dialog;
	    final HttpUIExecuter.ExecuteResultListener listener;

	    public UpdatedFeedbacksResult(UserFeedbackChatResource_V4 resource, HttpUIExecuter.ExecuteResultListener listener) {
	        this.resource = resource;
	        this.dialog = null;
	        this.listener = listener;
	    }

	    @Override
	    public void onHttpResult(boolean success, String result) {
	        if(this.dialog != null) {
	            this.dialog.dismissLoading();
	        }

	        if(this.listener != null) {
	            if(!success) {
	                this.listener.onHttpResult(false, null);
	            } else {
	                ArrayList list = JsonUtil.toList(result, UserFeedbackChat.class);
	                this.listener.onHttpResult(true, list);
	            }

	        }
	    }
	}
}
