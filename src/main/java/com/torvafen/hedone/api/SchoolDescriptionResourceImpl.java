/*
 * Lazily created service whose saveDescAttach builds a multipart form from a
 * SchoolDescAttachFormRequest, posts it to the session-keyed REST URL, and routes the reply
 * through SchoolDescriptionStringResult to the caller's listener.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.SchoolDescAttachFormRequest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.model.MD5Attacher;

public class SchoolDescriptionResourceImpl {

    private static SchoolDescriptionResourceImpl instance = null;

    private SchoolDescriptionResourceImpl() {

    }

    public final static SchoolDescriptionResourceImpl getInstance() {
        if (instance == null) {
            instance = new SchoolDescriptionResourceImpl();
        }
        return instance;
    }
    


    /** Uploads one picture with its text to a school description, the same multipart form AttachUploadTask sends; the listener gets the response text. */
    public final void saveDescAttach(long descriptionId, SchoolDescAttachFormRequest form, HttpUIExecuter.ExecuteResultListener listener) {
        // The description id fills the placeholder, so id 7 gives
        // /school/description/attach/save/v42/7.
        String path = "/school/description/attach/save/v42/{flag}".replace("{flag}", String.valueOf(descriptionId));
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        // Bytes and checksum travel together: with no attachBytes neither part is sent, and a
        // missing attachMD5 is computed from the bytes.
        if (form.attachBytes != null) {
            parts.put("attachBytes", form.attachBytes);
            parts.put("attachMD5", String.valueOf(form.attachMD5 != null ? form.attachMD5 : MD5Attacher.md5(form.attachBytes)).getBytes());
        }
        if (form.description != null) {
            parts.put("description", form.description.getBytes());
        }
        // These three fields are always sent, as decimal text, so an attachIndex of 3 becomes the
        // bytes of "3".
        parts.put("attachIndex", String.valueOf(form.attachIndex).getBytes());
        parts.put("type", String.valueOf(form.type).getBytes());
        parts.put("attachId", String.valueOf(form.attachId).getBytes());
        // The session key goes in the query string as sessionKey=<key>, not in the form.
        HttpUIExecuter.multipartExecute(new Post(Uris.buildRestURLForNewAPI(path, String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey()))),
                parts, new SchoolDescriptionStringResult(this, listener));
    }
}
