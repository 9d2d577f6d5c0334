/*
 * Shows a grid of image paths passed in the launching intent, lets the user pick some through
 * ImageListAdapter, and ends either by publishing the picks or by returning them as a result.
 * onCreate reads the extras and fills the grid with the first page of at most pageSize paths.
 * onLoadMore appends the next page when the grid's footer is reached. The adapter reports
 * selection counts back through updateConfirmButton, which keeps the confirm button's enabled
 * state and text in step.
 */
package torvafen.android.activity.classgroup.album;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.child.PublishChildRecordActivityForParent;
import torvafen.android.activity.classgroup.album.adapter.ImageListAdapter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.intent.IntentBridge;
import torvafen.android.libary.view.HeaderFooterGridView;

/**
 * 图片列表展示和选择页面
 */
public class ImageBrowseActivity extends BaseActivity implements AdapterView.OnItemClickListener, HeaderFooterGridView.BottomLoadMoreListener {

  private TextView titleView5;
  private HeaderFooterGridView gridView = null;
  private Button completeButton;
  private ArrayList<String> images = new ArrayList<>();
  private ArrayList<String> selectedImages = new ArrayList<>();
  ImageListAdapter adapter = null;
  /**
   * Integer.MIN_VALUE marks that no limit was passed; it decides whether the button text is
   * formatted with one argument or two.
   */
  private int maxImages = Integer.MIN_VALUE;
  private int buttonTextRes;
  /**
   * Paths shown per page; the first page and each onLoadMore call add at most this many.
   */
  private int pageSize = 50;
  /**
   * True only when the intent carries the recents flag as true, as startRecentImages sets it;
   * changes what finishWithResult does with the selection.
   */
  boolean fromRecents;
  private View loadMoreView;
  private View loadingStateView;
  private View noMoreStateView;
  private TextView noMoreText;

  public static final void startRecentImages(
      Activity activity, ArrayList<String> lastTenPaths) {
    // Nothing is launched when CheckUtil reports the list empty.
    if (CheckUtil.isEmpty(lastTenPaths)) {
      return;
    }
    Intent intent = new Intent(activity, ImageBrowseActivity.class);
    intent.putExtra("extra_title", "最近的照片");
    intent.putStringArrayListExtra(
        "extra_images", lastTenPaths);
    // Recent photos are opened with a limit of nine selected images and the recents flag set.
    intent.putExtra("extra_max_images", 9);
    intent.putExtra("extra_from_recents", true);
    IntentBridge.startActivityWithBridge(activity, intent);
  }

  // Opened from the recent photos, only a confirm publishes the selection; otherwise it is returned as result.
  private void finishWithResult(int resultCode) {
    if (fromRecents) {
      if (resultCode == RESULT_OK) {
        PublishChildRecordActivityForParent.startWithPictures(
            this, adapter.selected);
      }
    } else {
      Intent intent = new Intent();
      intent.putExtra("common.def.unique.key", adapter.selected);
      IntentBridge.setResultWithBridge(this, resultCode, intent);
    }
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    hideActionBar();
    setContentView(R.layout.activity_image_list);
    titleView5 = (TextView) findViewById(R.id.mTitleField);
    gridView = (HeaderFooterGridView) findViewById(R.id.images_gv);
    completeButton = (Button) findViewById(R.id.button_complete);
    completeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finishWithResult(RESULT_OK);
      }
    });
    // The footer is inflated without a parent and then attached to the grid; its loading indicator
    // starts hidden while the no-more state carries the fixed text.
    loadMoreView = LayoutInflater.from(this).inflate(R.layout.loading_more_layout, null);
    loadingStateView = loadMoreView.findViewById(R.id.loading_state);
    noMoreStateView = loadMoreView.findViewById(R.id.nomore_state);
    noMoreText = (TextView) loadMoreView.findViewById(R.id.nomore_state_text);
    String txt = "没有更多了";
    noMoreText.setText(txt);
    loadingStateView.setVisibility(View.INVISIBLE);
    gridView.setLoadMoreListener(this);
    gridView.addFooterView(loadMoreView);
    gridView.setEnableBottomLoadMore(true);
    findViewById(R.id.actionbar_back).setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            finishWithResult(RESULT_CANCELED);
          }
        });
    String title = getIntent().getStringExtra("extra_title");
    if (!TextUtils.isEmpty(title)) {
      titleView5.setText(title);
    }
    // Extras are read only when present, so a missing one keeps the field's default of false or
    // MIN_VALUE.
    if (getIntent().hasExtra("extra_from_recents")) {
      fromRecents = getIntent().getBooleanExtra("extra_from_recents", false);
    }
    if (getIntent().hasExtra("extra_max_images")) {
      maxImages = getIntent().getIntExtra("extra_max_images", Integer.MIN_VALUE);
    }
    // An explicit button text resource wins; otherwise the format with a maximum is chosen only
    // when a limit was given, and updateConfirmButton later formats whichever is chosen.
    if (getIntent().hasExtra("extra_button_text")) {
      buttonTextRes = getIntent().getIntExtra("extra_button_text", R.string.complete_button_text);
    } else if (maxImages != Integer.MIN_VALUE) {
      buttonTextRes = R.string.complete_button_text_with_max;
    } else {
      buttonTextRes = R.string.complete_button_text;
    }
    completeButton.setText(buttonTextRes);
    if (getIntent().hasExtra("extra_images")) {
      images = getIntent().getStringArrayListExtra("extra_images");
      if (getIntent().hasExtra("extra_selected_images")) {
        selectedImages = getIntent().getStringArrayListExtra("extra_selected_images");
      }
      // Fewer than pageSize paths are shown at once; otherwise only the first pageSize are copied,
      // e.g. 120 paths show indices 0 to 49 and onLoadMore supplies the rest.
      if (images.size() < pageSize) {
        setupAdapter(images, selectedImages);
      } else {
        ArrayList<String> showlist = new ArrayList<>();
        for (int i = 0; i < pageSize; i++) {
          showlist.add(images.get(i));
        }
        setupAdapter(showlist, selectedImages);
      }
    }
    // Replaces the raw text set above with the formatted count and sets the initial enabled state
    // from the preselected paths.
    updateConfirmButton(selectedImages.size());
  }

  @Override
  public final void onLoadMore() {
    ArrayList<String> addImages = new ArrayList<>();
    // The next page starts at the adapter's current count and stops after pageSize items or at the
    // end of images; with 120 paths, calls after the first page add 50 to 99, then 100 to 119,
    // then nothing.
    int size = adapter.getCount();
    int create = 0;
    for (int i = size; i < images.size(); i++) {
      create++;
      if (create > pageSize) {
        break;
      }
      addImages.add(images.get(i));
    }
    if (!CheckUtil.isEmpty(addImages)) {
      // New paths go into the adapter's own list, so its count grows and the next call continues
      // from there.
      adapter.paths.addAll(addImages);
      adapter.notifyDataSetChanged();
    }
  }

  private void updateConfirmButton(int selectedImageTotal) {
    // Negative counts are clamped to zero and disable the button; e.g. 3 selected with a limit of
    // 9 formats the text with 3 and 9.
    if (selectedImageTotal <= 0) {
      completeButton.setEnabled(false);
      selectedImageTotal = 0;
    } else {
      completeButton.setEnabled(true);
    }
    if (maxImages != Integer.MIN_VALUE) {
      completeButton.setText(
          getString(buttonTextRes, selectedImageTotal, maxImages));
    } else {
      completeButton.setText(getString(buttonTextRes, selectedImageTotal));
    }
  }

  private void setupAdapter(
      ArrayList<String> imgs, ArrayList<String> selected) {
    // Selection changes inside the adapter call back into updateConfirmButton; the adapter also
    // receives maxImages.
    adapter =
        new ImageListAdapter(
            this,
            imgs,
            selected,
            new ImageListAdapter.SelectCountListener() {
              @Override
              public final void onCountChanged(int count) {
                updateConfirmButton(count);
              }
            },
            maxImages);
    gridView.setAdapter(adapter);
    gridView.setOnItemClickListener(this);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
  }
}
