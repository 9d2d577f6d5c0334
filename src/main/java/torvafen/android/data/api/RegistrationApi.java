package torvafen.android.data.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.torvafen.hedone.model.RegistrationRequest;

import torvafen.android.libary.types.RestMessage;
import torvafen.android.libary.types.StringDefs;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.utils.http.HttpConnector;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.utils.http.response.HttpResponse;

/**
 * Registers a parent account on the calling (background) thread: answers StringDefs.OK, or the
 * server's message, which is shown as a toast; the screen's loading dialog is closed either way.
 */
public class RegistrationApi {
    ActivityHelper activityHelper;

    public RegistrationApi(Context context) {
    }

    public void setActivityHelper(ActivityHelper activityHelper) {
        this.activityHelper = activityHelper;
    }

    public String register(RegistrationRequest request) {
        String result;
        try {
            Post post = new Post(Uris.getParentRegisterUrl());
            post.setBody(JsonUtil.toJson(request));
            HttpResponse response = HttpConnector.execute2(post);
            RestMessage message = JsonUtil.toObject(response.body, RestMessage.class);
            result = CheckUtil.isHttpSuccess(response.statusCode) ? StringDefs.OK
                : message != null ? message.getMoreInfo() : response.body;
        } catch (Exception e) {
            result = e.getMessage();
        }
        final String shown = result;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (activityHelper != null) {
                    activityHelper.loadingDialog.dismiss();
                }
                if (!StringDefs.isHttpSucceed(shown) && shown != null) {
                    AlertUtil.showToast(shown);
                }
            }
        });
        return result;
    }
}
