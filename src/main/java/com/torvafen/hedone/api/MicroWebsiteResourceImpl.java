/*
 * Calls the school micro-website endpoints. loadBookLibraryDetail and getMicroWebsiteHomepage each
 * put an id into the URL path and append the session key as the query. Each optionally shows a
 * loading dialog, sends a GET, and has its callback dismiss that dialog before the listener hears
 * the outcome. The nested result classes share one pattern: dismiss any dialog, report failure as
 * false with null, and on success give the listener parsed JSON, a list, a CheckUtil result or the
 * raw text. Callers reach the class through a lazily created singleton.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.BookLibraryDTO;
import com.torvafen.hedone.model.MicroWebsiteResponse;
import com.torvafen.hedone.model.RecruitChildDTO;

import java.util.Locale;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class MicroWebsiteResourceImpl {
    private MicroWebsiteResourceImpl() {
    }

    private static MicroWebsiteResourceImpl instance = null;

    /**
     * Returns the single instance, creating it on the first call.
     */
    public static final MicroWebsiteResourceImpl getInstance() {
        if (instance == null) {
            instance = new MicroWebsiteResourceImpl();
        }
        return instance;
    }
    /**
     * 获取绘本库图书明细
     */
    public final void loadBookLibraryDetail(long bookLibraryId, final HttpUIExecuter.ExecuteResultListener<BookLibraryDTO> listener, LoadingDialog loadingDialog) {
        String urlPath = "/school/microwebsite/booklibrary/detail/get/v43/{bookLibraryId}";
        String params = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        // The placeholder is replaced in the path before the URL is built. For bookLibraryId 42,
        // the path ends in "/detail/get/v43/42" and the query is "sessionKey=" plus the current
        // key.
        Get get = new Get(Uris.buildRestURLForNewAPI(urlPath.replace("{bookLibraryId}", String.valueOf(bookLibraryId)), params));
        final LoadingDialog dialog = loadingDialog;
        // The dialog is shown before the request goes out. The callback dismisses it on both
        // success and failure, so a passed dialog is closed whatever the outcome.
        if (dialog != null) {
            dialog.showDefaultLoading();
        }
        // The dialog is dismissed before the listener runs, so listener code finds it already
        // closed. The parameter named picPath is the response text.
        HttpUIExecuter.execute(get, (isSuccess, picPath) -> {
                if (dialog != null) {
                    dialog.dismissLoading();
                }
                if (listener != null) {
                    if (!isSuccess) {
                        listener.onHttpResult(false, null);
                    } else {
                        // Parses the success body into a single BookLibraryDTO object.
                        listener.onHttpResult(true, JsonUtil.toObject(picPath, BookLibraryDTO.class));
                    }
                }
        });
    }


    /** The school's micro website home (MicroWebsiteResponse). */
    public final void getMicroWebsiteHomepage(long schoolId, final HttpUIExecuter.ExecuteResultListener listener, LoadingDialog loadingDialog) {
        // The path id is filled in directly. For schoolId 7, the path ends in
        // "/homepage/get/v43/7".
        String urlPath = "/school/microwebsite/homepage/get/v43/{schoolId}".replace("{schoolId}", String.valueOf(schoolId));
        // The dialog opened here is closed by HomepageResult, which receives the same dialog
        // object.
        if (loadingDialog != null) {
            loadingDialog.showDefaultLoading();
        }
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(urlPath, String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey()))),
                new HomepageResult(this, loadingDialog, listener));
    }

    /**
     * Callback for the homepage request. It keeps the caller's dialog so it can close it when the
     * response arrives.
     */
    public static class HomepageResult implements HttpUIExecuter.HttpExecuteResult {
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;
        final MicroWebsiteResourceImpl resource;

        public HomepageResult(final MicroWebsiteResourceImpl resource, final LoadingDialog dialog, final HttpUIExecuter.ExecuteResultListener listener) {
            this.resource = resource;
            this.dialog = dialog;
            this.listener = listener;
        }

        @Override
        public void onHttpResult(final boolean b, final String s) {
            // Dismissal comes first, so the dialog closes even when no listener is set.
            if (this.dialog != null) {
                this.dialog.dismissLoading();
            }
            if (this.listener != null) {
                if (!b) {
                    this.listener.onHttpResult(false, null);
                    return;
                }
                // On success the listener gets a MicroWebsiteResponse parsed from the JSON text.
                this.listener.onHttpResult(true, JsonUtil.toObject(s, MicroWebsiteResponse.class));
            }
        }
    }

    /**
     * Callback whose success body is a JSON array rather than a single object.
     */
    public static class RecruitChildListResult implements HttpUIExecuter.HttpExecuteResult {
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;
        final MicroWebsiteResourceImpl resource;

        public RecruitChildListResult(final MicroWebsiteResourceImpl resource, final LoadingDialog dialog, final HttpUIExecuter.ExecuteResultListener listener) {
            this.resource = resource;
            this.dialog = dialog;
            this.listener = listener;
        }

        @Override
        public void onHttpResult(final boolean b, final String s) {
            if (this.dialog != null) {
                this.dialog.dismissLoading();
            }
            if (this.listener != null) {
                if (!b) {
                    this.listener.onHttpResult(false, null);
                    return;
                }
                // JsonUtil.toList turns the array into a list of RecruitChildDTO, and the listener
                // receives that list.
                this.listener.onHttpResult(true, JsonUtil.toList(s, RecruitChildDTO.class));
            }
        }
    }

    /**
     * Callback that passes the success body through CheckUtil.parseResult instead of a JSON model
     * class.
     */
    public static class BookLibrarySaveResult implements HttpUIExecuter.HttpExecuteResult {
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;
        final MicroWebsiteResourceImpl resource;

        /**
         * Only the listener is passed in, and dialog is set to null.
         */
        public BookLibrarySaveResult(final MicroWebsiteResourceImpl resource, final HttpUIExecuter.ExecuteResultListener listener) {
            this.resource = resource;
            this.dialog = null;
            this.listener = listener;
        }

        @Override
        public void onHttpResult(final boolean b, final String s) {
            // The constructor always sets the dialog to null, so this branch never fires for this
            // class.
            if (this.dialog != null) {
                this.dialog.dismissLoading();
            }
            if (this.listener != null) {
                if (!b) {
                    this.listener.onHttpResult(false, null);
                    return;
                }
                // Whatever CheckUtil.parseResult returns for the text is handed to the listener
                // unchanged.
                this.listener.onHttpResult(true, CheckUtil.parseResult(s));
            }
        }
    }

    /**
     * Callback that closes the caller's dialog and, on success, passes the response text through
     * unparsed.
     */
    public static class RecruitDetailSaveResult implements HttpUIExecuter.HttpExecuteResult {
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;
        final MicroWebsiteResourceImpl resource;

        public RecruitDetailSaveResult(final MicroWebsiteResourceImpl resource, final LoadingDialog dialog, final HttpUIExecuter.ExecuteResultListener listener) {
            this.resource = resource;
            this.dialog = dialog;
            this.listener = listener;
        }

        @Override
        public void onHttpResult(final boolean b, final String s) {
            if (this.dialog != null) {
                this.dialog.dismissLoading();
            }
            if (this.listener != null) {
                if (!b) {
                    this.listener.onHttpResult(false, null);
                    return;
                }
                this.listener.onHttpResult(true, s);
            }
        }
    }

    /**
     * Same shape as RecruitDetailSaveResult: the dialog comes from the caller, and the success
     * result is the raw response string.
     */
    public static class DespSaveResult implements HttpUIExecuter.HttpExecuteResult {
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;
        final MicroWebsiteResourceImpl resource;

        public DespSaveResult(final MicroWebsiteResourceImpl resource, final LoadingDialog dialog, final HttpUIExecuter.ExecuteResultListener listener) {
            this.resource = resource;
            this.dialog = dialog;
            this.listener = listener;
        }

        @Override
        public void onHttpResult(final boolean b, final String s) {
            if (this.dialog != null) {
                this.dialog.dismissLoading();
            }
            if (this.listener != null) {
                if (!b) {
                    this.listener.onHttpResult(false, null);
                    return;
                }
                this.listener.onHttpResult(true, s);
            }
        }
    }

    /**
     * Callback with no dialog that passes the raw response text to the listener on success.
     */
    public static class RecruitChildHandleResult implements HttpUIExecuter.HttpExecuteResult {
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;
        final MicroWebsiteResourceImpl resource;

        /**
         * Only the listener is passed in, and dialog is set to null.
         */
        public RecruitChildHandleResult(final MicroWebsiteResourceImpl resource, final HttpUIExecuter.ExecuteResultListener listener) {
            this.resource = resource;
            this.dialog = null;
            this.listener = listener;
        }

        @Override
        public void onHttpResult(final boolean b, final String s) {
            if (this.dialog != null) {
                this.dialog.dismissLoading();
            }
            if (this.listener != null) {
                if (!b) {
                    this.listener.onHttpResult(false, null);
                    return;
                }
                // The text is not parsed, so the listener must interpret the response body itself.
                this.listener.onHttpResult(true, s);
            }
        }
    }
}
