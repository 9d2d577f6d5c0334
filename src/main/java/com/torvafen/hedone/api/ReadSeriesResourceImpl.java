package com.torvafen.hedone.api;

import com.torvafen.hedone.model.SeriesPageResp;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.view.dialog.LoadingDialog;
import com.torvafen.hedone.model.UnitItem;
import java.util.ArrayList;

public class ReadSeriesResourceImpl {

    private ReadSeriesResourceImpl() {
    }

    // ============================
    // singleton design pattern
    // ============================
    private static ReadSeriesResourceImpl instance = null;

    /**
     * Creates the shared instance on the first call. Every later call returns that same object.
     */
    public static final ReadSeriesResourceImpl getInstance() {
        if (instance == null) {
            instance = new ReadSeriesResourceImpl();
        }
        return instance;
    }

    public static class PicbookSeriesResult
            implements HttpUIExecuter.HttpExecuteResult
    {
        final ReadSeriesResourceImpl impl;
        final HttpUIExecuter.ExecuteResultListener listener;
        final LoadingDialog loadingDialog;

        public PicbookSeriesResult(ReadSeriesResourceImpl paramReadSeriesResourceImpl, HttpUIExecuter.ExecuteResultListener paramExecuteResultListener)
        {
            this.impl = paramReadSeriesResourceImpl;
            // Always null here, so onHttpResult never dismisses anything.
            this.loadingDialog = null;
            this.listener = paramExecuteResultListener;
        }

        @Override
        public void onHttpResult(boolean paramBoolean, String paramString)
        {
            if (this.loadingDialog != null)
                this.loadingDialog.dismissLoading();
            if (this.listener != null)
            {
                // On failure the listener receives null and nothing is parsed. On success the body is
                // parsed into one SeriesPageResp object. With a null listener the result is dropped.
                if (!paramBoolean)
                {
                    this.listener.onHttpResult(false, null);
                    return;
                }
                SeriesPageResp localSeriesPageResp = JsonUtil.toObject(paramString, SeriesPageResp.class);
                this.listener.onHttpResult(true, localSeriesPageResp);
            }
        }
    }

    public static class VideoSeriesResult
            implements HttpUIExecuter.HttpExecuteResult
    {
        final ReadSeriesResourceImpl impl;
        final HttpUIExecuter.ExecuteResultListener listener;
        final LoadingDialog loadingDialog;

        public VideoSeriesResult(ReadSeriesResourceImpl paramReadSeriesResourceImpl, HttpUIExecuter.ExecuteResultListener paramExecuteResultListener)
        {
            this.impl = paramReadSeriesResourceImpl;
            // Always null here, so onHttpResult never dismisses anything.
            this.loadingDialog = null;
            this.listener = paramExecuteResultListener;
        }

        @Override
        public void onHttpResult(boolean paramBoolean, String paramString)
        {
            if (this.loadingDialog != null)
                this.loadingDialog.dismissLoading();
            if (this.listener != null)
            {
                // On failure the listener receives null and nothing is parsed. On success the body is
                // parsed into one SeriesPageResp object. With a null listener the result is dropped.
                if (!paramBoolean)
                {
                    this.listener.onHttpResult(false, null);
                    return;
                }
                SeriesPageResp localSeriesPageResp = JsonUtil.toObject(paramString, SeriesPageResp.class);
                this.listener.onHttpResult(true, localSeriesPageResp);
            }
        }
    }

    public static class SongSeriesResult
            implements HttpUIExecuter.HttpExecuteResult
    {
        final ReadSeriesResourceImpl impl;
        final HttpUIExecuter.ExecuteResultListener listener;
        final LoadingDialog loadingDialog;

        public SongSeriesResult(ReadSeriesResourceImpl paramReadSeriesResourceImpl, HttpUIExecuter.ExecuteResultListener paramExecuteResultListener)
        {
            this.impl = paramReadSeriesResourceImpl;
            // Always null here, so onHttpResult never dismisses anything.
            this.loadingDialog = null;
            this.listener = paramExecuteResultListener;
        }

        @Override
        public void onHttpResult(boolean paramBoolean, String paramString)
        {
            if (this.loadingDialog != null)
                this.loadingDialog.dismissLoading();
            if (this.listener != null)
            {
                // On failure the listener receives null and nothing is parsed. On success the body is
                // parsed into one SeriesPageResp object. With a null listener the result is dropped.
                if (!paramBoolean)
                {
                    this.listener.onHttpResult(false, null);
                    return;
                }
                SeriesPageResp localSeriesPageResp = JsonUtil.toObject(paramString, SeriesPageResp.class);
                this.listener.onHttpResult(true, localSeriesPageResp);
            }
        }
    }

    public static class CustomSeriesResult
            implements HttpUIExecuter.HttpExecuteResult
    {
        final ReadSeriesResourceImpl impl;
        final HttpUIExecuter.ExecuteResultListener listener;
        final LoadingDialog loadingDialog;

        public CustomSeriesResult(ReadSeriesResourceImpl paramReadSeriesResourceImpl, HttpUIExecuter.ExecuteResultListener paramExecuteResultListener)
        {
            this.impl = paramReadSeriesResourceImpl;
            // Always null here, so onHttpResult never dismisses anything.
            this.loadingDialog = null;
            this.listener = paramExecuteResultListener;
        }

        @Override
        public void onHttpResult(boolean paramBoolean, String paramString)
        {
            if (this.loadingDialog != null)
                this.loadingDialog.dismissLoading();
            if (this.listener != null)
            {
                // On failure the listener receives null and nothing is parsed. On success the body is
                // parsed into one SeriesPageResp object. With a null listener the result is dropped.
                if (!paramBoolean)
                {
                    this.listener.onHttpResult(false, null);
                    return;
                }
                SeriesPageResp localSeriesPageResp = JsonUtil.toObject(paramString, SeriesPageResp.class);
                this.listener.onHttpResult(true, localSeriesPageResp);
            }
        }
    }

    public static class PicbookSeriesMoreResult
            implements HttpUIExecuter.HttpExecuteResult
    {
        final ReadSeriesResourceImpl impl;
        final HttpUIExecuter.ExecuteResultListener listener;
        final LoadingDialog loadingDialog;

        public PicbookSeriesMoreResult(ReadSeriesResourceImpl paramReadSeriesResourceImpl, HttpUIExecuter.ExecuteResultListener paramExecuteResultListener)
        {
            this.impl = paramReadSeriesResourceImpl;
            // Always null here, so onHttpResult never dismisses anything.
            this.loadingDialog = null;
            this.listener = paramExecuteResultListener;
        }

        @Override
        public void onHttpResult(boolean paramBoolean, String paramString)
        {
            if (this.loadingDialog != null)
                this.loadingDialog.dismissLoading();
            if (this.listener != null)
            {
                // On failure the listener receives null and nothing is parsed. On success the body is
                // parsed as a list of UnitItem. With a null listener the result is dropped.
                if (!paramBoolean)
                {
                    this.listener.onHttpResult(false, null);
                    return;
                }
                ArrayList tempList = JsonUtil.toList(paramString, UnitItem.class);
                this.listener.onHttpResult(true, tempList);
            }
        }
    }

    public static class VideoSeriesMoreResult
            implements HttpUIExecuter.HttpExecuteResult
    {
        final ReadSeriesResourceImpl impl;
        final HttpUIExecuter.ExecuteResultListener listener;
        final LoadingDialog loadingDialog;

        public VideoSeriesMoreResult(ReadSeriesResourceImpl paramReadSeriesResourceImpl, HttpUIExecuter.ExecuteResultListener paramExecuteResultListener)
        {
            this.impl = paramReadSeriesResourceImpl;
            // Always null here, so onHttpResult never dismisses anything.
            this.loadingDialog = null;
            this.listener = paramExecuteResultListener;
        }

        @Override
        public void onHttpResult(boolean paramBoolean, String paramString)
        {
            if (this.loadingDialog != null)
                this.loadingDialog.dismissLoading();
            if (this.listener != null)
            {
                // On failure the listener receives null and nothing is parsed. On success the body is
                // parsed as a list of UnitItem. With a null listener the result is dropped.
                if (!paramBoolean)
                {
                    this.listener.onHttpResult(false, null);
                    return;
                }
                ArrayList tempList = JsonUtil.toList(paramString, UnitItem.class);
                this.listener.onHttpResult(true, tempList);
            }
        }
    }

    public static class SongSeriesMoreResult
            implements HttpUIExecuter.HttpExecuteResult
    {
        final ReadSeriesResourceImpl impl;
        final HttpUIExecuter.ExecuteResultListener listener;
        final LoadingDialog loadingDialog;

        public SongSeriesMoreResult(ReadSeriesResourceImpl paramReadSeriesResourceImpl, HttpUIExecuter.ExecuteResultListener paramExecuteResultListener)
        {
            this.impl = paramReadSeriesResourceImpl;
            // Always null here, so onHttpResult never dismisses anything.
            this.loadingDialog = null;
            this.listener = paramExecuteResultListener;
        }

        @Override
        public void onHttpResult(boolean paramBoolean, String paramString)
        {
            if (this.loadingDialog != null)
                this.loadingDialog.dismissLoading();
            if (this.listener != null)
            {
                // On failure the listener receives null and nothing is parsed. On success the body is
                // parsed as a list of UnitItem. With a null listener the result is dropped.
                if (!paramBoolean)
                {
                    this.listener.onHttpResult(false, null);
                    return;
                }
                ArrayList tempList = JsonUtil.toList(paramString, UnitItem.class);
                this.listener.onHttpResult(true, tempList);
            }
        }
    }

    public static class CustomSeriesMoreResult
            implements HttpUIExecuter.HttpExecuteResult
    {
        final ReadSeriesResourceImpl impl;
        final HttpUIExecuter.ExecuteResultListener listener;
        final LoadingDialog loadingDialog;

        public CustomSeriesMoreResult(ReadSeriesResourceImpl paramReadSeriesResourceImpl, HttpUIExecuter.ExecuteResultListener paramExecuteResultListener)
        {
            this.impl = paramReadSeriesResourceImpl;
            // Always null here, so onHttpResult never dismisses anything.
            this.loadingDialog = null;
            this.listener = paramExecuteResultListener;
        }

        @Override
        public void onHttpResult(boolean paramBoolean, String paramString)
        {
            if (this.loadingDialog != null)
                this.loadingDialog.dismissLoading();
            if (this.listener != null)
            {
                // On failure the listener receives null and nothing is parsed. On success the body is
                // parsed as a list of UnitItem. With a null listener the result is dropped.
                if (!paramBoolean)
                {
                    this.listener.onHttpResult(false, null);
                    return;
                }
                ArrayList tempList = JsonUtil.toList(paramString, UnitItem.class);
                this.listener.onHttpResult(true, tempList);
            }
        }
    }
}
