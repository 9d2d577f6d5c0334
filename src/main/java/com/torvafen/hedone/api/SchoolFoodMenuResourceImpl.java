/*
 * Sends the food menu requests: fetch one menu, add one for a school, list a school's menus page
 * by page, and update one. Each method fills an id into a path template, builds a query that holds
 * the session key from Uris, creates a Get or Post, and runs it through HttpUIExecuter with an
 * inline callback. The callback dismisses the optional loading dialog and then tells the listener
 * either false with null or true with the parsed or raw reply. listFoodMenus takes no dialog.
 * Callers reach the methods through the lazily created single instance.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.SchoolFoodMenuRequest;
import com.torvafen.hedone.model.SchoolFoodMenuResponse;

import java.util.List;
import java.util.Locale;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.HttpUIExecuter.ExecuteResultListener;
import torvafen.android.libary.types.HttpUIExecuter.HttpExecuteResult;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class SchoolFoodMenuResourceImpl {
    /**
     * Holds the one shared instance, which stays null until the first getInstance call.
     */
    private static SchoolFoodMenuResourceImpl instance = null;

    /**
     * The private constructor keeps other classes from creating instances, so getInstance is the
     * only way in.
     */
    private SchoolFoodMenuResourceImpl() {
    }

    public static final SchoolFoodMenuResourceImpl getInstance() {
        // The first call creates the instance, and every later call returns that same object.
        if (instance == null) {
            instance = new SchoolFoodMenuResourceImpl();
        }
        return instance;
    }

    /**
     * 获取食谱详情
     */
    public final void getFoodMenu(long foodMenuId, final ExecuteResultListener<SchoolFoodMenuResponse> listener, final LoadingDialog dialog) {
        final String path = "/classsquare/foodmenu/get/v51/{foodMenuId}";
        // The id replaces the placeholder as decimal text, for example foodMenuId 42 gives
        // "/classsquare/foodmenu/get/v51/42".
        String uriPath = path.replace("{foodMenuId}", String.valueOf(foodMenuId));
        // The session key is the only query parameter for this request.
        final String query = String.format(Locale.CHINA, "sessionKey=%s"
                , Uris.getSessionKey()
        );
        final Get httpExecuter = new Get(Uris.buildRestURLForNewAPI(uriPath, query));
        // The show here pairs with the dismiss in the callback, so a dialog passed in is both
        // opened and closed by this method's flow.
        if(dialog != null){
            dialog.showDefaultLoading();
        }
        HttpUIExecuter.execute(httpExecuter, new HttpExecuteResult() {

            @Override
            public void onHttpResult(boolean bFinish, String result) {
                // Dismissing first closes the dialog on success and failure alike, before the
                // listener runs.
                if(dialog != null){ dialog.dismissLoading(); }
                if (listener != null){
                    if (!bFinish) {
                        listener.onHttpResult(false,null);
                    } else {
                        // The body is parsed as one SchoolFoodMenuResponse object.
                        listener.onHttpResult(true,JsonUtil.toObject(result, SchoolFoodMenuResponse.class));
                    }
                }
            }
        });
    }

    /**
     * 添加食谱
     */
    public final void addFoodMenu(SchoolFoodMenuRequest request, long schoolId, final ExecuteResultListener<String> listener, final LoadingDialog dialog) {
        final String path = "/classsquare/foodmenu/add/v51/{schoolId}";
        // The school id fills the path, for example schoolId 7 gives
        // "/classsquare/foodmenu/add/v51/7".
        String uriPath = path.replace("{schoolId}", String.valueOf(schoolId));
        final String query = String.format(Locale.CHINA, "sessionKey=%s"
                , Uris.getSessionKey()
        );
        final Post httpExecuter = new Post(Uris.buildRestURLForNewAPI(uriPath, query));
        // The request object is serialized to JSON as the POST body, so the menu content travels
        // in the body while the school id travels in the path.
        httpExecuter.setBody(JsonUtil.toJson(request));
        if(dialog != null){
            dialog.showDefaultLoading();
        }
        HttpUIExecuter.execute(httpExecuter, new HttpExecuteResult() {

            @Override
            public void onHttpResult(boolean bFinish, String result) {
                if(dialog != null){ dialog.dismissLoading(); }
                if (listener != null){
                    if (!bFinish) {
                        listener.onHttpResult(false,null);
                    } else {
                        // The listener gets the raw reply text, not a parsed object.
                        listener.onHttpResult(true,result);
                    }
                }
            }
        });
    }

    /**
     * 获取食谱列表
     */
    public final void listFoodMenus(long schoolId,long offset, final ExecuteResultListener<List<SchoolFoodMenuResponse>> listener) {
        final String path = "/classsquare/foodmenu/list/v51/{schoolId}";
        String uriPath = path.replace("{schoolId}", String.valueOf(schoolId));
        // The offset is sent as decimal text before the session key, for example offset 20 gives a
        // query that starts "offset=20&sessionKey=". The caller supplies the paging position, and
        // this method keeps none.
        final String query = String.format(Locale.CHINA, "offset=%s&sessionKey=%s"
                ,String.valueOf(offset)
                , Uris.getSessionKey()
        );
        final Get httpExecuter = new Get(Uris.buildRestURLForNewAPI(uriPath, query));
        // No dialog is shown or dismissed for list requests.
        HttpUIExecuter.execute(httpExecuter, new HttpExecuteResult() {

            @Override
            public void onHttpResult(boolean bFinish, String result) {
                if (listener != null){
                    if (!bFinish) {
                        listener.onHttpResult(false,null);
                    } else {
                        // The body is read as a JSON array of SchoolFoodMenuResponse items.
                        List<SchoolFoodMenuResponse> data = JsonUtil.toList(result, SchoolFoodMenuResponse.class);
                        listener.onHttpResult(true, data);
                    }
                }
            }
        });
    }

    /**
     * 更新食谱
     */
    public final void updateFoodMenu(SchoolFoodMenuRequest request,long foodMenuId, final ExecuteResultListener<String> listener
            , final LoadingDialog dialog) {
        final String path = "/classsquare/foodmenu/update/v51/{foodMenuId}";
        // The menu being changed is named in the path, for example 42 gives ".../update/v51/42".
        String uriPath = path.replace("{foodMenuId}", String.valueOf(foodMenuId));
        final String query = String.format(Locale.CHINA, "sessionKey=%s"
                , Uris.getSessionKey()
        );
        final Post httpExecuter = new Post(Uris.buildRestURLForNewAPI(uriPath, query));
        // As in addFoodMenu, the request object becomes the JSON body.
        httpExecuter.setBody(JsonUtil.toJson(request));
        if (dialog != null) {
            dialog.showDefaultLoading();
        }
        HttpUIExecuter.execute(httpExecuter, new HttpExecuteResult() {

            @Override
            public void onHttpResult(boolean bFinish, String result) {
                if (dialog != null) {
                    dialog.dismissLoading();
                }
                if (listener != null) {
                    if (!bFinish) {
                        listener.onHttpResult(false, null);
                    } else {
                        // As in addFoodMenu, the listener gets the raw reply text.
                        listener.onHttpResult(true, result);
                    }
                }
            }
        });
    }
}
