/*
 * Sends school directory requests: listing schools near a location with paging, and looking a
 * school up by code. Both methods add the session key from Uris to the query, show the optional
 * loading dialog before the request, and dismiss it when the reply comes back. listSchools uses an
 * inline callback that parses a list of SchoolDTO, while getSchoolInfoByCode hands its reply to
 * SchoolInfoLongResultHandler. Callers reach the methods through the lazily created single
 * instance.
 */
package com.torvafen.hedone.api;

import torvafen.android.libary.utils.http.request.Get;
import com.torvafen.hedone.model.SchoolDTO;

import java.util.List;
import java.util.Locale;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class SchoolInfoResourceImpl {
    private static SchoolInfoResourceImpl instance = null;

    private SchoolInfoResourceImpl() {
    }

    public static final SchoolInfoResourceImpl getInstance() {
        // The first call creates the instance, and every later call returns that same object.
        if (instance == null) {
            instance = new SchoolInfoResourceImpl();
        }
        return instance;
    }

    /**
     * list schools for the given location
     *
     * @param schoolDTO request body
     * @param code      the location code
     * @param offset    the offset paging
     */
    public final void listSchools(String schoolDTO, String code, double longitude, double latitude, int offset, final ExecuteResultListener<List<SchoolDTO>> listener, final LoadingDialog dialog) {
        final String path = "/school/list/v42";
        // Each value becomes text through String.valueOf, so a null code is sent as the word null.
        // For example, code "A1", longitude 120.5, latitude 30.25 and offset 10 give
        // "code=A1&longitude=120.5&latitude=30.25&offset=10&sessionKey=".
        final String query = String.format(Locale.CHINA, "code=%s&longitude=%s&latitude=%s&offset=%s&sessionKey=%s"
                , String.valueOf(code)
                , String.valueOf(longitude)
                , String.valueOf(latitude)
                , String.valueOf(offset)
                , Uris.getSessionKey()
        );
        final Post post = new Post(Uris.buildRestURLForNewAPI(path, query));
        // The schoolDTO string is used as the body exactly as given, and this method does no JSON
        // conversion on it.
        post.setBody(schoolDTO);
        if(dialog != null){ dialog.showDefaultLoading(); }
        HttpUIExecuter.execute(post, new HttpExecuteResult() {
            @Override
            public void onHttpResult(boolean bFinish, String result) {
                // The dialog closes on success and failure alike, before the listener runs.
                if (dialog != null) {
                    dialog.dismissLoading();
                }
                if (listener != null) {
                    if (!bFinish) {
                        listener.onHttpResult(false, null);
                    } else {
                        // The body is read as a JSON array, and each element becomes one
                        // SchoolDTO.
                        List<SchoolDTO> data = JsonUtil.toList(result, SchoolDTO.class);
                        listener.onHttpResult(true, data);
                    }
                }
            }
        });
    }

    /** Looks a school up by its 8-character invitation code; the listener gets the school id (Long). */
    public final void getSchoolInfoByCode(String code, final ExecuteResultListener listener, final LoadingDialog dialog) {
        String query = String.format(Locale.CHINA, "code=%s&sessionKey=%s", code, Uris.getSessionKey());
        // The dialog shown here goes to the handler, which dismisses it when the reply arrives.
        if (dialog != null) { dialog.showDefaultLoading(); }
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/school/code/v42", query)),
                new SchoolInfoLongResultHandler(this, dialog, listener));
    }
}
