/*
 * Adds view wiring to GroupMasterDashboardFragment. onCreate registers this fragment on its own
 * view-change notifier. onCreateView inflates the group-master layout only when the parent returns
 * no view, and onViewCreated fires the notifier so that onViewChanged runs. onViewChanged binds
 * the views, sets up the web view with its chrome client, page client and listeners, and then
 * calls the parent's afterViews. The builder creates this subclass and gives it the collected
 * arguments.
 */
package torvafen.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.view.webview.ProgressedWebView;
import torvafen.android.libary.view.webview.VideoWebChromeClient;

public final class GroupMasterDashboardFragment_
		extends
		GroupMasterDashboardFragment
		implements
		HasViews,
		OnViewChangedListener {

	private View rootView;

	private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The notifier is swapped in only around the parent's onCreate, so the registration below
		// lands on this fragment's own notifier. The previous notifier is put back afterwards so
		// that any outer component keeps its own.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
				.replaceNotifier(viewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public View findViewById(int id) {
		// Lookups go through rootView, so they return null before onCreateView and after
		// onDestroyView.
		return (rootView == null) ? null : rootView
				.findViewById(id);
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		rootView = super.onCreateView(
				inflater,
				container,
				savedInstanceState);
		// A view from the parent's onCreateView wins. The layout is inflated only when the parent
		// returns null.
		if (rootView == null) {
			rootView = inflater.inflate(
					R.layout.fragment_group_master,
					container,
					false);
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		// Cleared before super so findViewById stops reaching the torn-down hierarchy.
		rootView = null;
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(
				view,
				savedInstanceState);
		// Fired after super so the view already exists. This is what triggers onViewChanged below.
		viewChangedNotifier_.notifyViewChanged((HasViews) this);
	}

	public static GroupMasterDashboardBuilder builder() {
		return new GroupMasterDashboardBuilder();
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		dataView = hasViews
				.findViewById(R.id.dataView);
		errorView = hasViews
				.findViewById(R.id.urlLoadError);
		webView = (ProgressedWebView) hasViews
				.findViewById(R.id.webView);
		// url comes from Uris here, not from the fragment arguments.
		url = Uris.getGroupMasterUrl()
				.toString();

		webView.getSettings()
				.setGeolocationEnabled(true);
		webView.getSettings()
				.setJavaScriptEnabled(true);
		webView.getSettings()
				.setDomStorageEnabled(true);
		webView.getSettings()
				.setSupportZoom(false);
		webView.getSettings()
				.setAllowFileAccess(true);
		webView.getSettings()
				.setDomStorageEnabled(true);

		// This runs from onViewCreated, so getView already returns the root built in onCreateView.
		View nonVideoLayout = getView()
				.findViewById(R.id.nonVideoLayout);
		ViewGroup videoLayout = (ViewGroup) getView()
				.findViewById(R.id.videoLayout);
		View loadingView = getHostActivity()
				.getLayoutInflater()
				.inflate(
						R.layout.view_loading_video,
						null); // Video buffer ...
		// The chrome client receives both layouts, the loading view and the inner web view. Its
		// fullscreen listener is set before it is installed on the web view, and its progress
		// listener after.
		chromeClient = new VideoWebChromeClient(
				nonVideoLayout,
				videoLayout,
				loadingView,
				webView.getWebView());

		((VideoWebChromeClient) chromeClient).fullscreenListener = new GroupMasterDashboardFragment.FullscreenCallback(
				this);
		webView.setWebChromeClient(chromeClient);

		((VideoWebChromeClient) chromeClient).progressListener = new GroupMasterDashboardFragment.PageProgressListener(
				this);
		webView.setWebViewClient(new GroupMasterDashboardFragment.PageWebViewClient(
				this));

		errorView.setOnClickListener(new GroupMasterDashboardFragment.ErrorViewClickListener(
				this));
		// Called last, so the parent's afterViews sees every field and listener above already in
		// place.
		super.afterViews();
	}

	public static final class GroupMasterDashboardBuilder
			extends
			FragmentBuilder
			<GroupMasterDashboardBuilder, GroupMasterDashboardFragment> {

		@Override
		public GroupMasterDashboardFragment build() {
			GroupMasterDashboardFragment_ fragment_ = new GroupMasterDashboardFragment_();
			// args is the Bundle the builder collected, and it becomes the fragment's arguments.
			fragment_.setArguments(args);
			return fragment_;
		}
	}

}
