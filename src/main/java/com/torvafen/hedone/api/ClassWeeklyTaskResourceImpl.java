/*
 * Sends weekly-task requests to the REST API through a lazily created shared instance and turns
 * each HTTP result into a listener call. Each request method builds a path and a query holding the
 * session key, adds a JSON body where needed, and runs the request through HttpUIExecuter with a
 * callback. Replying takes two calls in order: replyWeekTask creates the reply and yields a
 * ReplyDTO; once its images are uploaded, completeWeekTaskReply confirms it by reply id and yields
 * a ClassWeeklyTaskReplyDTO. The nested result classes share one pattern: close an optional
 * dialog, then report failure as null or success as parsed or raw data.
 */
package com.torvafen.hedone.api;

import java.net.URI;

import java.util.Locale;

import com.torvafen.hedone.model.ReplyRequest;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.dialog.LoadingDialog;
import com.torvafen.hedone.model.ReplyDTO;
import com.torvafen.hedone.model.ClassWeeklyTaskReplyDTO;
import com.torvafen.hedone.model.ClassWeeklyTaskResponse;

/**
 * 圈子每周任务
 *
 */

public class ClassWeeklyTaskResourceImpl {
    /**
     * Created on the first getInstance call and reused after that; the private constructor blocks
     * any other instances.
     */
    private static ClassWeeklyTaskResourceImpl instance = null;

    private ClassWeeklyTaskResourceImpl() {
    }

    public static final ClassWeeklyTaskResourceImpl getInstance() {
        if (instance == null) {
            instance = new ClassWeeklyTaskResourceImpl();
        }
        return instance;
    }

    /**
     * 完成每周任务
     *
     * @param weeklyTaskId  任务id
     * @param action        操作
     * @param listener      执行结果
     * @param loadingDialog 加载框
     */
    public final void completeWeeklyTask(long weeklyTaskId,
                                         String action,
                                         final HttpUIExecuter.ExecuteResultListener<String> listener,
                                         final LoadingDialog loadingDialog) {
        // For weeklyTaskId 7 the path becomes /classsquare/weeklytask/complete/7.
        String postUri = "/classsquare/weeklytask/complete/{taskId}";
        if (postUri.contains("{taskId}")) {
            postUri = postUri.replace("{taskId}", weeklyTaskId + "");
        }
        // A null action is sent as the text null, since it is joined with an empty string before
        // formatting.
        String strParams = String.format(Locale.CHINA, "action=%s&sessionKey=%s", action + "", Uris.getSessionKey());
        URI uri = Uris.buildRestURLForNewAPI(postUri, strParams);
        Post post = new Post(uri);
        // The dialog is shown before the request is queued, so the callback below can always close
        // it on either outcome.
        if (loadingDialog != null) {
            loadingDialog.showDefaultLoading();
        }
        // Success hands the listener the raw response string without parsing; failure hands it
        // null.
        HttpUIExecuter.execute(post, (success, resp) -> {
                if (loadingDialog != null) {
                    loadingDialog.dismissLoading();
                }
                if (listener != null) {
                    if (!success) {
                        listener.onHttpResult(false, null);
                    } else {
                        listener.onHttpResult(true, resp);
                    }
                }
        });
    }

    /**
     * 回复亲子任务，返回回复（图片随后上传）
     */
    public final void replyWeekTask(ReplyRequest request, long taskId, HttpUIExecuter.ExecuteResultListener listener) {
        // Only the session key goes in the query; the reply itself travels as the JSON body set
        // below.
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        // The task id is appended to the path, so taskId 15 posts to
        // /classsquare/weeklytask/reply/create/15.
        Post post = new Post(Uris.buildRestURLForNewAPI("/classsquare/weeklytask/reply/create/" + taskId, query));
        post.setBody(JsonUtil.toJson(request));
        // No loading dialog is shown here, and CreateReplyResult holds a null dialog, so the
        // caller must handle any progress display.
        HttpUIExecuter.execute(post, new CreateReplyResult(this, listener));
    }

    /**
     * 回复的图片传完后确认，返回完整回复
     */
    public final void completeWeekTaskReply(long replyId, HttpUIExecuter.ExecuteResultListener listener) {
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        // Posts with no body; apart from the session key, the reply id in the path is the only
        // input the server gets.
        HttpUIExecuter.execute(new Post(Uris.buildRestURLForNewAPI("/classsquare/weeklytask/reply/complete/" + replyId, query)), new CompleteReplyResult(this, listener));
    }

    /**
     * Turns a successful create-reply response into one ReplyDTO; its only constructor sets the
     * dialog to null, so only the listener step runs.
     */
    public static class CreateReplyResult implements HttpUIExecuter.HttpExecuteResult {
    	final ClassWeeklyTaskResourceImpl resource;
    	final HttpUIExecuter.ExecuteResultListener listener;
    	final LoadingDialog loadingDialog;

    	public CreateReplyResult(ClassWeeklyTaskResourceImpl impl, HttpUIExecuter.ExecuteResultListener listener) {
    		super();
    		this.resource = impl;
    		this.loadingDialog = null;
    		this.listener = listener;
    	}

    	@Override
    	public void onHttpResult(boolean isOk, String resp) {
    		if (this.loadingDialog != null) {
    			this.loadingDialog.dismissLoading();
    		}
    		// On failure the listener gets null and parsing is not attempted.
    		if (this.listener != null) {
    			if (!isOk) {
    				this.listener.onHttpResult(false, null);
    			}
    			else {
    				ReplyDTO data = JsonUtil.toObject(resp, ReplyDTO.class);
    				this.listener.onHttpResult(true, data);
    			}
    		}
    	}
    }

    /**
     * Passes a successful response through as the raw string; its dialog is always null, since the
     * constructor sets no other value.
     */
    public static class CreateTaskResult implements HttpUIExecuter.HttpExecuteResult {
    	final ClassWeeklyTaskResourceImpl resource;
    	final HttpUIExecuter.ExecuteResultListener listener;
    	final LoadingDialog loadingDialog;

    	public CreateTaskResult(ClassWeeklyTaskResourceImpl impl, HttpUIExecuter.ExecuteResultListener listener) {
    		super();
    		this.resource = impl;
    		this.loadingDialog = null;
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

    /**
     * Used by completeWeekTaskReply. It parses a successful response as a ClassWeeklyTaskReplyDTO
     * and passes failure on as null, with no dialog to close.
     */
    public static class CompleteReplyResult implements HttpUIExecuter.HttpExecuteResult {
    	final ClassWeeklyTaskResourceImpl resource;
    	final HttpUIExecuter.ExecuteResultListener listener;
    	final LoadingDialog loadingDialog;

    	public CompleteReplyResult(ClassWeeklyTaskResourceImpl impl, HttpUIExecuter.ExecuteResultListener listener) {
    		super();
    		this.resource = impl;
    		this.loadingDialog = null;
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
    				ClassWeeklyTaskReplyDTO data = JsonUtil.toObject(resp, ClassWeeklyTaskReplyDTO.class);
    				this.listener.onHttpResult(true, data);
    			}
    		}
    	}
    }

    /**
     * Parses a successful response into a ClassWeeklyTaskResponse object for the listener; the
     * dialog field is fixed at null.
     */
    public static class TaskDetailResult implements HttpUIExecuter.HttpExecuteResult {
    	final ClassWeeklyTaskResourceImpl resource;
    	final HttpUIExecuter.ExecuteResultListener listener;
    	final LoadingDialog loadingDialog;

    	public TaskDetailResult(ClassWeeklyTaskResourceImpl impl, HttpUIExecuter.ExecuteResultListener listener) {
    		super();
    		this.resource = impl;
    		this.loadingDialog = null;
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
    				ClassWeeklyTaskResponse data = JsonUtil.toObject(resp, ClassWeeklyTaskResponse.class);
    				this.listener.onHttpResult(true, data);
    			}
    		}
    	}
    }

    /**
     * Takes a dialog from its caller and closes it before reporting, whether the request succeeded
     * or failed. Success is passed on as the raw string.
     */
    public static class DeleteReplyResult implements HttpUIExecuter.HttpExecuteResult {
    	final ClassWeeklyTaskResourceImpl resource;
    	final HttpUIExecuter.ExecuteResultListener listener;
    	final LoadingDialog loadingDialog;

    	public DeleteReplyResult(ClassWeeklyTaskResourceImpl impl, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener) {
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

    /**
     * Like DeleteReplyResult: it closes the supplied dialog first, then reports the raw response
     * string or null.
     */
    public static class UpdateTaskResult implements HttpUIExecuter.HttpExecuteResult {
    	final ClassWeeklyTaskResourceImpl resource;
    	final HttpUIExecuter.ExecuteResultListener listener;
    	final LoadingDialog loadingDialog;

    	public UpdateTaskResult(ClassWeeklyTaskResourceImpl impl, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener) {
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
