/*
 * Lets the user pick images by showing image folders in a grid, with a camera tile always placed
 * first. Callers start it through one of the static helpers, which launch it only after
 * READ_EXTERNAL_STORAGE is settled and pass the current selection, limit and button text as
 * extras. onCreate reads those extras, then loads the folders on a background task and fills the
 * grid in the callback. Tapping a folder opens ImageBrowseActivity with the shared selection, and
 * its result or a captured photo path is returned to the caller under "common.def.unique.key".
 */
package torvafen.android.activity.classgroup.album;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import java.util.ArrayList;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.classgroup.album.adapter.ImageGroupAdapter;
import torvafen.android.activity.classgroup.album.widget.LoadingLayout;
import torvafen.android.libary.types.ImageGroup;
import torvafen.android.libary.utils.PermissionUtil;
import torvafen.android.libary.utils.task.GroupLoadCallback;
import torvafen.android.libary.utils.task.GroupLoadTask;
import torvafen.android.libary.utils.task.TaskUtil;

public class PhotoGroupActivity extends BaseActivity {

	LoadingLayout loadingLayout = null;
	GridView gridView = null;
	ImageGroupAdapter imageGroupAdapter = null;

	/**
	 * Integer.MIN_VALUE marks "no limit given"; it is forwarded unchanged to the browse screen
	 * even when no extra set it.
	 */
	int maxImages = Integer.MIN_VALUE;
	/**
	 * -1 means no custom button label; it is only forwarded when greater than zero.
	 */
	int buttonText = -1;
	/**
	 * Shared selection: replaced by the caller's list, by the browse screen's list on cancel, and
	 * appended to by a camera capture.
	 */
	ArrayList<String> selectedImages = new ArrayList<>();

	private GroupLoadTask loadTask = null;

	/**
	 * Uses fixed request code 3 and a limit of 9, and sends a null selection so onCreate keeps its
	 * empty list.
	 */
	public static void startPhotoGroupWithButton(final Activity activity, final int buttonText) {
		PermissionUtil.requestPermissions(activity, new PermissionUtil.RequestListener() {

			@Override
			public final void onResult(boolean permissionSettled) {
				if (permissionSettled) {
					Intent intent = new Intent(activity, PhotoGroupActivity.class);
					intent.putExtra("extra_selected_images", (ArrayList<String>) null);
					intent.putExtra("extra_max_images", 9);
					intent.putExtra("extra_button_text", buttonText);
					activity.startActivityForResult(intent, 3);
				}
			}
		}, Manifest.permission.READ_EXTERNAL_STORAGE);
	}

	/**
	 * Sends no button text, so buttonText stays -1 and no label is forwarded to the browse screen.
	 */
	public static void startPhotoGroupForResult(final int requestCode, final Activity activity, final ArrayList<String> selectedImages, final int maxImages) {
		PermissionUtil.requestPermissions(activity, new PermissionUtil.RequestListener() {

			@Override
			public final void onResult(boolean permissionSettled) {
				if (permissionSettled) {
					Intent intent = new Intent(activity, PhotoGroupActivity.class);
					intent.putExtra("extra_selected_images", selectedImages);
					intent.putExtra("extra_max_images", maxImages);
					activity.startActivityForResult(intent, requestCode);
				}
			}
		}, Manifest.permission.READ_EXTERNAL_STORAGE);
	}

	/**
	 * Sends neither limit nor button text, so maxImages stays Integer.MIN_VALUE in the new
	 * activity.
	 */
	public static void startPhotoGroupForResultWithSelection(final int requestCode, final Activity activity, final ArrayList<String> selectedImages) {
		PermissionUtil.requestPermissions(activity, new PermissionUtil.RequestListener() {

			@Override
			public final void onResult(boolean permissionSettled) {
				if (permissionSettled) {
					Intent intent = new Intent(activity, PhotoGroupActivity.class);
					intent.putExtra("extra_selected_images", selectedImages);
					activity.startActivityForResult(intent, requestCode);
				}
			}
		}, Manifest.permission.READ_EXTERNAL_STORAGE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_group);

		ArrayList<String> extraSelectedImages = getIntent().getStringArrayListExtra("extra_selected_images");
		// A missing or null extra leaves the initial empty list in place, so selectedImages is not
		// set to null here.
		if (extraSelectedImages != null) {
			selectedImages = extraSelectedImages;
		}
		if (getIntent().hasExtra("extra_max_images")) {
			maxImages = getIntent().getIntExtra("extra_max_images", Integer.MIN_VALUE);
		}
		if (getIntent().hasExtra("extra_button_text")) {
			buttonText = getIntent().getIntExtra("extra_button_text", -1);
		}
		loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
		gridView = (GridView) findViewById(R.id.images_gv);

		loadingLayout.showLoading(true);
		// Starts a load only if no task held by this activity is still running.
		if (loadTask == null || loadTask.getStatus() != AsyncTask.Status.RUNNING) {
			loadTask = new GroupLoadTask(this, new GroupLoadCallback() {

				@Override
				public final void onLoaded(boolean success, String msg, Object o) {
					// The spinner is hidden before branching, so both success and failure start
					// from the same state.
					loadingLayout.showLoading(false);
					// Any result that is not an ArrayList, including null, falls through to the
					// load-failed prompt.
					if (success && o != null && o instanceof ArrayList) {
						ArrayList<ImageGroup> imageGroups = (ArrayList<ImageGroup>) o;
                        // An empty result shows the no-images prompt with reloadable false, but
                        // the grid is still built below, so the camera tile remains usable.
                        if (imageGroups == null || imageGroups.size() == 0) {
                            String noImages = getString(R.string.no_images);
                            loadingLayout.setVisibility(View.VISIBLE);
                            loadingLayout.loadingView.setVisibility(View.GONE);
                            loadingLayout.promptView.setVisibility(View.VISIBLE);
                            loadingLayout.promptText.setText(noImages);
                            loadingLayout.promptText.setTextColor(loadingLayout.getResources().getColor(android.R.color.background_dark));
                            loadingLayout.promptText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            loadingLayout.reloadable = false;
                        }
                        // The first tile opens the camera
                        ImageGroup imageGroup = new ImageGroup();
                        imageGroup.resId = R.drawable.select_picture_capture;
                        // Inserting at index 0 shifts every folder one place, so adapter position
                        // 0 is always the camera tile.
                        imageGroups.add(0, imageGroup);
						imageGroupAdapter = new ImageGroupAdapter(PhotoGroupActivity.this, imageGroups, new ImageGroupAdapter.OnGroupClickListener() {

							@Override
							public final void onGroupClick(int position, ImageGroup imageGroup) {
                                if (position == 0){
                                    takePhoto();
                                }else if (imageGroup != null) {
									ArrayList<String> images = imageGroup.getImages();
									Intent intent = new Intent(PhotoGroupActivity.this, ImageBrowseActivity.class);
									intent.putExtra("extra_title", imageGroup.getDirName());
									intent.putStringArrayListExtra("extra_images", images);
									// The browse screen receives the current selection and limit
									// so picks made in several folders add up.
									intent.putStringArrayListExtra("extra_selected_images", selectedImages);
									intent.putExtra("extra_max_images", maxImages);
									if (buttonText > 0) {
										intent.putExtra("extra_button_text", buttonText);
									}
									// Request code 2 is the only one onActivityResult handles.
									startActivityForResult(intent, 2);
								}
							}
						});
						gridView.setAdapter(imageGroupAdapter);

					} else {
						// Unlike the empty case, failure sets reloadable to true.
						String loadedFail = getString(R.string.loaded_fail);
						loadingLayout.setVisibility(View.VISIBLE);
						loadingLayout.loadingView.setVisibility(View.GONE);
						loadingLayout.promptView.setVisibility(View.VISIBLE);
						loadingLayout.promptText.setText(loadedFail);
						loadingLayout.promptText.setTextColor(loadingLayout.getResources().getColor(android.R.color.black));
						if (!loadingLayout.reloadable) {
							loadingLayout.reloadable = true;
						}
					}
				}
			});
			TaskUtil.execute(loadTask, new Void[] {});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results without data, or from other request codes, are only passed to the superclass.
		if (requestCode == 2 && data != null) {
			if (resultCode == RESULT_OK) {
				// A confirmed selection is forwarded to this activity's caller unchanged, closing
				// both screens in one step.
				setResult(resultCode, data);
				finish();
			} else if (resultCode == RESULT_CANCELED) {
				// On cancel the browse screen's list replaces the selection, so opening another
				// folder starts from it.
				selectedImages = data.getStringArrayListExtra("common.def.unique.key");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

    @Override
    protected final void setCapturedImagePath(String path) {
        // The captured path joins the existing picks: a selection of [a, b] is returned as [a, b,
        // path].
        selectedImages.add(path);

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Uses the same key as the browse screen's result, so the caller reads captures and
        // browsed picks the same way.
        bundle.putStringArrayList("common.def.unique.key", selectedImages);
        intent.putExtras(bundle);

        setResult(RESULT_OK, intent);
        finish();

        super.setCapturedImagePath(path);
    }

}
