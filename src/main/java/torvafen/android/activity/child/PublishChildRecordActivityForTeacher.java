/*
 * Lets a teacher publish a child record with photos for one or more children picked from a grid.
 * The launcher passes the selectable children and an optional preselected id. onPermissionChanged
 * checks that photos and children are chosen, posts the text and topic label to the save endpoint,
 * and on success stores the returned record id and hands the photo paths to the inherited upload
 * helper under that id. saveDraftRecord later sends the complete call for the stored id and closes
 * the screen on success, so the save must have succeeded before completion can refer to a real
 * record.
 */
package torvafen.android.activity.child;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.torvafen.hedone.api.ChildRecordResourceImpl;
import com.torvafen.hedone.api.StringResultHandler10;
import com.torvafen.hedone.api.StringResultHandler1;
import com.torvafen.hedone.model.AttachDTO;
import com.torvafen.hedone.model.ChildRecordRequest;
import com.torvafen.hedone.model.WaWaShowChildPictureDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import torvafen.android.activity.R;
import torvafen.android.activity.classgroup.album.helper.AttachUploadHelper;
import torvafen.android.adapter.SelectChildAdapter;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.utils.task.AttachUploadTask;

public class PublishChildRecordActivityForTeacher extends PublishChildRecordActivity {
    /**
     * Children offered for selection, read from the launching intent; a null or empty list hides
     * the selection area.
     */
    List<WaWaShowChildPictureDTO> childList;
    private SelectChildAdapter childAdapter;
    /**
     * Child to preselect in the grid; 0, the default when the extra is missing, means nothing is
     * preselected.
     */
    long childId = 0L;
    private LinearLayout childLayout;
    /**
     * Server id returned by the save call, set only on a successful non-empty response and read
     * later by saveDraftRecord.
     */
    String childRecordId;

    /**
     * The context is cast to Activity to start for a result, so it must be one; the extra keys
     * must match those read in onCreate.
     */
    public static void start(Context context, long childId, ArrayList<WaWaShowChildPictureDTO> childList, int requestCode) {
        Intent intent = new Intent(context, PublishChildRecordActivityForTeacher.class);
        intent.putParcelableArrayListExtra("childList", childList);
        intent.putExtra("mChildId", childId);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_child_record_for_teacher);
        super.initViews();
        this.childLayout = (LinearLayout) findViewById(R.id.mChildLayout);
        this.childId = getIntent().getLongExtra("mChildId", 0);
        this.childList = getIntent().getParcelableArrayListExtra("childList");
        GridView gridView = (GridView) findViewById(R.id.gridview);
        this.childAdapter = new SelectChildAdapter(this);
        gridView.setAdapter(this.childAdapter);
        // 8 and 0 are View.GONE and View.VISIBLE: the selection area is hidden when no children
        // were passed.
        if (CheckUtil.isEmpty(this.childList)) {
            this.childLayout.setVisibility(8);
        } else {
            this.childLayout.setVisibility(0);
        }
        SelectChildAdapter selectChildAdapter = this.childAdapter;
        List<WaWaShowChildPictureDTO> list = this.childList;
        long preselectedId = this.childId;
        // The adapter's list is assigned directly, then the preselected id joins its selection
        // set, so a launch with childId 12 opens with child 12 already ticked;
        // notifyDataSetChanged redraws the grid with both.
        selectChildAdapter.childPictures = list;
        if (preselectedId > 0) {
            selectChildAdapter.selectedIds.add(Long.valueOf(preselectedId));
        }
        selectChildAdapter.notifyDataSetChanged();
    }

    @Override
    public final AttachUploadTask.UploadAttachType getUploadType() {
        return AttachUploadTask.UploadAttachType.TEACHER_CHILD_RECORD;
    }

    @Override
    public final void onPermissionChanged() {
        // Checks run in order, photos first and then at least one child; each failure shows its
        // own toast and sends nothing.
        if (CheckUtil.isEmpty(this.selectedPaths)) {
            AlertUtil.showToast(R.string.child_record_toast_take_pic_for_child);
        } else if (CheckUtil.isEmpty(this.childAdapter.selectedIds)) {
            AlertUtil.showToast(R.string.child_record_toast_select_child);
        } else {
            String content;
            String txt = this.contentEdit.getText().toString().trim();
            // With a topic the label is wrapped in hashes before the trimmed text, e.g. topic
            // "Art" and text "Painted today" give "#Art#Painted today"; the topic also goes
            // separately as the label.
            if (CheckUtil.isEmpty(this.topicName)) {
                content = txt;
            } else {
                content = "#" + this.topicName + "#" + txt;
            }
            // Every id is followed by a comma, so selected ids 5 and 9 become "5,9," in the
            // childIds query parameter.
            StringBuffer sbBuffer = new StringBuffer();
            for (Long chilId : this.childAdapter.selectedIds) {
                sbBuffer.append(chilId);
                sbBuffer.append(",");
            }
            this.emojiconHelper.setEmojiconVisible(true);
            this.emojiconHelper.toggleSoftKeyboard(true);
            ChildRecordRequest request = new ChildRecordRequest();
            request.content = content;
            request.label = this.topicName;
            String childIds = sbBuffer.toString();
            ChildRecordResourceImpl impl = ChildRecordResourceImpl.getInstance();
            HttpUIExecuter.ExecuteResultListener publishListener = new HttpUIExecuter.ExecuteResultListener() {
                @Override
                public final void onHttpResult(boolean success, Object data) {
                    // The response is the new record id as a string; a failed call or empty id
                    // stops here, leaving childRecordId unchanged and nothing uploaded.
                    String childRecordId = (String) data;
                    if (!success || CheckUtil.isEmpty((CharSequence) childRecordId)) {
                        return;
                    }
                    PublishChildRecordActivityForTeacher.this.childRecordId = childRecordId;
                    AttachUploadHelper attachUploadHelper = PublishChildRecordActivityForTeacher.this.uploadHelper;
                    ArrayList<String> paths = PublishChildRecordActivityForTeacher.this.selectedPaths;
                    // Each selected path becomes one AttachDTO, and the whole list is uploaded
                    // under the new record id so the attachments belong to that record.
                    if (!CheckUtil.isEmpty(paths)) {
                        ArrayList<AttachDTO> attaches = new ArrayList<>();
                        for (String path : paths) {
                            AttachDTO attachDTO = new AttachDTO();
                            attachDTO.addr = path;
                            attaches.add(attachDTO);
                        }
                        attachUploadHelper.uploadAttachesByName(0, attaches, childRecordId);
                        return;
                    }
                    // With no paths left, the helper's completion listener is told the upload was
                    // cancelled instead of starting one.
                    attachUploadHelper.completeListener.onUploadCancelled();
                }
            };
            // childIds and the session key travel in the query string, while the request object is
            // sent as the JSON body.
            Post post = new Post(Uris.buildRestURLForNewAPI("/wwshow/byteacher/save/v51", String.format(Locale.CHINA, "childIds=%s&sessionKey=%s", new Object[]{String.valueOf(childIds), Uris.getSessionKey()})));
            post.setBody(JsonUtil.toJson(request));
            HttpUIExecuter.execute(post, new StringResultHandler1(impl, publishListener));
        }
    }

    /**
     * Sends complete with status "0" for the childRecordId stored by the save callback in
     * onPermissionChanged. It depends on that callback having run first.
     */
    @Override
    public final void saveDraftRecord() {
        ChildRecordResourceImpl impl = ChildRecordResourceImpl.getInstance();
        String recordIds = this.childRecordId;
        HttpUIExecuter.ExecuteResultListener completeListener = new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public final void onHttpResult(boolean success, Object data) {
                // Only success reacts: it shows a toast, asks the service to sync the teacher
                // record count and closes the screen; a failure leaves the screen open with no
                // message.
                if (success) {
                    AlertUtil.showToast(R.string.prompt_topic_post_send_succeed);
                    try {
                        // A failure to reach the service is only logged, so finish() below still
                        // runs.
                        PublishChildRecordActivityForTeacher.this.serviceAidl.sendMsgToOtherActivity(Msg.BL.BL_SYNC_TEACHER_RECORD_SUM);
                    } catch (Exception e) {
                        Log.e("UI", "exception occur", e);
                    }
                    PublishChildRecordActivityForTeacher.this.finish();
                }
            }
        };
        HttpUIExecuter.execute(new Post(Uris.buildRestURLForNewAPI("/wwshow/byteacher/complete/v51", String.format(Locale.CHINA, "childRecordIds=%s&status=%s&sessionKey=%s", new Object[]{String.valueOf(recordIds), "0", Uris.getSessionKey()}))), new StringResultHandler10(impl, completeListener));
    }
}
