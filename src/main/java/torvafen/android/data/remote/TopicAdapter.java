package torvafen.android.data.remote;

import android.content.Context;

import com.torvafen.http.model.TopicMenuDTO;

import java.util.List;

import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.utils.http.HttpConnector;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.http.response.HttpResponse;

/**
 * The topic menu calls of the topic tab, made on the caller's (background) thread. A failed call
 * answers null and takes the screen's loading indicator down through the helper's handler.
 */
public class TopicAdapter {
    final Context context;
    private ActivityHelper activityHelper;

    public TopicAdapter(Context context) {
        this.context = context;
    }

    public void setActivityHelper(ActivityHelper activityHelper) {
        this.activityHelper = activityHelper;
    }

    /** The topic menus the user has joined, in the user's order. */
    public List<TopicMenuDTO> getJoinedMenus() {
        try {
            HttpResponse response = HttpConnector.execute2(new Get(Uris.buildRestURL("/topic/v40/menu/joined", Uris.getSessionKeyQuery())));
            if (CheckUtil.isHttpSuccess(response.statusCode)) {
                return JsonUtil.toList(response.body, TopicMenuDTO.class);
            }
        } catch (Exception ignored) {
        }
        final ActivityHelper helper = activityHelper;
        if (helper != null && helper.handler != null) {
            helper.handler.post(new Runnable() {
                @Override
                public void run() {
                    helper.loadingDialog.dismissLoading();
                }
            });
        }
        return null;
    }
}
