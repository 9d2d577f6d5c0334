/*
 * Supplies the teacher-files fragment with its layout and binds its web view once the view exists.
 * onCreateView keeps the root view, inflating fragment_teacherfiles when the parent returns none.
 * onViewCreated then triggers onViewChanged through viewHelper, which looks up webView in that
 * root. findViewById searches only the stored root, which onDestroyView clears. The Builder makes
 * instances that carry its argument bundle.
 */
package torvafen.android.activity.books;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;

public final class TeacherFilesFragment_ extends TeacherFilesFragment implements HasViews, OnViewChangedListener
{
    private View rootView;
    private final OnViewChangedNotifier viewHelper;

    public TeacherFilesFragment_()
    {
        viewHelper= new OnViewChangedNotifier();
    }

    public void onCreate(final Bundle bundle)
    {
        final OnViewChangedNotifier previous= OnViewChangedNotifier.replaceNotifier(viewHelper);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    /**
     * Returns null before onCreateView and after onDestroyView, because lookups go only through
     * rootView.
     */
    public View findViewById(final int n)
    {
        View view;
        if (rootView== null)
        {
            view= null;
        }
        else
        {
            view= rootView.findViewById(n);
        }
        return view;
    }

    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle)
    {
        rootView= super.onCreateView(layoutInflater, viewGroup, bundle);
        if (rootView== null)
        {
            // attachToRoot is false because the fragment framework adds the returned view to the
            // container itself.
            rootView= layoutInflater.inflate(R.layout.fragment_teacherfiles, viewGroup, false);
        }
        return rootView;
    }

    public void onDestroyView()
    {
        // Cleared before the parent's teardown so that later lookups return null instead of views
        // from a destroyed hierarchy.
        rootView= null;
        super.onDestroyView();
    }

    public void onViewCreated(final View view, final Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        // Binding waits until here because findViewById needs rootView, which onCreateView has set
        // by now.
        viewHelper.notifyViewChanged((HasViews) this);
    }

    public static TeacherFilesFragment_.Builder builder()
    {
        return new TeacherFilesFragment_.Builder();
    }

    @Override
    public void onViewChanged(final HasViews hasViews)
    {
        webView=((WebView) hasViews.findViewById(R.id.mTeacherFileWebView));
        // Loads the url and installs the web view's client and touch listener
        initWebView();
    }

    public static final class Builder extends FragmentBuilder<TeacherFilesFragment_.Builder, TeacherFilesFragment>
    {
        @Override
        public TeacherFilesFragment build()
        {
            TeacherFilesFragment_ fragment = new TeacherFilesFragment_();
            // Arguments set this way are restored by the framework when it recreates the fragment.
            fragment.setArguments(args);
            return fragment;
        }
    }
}
