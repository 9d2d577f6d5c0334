/*
 * Ties TopicCustemListFragment to its layout and argument bundle through AndroidAnnotations
 * helpers. onCreate copies the menu argument into topicMenu before the parent runs, onCreateView
 * inflates the layout when the parent returns no view, and showPosts is rerouted to the main
 * thread. FragmentBuilder_ creates the fragment and attaches the collected arguments.
 */
package torvafen.android.activity.discover;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvafen.http.model.TopicMenuDTO;
import com.torvafen.http.model.TopicPostListDTO;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.List;

import torvafen.android.activity.R;

public final class TopicCustemListFragment_ extends TopicCustemListFragment implements HasViews {
    private View rootView;
    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();
    private Handler handler = new Handler(Looper.getMainLooper());

    public TopicCustemListFragment_() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's own notifier is active only during super.onCreate; the previous one is
        // put back afterwards.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(this.annotationHelper);
        this.injectFragmentArguments_();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, since both clear or leave
        // rootView unset.
        return this.rootView == null?null:this.rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        if(this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_topic_custem_list, container, false);
        }

        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        this.rootView = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.annotationHelper.notifyViewChanged(this);
    }

    private void injectFragmentArguments_() {
        Bundle args_ = this.getArguments();
        // A missing bundle or key leaves topicMenu unchanged.
        if(args_ != null && args_.containsKey("mTopicMenuDTO")) {
            this.topicMenu = (TopicMenuDTO)args_.getParcelable("mTopicMenuDTO");
        }

    }

    public static TopicCustemListFragment_.FragmentBuilder_ builder() {
        return new TopicCustemListFragment_.FragmentBuilder_();
    }

    @Override
    public void showPosts(final List<TopicPostListDTO> posts) {
        // Posting to a main-looper handler runs the parent's view updates on the UI thread, after
        // this method has returned, whichever thread calls it.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                TopicCustemListFragment_.super.showPosts(posts);
            }
        });
    }

    public static final class FragmentBuilder_ extends org.androidannotations.api.builder.FragmentBuilder<TopicCustemListFragment_.FragmentBuilder_, TopicCustemListFragment> {
        public FragmentBuilder_() {
        }

        @Override
        public TopicCustemListFragment build() {
            TopicCustemListFragment_ fragment_ = new TopicCustemListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
