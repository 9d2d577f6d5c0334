package torvafen.android.data.loader;

import android.content.Context;

import com.torvafen.hedone.model.UserAttentionDTO;
import com.torvafen.hedone.model.UserAttentionResponse;

import java.util.List;
import java.util.Locale;

import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.utils.http.HttpConnector;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.http.request.HttpRequest;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.utils.http.response.HttpResponse;

/**
 * The follow calls of the attention screens, made on the caller's (background) thread. A failed
 * call answers null and takes the screen's loading indicator down through the helper's handler.
 */
public class AttentionLoader {
    final Context context;
    private ActivityHelper activityHelper;

    public AttentionLoader(Context context) {
        this.context = context;
    }

    public void setActivityHelper(ActivityHelper activityHelper) {
        this.activityHelper = activityHelper;
    }

    public String follow(long userId) {
        return call(new Post(Uris.buildRestURLForNewAPI("/user/attention/join/v50/" + userId, Uris.getSessionKeyQuery())));
    }

    public String unfollow(long userId) {
        return call(new Post(Uris.buildRestURLForNewAPI("/user/attention/cancel/v50/" + userId, Uris.getSessionKeyQuery())));
    }

    public List<UserAttentionDTO> getRecommendList() {
        String body = call(new Get(Uris.buildRestURLForNewAPI("/user/attention/recommend/v50", "count=20&sessionKey=" + Uris.getSessionKey())));
        return body == null ? null : JsonUtil.toList(body, UserAttentionDTO.class);
    }

    /** The users userId follows, a page of 20 from offset on. */
    public List<UserAttentionDTO> getAttentionList(long userId, long updateTime, int offset) {
        return attentions("following", userId, updateTime, offset);
    }

    /** The users following userId, a page of 20 from offset on. */
    public List<UserAttentionDTO> getFansList(long userId, int offset) {
        return attentions("follower", userId, 0, offset);
    }

    private List<UserAttentionDTO> attentions(String kind, long userId, long updateTime, int offset) {
        String query = String.format(Locale.CHINA, "updateTime=%d&pageSize=20&offset=%d&sessionKey=%s", updateTime, offset, Uris.getSessionKey());
        String body = call(new Get(Uris.buildRestURLForNewAPI("/user/attention/" + kind + "/v50/" + userId, query)));
        UserAttentionResponse response = body == null ? null : JsonUtil.toObject(body, UserAttentionResponse.class);
        return response == null ? null : response.attentions;
    }

    private String call(HttpRequest request) {
        try {
            HttpResponse response = HttpConnector.execute2(request);
            if (CheckUtil.isHttpSuccess(response.statusCode)) {
                return response.body;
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
