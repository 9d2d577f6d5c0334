/*
 * Fetches reading-list data over HTTP and hands parsed results to a caller's listener. A lazily
 * created shared instance has two request methods: each builds a GET URL from an offset and the
 * current session key, runs it through HttpUIExecuter, and in a lambda callback parses the body
 * into a ReadListLiveCastResp or a list of ReadLiveCastItem. The nested static classes are
 * callbacks of one shape: each sets its dialog to null and forwards false with null on failure. On
 * success the MoreResult classes forward an ArrayList of UnitItem and the ListResult classes
 * forward one ListPageResp.
 */
package com.torvafen.hedone.api;

import java.net.URI;

import com.torvafen.hedone.model.ListPageResp;
import com.torvafen.hedone.model.ReadListLiveCastResp;
import com.torvafen.hedone.model.ReadLiveCastItem;
import com.torvafen.hedone.model.UnitItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.view.dialog.LoadingDialog;

public class ReadListResourceImpl {

    /**
     * Stays null until the first getInstance call creates the shared object.
     */
    private static ReadListResourceImpl instance = null;

    /**
     * Private, so instances come from getInstance alone.
     */
    private ReadListResourceImpl() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static final ReadListResourceImpl getInstance() {
        if (instance == null) {
            instance = new ReadListResourceImpl();
        }
        return instance;
    }

    /**
     * Requests the first page of live-cast items, with the offset fixed at "0". On success the
     * listener receives one parsed ReadListLiveCastResp.
     */
    public final void loadLiveCast(final HttpUIExecuter.ExecuteResultListener<ReadListLiveCastResp> listener) {
        // no loading dialog is shown for this request
        final LoadingDialog dialog = null;
        // The session key is read once, here, so the built URL keeps the key current at call time.
        // Locale.CHINA has no effect on %s with string arguments; the query is
        // offset=0&sessionKey= followed by the key.
        URI url = Uris.buildRestURLForNewAPI("/read/list/livecast", String.format(Locale.CHINA,
                "offset=%s&sessionKey=%s", "0", Uris.getSessionKey()));
        // The callback receives the success flag and raw body. dialog is the null local above, so
        // the dismiss step is skipped and only the listener is notified.
        HttpUIExecuter.execute(new Get(url), (success, result) -> {
                if (dialog != null) {
                    dialog.dismissLoading();
                }
                // With no listener the result has nowhere to go, so parsing is skipped as well.
                if (listener != null) {
                    if (!success) {
                        listener.onHttpResult(false, null);// 网络异常或Http返回错误
                    } else {
                        // 解析数据
                        ReadListLiveCastResp entity = JsonUtil.toObject(result,
                                ReadListLiveCastResp.class);
                        listener.onHttpResult(true, entity);// 数据解析及返回结果
                    }
                }
        });
    }
    /**
     * Requests a later page of live-cast items starting at offset. On success the listener
     * receives the parsed items as a list.
     */
    public final void loadLiveCastMore(long offset, final HttpUIExecuter.ExecuteResultListener<List<ReadLiveCastItem>> listener) {
        // no loading dialog is shown for this request
        final LoadingDialog dialog = null;
        // String.valueOf turns the long into decimal text before formatting. For example, an
        // offset of 20 gives offset=20&sessionKey= followed by the current key.
        URI url = Uris.buildRestURLForNewAPI("/read/list/livecast/more", String.format(Locale.CHINA,
                "offset=%s&sessionKey=%s", String.valueOf(offset), Uris.getSessionKey()));
        HttpUIExecuter.execute(new Get(url), (success, result) -> {
                if (dialog != null) {
                    dialog.dismissLoading();
                }
                if (listener != null) {
                    if (!success) {
                        listener.onHttpResult(false, null);// 网络异常或Http返回错误
                    } else {
                        // The ArrayList satisfies the listener's declared List of
                        // ReadLiveCastItem, so no conversion is needed before it is passed on.
                        ArrayList<ReadLiveCastItem> entity = JsonUtil.toList(result, ReadLiveCastItem.class);
                        listener.onHttpResult(true, entity);// 数据解析及返回结果
                    }
                }
        });
    }

    /**
     * Callback that forwards a success flag to a raw-typed listener. On success it also forwards
     * the body parsed as an ArrayList of UnitItem; on failure it forwards null.
     */
    public static class NavMoreResult implements HttpUIExecuter.HttpExecuteResult {
        final ReadListResourceImpl owner;
        final LoadingDialog dialog;
        /**
         * Raw type, so the compiler does not check that this listener expects an ArrayList of
         * UnitItem. Callers must supply one that does, and that also accepts null on failure.
         */
        final HttpUIExecuter.ExecuteResultListener listener;

        public NavMoreResult(ReadListResourceImpl owner, HttpUIExecuter.ExecuteResultListener executeResultListener) {
            this.owner = owner;
            // No dialog is taken, so the dismiss branch in onHttpResult is false for every
            // instance.
            this.dialog = null;

            this.listener = executeResultListener;
        }

        @Override
        public void onHttpResult(boolean success, String result) {
            if (dialog != null) {
                dialog.dismissLoading();
            }
            if (listener != null) {
                if (!success) {
                    listener.onHttpResult(false, null);// 网络异常或Http返回错误
                } else {
                    ArrayList<UnitItem> entity = JsonUtil.toList(result, UnitItem.class);
                    listener.onHttpResult(true, entity);// 数据解析及返回结果
                }
            }
        }
    }

    /**
     * Same flow as NavMoreResult: failure reaches the listener as false with null, and success as
     * true with an ArrayList of UnitItem.
     */
    public static class CategoryMoreResult implements HttpUIExecuter.HttpExecuteResult {
        final ReadListResourceImpl owner;
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public CategoryMoreResult(ReadListResourceImpl owner, HttpUIExecuter.ExecuteResultListener executeResultListener) {
            this.owner = owner;
            this.dialog = null;

            this.listener = executeResultListener;
        }

        @Override
        public void onHttpResult(boolean success, String result) {
            if (dialog != null) {
                dialog.dismissLoading();
            }
            // A null listener makes the whole result ignored, including parsing.
            if (listener != null) {
                if (!success) {
                    listener.onHttpResult(false, null);// 网络异常或Http返回错误
                } else {
                    ArrayList<UnitItem> entity = JsonUtil.toList(result,
                            UnitItem.class);
                    listener.onHttpResult(true, entity);// 数据解析及返回结果
                }
            }
        }
    }

    /**
     * Callback for a single-object response. On success the body is parsed into one ListPageResp
     * rather than a list.
     */
    public static class NavListResult implements HttpUIExecuter.HttpExecuteResult {
        final ReadListResourceImpl owner;
        final LoadingDialog dialog;
        /**
         * Raw type; the listener must accept a ListPageResp on success and null on failure.
         */
        final HttpUIExecuter.ExecuteResultListener listener;

        public NavListResult(ReadListResourceImpl owner, HttpUIExecuter.ExecuteResultListener executeResultListener) {
            this.owner = owner;
            this.dialog = null;

            this.listener = executeResultListener;
        }

        @Override
        public void onHttpResult(boolean success, String result) {
            if (dialog != null) {
                dialog.dismissLoading();
            }
            if (listener != null) {
                if (!success) {
                    listener.onHttpResult(false, null);// 网络异常或Http返回错误
                } else {
                    ListPageResp entity = JsonUtil.toObject(result,
                            ListPageResp.class);
                    listener.onHttpResult(true, entity);// 数据解析及返回结果
                }
            }
        }
    }

    /**
     * Same flow as NavListResult: the dialog stays null, failure forwards false with null, and
     * success forwards a parsed ListPageResp.
     */
    public static class CategoryListResult implements HttpUIExecuter.HttpExecuteResult {
        final ReadListResourceImpl owner;
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public CategoryListResult(ReadListResourceImpl owner, HttpUIExecuter.ExecuteResultListener executeResultListener) {
            this.owner = owner;
            this.dialog = null;

            this.listener = executeResultListener;
        }

        @Override
        public void onHttpResult(boolean success, String result) {
            if (dialog != null) {
                dialog.dismissLoading();
            }
            if (listener != null) {
                // Failure skips parsing entirely, so the listener never sees a partly parsed page.
                if (!success) {
                    listener.onHttpResult(false, null);// 网络异常或Http返回错误
                } else {
                    ListPageResp entity = JsonUtil.toObject(result,
                            ListPageResp.class);
                    listener.onHttpResult(true, entity);// 数据解析及返回结果
                }
            }
        }
    }

    /**
     * Like the other MoreResult callbacks, it passes an ArrayList of UnitItem on success and null
     * on failure.
     */
    public static class PicbookMoreResult implements HttpUIExecuter.HttpExecuteResult {
        final ReadListResourceImpl owner;
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public PicbookMoreResult(ReadListResourceImpl owner, HttpUIExecuter.ExecuteResultListener executeResultListener) {
            this.owner = owner;
            this.dialog = null;

            this.listener = executeResultListener;
        }

        @Override
        public void onHttpResult(boolean success, String result) {
            // dialog is final and set to null in the constructor, so this check is false for every
            // instance.
            if (dialog != null) {
                dialog.dismissLoading();
            }
            if (listener != null) {
                if (!success) {
                    listener.onHttpResult(false, null);// 网络异常或Http返回错误
                } else {
                    ArrayList<UnitItem> entity = JsonUtil.toList(result,
                            UnitItem.class);
                    listener.onHttpResult(true, entity);// 数据解析及返回结果
                }
            }
        }
    }

    /**
     * MoreResult-style callback: the body is parsed as a UnitItem list when success is true, and
     * nothing is parsed otherwise.
     */
    public static class VideoMoreResult implements HttpUIExecuter.HttpExecuteResult {
        final ReadListResourceImpl owner;
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public VideoMoreResult(ReadListResourceImpl owner, HttpUIExecuter.ExecuteResultListener executeResultListener) {
            this.owner = owner;
            this.dialog = null;

            this.listener = executeResultListener;
        }

        @Override
        public void onHttpResult(boolean success, String result) {
            if (dialog != null) {
                dialog.dismissLoading();
            }
            if (listener != null) {
                // The false branch passes null rather than the raw body, so a listener cannot read
                // error text from it.
                if (!success) {
                    listener.onHttpResult(false, null);// 网络异常或Http返回错误
                } else {
                    ArrayList<UnitItem> entity = JsonUtil.toList(result,
                            UnitItem.class);
                    listener.onHttpResult(true, entity);// 数据解析及返回结果
                }
            }
        }
    }

    /**
     * Callback whose listener must accept an ArrayList of UnitItem on success and null on failure.
     */
    public static class SongMoreResult implements HttpUIExecuter.HttpExecuteResult {
        final ReadListResourceImpl owner;
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public SongMoreResult(ReadListResourceImpl owner, HttpUIExecuter.ExecuteResultListener executeResultListener) {
            this.owner = owner;
            this.dialog = null;

            this.listener = executeResultListener;
        }

        @Override
        public void onHttpResult(boolean success, String result) {
            if (dialog != null) {
                dialog.dismissLoading();
            }
            if (listener != null) {
                // The success flag alone picks the branch; the body is parsed only when it is
                // true.
                if (!success) {
                    listener.onHttpResult(false, null);// 网络异常或Http返回错误
                } else {
                    ArrayList<UnitItem> entity = JsonUtil.toList(result,
                            UnitItem.class);
                    listener.onHttpResult(true, entity);// 数据解析及返回结果
                }
            }
        }
    }

    /**
     * Same shape as the other MoreResult callbacks: it takes no dialog, and a success result
     * becomes an ArrayList of UnitItem.
     */
    public static class CustomMoreResult implements HttpUIExecuter.HttpExecuteResult {
        final ReadListResourceImpl owner;
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public CustomMoreResult(ReadListResourceImpl owner, HttpUIExecuter.ExecuteResultListener executeResultListener) {
            this.owner = owner;
            this.dialog = null;

            this.listener = executeResultListener;
        }

        @Override
        public void onHttpResult(boolean success, String result) {
            if (dialog != null) {
                dialog.dismissLoading();
            }
            // The listener check wraps both branches, so without a listener neither failure nor
            // success is reported.
            if (listener != null) {
                if (!success) {
                    listener.onHttpResult(false, null);// 网络异常或Http返回错误
                } else {
                    ArrayList<UnitItem> entity = JsonUtil.toList(result,
                            UnitItem.class);
                    listener.onHttpResult(true, entity);// 数据解析及返回结果
                }
            }
        }
    }

    /**
     * MoreResult-style callback producing an ArrayList of UnitItem for its listener on success.
     */
    public static class HotMoreResult implements HttpUIExecuter.HttpExecuteResult {
        final ReadListResourceImpl owner;
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public HotMoreResult(ReadListResourceImpl owner, HttpUIExecuter.ExecuteResultListener executeResultListener) {
            this.owner = owner;
            this.dialog = null;

            this.listener = executeResultListener;
        }

        @Override
        public void onHttpResult(boolean success, String result) {
            if (dialog != null) {
                dialog.dismissLoading();
            }
            if (listener != null) {
                // On failure the listener still gets a call, with false and null, so callers can
                // end their own loading state.
                if (!success) {
                    listener.onHttpResult(false, null);// 网络异常或Http返回错误
                } else {
                    ArrayList<UnitItem> entity = JsonUtil.toList(result,
                            UnitItem.class);
                    listener.onHttpResult(true, entity);// 数据解析及返回结果
                }
            }
        }
    }

    /**
     * ListResult-style callback: a successful body becomes one ListPageResp, and a failure becomes
     * false with null.
     */
    public static class PicbookListResult implements HttpUIExecuter.HttpExecuteResult {
        final ReadListResourceImpl owner;
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public PicbookListResult(ReadListResourceImpl owner, HttpUIExecuter.ExecuteResultListener executeResultListener) {
            this.owner = owner;
            this.dialog = null;

            this.listener = executeResultListener;
        }

        @Override
        public void onHttpResult(boolean success, String result) {
            if (dialog != null) {
                dialog.dismissLoading();
            }
            if (listener != null) {
                // Parsing runs only after success, so the raw body of a failed request is never
                // given to JsonUtil.
                if (!success) {
                    listener.onHttpResult(false, null);// 网络异常或Http返回错误
                } else {
                    ListPageResp entity = JsonUtil.toObject(result,
                            ListPageResp.class);
                    listener.onHttpResult(true, entity);// 数据解析及返回结果
                }
            }
        }
    }

    /**
     * Callback whose listener must accept a ListPageResp on success; it takes no dialog.
     */
    public static class VideoListResult implements HttpUIExecuter.HttpExecuteResult {
        final ReadListResourceImpl owner;
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public VideoListResult(ReadListResourceImpl owner, HttpUIExecuter.ExecuteResultListener executeResultListener) {
            this.owner = owner;
            this.dialog = null;

            this.listener = executeResultListener;
        }

        @Override
        public void onHttpResult(boolean success, String result) {
            if (dialog != null) {
                dialog.dismissLoading();
            }
            // Without a listener the parse is skipped as well as the notification.
            if (listener != null) {
                if (!success) {
                    listener.onHttpResult(false, null);// 网络异常或Http返回错误
                } else {
                    ListPageResp entity = JsonUtil.toObject(result,
                            ListPageResp.class);
                    listener.onHttpResult(true, entity);// 数据解析及返回结果
                }
            }
        }
    }

    /**
     * Same flow as the other ListResult callbacks: false with null on failure, true with a parsed
     * ListPageResp on success.
     */
    public static class SongListResult implements HttpUIExecuter.HttpExecuteResult {
        final ReadListResourceImpl owner;
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public SongListResult(ReadListResourceImpl owner, HttpUIExecuter.ExecuteResultListener executeResultListener) {
            this.owner = owner;
            this.dialog = null;

            this.listener = executeResultListener;
        }

        @Override
        public void onHttpResult(boolean success, String result) {
            if (dialog != null) {
                dialog.dismissLoading();
            }
            if (listener != null) {
                // The false call passes null, so the listener must check the flag before using the
                // value.
                if (!success) {
                    listener.onHttpResult(false, null);// 网络异常或Http返回错误
                } else {
                    ListPageResp entity = JsonUtil.toObject(result,
                            ListPageResp.class);
                    listener.onHttpResult(true, entity);// 数据解析及返回结果
                }
            }
        }
    }

    /**
     * ListResult-style callback that parses a successful body into one ListPageResp.
     */
    public static class CustomListResult implements HttpUIExecuter.HttpExecuteResult {
        final ReadListResourceImpl owner;
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public CustomListResult(ReadListResourceImpl owner, HttpUIExecuter.ExecuteResultListener executeResultListener) {
            this.owner = owner;
            this.dialog = null;

            this.listener = executeResultListener;
        }

        @Override
        public void onHttpResult(boolean success, String result) {
            if (dialog != null) {
                dialog.dismissLoading();
            }
            // Both outcomes are reported only when a listener was given to the constructor.
            if (listener != null) {
                if (!success) {
                    listener.onHttpResult(false, null);// 网络异常或Http返回错误
                } else {
                    ListPageResp entity = JsonUtil.toObject(result,
                            ListPageResp.class);
                    listener.onHttpResult(true, entity);// 数据解析及返回结果
                }
            }
        }
    }

    /**
     * Same flow as the other ListResult callbacks; the listener must accept a ListPageResp on
     * success and null on failure.
     */
    public static class HotListResult implements HttpUIExecuter.HttpExecuteResult {
        final ReadListResourceImpl owner;
        final LoadingDialog dialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        public HotListResult(ReadListResourceImpl owner, HttpUIExecuter.ExecuteResultListener executeResultListener) {
            this.owner = owner;
            this.dialog = null;

            this.listener = executeResultListener;
        }

        @Override
        public void onHttpResult(boolean success, String result) {
            if (dialog != null) {
                dialog.dismissLoading();
            }
            if (listener != null) {
                // Failure skips parsing and reports false with null; success parses one
                // ListPageResp and reports true with it.
                if (!success) {
                    listener.onHttpResult(false, null);// 网络异常或Http返回错误
                } else {
                    ListPageResp entity = JsonUtil.toObject(result,
                            ListPageResp.class);
                    listener.onHttpResult(true, entity);// 数据解析及返回结果
                }
            }
        }
    }
}
