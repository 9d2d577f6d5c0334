/*
 * Holds a lazily created single instance and a set of callback classes that turn raw HTTP results
 * into typed results for a caller's listener. Each callback is built from the instance and a
 * listener. When a result arrives, it first dismisses its loading dialog if set, then reports a
 * failure as false with null. On success the four page callbacks parse the body as one
 * SeriesPageResp, while the four More callbacks parse it as a list of UnitItem, so a caller picks
 * the callback that matches the shape the endpoint returns.
 */
package com.torvafen.hedone.api;

import com.torvafen.hedone.model.SeriesPageResp;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;
import com.torvafen.hedone.model.UnitItem;
import java.util.ArrayList;

public class ReadSeriesResourceImpl {

    /**
     * Private, so instances come only through getInstance.
     */
    private ReadSeriesResourceImpl() {
    }

    // ============================
    // singleton design pattern
    // ============================
    private static ReadSeriesResourceImpl instance = null;

    /**
     * Creates the instance on the first call and returns the stored object on each later call.
     */
    public static final ReadSeriesResourceImpl getInstance() {
        if (instance == null) {
            instance = new ReadSeriesResourceImpl();
        }
        return instance;
    }

    /**
     * Callback whose success result is a single SeriesPageResp parsed from the response body.
     */
    public static class PicbookSeriesResult
            implements HttpUIExecuter.HttpExecuteResult
    {
        final ReadSeriesResourceImpl impl;
        final HttpUIExecuter.ExecuteResultListener listener;
        final LoadingDialog loadingDialog;

        public PicbookSeriesResult(ReadSeriesResourceImpl impl, HttpUIExecuter.ExecuteResultListener listener)
        {
            this.impl = impl;
            // The dialog is fixed to null here, so the dismiss step in onHttpResult is skipped for
            // objects built by this constructor.
            this.loadingDialog = null;
            this.listener = listener;
        }

        @Override
        public void onHttpResult(boolean success, String response)
        {
            // Dismissal comes before the listener call, so the dialog is already gone when the
            // listener runs.
            if (this.loadingDialog != null)
                this.loadingDialog.dismissLoading();
            // Without a listener nothing is parsed or reported.
            if (this.listener != null)
            {
                if (!success)
                {
                    this.listener.onHttpResult(false, null);
                    // The early return stops a failed body from reaching the parser.
                    return;
                }
                // Whatever JsonUtil returns for this text, including for an empty or malformed
                // body, is passed on together with true.
                SeriesPageResp seriesPage = JsonUtil.toObject(response, SeriesPageResp.class);
                this.listener.onHttpResult(true, seriesPage);
            }
        }
    }

    /**
     * Handles results the same way as PicbookSeriesResult and also yields a SeriesPageResp on
     * success.
     */
    public static class VideoSeriesResult
            implements HttpUIExecuter.HttpExecuteResult
    {
        final ReadSeriesResourceImpl impl;
        final HttpUIExecuter.ExecuteResultListener listener;
        final LoadingDialog loadingDialog;

        public VideoSeriesResult(ReadSeriesResourceImpl impl, HttpUIExecuter.ExecuteResultListener listener)
        {
            this.impl = impl;
            // As in the other callbacks, the dialog starts as null, so only the listener path does
            // any work.
            this.loadingDialog = null;
            this.listener = listener;
        }

        @Override
        public void onHttpResult(boolean success, String response)
        {
            if (this.loadingDialog != null)
                this.loadingDialog.dismissLoading();
            if (this.listener != null)
            {
                if (!success)
                {
                    this.listener.onHttpResult(false, null);
                    return;
                }
                SeriesPageResp seriesPage = JsonUtil.toObject(response, SeriesPageResp.class);
                this.listener.onHttpResult(true, seriesPage);
            }
        }
    }

    /**
     * Same flow as the other page callbacks: dismiss any dialog, report false with null on
     * failure, or true with a parsed SeriesPageResp.
     */
    public static class SongSeriesResult
            implements HttpUIExecuter.HttpExecuteResult
    {
        final ReadSeriesResourceImpl impl;
        final HttpUIExecuter.ExecuteResultListener listener;
        final LoadingDialog loadingDialog;

        public SongSeriesResult(ReadSeriesResourceImpl impl, HttpUIExecuter.ExecuteResultListener listener)
        {
            this.impl = impl;
            this.loadingDialog = null;
            this.listener = listener;
        }

        @Override
        public void onHttpResult(boolean success, String response)
        {
            if (this.loadingDialog != null)
                this.loadingDialog.dismissLoading();
            if (this.listener != null)
            {
                if (!success)
                {
                    this.listener.onHttpResult(false, null);
                    return;
                }
                SeriesPageResp seriesPage = JsonUtil.toObject(response, SeriesPageResp.class);
                this.listener.onHttpResult(true, seriesPage);
            }
        }
    }

    /**
     * Same flow as the other page callbacks, yielding a SeriesPageResp on success.
     */
    public static class CustomSeriesResult
            implements HttpUIExecuter.HttpExecuteResult
    {
        final ReadSeriesResourceImpl impl;
        final HttpUIExecuter.ExecuteResultListener listener;
        final LoadingDialog loadingDialog;

        public CustomSeriesResult(ReadSeriesResourceImpl impl, HttpUIExecuter.ExecuteResultListener listener)
        {
            this.impl = impl;
            this.loadingDialog = null;
            this.listener = listener;
        }

        @Override
        public void onHttpResult(boolean success, String response)
        {
            if (this.loadingDialog != null)
                this.loadingDialog.dismissLoading();
            if (this.listener != null)
            {
                if (!success)
                {
                    this.listener.onHttpResult(false, null);
                    return;
                }
                SeriesPageResp seriesPage = JsonUtil.toObject(response, SeriesPageResp.class);
                this.listener.onHttpResult(true, seriesPage);
            }
        }
    }

    /**
     * Callback for responses whose body is a JSON array. On success the listener receives an
     * ArrayList of UnitItem rather than a page object.
     */
    public static class PicbookSeriesMoreResult
            implements HttpUIExecuter.HttpExecuteResult
    {
        final ReadSeriesResourceImpl impl;
        final HttpUIExecuter.ExecuteResultListener listener;
        final LoadingDialog loadingDialog;

        public PicbookSeriesMoreResult(ReadSeriesResourceImpl impl, HttpUIExecuter.ExecuteResultListener listener)
        {
            this.impl = impl;
            this.loadingDialog = null;
            this.listener = listener;
        }

        @Override
        public void onHttpResult(boolean success, String response)
        {
            if (this.loadingDialog != null)
                this.loadingDialog.dismissLoading();
            if (this.listener != null)
            {
                if (!success)
                {
                    this.listener.onHttpResult(false, null);
                    return;
                }
                // The list is raw-typed, so the listener sees an untyped ArrayList and must cast
                // its elements to UnitItem.
                ArrayList tempList = JsonUtil.toList(response, UnitItem.class);
                this.listener.onHttpResult(true, tempList);
            }
        }
    }

    /**
     * Same list handling as PicbookSeriesMoreResult: false with null on failure, or a list of
     * UnitItem on success.
     */
    public static class VideoSeriesMoreResult
            implements HttpUIExecuter.HttpExecuteResult
    {
        final ReadSeriesResourceImpl impl;
        final HttpUIExecuter.ExecuteResultListener listener;
        final LoadingDialog loadingDialog;

        public VideoSeriesMoreResult(ReadSeriesResourceImpl impl, HttpUIExecuter.ExecuteResultListener listener)
        {
            this.impl = impl;
            this.loadingDialog = null;
            this.listener = listener;
        }

        @Override
        public void onHttpResult(boolean success, String response)
        {
            if (this.loadingDialog != null)
                this.loadingDialog.dismissLoading();
            if (this.listener != null)
            {
                if (!success)
                {
                    this.listener.onHttpResult(false, null);
                    return;
                }
                ArrayList tempList = JsonUtil.toList(response, UnitItem.class);
                this.listener.onHttpResult(true, tempList);
            }
        }
    }

    /**
     * Same list handling as the other More callbacks, yielding a list of UnitItem.
     */
    public static class SongSeriesMoreResult
            implements HttpUIExecuter.HttpExecuteResult
    {
        final ReadSeriesResourceImpl impl;
        final HttpUIExecuter.ExecuteResultListener listener;
        final LoadingDialog loadingDialog;

        public SongSeriesMoreResult(ReadSeriesResourceImpl impl, HttpUIExecuter.ExecuteResultListener listener)
        {
            this.impl = impl;
            this.loadingDialog = null;
            this.listener = listener;
        }

        @Override
        public void onHttpResult(boolean success, String response)
        {
            if (this.loadingDialog != null)
                this.loadingDialog.dismissLoading();
            if (this.listener != null)
            {
                if (!success)
                {
                    this.listener.onHttpResult(false, null);
                    return;
                }
                ArrayList tempList = JsonUtil.toList(response, UnitItem.class);
                this.listener.onHttpResult(true, tempList);
            }
        }
    }

    /**
     * Same list handling as the other More callbacks. A caller chooses it by class, not by any
     * difference in parsing.
     */
    public static class CustomSeriesMoreResult
            implements HttpUIExecuter.HttpExecuteResult
    {
        final ReadSeriesResourceImpl impl;
        final HttpUIExecuter.ExecuteResultListener listener;
        final LoadingDialog loadingDialog;

        public CustomSeriesMoreResult(ReadSeriesResourceImpl impl, HttpUIExecuter.ExecuteResultListener listener)
        {
            this.impl = impl;
            this.loadingDialog = null;
            this.listener = listener;
        }

        @Override
        public void onHttpResult(boolean success, String response)
        {
            if (this.loadingDialog != null)
                this.loadingDialog.dismissLoading();
            if (this.listener != null)
            {
                if (!success)
                {
                    this.listener.onHttpResult(false, null);
                    return;
                }
                // Parsing happens only after a successful result. A failure has already returned
                // above.
                ArrayList tempList = JsonUtil.toList(response, UnitItem.class);
                this.listener.onHttpResult(true, tempList);
            }
        }
    }
}
