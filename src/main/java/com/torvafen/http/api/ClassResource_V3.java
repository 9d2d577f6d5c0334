/*
 * Groups class-related network calls behind one lazily created shared object. The request method
 * fills the class and child ids into a REST path and adds the session key as a query string. It
 * then sends the request as a POST through HttpUIExecuter and hands the reply to a
 * JoinRecruitResult. Each nested result type follows the same steps: it dismisses its loading
 * dialog when it holds one, then reports to the caller's listener. On failure the listener gets
 * false with null. On success it gets true with either the raw response text or, for
 * RecruitClassResult and SaveRecruitClassResult, a RecruitClass parsed by JsonUtil.
 */
package com.torvafen.http.api;

import java.util.Locale;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.dialog.LoadingDialog;
import torvafen.android.db.po.schoolmgmt.RecruitClass;
import torvafen.android.libary.utils.JsonUtil;

/**
 * 班级相关的网络资源类
 */
public class ClassResource_V3 {
    /**
     * Shared object, created by getInstance on first use and null until then.
     */
    private static ClassResource_V3 instance = null;

    /**
     * Private, so code outside this class has to go through getInstance.
     */
    private ClassResource_V3() {

    }

    /**
     * Creates the object on the first call, while instance is still null, and returns the stored
     * object on later calls.
     */
    public final static ClassResource_V3 getInstance() {
        if (instance == null) {
            instance = new ClassResource_V3();
        }
        return instance;
    }

	/** Signs a child up for the school's trial (recruit) class; the listener gets the response text. */
	public final void postClassJoinRecruit(long classId, long childId, HttpUIExecuter.ExecuteResultListener listener) {
		// Each placeholder is replaced with the decimal text of its id. For example, classId 12
		// and childId 34 give /v3/school/class/12/recruit/join/34.
		String path = "/v3/school/class/{classId}/recruit/join/{childId}".replace("{classId}", String.valueOf(classId)).replace("{childId}", String.valueOf(childId));
		// The session key from Uris is sent as the sessionKey query parameter. The POST runs
		// through HttpUIExecuter, and its outcome reaches the listener via JoinRecruitResult,
		// which passes on the raw response text when the call succeeds.
		HttpUIExecuter.execute(new Post(Uris.buildRestURL(path, String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey()))),
				new JoinRecruitResult(this, listener));
	}

    /**
     * Reports a call's outcome with the response text left unparsed; its constructor takes no
     * loading dialog from the caller.
     */
    public static class CreateClassResult implements HttpUIExecuter.HttpExecuteResult {
        final ClassResource_V3 resource;
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        /**
         * Stores null for the dialog, so when a reply arrives the only work is notifying the
         * listener, if one was given.
         */
        public CreateClassResult(ClassResource_V3 resource, HttpUIExecuter.ExecuteResultListener listener) {
            this.resource = resource;
            this.dialog = null;
            this.listener = listener;
        }

        @Override
        public void onHttpResult(boolean isSuccess, String result) {
            // Dismissing first means the loading indicator is gone before the listener reacts, and
            // on failure as well as on success.
            if (this.dialog != null) {
                this.dialog.dismissLoading();
            }
            if (this.listener != null) {
                // A failure carries no body: the listener gets false and null, never the response
                // text.
                if (!isSuccess) {
                    this.listener.onHttpResult(false, null);
                } else {
                    this.listener.onHttpResult(true, result);
                }
            }
        }
    }

    /**
     * Delivers a RecruitClass parsed from the reply instead of the raw text; takes no dialog.
     */
    public static class RecruitClassResult implements HttpUIExecuter.HttpExecuteResult {
        final ClassResource_V3 resource;
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public RecruitClassResult(ClassResource_V3 resource, HttpUIExecuter.ExecuteResultListener listener) {
            this.resource = resource;
            this.dialog = null;
            this.listener = listener;
        }

        @Override
        public void onHttpResult(boolean isSuccess, String result) {
            if (this.dialog != null) {
                this.dialog.dismissLoading();
            }
            if (this.listener != null) {
                if (!isSuccess) {
                    this.listener.onHttpResult(false, null);
                } else {
                    // JsonUtil.toObject maps the response text onto RecruitClass, and the listener
                    // receives that value in place of the text.
                    this.listener.onHttpResult(true, JsonUtil.toObject(result, RecruitClass.class));
                }
            }
        }
    }

    /**
     * Result handler used by postClassJoinRecruit; on success it passes the raw response text
     * through.
     */
    public static class JoinRecruitResult implements HttpUIExecuter.HttpExecuteResult {
        final ClassResource_V3 resource;
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public JoinRecruitResult(ClassResource_V3 resource, HttpUIExecuter.ExecuteResultListener listener) {
            this.resource = resource;
            this.dialog = null;
            this.listener = listener;
        }

        @Override
        public void onHttpResult(boolean isSuccess, String result) {
            if (this.dialog != null) {
                this.dialog.dismissLoading();
            }
            if (this.listener != null) {
                if (!isSuccess) {
                    this.listener.onHttpResult(false, null);
                } else {
                    this.listener.onHttpResult(true, result);
                }
            }
        }
    }

    /**
     * Works like CreateClassResult, but the caller supplies a loading dialog. The dialog is
     * dismissed when the reply arrives, whether the call succeeded or not.
     */
    public static class EditClassResult implements HttpUIExecuter.HttpExecuteResult {
        final ClassResource_V3 resource;
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        /**
         * The dialog may be null, in which case onHttpResult skips the dismiss step.
         */
        public EditClassResult(ClassResource_V3 resource, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener) {
            this.resource = resource;
            this.dialog = dialog;
            this.listener = listener;
        }

        @Override
        public void onHttpResult(boolean isSuccess, String result) {
            if (this.dialog != null) {
                this.dialog.dismissLoading();
            }
            if (this.listener != null) {
                if (!isSuccess) {
                    this.listener.onHttpResult(false, null);
                } else {
                    this.listener.onHttpResult(true, result);
                }
            }
        }
    }

    /**
     * Same flow as EditClassResult: it dismisses the caller's dialog, then forwards success with
     * the raw text, or failure with null.
     */
    public static class DeleteClassResult implements HttpUIExecuter.HttpExecuteResult {
        final ClassResource_V3 resource;
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public DeleteClassResult(ClassResource_V3 resource, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener) {
            this.resource = resource;
            this.dialog = dialog;
            this.listener = listener;
        }

        @Override
        public void onHttpResult(boolean isSuccess, String result) {
            if (this.dialog != null) {
                this.dialog.dismissLoading();
            }
            if (this.listener != null) {
                if (!isSuccess) {
                    this.listener.onHttpResult(false, null);
                } else {
                    this.listener.onHttpResult(true, result);
                }
            }
        }
    }

    /**
     * Same flow as EditClassResult under its own type; the listener gets the raw text on success
     * and null on failure.
     */
    public static class ChangeClassResult implements HttpUIExecuter.HttpExecuteResult {
        final ClassResource_V3 resource;
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public ChangeClassResult(ClassResource_V3 resource, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener listener) {
            this.resource = resource;
            this.dialog = dialog;
            this.listener = listener;
        }

        @Override
        public void onHttpResult(boolean isSuccess, String result) {
            if (this.dialog != null) {
                this.dialog.dismissLoading();
            }
            if (this.listener != null) {
                if (!isSuccess) {
                    this.listener.onHttpResult(false, null);
                } else {
                    this.listener.onHttpResult(true, result);
                }
            }
        }
    }

    /**
     * Parses a successful reply into a RecruitClass, as RecruitClassResult does, and takes no
     * dialog from the caller.
     */
    public static class SaveRecruitClassResult implements HttpUIExecuter.HttpExecuteResult {
        final ClassResource_V3 resource;
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public SaveRecruitClassResult(ClassResource_V3 resource, HttpUIExecuter.ExecuteResultListener listener) {
            this.resource = resource;
            this.dialog = null;
            this.listener = listener;
        }

        @Override
        public void onHttpResult(boolean isSuccess, String result) {
            if (this.dialog != null) {
                this.dialog.dismissLoading();
            }
            if (this.listener != null) {
                if (!isSuccess) {
                    this.listener.onHttpResult(false, null);
                } else {
                    // This is the same parse as in RecruitClassResult, so both handlers give their
                    // listeners the same type on success.
                    this.listener.onHttpResult(true, JsonUtil.toObject(result, RecruitClass.class));
                }
            }
        }
    }
}
