package torvafen.android.libary.view.loading;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Puts a content view (an activity's content or one view) in a frame together with a loading, a
 * retry and an empty view, and shows one of the four at a time.
 */
public class LoadingAndRetryManager {

	private final View contentView;
	private final View loadingView;
	private final TextView retryView;
	private final TextView emptyView;

	public static LoadingAndRetryManager generate(Object target, OnLoadingAndRetryListener listener) {
		return new LoadingAndRetryManager(target, listener);
	}

	public LoadingAndRetryManager(Object target, final OnLoadingAndRetryListener listener) {
		ViewGroup parent;
		if (target instanceof Activity) {
			parent = (ViewGroup) ((Activity) target).findViewById(android.R.id.content);
			contentView = parent.getChildAt(0);
		} else {
			contentView = (View) target;
			parent = (ViewGroup) contentView.getParent();
		}
		Context context = contentView.getContext();
		FrameLayout frame = new FrameLayout(context);
		int index = parent.indexOfChild(contentView);
		ViewGroup.LayoutParams params = contentView.getLayoutParams();
		parent.removeView(contentView);
		parent.addView(frame, index, params);
		frame.addView(contentView, new FrameLayout.LayoutParams(-1, -1));

		ProgressBar progress = new ProgressBar(context);
		FrameLayout loading = new FrameLayout(context);
		loading.addView(progress, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
		loadingView = loading;
		String retryText = listener == null ? null : listener.getRetryText();
		retryView = newText(context, retryText == null ? "加载失败，点击重试" : retryText);
		retryView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onRetry();
				}
			}
		});
		String emptyText = listener == null ? null : listener.getEmptyText();
		emptyView = newText(context, emptyText == null ? "暂无内容" : emptyText);
		frame.addView(loadingView, new FrameLayout.LayoutParams(-1, -1));
		frame.addView(retryView, new FrameLayout.LayoutParams(-1, -1));
		frame.addView(emptyView, new FrameLayout.LayoutParams(-1, -1));
		showContent();
	}

	private static TextView newText(Context context, String text) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setText(text);
		return view;
	}

	private void show(View shown) {
		for (View view : new View[]{contentView, loadingView, retryView, emptyView}) {
			view.setVisibility(view == shown ? View.VISIBLE : View.GONE);
		}
	}

	public void showLoading() {
		show(loadingView);
	}

	public void showRetry() {
		show(retryView);
	}

	public void showEmpty() {
		show(emptyView);
	}

	public void showContent() {
		show(contentView);
	}
}
