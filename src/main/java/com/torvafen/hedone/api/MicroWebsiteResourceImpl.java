package com.torvafen.hedone.api;

import com.torvafen.hedone.model.BookLibraryDTO;

import java.util.Locale;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class MicroWebsiteResourceImpl {
    private MicroWebsiteResourceImpl() {
    }

    private static MicroWebsiteResourceImpl instance = null;

    /**
     * Creates the instance on the first call and returns that same one afterwards.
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
        // The {bookLibraryId} placeholder is replaced with the id, so id 7 gives
        // ".../detail/get/v43/7". The session key goes in the query string.
        String urlPath = "/school/microwebsite/booklibrary/detail/get/v43/{bookLibraryId}";
        String params = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        Get get = new Get(Uris.buildRestURLForNewAPI(urlPath.replace("{bookLibraryId}", String.valueOf(bookLibraryId)), params));
        final LoadingDialog dialog = loadingDialog;
        // The dialog is shown before the request, and the callback dismisses it on both outcomes.
        // Each show is therefore paired with one dismiss.
        if (dialog != null) {
            dialog.showDefaultLoading();
        }
        HttpUIExecuter.execute(get, (isSuccess, picPath) -> {
                if (dialog != null) {
                    dialog.dismissLoading();
                }
                // With a null listener the result is dropped. Otherwise failure passes null and
                // success passes a parsed BookLibraryDTO.
                if (listener != null) {
                    if (!isSuccess) {
                        listener.onHttpResult(false, null);
                    } else {
                        listener.onHttpResult(true, JsonUtil.toObject(picPath, BookLibraryDTO.class));
                    }
                }
        });
    }


    /** The school's micro website home (MicroWebsiteResponse). */
    public final void getMicroWebsiteHomepage(long schoolId, final HttpUIExecuter.ExecuteResultListener listener, LoadingDialog loadingDialog) {
        String urlPath = "/school/microwebsite/homepage/get/v43/{schoolId}".replace("{schoolId}", String.valueOf(schoolId));
        if (loadingDialog != null) {
            loadingDialog.showDefaultLoading();
        }
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(urlPath, String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey()))),
                new MicroWebsiteResourceImpl$1(this, loadingDialog, listener));
    }
}
