/*
 * Lets a teacher take one photo per child from a grid and publish them all together. The child
 * list comes from the launch intent. Tapping a cell stores that child's id in selectedChildId,
 * then either opens the camera or offers retake and remove if the child already has a photo. The
 * base class returns the captured path through setCapturedImagePath, which files it under
 * selectedChildId, so the id must be set before takePhoto runs. Publishing runs on a background
 * task that makes three requests per child. Children that fail collect in failedPictures, and the
 * user can then retry only those or drop them.
 */
package torvafen.android.activity.childrecord;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lantemex.ImageHope;
import com.torvafen.hedone.model.ChildRecordRequest;
import com.torvafen.hedone.model.WaWaShowChildPictureDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.androidannotations.api.view.HasViews;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.data.loader.ActivityPresenter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.utils.http.HttpConnector;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.utils.http.response.HttpResponse;
import torvafen.android.libary.view.PopupUpSelect;
import torvafen.android.libary.view.PromptDialog;

/**
 * 宝贝说说快照模式Activity
 */
public class PolaroidModelActivity extends BaseActivity {
    /**
     * Children whose publish did not finish, keyed by child id, with the local image path as the
     * value. It is written by markFailed on the background thread and read in onPostExecute once
     * the task ends.
     */
    Map<Long, String> failedPictures = new HashMap<>();

    private GridView gridView;
    List<WaWaShowChildPictureDTO> childList;
    ActivityHelper activityHelper;
    ActivityPresenter presenter;
    PolaroidModeAdapter adapter;
    /**
     * Captured image path per child id. The same map is handed to the adapter, so each cell shows
     * the photo taken for its child.
     */
    Map<Long, String> selectedPictures = new HashMap<>();
    /**
     * Id of the child whose cell was tapped last, read when the camera result arrives.
     */
    long selectedChildId;

    /**
     * Starts the screen for a result with request code 1384 so the caller can recognise it. The
     * context must be an Activity, because it is cast for startActivityForResult.
     */
    public static void start(Context context, ArrayList<WaWaShowChildPictureDTO> waWaShowChildPictureDTOs) {
        Intent intent = new Intent(context, PolaroidModelActivity.class);
        intent.putParcelableArrayListExtra("childList", waWaShowChildPictureDTOs);
        ((Activity) context).startActivityForResult(intent, 1384);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the launch class sets the layout and then calls initViews
        if (this instanceof HasViews) return;
        setContentView(R.layout.activity_polaroidmodel);
        initViews();
    }

    void initViews() {
        gridView = (GridView) findViewById(R.id.gridview_polaroid_model);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final WaWaShowChildPictureDTO dto = childList.get(position);
                selectedChildId = dto.childId;
                // A child that already has a photo gets a two-option popup. The number after :: in
                // each label matches the case value handled in onSelect.
                if (selectedPictures.get(dto.childId)!=null) {
                    String[] strings = new String[2];
                    strings[0] = getString(R.string.reTake) + "::1";
                    strings[1] = getString(R.string.remove) + "::2";
                    new PopupUpSelect(PolaroidModelActivity.this, strings, new PopupUpSelect.PopupSelectListener() {
                        @Override
                        public final void onSelect(int which) {
                            switch (which) {
                                case 1:
                                    // Retake drops the old path before reopening the camera. The
                                    // new path is then stored under the selectedChildId set above.
                                    selectedPictures.remove(dto.childId);
                                    takePhoto();
                                    break;
                                case 2:
                                    selectedPictures.remove(dto.childId);
                                    // Remove redraws the grid so that the cell falls back to the
                                    // default cover.
                                    adapter.updateData(childList, selectedPictures);
                                    break;
                            }
                        }
                    }, null);
                } else {
                    takePhoto();
                }
            }
        });
        loadData();
    }

    /** The children to photograph, as the caller handed them in. */
    void loadData() {
        showChildren(getIntent().<WaWaShowChildPictureDTO>getParcelableArrayListExtra("childList"));
    }

    void showChildren(List<WaWaShowChildPictureDTO> children) {
        childList = children;
        // With no children there is nothing to photograph, so the screen closes before any adapter
        // is created.
        if (CheckUtil.isEmpty(childList)) {
            finish();
            return;
        }
        adapter = new PolaroidModeAdapter(this, childList);
        gridView.setAdapter(adapter);
    }

    @Override
    protected final void setCapturedImagePath(String imagePath) {
        // A second capture for the same child overwrites the earlier path.
        selectedPictures.put(selectedChildId, imagePath);
        adapter.updateData(childList, selectedPictures);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is the id handled in onOptionsItemSelected.
        MenuItem item = menu.add(0, 1, 0, R.string.button_text_publish);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                // Publishing needs at least one photo. Without one, a toast asks the user to
                // select a child and nothing is sent.
                if (selectedPictures.isEmpty()) {
                    AlertUtil.showToast(R.string.child_record_toast_select_child);
                    return super.onOptionsItemSelected(item);
                }
                publish(selectedPictures);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 发布
     */
    private void publish(final Map<Long, String> allPictures) {
        // Called first with selectedPictures, and on retry with a copy of failedPictures. The
        // loading dialog stays up until onPostExecute.
        showLoadingResId(R.string.child_record_sending);
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                return uploadAll();
            }

            @Override
            protected void onPostExecute(Boolean result) {
                loadingDialog.dismissLoading();
                // 如果发布时发生异常导致有发布失败或没来得及发布的照片,提示用户是继续发布还是放弃发布
                if (failedPictures.isEmpty()) {
                    AlertUtil.showToast("发布成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // Retry sends only the children still failing. Drop closes the screen with
                    // RESULT_OK, the same as on success.
                    PromptDialog.showDialog(getFragmentManager(), new PromptDialog.DialogCallback() {
                        @Override
                        public void onConfirm() {
                            // 重试时遍历副本,上传成功的照片会从失败集合中移除
                            publish(new HashMap<>(failedPictures));
                        }
                    }, new PromptDialog.DialogCallback() {
                        @Override
                        public void onConfirm() {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }, getString(R.string.dialog_alert_title), getString(R.string.album_publish_failed, allPictures.size(), failedPictures.size()), R.string.btn_text_retry, R.string.btn_text_drop);
                }
            }

            // Handles each child with three requests in order: create the record, upload its image
            // to that record, then complete it. A failure at any step marks the child failed, and
            // the loop moves on to the next child.
            private Boolean uploadAll() {
                try {
                    for (Map.Entry<Long, String> entry : allPictures.entrySet()) {
                        Bitmap bitmap = null;

                        // The request body carries only the child id; the same id also goes into
                        // the query string.
                        ChildRecordRequest childRecordRequest = new ChildRecordRequest();
                        childRecordRequest.childId = entry.getKey();

                        // 创建宝贝媒介
                        String nodeArg = String.format(Locale.CHINA, "childIds=%s&sessionKey=%s", String.valueOf(entry.getKey()), Uris.getSessionKey());
                        Post post = new Post(Uris.buildRestURLForNewAPI("/wwshow/byteacher/save/v51", nodeArg));
                        post.setBody(JsonUtil.toJson(childRecordRequest));
                        HttpResponse httpResponse = null;
                        try {
                            // The bitmap is loaded from the local path before the first request.
                            // If loading or the request throws, the outer catch marks the child
                            // failed.
                            bitmap = ImageHope.getInstance().loadBitmap(entry.getValue());
                            httpResponse = HttpConnector.execute2(post);
                            if (!CheckUtil.isHttpSuccess(httpResponse.statusCode)) {
                                markFailed(bitmap, entry);
                                continue;
                            }
                            // 上传媒介图片
                            String childRecordIds = httpResponse.body;
                            byte[] attachBytes = ImageUtil.bitmapToBytes(bitmap);
                            boolean success = false;
                            Map<String, byte[]> attachMap = new HashMap<String, byte[]>();
                            // If the bitmap cannot be encoded, the upload is skipped and success
                            // stays false. The child is then marked as failed.
                            if (attachBytes != null) {
                                attachMap.put("attachBytes", attachBytes);
                                String node = "/wwshow/byteacher/picture/upload/v51/{childRecordIds}".replace("{childRecordIds}", String.valueOf(childRecordIds));
                                // Each upload gets a fresh random picture key.
                                String args = String.format(Locale.CHINA, "pictureKey=%s&sessionKey=%s", String.valueOf(UUID.randomUUID().toString()), Uris.getSessionKey());
                                success = sendCommonHttpRequest(node, args, attachMap);
                            }
                            if (!success) {
                                markFailed(bitmap, entry);
                                continue;
                            }

                            // 发布
                            String nodeArg2 = String.format(Locale.CHINA, "childRecordIds=%s&status=%s&sessionKey=%s", childRecordIds, "0", Uris.getSessionKey());
                            Post publishPost = new Post(Uris.buildRestURLForNewAPI("/wwshow/byteacher/complete/v51", nodeArg2));
                            try {
                                HttpResponse response = HttpConnector.execute2(publishPost);
                                if (CheckUtil.isHttpSuccess(response.statusCode)) {
                                    // On the first publish failedPictures starts empty. This
                                    // removal matters on a retry, where it clears children that
                                    // now succeed.
                                    if (entry != null) {
                                        failedPictures.remove(entry.getKey());
                                    }
                                    // Sends BL_SYNC_TEACHER_RECORD_SUM to other activities through
                                    // serviceAidl, once for each child that completes.
                                    serviceAidl.sendMsgToOtherActivity(Msg.BL.BL_SYNC_TEACHER_RECORD_SUM);
                                } else {
                                    markFailed(bitmap, entry);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                markFailed(bitmap, entry);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            markFailed(bitmap, entry);
                        }
                    }
                } catch (Exception e) {
                    return false;
                }
                return true;
            }
        }.execute();
    }

    /**
     * Stores the child and its image path so that a retry can resend them. If the same child fails
     * again, its entry is simply overwritten.
     */
    private void markFailed(Bitmap bitmap, Map.Entry<Long, String> entry) {
        if (entry != null) {
            failedPictures.put(entry.getKey(), entry.getValue());
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.isRecycled();
        }
    }

    /**
     * Sends the byte map as a multipart POST. Returns true only for a success status; on any
     * exception it logs and returns false instead of throwing.
     */
    private static boolean sendCommonHttpRequest(final String node, final String args, final Map<String, byte[]> map) {
        boolean execResult;
        Post post = new Post(Uris.buildRestURLForNewAPI(node, args));
        try {
            HttpResponse response = HttpConnector.executeMultipart(post, map);
            execResult = CheckUtil.isHttpSuccess(response.statusCode);
        } catch (Exception e) {
            execResult = false;
            Log.e("UI", "sendCommonHttpRequest exception, " + e);
        }
        return execResult;
    }
}
