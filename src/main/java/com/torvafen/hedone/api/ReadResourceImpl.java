/*
 * Wraps the reading-item REST endpoints. Each public method fills a path template, builds a query
 * holding the session key plus any paging or source values, and hands a Get or Post to
 * HttpUIExecuter.execute. Every callback follows the same steps: dismiss the LoadingDialog if
 * there is one, then, if a listener exists, report false with null on failure, or true with the
 * response text or its JSON parsed into a model object or list. Methods that take a dialog show it
 * before sending. The single shared object holds no fields of its own, so calls need no set order.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.PlayInfoDTO;
import com.torvafen.hedone.model.PlayItem;
import com.torvafen.hedone.model.ReadResp;
import com.torvafen.hedone.model.Reply;
import com.torvafen.hedone.model.ReplyReq;
import com.torvafen.hedone.model.UnitItem;
import com.torvafen.http.model.KeyValueDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class ReadResourceImpl {

    /**
     * Created on the first getInstance call and kept from then on.
     */
    private static ReadResourceImpl instance = null;

    /**
     * Private, so getInstance is the only way to obtain an object.
     */
    private ReadResourceImpl() {
    }

    /**
     * Returns the stored object, creating it first only while the field is still null.
     */
    public static final ReadResourceImpl getInstance() {
        if (instance == null) {
            instance = new ReadResourceImpl();
        }

        return instance;
    }

    /**
     * Likes an item with a GET, and the listener receives the raw response text on success.
     * itemType goes through String.valueOf, so a null type becomes the path segment "null".
     */
    public final void likeReply(String itemType, long itemId, HttpUIExecuter.ExecuteResultListener<String> listener) {
        // Each placeholder appears once in the template. For example, itemType "video" and itemId
        // 42 give /read/item/reply/like/video/42.
        String ctrl = "/read/item/reply/like/{type}/{dataId}".replace("{type}", String.valueOf(itemType)).replace("{dataId}", String.valueOf(itemId));
        // Locale.CHINA does not change how %s prints a String. The session key is inserted exactly
        // as Uris.getSessionKey returns it.
        String queries = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        Get get = new Get(Uris.buildRestURLForNewAPI(ctrl, queries));
        // this request shows no loading dialog
        final LoadingDialog loadingDialog = null;

        // The local dialog is null, so the dismiss step is skipped and only the listener branch
        // runs.
        HttpUIExecuter.execute(get, (success, responseBody) -> {
                if (loadingDialog != null) {
                    loadingDialog.dismissLoading();
                }

                if (listener != null) {
                    if (!success) {
                        listener.onHttpResult(false, null);
                    } else {
                        listener.onHttpResult(true, responseBody);
                    }
                }
        });
    }

    /**
     * Deletes a reply by id with a POST that carries no body. If a dialog is given, it is shown
     * before sending and closed in the callback on every outcome.
     */
    public final void deleteReply(String itemType, long replyId, HttpUIExecuter.ExecuteResultListener<String> listener, LoadingDialog loadingDialog) {
        String ctrl = "/read/item/reply/delete/{type}/{dataId}".replace("{type}", String.valueOf(itemType)).replace("{dataId}", String.valueOf(replyId));
        String queries = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());

        Post post = new Post(Uris.buildRestURLForNewAPI(ctrl, queries));
        if (loadingDialog != null)
            loadingDialog.showDefaultLoading();
        // The dialog is dismissed before the listener check, so it also closes when the listener
        // is null or the request failed.
        HttpUIExecuter.execute(post, (success, responseBody) -> {
                if (loadingDialog != null) {
                    loadingDialog.dismissLoading();
                }

                if (listener != null) {
                    if (!success) {
                        listener.onHttpResult(false, null);
                    } else {
                        listener.onHttpResult(true, responseBody);
                    }
                }
        });
    }

    /**
     * Posts a new reply to an item. The ReplyReq is sent as a JSON body, and on success the
     * response is parsed into a Reply for the listener.
     */
    public final void postComment(ReplyReq comment, String itemType, long itemId, HttpUIExecuter.ExecuteResultListener<Reply> listener, LoadingDialog loadingDialog) {
        String ctrl = "/read/item/reply/{type}/{dataId}".replace("{type}", String.valueOf(itemType)).replace("{dataId}", String.valueOf(itemId));

        String queries = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());

        Post post = new Post(Uris.buildRestURLForNewAPI(ctrl, queries));

        // The body is set before execute so that the request goes out with it.
        post.setBody(JsonUtil.toJson(comment));
        if (loadingDialog != null) {
            loadingDialog.showDefaultLoading();
        }
        HttpUIExecuter.execute(post, (success, responseBody) -> {
                if (loadingDialog != null) {
                    loadingDialog.dismissLoading();
                }

                if (listener != null) {
                    if (!success) {
                        // A failed call always reports null, and the body is parsed only on
                        // success.
                        listener.onHttpResult(false, null);
                    } else {
                        Reply reply = JsonUtil.toObject(responseBody, Reply.class);
                        listener.onHttpResult(true, reply);
                    }
                }
        });
    }

    /**
     * Searches items by name with paging. The name goes out as the raw POST body, not as JSON,
     * while the offset and session key go in the query; for example, offset 20 gives
     * "offset=20&sessionKey=" followed by the key.
     */
    public final void searchItems(String itemName, long offset, HttpUIExecuter.ExecuteResultListener<List<UnitItem>> listener, LoadingDialog loadingDialog) {
        String queries = String.format(Locale.CHINA, "offset=%s&sessionKey=%s", String.valueOf(offset), Uris.getSessionKey());

        Post post = new Post(Uris.buildRestURLForNewAPI("/read/item/search", queries));

        // itemName is set unchanged as the body text.
        post.setBody(itemName);
        if (loadingDialog != null) {
            loadingDialog.showDefaultLoading();
        }
        HttpUIExecuter.execute(post, (success, responseBody) -> {
                if (loadingDialog != null) {
                    loadingDialog.dismissLoading();
                }

                if (listener != null) {
                    if (!success) {
                        listener.onHttpResult(false, null);
                    } else {
                        // Reads the response as a JSON array of UnitItem.
                        List<UnitItem> itemList = JsonUtil.toList(responseBody, UnitItem.class);
                        listener.onHttpResult(true, itemList);
                    }
                }
        });
    }

    /**
     * Reports a successful share of an item with a GET. On success the response body is parsed as
     * a PlayInfoDTO and handed to the listener.
     */
    public final void reportShareSuccess(String itemType, long itemId, final HttpUIExecuter.ExecuteResultListener<PlayInfoDTO> listener) {
        String ctrl = "/read/item/shared/success/{type}/{dataId}".replace("{type}", String.valueOf(itemType)).replace("{dataId}", String.valueOf(itemId));

        String queries = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());

        Get get = new Get(Uris.buildRestURLForNewAPI(ctrl, queries));
        // this request shows no loading dialog
        final LoadingDialog loadingDialog = null;

        // With the local dialog null, only the listener branch has an effect.
        HttpUIExecuter.execute(get, (success, responseBody) -> {
                if (loadingDialog != null) {
                    loadingDialog.dismissLoading();
                }

                if (listener != null) {
                    if (!success) {
                        listener.onHttpResult(false, null);
                    } else {
                        PlayInfoDTO playInfoDTO = JsonUtil.toObject(responseBody, PlayInfoDTO.class);
                        listener.onHttpResult(true, playInfoDTO);
                    }
                }
        });
    }

    /**
     * Fetches further replies for an item. The offset, the direction value and the session key are
     * sent as query text, with direction passed through as given.
     */
    public final void loadMoreComments(String itemType, long itemId, long offset, int direction, HttpUIExecuter.ExecuteResultListener<List<Reply>> listener) {
        String ctrl = "/read/item/morereply/{type}/{dataId}".replace("{type}", String.valueOf(itemType)).replace("{dataId}", String.valueOf(itemId));
        // For example, offset 40 and direction 1 give "offset=40&direction=1&sessionKey=" followed
        // by the key.
        String queries = String.format(Locale.CHINA, "offset=%s&direction=%s&sessionKey=%s", String.valueOf(offset), String.valueOf(direction), Uris.getSessionKey());
        Get get = new Get(Uris.buildRestURLForNewAPI(ctrl, queries));
        // this request shows no loading dialog
        final LoadingDialog loadingDialog = null;

        HttpUIExecuter.execute(get, (success, responseBody) -> {
                if (loadingDialog != null) {
                    loadingDialog.dismissLoading();
                }

                if (listener != null) {
                    if (!success) {
                        listener.onHttpResult(false, null);
                    } else {
                        // Reads the response as a JSON array of Reply.
                        List<Reply> comments = JsonUtil.toList(responseBody, Reply.class);
                        listener.onHttpResult(true, comments);
                    }
                }
        });
    }

    /**
     * 播放地址（未付费时不给地址）
     */
    public final void getPlayInfo(String itemType, long itemId, String from, HttpUIExecuter.ExecuteResultListener listener) {
        // from is formatted as given, so a null value is sent as the text "null".
        String query = String.format(Locale.CHINA, "from=%s&sessionKey=%s", from, Uris.getSessionKey());
        // This path is built by concatenation rather than placeholders; for example, type "video"
        // and id 7 give /read/item/playinfo/video/7. PlayInfoResult holds no dialog, so nothing is
        // shown or dismissed.
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/read/item/playinfo/" + itemType + "/" + itemId, query)), new PlayInfoResult(this, listener));
    }


    /** One item (song, video, picture book...) with its replies and whether it is liked (ReadResp); "when" is the last ad time shown. */
    public final void loadDetail(String itemType, long itemId, long when, LoadingDialog loadingDialog, HttpUIExecuter.ExecuteResultListener listener) {
        // Uses the same placeholder filling as the other item paths; for example, "video" and 42
        // give /read/item/detail/video/42.
        String ctrl = "/read/item/detail/{type}/{dataId}".replace("{type}", String.valueOf(itemType)).replace("{dataId}", String.valueOf(itemId));
        String queries = String.format(Locale.CHINA, "when=%s&sessionKey=%s", String.valueOf(when), Uris.getSessionKey());
        // The dialog is shown before execute and stays up until DetailResult dismisses it.
        if (loadingDialog != null) {
            loadingDialog.showDefaultLoading();
        }
        // DetailResult receives the same dialog so it can close it, and it parses a successful
        // body into a ReadResp.
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(ctrl, queries)), new DetailResult(this, loadingDialog, listener));
    }

    /** The play list the item belongs to: a category's items, or the list named by listType (list of PlayItem). */
    public final void loadPlayItems(long categoryId, long itemId, String listType, HttpUIExecuter.ExecuteResultListener listener, LoadingDialog loadingDialog) {
        // categoryId fills the segment that the other paths use for the type. listType goes
        // through String.valueOf, so null is sent as the text "null".
        String ctrl = "/read/item/playitems/{categoryId}/{dataId}".replace("{categoryId}", String.valueOf(categoryId)).replace("{dataId}", String.valueOf(itemId));
        String queries = String.format(Locale.CHINA, "listType=%s&sessionKey=%s", String.valueOf(listType), Uris.getSessionKey());
        if (loadingDialog != null) {
            loadingDialog.showDefaultLoading();
        }
        // PlayItemsResult gets the dialog shown above and dismisses it before reporting.
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(ctrl, queries)), new PlayItemsResult(this, loadingDialog, listener));
    }

    /** Adds the item to the user's favourites, or takes it out when it is there; the listener gets the response text. */
    public final void favoriteItem(String itemType, long itemId, HttpUIExecuter.ExecuteResultListener listener) {
        // The POST has no body; the type and id in the path name the item.
        String ctrl = "/read/item/favourite/{type}/{dataId}".replace("{type}", String.valueOf(itemType)).replace("{dataId}", String.valueOf(itemId));
        // FavoriteItemResult holds no dialog, so this call shows and dismisses nothing.
        HttpUIExecuter.execute(new Post(Uris.buildRestURLForNewAPI(ctrl, String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey()))),
                new FavoriteItemResult(this, listener));
    }

    /**
     * Callback for loadDetail. It keeps the dialog and listener given at construction and turns a
     * successful body into a ReadResp.
     */
    public static class DetailResult implements HttpUIExecuter.HttpExecuteResult {
    	final  ReadResourceImpl impl;
    	final LoadingDialog loadingDialog;
    	final HttpUIExecuter.ExecuteResultListener listener;

    	 public DetailResult (ReadResourceImpl resource, LoadingDialog dialog, HttpUIExecuter.ExecuteResultListener resultListener) {
    		 this.impl = resource;
    		 this.loadingDialog = dialog;
    		 this.listener = resultListener;
    	 }

    	@Override
    	public void onHttpResult(boolean flag, String s) {
    		 // Runs before the listener check, so the dialog closes even when no listener was
    		 // given.
    		 if (loadingDialog != null)
                 loadingDialog.dismissLoading();

             // Without braces, the else belongs to the inner !flag test, so a null listener skips
             // both reporting paths.
             if (listener != null)
                 if (!flag)
                     listener.onHttpResult(false, null);
                 else {
                     ReadResp readresp = JsonUtil.toObject(s, ReadResp.class);
                     listener.onHttpResult(true, readresp);
                 }
    	}

    }

    /**
     * Callback for getPlayInfo. Its constructor fixes the dialog field to null, so only the
     * listener step has an effect.
     */
    public static class PlayInfoResult implements HttpUIExecuter.HttpExecuteResult {
    	final ReadResourceImpl impl;
    	final HttpUIExecuter.ExecuteResultListener listener;
    	final LoadingDialog loadingDialog;
    	public PlayInfoResult(ReadResourceImpl resource,
    			HttpUIExecuter.ExecuteResultListener resultListener) {
    		impl = resource; 
    		// The field is final and set to null here, so the dismiss branch in onHttpResult never
    		// runs.
    		loadingDialog = null;
    		listener = resultListener;
    	}

    	@Override
    	public void onHttpResult(boolean flag, String s) {
    		if (loadingDialog != null) {
    			loadingDialog.dismissLoading();
    		}

    		if (listener != null) {
    			if (!flag) {
    				listener.onHttpResult(false, null);
    			} else {
    				// Only a successful result is parsed; a failed one reports null instead.
    				PlayInfoDTO playInfoDTO = JsonUtil.toObject(s, PlayInfoDTO.class);
    				listener.onHttpResult(true, playInfoDTO);
    			}
    		}
    	}
    }

    /**
     * Callback for loadPlayItems. Unlike PlayInfoResult, it takes a dialog to dismiss, and it
     * reads a successful body as a JSON array of PlayItem into a raw ArrayList.
     */
    public static class PlayItemsResult implements HttpUIExecuter.HttpExecuteResult {
    	final ReadResourceImpl impl;
    	final LoadingDialog loadingDialog;
    	final HttpUIExecuter.ExecuteResultListener listener; 
    	public PlayItemsResult(ReadResourceImpl resource,
    			LoadingDialog dialog,
    			HttpUIExecuter.ExecuteResultListener resultListener) {
    		impl = resource;
    		loadingDialog = dialog;
    		listener = resultListener;
    	}

    	@Override
    	public void onHttpResult(boolean flag, String s) {
    		if (loadingDialog != null)
    			loadingDialog.dismissLoading();
    		// Without braces, the else binds to the inner if, so a null listener receives nothing
    		// on either outcome.
    		if (listener != null)
    			if (!flag)
    				listener.onHttpResult(false, null);
    			else {
    				// The list is raw, so the listener's element type is not checked at compile
    				// time.
    				ArrayList arraylist = JsonUtil.toList(s, PlayItem.class);
    				listener.onHttpResult(true, arraylist);
    			}
    	}
    }

    /**
     * Callback for favoriteItem. It has no dialog, and the success value is the unparsed response
     * text.
     */
    public static class FavoriteItemResult implements HttpUIExecuter.HttpExecuteResult {
    	final ReadResourceImpl impl;
    	final HttpUIExecuter.ExecuteResultListener listener;
    	final LoadingDialog loadingDialog;
    	public FavoriteItemResult(ReadResourceImpl resource,
    			HttpUIExecuter.ExecuteResultListener resultListener) {
    		impl = resource; 
    		loadingDialog = null;
    		listener = resultListener;
    	}

    	@Override
    	public void onHttpResult(boolean flag, String s) {
    		 if (loadingDialog != null)
                 loadingDialog.dismissLoading();
             // Failure reports null; success passes s through unchanged.
             if (listener != null)
                 if (!flag)
                     listener.onHttpResult(false, null);
                 else
                     listener.onHttpResult(true, s);
    	}
    }

    /**
     * Behaves the same as FavoriteItemResult: the dialog is fixed to null, and the listener gets
     * the raw text on success or null on failure.
     */
    public static class CategoryFavouriteResult implements HttpUIExecuter.HttpExecuteResult {
    	final ReadResourceImpl impl;
    	final HttpUIExecuter.ExecuteResultListener listener;
    	final LoadingDialog loadingDialog;
    	public CategoryFavouriteResult(ReadResourceImpl resource,
    			HttpUIExecuter.ExecuteResultListener resultListener) {
    		super();
    		impl = resource;
    		// Final and null, so the dismiss check in onHttpResult always skips.
    		loadingDialog = null;
    		listener = resultListener;
    	}

    	@Override
    	public void onHttpResult(boolean flag, String s) {
    		if (loadingDialog != null) {
    			loadingDialog.dismissLoading();
    		}
    		if (listener != null) {
    			if (!flag)
    				listener.onHttpResult(false, null);
    			else
    				listener.onHttpResult(true, s);
    		}
    	}
    }

    /**
     * Holds no dialog. A successful body is read as a JSON array of KeyValueDTO and passed on as a
     * raw ArrayList.
     */
    public static class ScenarioPrefersResult implements HttpUIExecuter.HttpExecuteResult {
    	final ReadResourceImpl impl;
    	final HttpUIExecuter.ExecuteResultListener listener;
    	final LoadingDialog loadingDialog;

    	public ScenarioPrefersResult(ReadResourceImpl resource,
    			HttpUIExecuter.ExecuteResultListener resultListener) {
    		impl = resource;
    		loadingDialog = null;
    		listener = resultListener;
    	}

    	@Override
    	public void onHttpResult(boolean flag, String s) {
    		if (loadingDialog != null) {
    			loadingDialog.dismissLoading();
    		}
    		if (listener != null) {
    			if (!flag)
    				listener.onHttpResult(false, null);
    			else {
    				// Parsing happens only on success, so a failed call never touches s.
    				ArrayList arraylist = JsonUtil.toList(s, KeyValueDTO.class);
    				listener.onHttpResult(true, arraylist);
    			}
    		}
    	}
    }

    /**
     * Reports the raw response text on success and null on failure, with no dialog to close.
     */
    public static class ShareKeyResult implements HttpUIExecuter.HttpExecuteResult {
    	final ReadResourceImpl impl;
    	final HttpUIExecuter.ExecuteResultListener listener;
    	final LoadingDialog loadingDialog;
    	public ShareKeyResult(ReadResourceImpl resource,
    			HttpUIExecuter.ExecuteResultListener resultListener) {
    		impl = resource; 
    		// The dialog is fixed to null, so only the listener step matters.
    		loadingDialog = null;
    		listener = resultListener;
    	}

    	@Override
    	public void onHttpResult(boolean flag, String s) {
    		if (loadingDialog != null)
                loadingDialog.dismissLoading();
            // Without braces, the else binds to the inner if, so with a null listener neither
            // branch runs.
            if (listener != null)
                if (!flag)
                    listener.onHttpResult(false, null);
                else
                    listener.onHttpResult(true, s);
    	}
    }
}
