/*
 * Shows a grid of teacher shows for the user id given in its arguments. onCreate reads userId
 * before the superclass runs. onCreateView keeps the root view, inflating a default layout when
 * the superclass returns none. onViewCreated then fires onViewChanged to bind the empty-state text
 * and the grid. IntentBuilder creates instances that carry its argument bundle.
 */
package torvafen.android.activity.babyshow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.libary.view.HeaderFooterGridView;

public final class TeacherShowListFragment_ extends TeacherShowListFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();
    /**
     * Root of the current view. It is null before onCreateView and after onDestroyView, and
     * findViewById relies on that.
     */
    private View rootView;

    public TeacherShowListFragment_()
    {
    }

    @Override
    public final void onCreate(Bundle bundle)
    {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(helper);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Bundle args = getArguments();
        // userId changes only when the argument is present. Null arguments leave it unchanged.
        if(args != null && args.containsKey("userId"))
            userId = args.getLong("userId");
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final View findViewById(int i)
    {
        View view;
        // Returns null while no view exists instead of throwing.
        if(rootView == null)
            view = null;
        else
            view = rootView.findViewById(i);
        return view;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
    {
        rootView = super.onCreateView(inflater, container, bundle);
        if(rootView == null)
            rootView = inflater.inflate(R.layout.fragment_teacher_show_list, container, false);
        return rootView;
    }

    @Override
    public final void onDestroyView()
    {
        // Cleared first, so any lookup during or after teardown returns null.
        rootView = null;
        super.onDestroyView();
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        // Notifying after super.onViewCreated lets onViewChanged look up views through rootView,
        // which onCreateView has already set.
        helper.notifyViewChanged(this);
    }

    public static torvafen.android.activity.babyshow.TeacherShowListFragment_.IntentBuilder intentBuilder()
    {
        return new torvafen.android.activity.babyshow.TeacherShowListFragment_.IntentBuilder();
    }

    @Override
    public final void onViewChanged(HasViews hasViews)
    {
        emptyView = (TextView)hasViews.findViewById(R.id.no_teacher_show);
        gridView = (HeaderFooterGridView)hasViews.findViewById(R.id.teacher_show_list);
    }

    public static final class IntentBuilder extends FragmentBuilder<TeacherShowListFragment_.IntentBuilder, TeacherShowListFragment>
    {

        public IntentBuilder()
        {
        }

        @Override
        public TeacherShowListFragment build()
        {
            // The subclass is instantiated so the argument reading and view handling above apply.
            // The builder's args bundle becomes its arguments.
            TeacherShowListFragment_ fragment_ = new TeacherShowListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
