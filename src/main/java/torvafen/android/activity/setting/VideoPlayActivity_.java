/*
 * Plays a video named by intent extras, downloading it into a file cache first when it is not
 * cached yet. Extras are read before the base onCreate and again whenever setIntent replaces the
 * intent. Setting the layout then triggers onViewChanged, which binds views, wires the tap
 * handlers and chooses between playing at once and starting a FileDownloadTask. That task's
 * progress and result listeners drive the progress bar and start playback. The path of the local
 * file is shared state: it is set before startPlay is called, and the save-to-gallery handler
 * reads it.
 */
package torvafen.android.activity.setting;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantemex.FileCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.libary.types.Msg;
import torvafen.android.util.LocalGalleryWriter;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.task.FileDownloadTask;
import torvafen.android.libary.utils.task.OnTaskProgressListener;
import torvafen.android.libary.utils.task.OnTaskResultListener;
import torvafen.android.libary.utils.task.TaskUtil;
import torvafen.android.libary.view.progress.CircularProgressBar;

public final class VideoPlayActivity_ extends VideoPlayActivity implements
		HasViews, OnViewChangedListener {
	/**
	 * Receives the listener registered in onCreate; each setContentView overload fires it after
	 * the layout is set.
	 */
	private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

	public void onCreate(Bundle savedInstanceState) {
		OnViewChangedNotifier previousViewBinder = OnViewChangedNotifier
				.replaceNotifier(this.viewBinder);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		// Extras are read before the base onCreate so the base already sees videoPath,
		// previewRecord and doneButtonShow.
		this.readIntentExtras();
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousViewBinder);
		// Set last, so onViewChanged, and with it the cache check or download, starts here.
		this.setContentView(R.layout.activity_play_video);
	}

	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		this.viewBinder.notifyViewChanged(this);
	}

	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		this.viewBinder.notifyViewChanged(this);
	}

	public void setContentView(View view) {
		super.setContentView(view);
		this.viewBinder.notifyViewChanged(this);
	}

	public static IntentBuilder createIntent(Context context) {
		return new IntentBuilder(context);
	}

	/**
	 * Below SDK 5, a first, non-repeated press of key code 4 is sent to onBackPressed before
	 * default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (SdkVersionHelper.getSdkInt() < 5 && keyCode == 4
				&& event.getRepeatCount() == 0) {
			this.onBackPressed();
		}
		return super.onKeyDown(keyCode, event);
	}

	public View findViewById(int id) {
		return super.findViewById(id);
	}

	public void onViewChanged(HasViews hasViews) {
		this.controlBar = hasViews
				.findViewById(R.id.mControlBar);
		this.backButton = hasViews.findViewById(R.id.mBackButton);
		this.doneButton = hasViews.findViewById(R.id.mDoneButton);
		this.containerLayout = hasViews
				.findViewById(R.id.mContainerLayout);
		this.progressBar = (CircularProgressBar) hasViews
				.findViewById(R.id.mRoundProgressBar);
		this.saveLocalView = hasViews
				.findViewById(R.id.mImageSaveLocal);
		this.videoTime = (TextView) hasViews.findViewById(R.id.mVideoTime);
		this.imagePlay = (ImageView) hasViews.findViewById(R.id.mImagePlay);
		this.optionContainer = hasViews
				.findViewById(R.id.mOptionContainer);
		this.surfaceView = (TextureView) hasViews
				.findViewById(R.id.mSurfaceView);
		// Each view is null-checked before its listener is set, but surfaceView and progressBar
		// are later used without a check on the playback path.
		if (this.doneButton != null) {
			this.doneButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					VideoPlayActivity_ activity = VideoPlayActivity_.this;
					// Without a service connection the tap just closes the screen. With one,
					// videoPath is first sent under BL_CHAT_MENU_UPDATE, and a RemoteException is
					// ignored, so the screen closes either way.
					if (activity.serviceAidl != null) {
						try {
							activity.serviceAidl.sendStringMsgToOtherActivity(Msg.BL.BL_CHAT_MENU_UPDATE, activity.videoPath);
						} catch (RemoteException e) {
						}
					}
					activity.finish();
				}
			});
		}
		if (this.containerLayout != null) {
			this.containerLayout
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							VideoPlayActivity activity = VideoPlayActivity_.this;
							// Tapping the container closes the screen only outside preview mode;
							// the surface tap below follows the same rule.
							if (!activity.previewRecord) {
								activity.finish();
							}
						}
					});
		}
		if (this.backButton != null) {
			this.backButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					VideoPlayActivity_.this.finish();
				}
			});
		}
		if (this.saveLocalView != null) {
			this.saveLocalView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// Copies the cached video into the public save folder
					VideoPlayActivity activity = VideoPlayActivity_.this;
					LocalGalleryWriter storage = activity.videoStorage;
					String path = activity.localVideoPath;
					Context applicationContext = activity.getApplicationContext();
					// Nothing happens until localVideoPath is set, that is, until the video was
					// found in the cache or fully downloaded, and only if the gallery folder can
					// be ensured.
					if (path != null && LocalGalleryWriter.ensureGalleryDir()) {
						File source = new File(path);
						if (source.exists() && source.isFile() && source.canRead()) {
							// The extension starts at the last dot. For /x/clip.mp4 it is .mp4 and
							// the copy is named wawa followed by the current millis and .mp4; a
							// path with no dot gives a name without an extension.
							int dot = path.lastIndexOf(".");
							String extension = dot < 0 ? "" : path.substring(dot, path.length());
							File target = new File(LocalGalleryWriter.galleryDir, "wawa" + System.currentTimeMillis() + extension);
							// A failed createNewFile is only logged; opening the FileOutputStream
							// below then tries to create the file itself.
							if (!target.exists()) {
								try {
									target.createNewFile();
								} catch (IOException e) {
									Log.e("UI", "error create new file.", e);
								}
							}
							InputStream input = null;
							FileOutputStream output = null;
							try {
								input = new FileInputStream(source);
								output = new FileOutputStream(target);
								byte[] buffer = new byte[4096];
								// Copies in chunks of up to 4096 bytes, writing only the count
								// read each time, until read returns -1 at end of stream. A
								// 10000-byte file takes reads of 4096, 4096 and 1808.
								while (true) {
									int read = input.read(buffer);
									if (read == -1) {
										break;
									}
									output.write(buffer, 0, read);
								}
								// The media scan is reached only when the whole copy finished
								// without an exception.
								storage.scanSavedFile(applicationContext, target);
							} catch (Exception e) {
								Log.e("UI", "error write new video file.", e);
							} finally {
								// Close failures are ignored; copy errors were already logged
								// above.
								try {
									if (input != null) {
										input.close();
									}
									if (output != null) {
										output.close();
									}
								} catch (IOException e) {
								}
							}
						}
					}
				}
			});
		}
		if (this.surfaceView != null) {
			this.surfaceView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					VideoPlayActivity activity = VideoPlayActivity_.this;
					if (!activity.previewRecord) {
						activity.finish();
					}
				}
			});
		}
		if (this.imagePlay != null) {
			this.imagePlay.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// togglePlay is the base method, reached only through this icon.
					VideoPlayActivity_.this.togglePlay();
				}
			});
		}
		// initViews runs before the videoPath check, so it runs even for a screen that is about to
		// close.
		this.initViews();
		// With no mVideoPath extra the screen closes, and none of the playback setup below runs.
		if (this.videoPath == null) {
			this.finish();
		} else {
			this.surfaceView.setSurfaceTextureListener(this);
			// optionContainer shows only in preview mode, and exactly one of saveLocalView and
			// doneButton is visible: doneButtonShow set to true shows done and hides save.
			ViewUtil.setVisible(this.optionContainer, this.previewRecord);
			ViewUtil.setVisible(this.saveLocalView, !this.doneButtonShow);
			ViewUtil.setVisible(this.doneButton, this.doneButtonShow);
			this.videoStorage = new LocalGalleryWriter();
			FileCache videoCache = new FileCache(this);
			String videoPath = this.videoPath;
			// localVideoPath stays null unless the cache holds the path. A null value leads
			// to the download branch below.
			this.localVideoPath = !videoCache.exists(videoPath) ? null : videoCache.getFile(videoPath).getAbsolutePath();
			if (this.localVideoPath != null) {
				// A cached video plays at once through the base startPlay, with no progress bar.
				super.startPlay();
			} else {
				this.progressBar.setVisibility(0);
				this.progressBar.setBarSubTitle(this.getString(R.string.loading));
				// A null from createFile is reported as missing external storage: a toast is shown
				// and the screen closes.
				final File file = videoCache.createFile(this.videoPath);
				if (file == null) {
					AlertUtil.showToast(R.string.sdcard_not_found);
					this.finish();
				} else {
					final String absolutePath = file.getAbsolutePath();
					this.downloadTask = new FileDownloadTask(this.videoPath, absolutePath);
					this.downloadTask.setProgressListener(new OnTaskProgressListener() {
						@Override
						public void onProgress(int progress) {
							VideoPlayActivity_.this.progressBar.setProgress(progress);
						}
					});
					this.downloadTask.setOnTaskResultListener(new OnTaskResultListener() {
						@Override
						public void onResult(boolean success, String error, Object result) {
							// On failure the partly written file is deleted and a toast is shown.
							// The progress bar stays visible and playback does not start.
							if (!success) {
								file.delete();
								AlertUtil.showToast(R.string.video_download_failed);
								return;
							}
							// localVideoPath is set before startPlay, so the save button can copy
							// the downloaded file afterwards.
							VideoPlayActivity_.this.localVideoPath = absolutePath;
							VideoPlayActivity_.this.progressBar.setVisibility(View.GONE);
							VideoPlayActivity_.this.startPlay();
						}
					});
					this.downloadFile = file;
					// The task is started only after both listeners are set, so no progress or
					// result can arrive unhandled.
					TaskUtil.execute(this.downloadTask, new Void[0]);
				}
			}
		}
	}

	/**
	 * Each field changes only if its key is present, so a missing key keeps the field's current
	 * value; null extras leave all three untouched.
	 */
	private void readIntentExtras() {
		Bundle extras_ = this.getIntent().getExtras();
		if (extras_ != null) {
			if (extras_.containsKey("mVideoPath")) {
				this.videoPath = extras_.getString("mVideoPath");
			}
			if (extras_.containsKey("mPreviewRecord")) {
				this.previewRecord = extras_.getBoolean("mPreviewRecord");
			}
			if (extras_.containsKey("mDoneButtonShow")) {
				this.doneButtonShow = extras_.getBoolean("mDoneButtonShow");
			}
		}
	}

	/**
	 * Re-reading keeps the fields in step with the newest intent. onViewChanged does not run again
	 * here, so views already set up are not changed.
	 */
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		this.readIntentExtras();
	}

	public static final class IntentBuilder
			extends
			ActivityIntentBuilder<IntentBuilder> {
		private Fragment fragment;
		private android.support.v4.app.Fragment supportFragment;

		public IntentBuilder(Context context) {
			super(context, VideoPlayActivity_.class);
		}

		@Override
		public void startForResult(int requestCode) {
			// Order of preference: support fragment, platform fragment (with options from SDK 16),
			// Activity context, then a plain Context, which cannot return a result.
			if (this.supportFragment != null) {
				this.supportFragment.startActivityForResult(this.intent, requestCode);
				return;
			}
			if (this.fragment != null) {
				if (Build.VERSION.SDK_INT >= 16) {
					this.fragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
					return;
				}
				this.fragment.startActivityForResult(this.intent, requestCode);
				return;
			}
			if (this.context instanceof Activity) {
				ActivityCompat.startActivityForResult((Activity) this.context,
						this.intent, requestCode, this.lastOptions);
				return;
			}
			if (Build.VERSION.SDK_INT >= 16) {
				this.context.startActivity(this.intent, this.lastOptions);
				return;
			}
			this.context.startActivity(this.intent);
		}
	}

}
