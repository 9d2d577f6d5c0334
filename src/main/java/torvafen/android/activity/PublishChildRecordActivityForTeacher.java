/*
 * Lets a teacher publish a child-performance record with photos for one or more selected children,
 * in two server steps. launch passes a child id and a list of child pictures as extras, and
 * onCreate hands the list to a ChildSelectAdapter with that child preselected. onPublish checks
 * that photos and children are chosen, then posts the text and topic label to the save endpoint.
 * The answer is a record id, kept in recordId and used to upload the photos through the inherited
 * photoHelper. sendRecord posts that record id to the complete endpoint and closes the screen on
 * success, so it can only work after the save request has answered.
 */
package torvafen.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.widget.GridView;

import com.torvafen.hedone.model.AttachDTO;
import com.torvafen.hedone.model.ChildRecordRequest;
import com.torvafen.hedone.model.WaWaShowChildPictureDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import torvafen.android.activity.classgroup.album.upload.AlbumPhotoHelper;
import torvafen.android.adapter.ChildSelectAdapter;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.http.request.Post;

/**
 * 老师发小孩表现动态
 *
 */
public class PublishChildRecordActivityForTeacher extends PublishChildRecordActivity {

    private ChildSelectAdapter adapter;

    /**
     * 0 means no child is preselected; onCreate adds only a positive id to the adapter's
     * selection.
     */
    long childId = 0;
    List<WaWaShowChildPictureDTO> childPictures;
    /**
     * Set only by a successful save response in onPublish; sendRecord sends it as childRecordIds.
     */
    String recordId;

    /**
     * The cast in the last line means context must be an Activity; the result comes back to it
     * under requestCode.
     */
    public static void launch(Context context, long childId, ArrayList<WaWaShowChildPictureDTO> childList, int requestCode) {
        Intent intent = new Intent(context, PublishChildRecordActivityForTeacher.class);
        intent.putParcelableArrayListExtra("childList", childList);
        intent.putExtra("mChildId", childId);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_child_record_for_teacher);
        super.initView();
        // A missing id extra gives 0, and a missing list extra leaves childPictures null.
        childId = getIntent().getLongExtra("mChildId", 0);
        childPictures = getIntent().getParcelableArrayListExtra("childList");

        GridView gridView = (GridView) findViewById(R.id.gridview);
        adapter = new ChildSelectAdapter(this);
        gridView.setAdapter(adapter);

        // 传入的孩子默认选中
        adapter.childPictures = childPictures;
        if (childId > 0) {
            adapter.selectedChildIds.add(childId);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected final void onPublish() {
        // Photos are checked before children, so with neither chosen only the photo toast is
        // shown.
        if (CheckUtil.isEmpty(photoPaths)) {
            AlertUtil.showToast(R.string.child_record_toast_take_pic_for_child);
            return;
        }
        if (CheckUtil.isEmpty(adapter.selectedChildIds)) {
            AlertUtil.showToast(R.string.child_record_toast_select_child);
            return;
        }
        String content = contentEdit.getText().toString().trim();
        // With topic "a" and text "hi" the sent content is "#a#hi", while label carries the bare
        // topic.
        if (!CheckUtil.isEmpty((CharSequence) topicName)) {
            content = "#" + topicName + "#" + content;
        }
        StringBuffer stringBuffer = new StringBuffer();
        // Builds a comma list with a trailing comma, so ids 5 and 7 give "5,7,"; it travels in the
        // query string, not in the JSON body.
        for (Long childId : adapter.selectedChildIds) {
            stringBuffer.append(childId).append(",");
        }
        emojiPopup.hideEmojiPanel(true);
        emojiPopup.hideKeyboard(true);
        final ChildRecordRequest mChildRecordRequest = new ChildRecordRequest();
        mChildRecordRequest.content = content;
        mChildRecordRequest.label = topicName;
        String childIds = stringBuffer.toString();
        HttpUIExecuter.ExecuteResultListener<String> listener = new HttpUIExecuter.ExecuteResultListener<String>() {
            @Override
            public void onHttpResult(boolean succeed, String recordId1) {
                // A failed request or an empty id does nothing here, so the screen stays open and
                // recordId keeps its previous value.
                if (succeed && !CheckUtil.isEmpty((CharSequence) recordId1)) {
                    recordId = recordId1;
                    AlbumPhotoHelper helper = photoHelper;
                    ArrayList<String> paths = photoPaths;
                    if (!CheckUtil.isEmpty(paths)) {
                        ArrayList<AttachDTO> attaches = new ArrayList<AttachDTO>();
                        for (String path : paths) {
                            AttachDTO attach = new AttachDTO();
                            attach.addr = path;
                            attaches.add(attach);
                        }
                        // Each path becomes an AttachDTO holding only its address; the upload
                        // starts at index 0 and is tied to the new record id.
                        helper.uploadAttachments(0, attaches, recordId1);
                    } else {
                        // With no photos the upload is skipped and the helper's callback is told
                        // directly that uploading finished.
                        helper.callback.onUploadFinished();
                    }
                }
            }
        };
        String query = String.format(Locale.CHINA, "childIds=%s&sessionKey=%s", String.valueOf(childIds),
                Uris.getSessionKey());
        Post request = new Post(Uris.buildRestURLForNewAPI("/wwshow/byteacher/save/v51", query));
        request.setBody(JsonUtil.toJson(mChildRecordRequest));
        HttpUIExecuter.execute(request, listener);
    }

    @Override
    public final void sendRecord() {
        HttpUIExecuter.ExecuteResultListener<Object> listener = new HttpUIExecuter.ExecuteResultListener<Object>() {
            @Override
            public void onHttpResult(boolean succeed, Object result) {
                if (succeed) {
                    AlertUtil.showToast(R.string.prompt_topic_post_send_succeed);
                    // A RemoteException while notifying other screens is only printed, so finish
                    // still runs after the toast.
                    try {
                        U.sendMsgToOtherActivity(Msg.BL.BL_SYNC_TEACHER_RECORD_SUM);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    finish();
                }
            }
        };
        // status is always sent as "0", next to the record id saved by onPublish.
        String query = String.format(Locale.CHINA, "childRecordIds=%s&status=%s&sessionKey=%s",
                String.valueOf(recordId), "0", Uris.getSessionKey());
        HttpUIExecuter.execute(new Post(Uris.buildRestURLForNewAPI("/wwshow/byteacher/complete/v51", query)),
                listener);
    }

    @Override
    public final int getRecordType() {
        return torvafen.android.libary.utils.constants.RecordTypes.ChildRecord.TEACHER;
    }

}
