/*
 * Runs a slideshow over playItems, crossfading between two KenBurnsViews. startPlay resets the
 * position and calls preloadNext, which warms up to three upcoming images in a hidden loader view.
 * The first preload that succeeds sets started and, one second later, calls showNext(true), which
 * fades out the preparing text. Each showNext loads the next item into the idle view, then fades
 * it in and queues advanceRunnable, until getPlayItem runs out and notifies the PrepareListener.
 * playItems must be set and inflation finished before startPlay.
 */
package torvafen.android.libary.view.imagepreview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.flaviofaria.kenburnsview.KenBurnsView;
import com.flaviofaria.kenburnsview.RandomTransitionGenerator;
import android.graphics.Point;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

import torvafen.android.libary.R;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import android.animation.AnimatorListenerAdapter;

/**
 * KenBurnsView 轮播容器, 交替淡入显示图片及其标题和内容.
 */
public class KenBurnsViewContainer extends FrameLayout {
    /** 轮播项 */
	public List<KenBurnsPlayItem> playItems;	
	/**
	 * Two views used in turn: one on screen, the other receiving the next image.
	 */
	public KenBurnsView[] images;
	public TextView preparingView;
	public TextView titleView;
	private TextView contentView;
	private ImageView loaderView;

	/**
	 * Starts at 1 so the first showNext moves to (1 + 1) % 2 = 0 and fills images[0].
	 */
	public int currentIndex = 1;
	/**
	 * Position of the next item in playItems; getPlayItem advances it and preloadNext reads ahead
	 * from it.
	 */
	private int playIndex = 0;
	/**
	 * Also sets the Ken Burns transition length, but only as read in onFinishInflate; later
	 * changes affect just the advance delay.
	 */
	public int displayDuration = 5000;
	private int fadeDuration = 500;

	/**
	 * Set by the first successful preload so only that one starts playback; startPlay clears it.
	 */
	public volatile boolean started = false;
	public boolean paused = false;
	private PrepareListener prepareListener;
	private Point screenSize;

	public Runnable advanceRunnable = new Runnable() {
		@Override
		public void run() {
			showNext(false);
		}
	};
	/**
	 * Built with the no-argument constructor, so it posts to the Looper of the thread that creates
	 * the view.
	 */
	public final Handler handler = new Handler();

	public void setPrepareListener(PrepareListener prepareListener) {
		this.prepareListener = prepareListener;
	}

	public interface PrepareListener {
		/** 轮播项已耗尽 */
		void onItemsExhausted();
	}

	public KenBurnsViewContainer(Context context) {
		this(context, null);
	}

	public KenBurnsViewContainer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public KenBurnsViewContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		screenSize = DeviceUtil.getScreenSize(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		View view = inflate(getContext(), R.layout.view_kenburns, this);

		preparingView = (TextView) view.findViewById(R.id.preparing_view);
		loaderView = (ImageView) view.findViewById(R.id.imageloader);
		images = new KenBurnsView[2];
		images[0] = (KenBurnsView) view.findViewById(R.id.image0);
		images[1] = (KenBurnsView) view.findViewById(R.id.image1);
		titleView = (TextView) view.findViewById(R.id.text_title);
		contentView = (TextView) view.findViewById(R.id.text_content);

		AccelerateDecelerateInterpolator accelerateInterpolator = new AccelerateDecelerateInterpolator();
		RandomTransitionGenerator generator = new RandomTransitionGenerator(displayDuration, accelerateInterpolator);
		images[0].setTransitionGenerator(generator);
		images[1].setTransitionGenerator(generator);
		
	}
	
	private KenBurnsPlayItem getPlayItem(){
		KenBurnsPlayItem res = null;
		// Past the end it returns null and calls onItemsExhausted, which expects prepareListener
		// to have been set.
		if (playItems.size() > playIndex) {
			res = playItems.get(playIndex);
			playIndex++;
		} else {
			prepareListener.onItemsExhausted();
		}
		return res;
	}

	/** 基于现在的轮播页, 显示下一轮播图. */
	final void showNext(boolean preparing) {
		// With no items nothing is loaded or queued, so playback stays idle.
		if (playItems.size() > 0) {
			if (currentIndex < 0 || currentIndex > images.length) {
				currentIndex = 0;
			}
			final int oldIndex = currentIndex;
			currentIndex = (currentIndex + 1) % images.length;
			final KenBurnsView nextView = images[currentIndex];
			final View lastView = preparing ? preparingView : images[oldIndex];
			final KenBurnsPlayItem item = getPlayItem();
			// A null item queues nothing further, so playback halts after the last item until
			// startPlay runs again.
			if (item != null) {
				// Uses the same URL, resize and centerCrop as preloadNext, so a preloaded image
				// can be served from Picasso's cache.
				Picasso.with(torvafen.android.application.BaseApplication.getContext()).load(item.imageUrl).centerCrop().resize(screenSize.x, screenSize.y).into(nextView, new Callback() {

					@Override
					public void onSuccess() {
						// The next advance is queued when the new image loads: 5000 - 500 = 4500
						// ms with the defaults. A failed load queues the next advance as well.
						handler.postDelayed(advanceRunnable, displayDuration - fadeDuration);
						AnimatorSet animeSet = new AnimatorSet();
						animeSet.setDuration(fadeDuration);
						animeSet.playTogether(ObjectAnimator.ofFloat(lastView, "alpha", 1.0f, 0f),
						        ObjectAnimator.ofFloat(nextView, "alpha", 0f, 1f));
						animeSet.addListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								ViewUtil.setTextOrHide(titleView, item.title);
								ViewUtil.setTextOrHide(contentView, item.content);
							}
						});
						animeSet.start();
					}

					@Override
					public void onError() {
						// Undoing the slot change makes the next try reuse the same view; the
						// failed item is skipped because playIndex has already moved on.
						currentIndex = oldIndex;
						handler.postDelayed(advanceRunnable, displayDuration - fadeDuration);
					}
				});
				// Warms up to three items following the one just taken.
				preloadNext();
			}
		}
	}

	/** Starts the slideshow from the first item: it shows once the first picture is loaded. */
	public final void startPlay() {
		// Dropping a queued advance keeps an earlier run from stepping through the list alongside
		// the new one.
		handler.removeCallbacks(advanceRunnable);
		playIndex = 0;
		// With started cleared, the next successful preload triggers showNext(true) again.
		started = false;
		paused = false;
		preloadNext();
	}

	/** 提前下载next的图片 */
	public final void preloadNext() {
		// Covers three items at most: with 6 items and playIndex 4, only items 4 and 5 are
		// requested.
		for (int i = 0; i < 3; i++) {
			if (playItems.size() > playIndex + i) {
				final String url = playItems.get(playIndex + i).imageUrl;
				Picasso.with(torvafen.android.application.BaseApplication.getContext()).load(url).centerCrop().resize(screenSize.x, screenSize.y).into(loaderView, new Callback() {
					@Override
					public void onSuccess() {
						// Only the first success after startPlay schedules the delayed start.
						if (!started) {
							started = true;
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									showNext(true);
								}
							}, 1000);
						}
					}

					@Override
					public void onError() {
					}
				});
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Drops both the queued advance and the delayed start, then cancels pending loads so no
		// callback touches the detached views.
		handler.removeCallbacksAndMessages(null);
		Picasso picasso = Picasso.with(torvafen.android.application.BaseApplication.getContext());
		picasso.cancelRequest(images[0]);
		picasso.cancelRequest(images[1]);
		picasso.cancelRequest(loaderView);
	}
}
