/*
 * Holds one lazily created ReadingResource and a set of nested HttpUIExecuter.HttpExecuteResult
 * callbacks. Each callback is built with an optional LoadingDialog and an ExecuteResultListener.
 * When the HTTP layer delivers a result, the callback dismisses the dialog, then calls the
 * listener with (false, null) on failure or (true, value) on success. On success, value is the
 * JSON body parsed by JsonUtil into one response object or into a list of a DTO type. A callback
 * keeps only its own constructor arguments and shares no mutable state with the others.
 */
package com.torvafen.http.api;

import com.torvafen.http.model.ReadingIndexResponse;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;
import com.torvafen.http.model.RecommendGoodsDTO;
import java.util.ArrayList;
import com.torvafen.http.model.AudioPlayRecordDTO;
import com.torvafen.http.model.BookHomeResponse;
import com.torvafen.http.model.CartInfoResponse;
import com.torvafen.http.model.PictureBookVipResponse;
import com.torvafen.http.model.BookListDTO;
import com.torvafen.http.model.SongListDTO;
import com.torvafen.http.model.BookBorrowedDTO;
import com.torvafen.http.model.BookCategoryDTO;
import com.torvafen.http.model.ChildVipDTO;

public class ReadingResource {
    /**
     * Stays null until the first getInstance call creates the single instance.
     */
    private static ReadingResource instance = null;

    /**
     * Private, so code outside this class can obtain an instance only through getInstance.
     */
    private ReadingResource() {
    }

    /**
     * Returns the same object on every call after the first.
     */
    public static final ReadingResource getInstance() {
        // Lazy creation: the first call builds the object and stores it, and later calls skip this
        // branch and reuse it.
        if (instance == null) {
            instance = new ReadingResource();
        }
        return instance;
    }

    /**
     * Parses a successful body as one ReadingIndexResponse. It is package-private, so only classes
     * in com.torvafen.http.api can create it.
     */
    static class ReadingIndexResult implements HttpUIExecuter.HttpExecuteResult {
        ReadingIndexResult(LoadingDialog loadingDialog, HttpUIExecuter.ExecuteResultListener listener) {
            this.loadingDialog = loadingDialog;
            this.listener = listener;
        }

        /**
         * May be null, in which case there is no dialog to close.
         */
        LoadingDialog loadingDialog;
        /**
         * May be null; the dialog is then still dismissed, but the result goes nowhere.
         */
        HttpUIExecuter.ExecuteResultListener listener;

        /**
         * The order of steps matters. The dialog is dismissed before the listener is checked, so
         * it closes in every case, including a null listener or an exception thrown while parsing.
         */
        @Override
        public void onHttpResult(boolean success, String result) {
            ReadingIndexResponse response = null;
            if (this.loadingDialog != null) {
                this.loadingDialog.dismissLoading();
            }
            if (this.listener != null) {
                if (!success) {
                    this.listener.onHttpResult(false, null);
                } else {
                    // Reached only when success is true; on failure the body is never handed to
                    // JsonUtil.
                    response = JsonUtil.toObject(result, ReadingIndexResponse.class);
                    this.listener.onHttpResult(true, response);
                }
            }
        }

    }

    /**
     * Public callback for a body holding a JSON array of RecommendGoodsDTO, so code outside the
     * package can build it. The listener gets (true, list) or (false, null).
     */
    public static class CartRecommendResult implements HttpUIExecuter.HttpExecuteResult {
        public CartRecommendResult(LoadingDialog loadingDialog, HttpUIExecuter.ExecuteResultListener listener) {
            this.loadingDialog = loadingDialog;
            this.listener = listener;
        }

        LoadingDialog loadingDialog;
        HttpUIExecuter.ExecuteResultListener listener;

        @Override
        public void onHttpResult(boolean success, String result) {
            ArrayList recommendGoodsDTOList = null;
            // Done first, so the dialog closes even if toList throws.
            if (this.loadingDialog != null) {
                this.loadingDialog.dismissLoading();
            }
            if (this.listener != null) {
                if (!success) {
                    this.listener.onHttpResult(false, null);
                } else {
                    recommendGoodsDTOList = JsonUtil.toList(result, RecommendGoodsDTO.class);
                    this.listener.onHttpResult(true, recommendGoodsDTOList);
                }
            }
        }

    }

    /**
     * Parses a successful body as a list of AudioPlayRecordDTO and reports it to the listener, or
     * reports (false, null) when the request fails.
     */
    static class PlayRecordResult implements HttpUIExecuter.HttpExecuteResult {
        PlayRecordResult(LoadingDialog loadingDialog, HttpUIExecuter.ExecuteResultListener listener) {
            this.loadingDialog = loadingDialog;
            this.listener = listener;
        }

        LoadingDialog loadingDialog;
        HttpUIExecuter.ExecuteResultListener listener;

        @Override
        public void onHttpResult(boolean success, String result) {
            ArrayList podcartList = null;
            // Unconditional, so the dialog closes whether or not a listener is present.
            if (this.loadingDialog != null) {
                this.loadingDialog.dismissLoading();
            }
            if (this.listener != null) {
                if (!success) {
                    this.listener.onHttpResult(false, null);
                } else {
                    podcartList = JsonUtil.toList(result, AudioPlayRecordDTO.class);
                    this.listener.onHttpResult(true, podcartList);
                }
            }
        }

    }

    /**
     * Turns a successful body into one BookHomeResponse for the listener. A failed request gives
     * (false, null), and the dialog is dismissed in both cases.
     */
    static class BookHomeResult implements HttpUIExecuter.HttpExecuteResult {
        BookHomeResult(LoadingDialog loadingDialog, HttpUIExecuter.ExecuteResultListener listener) {
            this.loadingDialog = loadingDialog;
            this.listener = listener;
        }

        LoadingDialog loadingDialog;
        HttpUIExecuter.ExecuteResultListener listener;

        @Override
        public void onHttpResult(boolean success, String result) {
            BookHomeResponse response = null;
            if (this.loadingDialog != null) {
                this.loadingDialog.dismissLoading();
            }
            if (this.listener != null) {
                if (!success) {
                    this.listener.onHttpResult(false, null);
                } else {
                    response = JsonUtil.toObject(result, BookHomeResponse.class);
                    this.listener.onHttpResult(true, response);
                }
            }
        }

    }

    /**
     * Public callback that parses a successful body into one CartInfoResponse. The loading dialog
     * is closed before the listener is told either (true, info) or (false, null).
     */
    public static class CartInfoResult implements HttpUIExecuter.HttpExecuteResult {
        public CartInfoResult(LoadingDialog loadingDialog, HttpUIExecuter.ExecuteResultListener listener) {
            this.loadingDialog = loadingDialog;
            this.listener = listener;
        }

        LoadingDialog loadingDialog;
        HttpUIExecuter.ExecuteResultListener listener;

        @Override
        public void onHttpResult(boolean success, String result) {
            CartInfoResponse info = null;
            if (this.loadingDialog != null) {
                this.loadingDialog.dismissLoading();
            }
            if (this.listener != null) {
                if (!success) {
                    this.listener.onHttpResult(false, null);
                } else {
                    // This produces a single object rather than a list, and only on the success
                    // branch.
                    info = JsonUtil.toObject(result, CartInfoResponse.class);
                    this.listener.onHttpResult(true, info);
                }
            }
        }

    }

    /**
     * Unlike the other callbacks, this one takes a ReadingResource in place of a dialog. Its
     * loadingDialog is fixed to null, so the dismiss step never runs. The listener gets (true,
     * PictureBookVipResponse) on success or (false, null) on failure.
     */
    public static class VipCheckResult implements HttpUIExecuter.HttpExecuteResult {
        public VipCheckResult(ReadingResource readingResource, HttpUIExecuter.ExecuteResultListener listener) {
            this.readingResource = readingResource;
            // Set explicitly to null because the constructor has no dialog parameter; the field is
            // final, so it can never change afterwards.
            this.loadingDialog = null;
            this.listener = listener;
        }

        /**
         * All three fields are final, so each is assigned exactly once in the constructor.
         */
        final ReadingResource readingResource;
        final LoadingDialog loadingDialog;
        final HttpUIExecuter.ExecuteResultListener listener;

        @Override
        public void onHttpResult(boolean success, String result) {
            PictureBookVipResponse vipResponse = null;
            if (this.loadingDialog != null) {
                this.loadingDialog.dismissLoading();
            }
            if (this.listener != null) {
                if (!success) {
                    this.listener.onHttpResult(false, null);
                } else {
                    vipResponse = JsonUtil.toObject(result, PictureBookVipResponse.class);
                    this.listener.onHttpResult(true, vipResponse);
                }
            }
        }

    }

    /**
     * Parses a successful body as a list of BookListDTO for the listener. A failure is reported as
     * (false, null), and the dialog is dismissed in either case.
     */
    static class FavoriteBooksResult implements HttpUIExecuter.HttpExecuteResult {
        FavoriteBooksResult(LoadingDialog loadingDialog, HttpUIExecuter.ExecuteResultListener listener) {
            this.loadingDialog = loadingDialog;
            this.listener = listener;
        }

        LoadingDialog loadingDialog;
        HttpUIExecuter.ExecuteResultListener listener;

        @Override
        public void onHttpResult(boolean success, String result) {
            ArrayList podcartList = null;
            if (this.loadingDialog != null) {
                this.loadingDialog.dismissLoading();
            }
            if (this.listener != null) {
                if (!success) {
                    this.listener.onHttpResult(false, null);
                } else {
                    podcartList = JsonUtil.toList(result, BookListDTO.class);
                    this.listener.onHttpResult(true, podcartList);
                }
            }
        }

    }

    /**
     * Parses a successful body as a list of SongListDTO. The dialog is closed first, then the
     * listener receives (true, list) or (false, null).
     */
    static class FavoriteSongsResult implements HttpUIExecuter.HttpExecuteResult {
        FavoriteSongsResult(LoadingDialog loadingDialog, HttpUIExecuter.ExecuteResultListener listener) {
            this.loadingDialog = loadingDialog;
            this.listener = listener;
        }

        LoadingDialog loadingDialog;
        HttpUIExecuter.ExecuteResultListener listener;

        @Override
        public void onHttpResult(boolean success, String result) {
            ArrayList podcartList = null;
            if (this.loadingDialog != null) {
                this.loadingDialog.dismissLoading();
            }
            if (this.listener != null) {
                if (!success) {
                    this.listener.onHttpResult(false, null);
                } else {
                    podcartList = JsonUtil.toList(result, SongListDTO.class);
                    this.listener.onHttpResult(true, podcartList);
                }
            }
        }

    }

    /**
     * Turns a successful JSON array into a list of BookBorrowedDTO for the listener, after
     * dismissing the dialog. A failed request yields (false, null).
     */
    static class BorrowHistoryResult implements HttpUIExecuter.HttpExecuteResult {
        BorrowHistoryResult(LoadingDialog loadingDialog, HttpUIExecuter.ExecuteResultListener listener) {
            this.loadingDialog = loadingDialog;
            this.listener = listener;
        }

        LoadingDialog loadingDialog;
        HttpUIExecuter.ExecuteResultListener listener;

        @Override
        public void onHttpResult(boolean success, String result) {
            ArrayList recommendGoodsDTOList = null;
            if (this.loadingDialog != null) {
                this.loadingDialog.dismissLoading();
            }
            if (this.listener != null) {
                if (!success) {
                    this.listener.onHttpResult(false, null);
                } else {
                    recommendGoodsDTOList = JsonUtil.toList(result, BookBorrowedDTO.class);
                    this.listener.onHttpResult(true, recommendGoodsDTOList);
                }
            }
        }

    }

    /**
     * Parses a successful body into a list of BookListDTO, the same element type that
     * FavoriteBooksResult uses, so listeners of either receive lists of the same DTO.
     */
    static class CategoryBooksResult implements HttpUIExecuter.HttpExecuteResult {
        CategoryBooksResult(LoadingDialog loadingDialog, HttpUIExecuter.ExecuteResultListener listener) {
            this.loadingDialog = loadingDialog;
            this.listener = listener;
        }

        LoadingDialog loadingDialog;
        HttpUIExecuter.ExecuteResultListener listener;

        @Override
        public void onHttpResult(boolean success, String result) {
            ArrayList recommendGoodsDTOList = null;
            // Runs before the listener check, so the dialog closes even when no listener is set.
            if (this.loadingDialog != null) {
                this.loadingDialog.dismissLoading();
            }
            if (this.listener != null) {
                if (!success) {
                    this.listener.onHttpResult(false, null);
                } else {
                    recommendGoodsDTOList = JsonUtil.toList(result, BookListDTO.class);
                    this.listener.onHttpResult(true, recommendGoodsDTOList);
                }
            }
        }

    }

    /**
     * Maps a successful JSON array to a list of BookCategoryDTO for the listener; a failure gives
     * (false, null).
     */
    static class BookCategoriesResult implements HttpUIExecuter.HttpExecuteResult {
        BookCategoriesResult(LoadingDialog loadingDialog, HttpUIExecuter.ExecuteResultListener listener) {
            this.loadingDialog = loadingDialog;
            this.listener = listener;
        }

        LoadingDialog loadingDialog;
        HttpUIExecuter.ExecuteResultListener listener;

        @Override
        public void onHttpResult(boolean success, String result) {
            ArrayList recommendGoodsDTOList = null;
            if (this.loadingDialog != null) {
                this.loadingDialog.dismissLoading();
            }
            if (this.listener != null) {
                if (!success) {
                    this.listener.onHttpResult(false, null);
                } else {
                    // Reached only on success; the element type here is BookCategoryDTO, not the
                    // BookListDTO used by the callbacks above.
                    recommendGoodsDTOList = JsonUtil.toList(result, BookCategoryDTO.class);
                    this.listener.onHttpResult(true, recommendGoodsDTOList);
                }
            }
        }

    }

    /**
     * Public callback that parses a successful body as one ChildVipDTO. It closes the loading
     * dialog, then reports (true, response) or (false, null) to the listener.
     */
    public static class ChildVipResult implements HttpUIExecuter.HttpExecuteResult {
        public ChildVipResult(LoadingDialog loadingDialog, HttpUIExecuter.ExecuteResultListener listener) {
            this.loadingDialog = loadingDialog;
            this.listener = listener;
        }

        LoadingDialog loadingDialog;
        HttpUIExecuter.ExecuteResultListener listener;

        @Override
        public void onHttpResult(boolean success, String result) {
            ChildVipDTO response = null;
            if (this.loadingDialog != null) {
                this.loadingDialog.dismissLoading();
            }
            if (this.listener != null) {
                if (!success) {
                    this.listener.onHttpResult(false, null);
                } else {
                    // Parsed as a single object, and only after a successful request; a null
                    // listener means this line is never reached.
                    response = JsonUtil.toObject(result, ChildVipDTO.class);
                    this.listener.onHttpResult(true, response);
                }
            }
        }

    }
}
