/*
 * Builds a screen where the signed-in user writes a post with pictures, picks a date label, a
 * topic and whether the post is public, then sends it. onCreate binds the views, stamps the record
 * with the current time and wires the public switch and the topic button. onPermissionChanged
 * checks that pictures were chosen, posts a ChildRecordDTO to the teacher save endpoint and, once
 * the server answers, stores the returned id and starts uploading the pictures against it.
 * saveDraftRecord completes the record by that stored id, so it only works after the save response
 * has set savedRecordId.
 */
package torvafen.android.activity.babyshow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvafen.hedone.api.ChildRecordResourceImpl;
import com.torvafen.hedone.api.StringResultHandler7;
import com.torvafen.hedone.model.ChildRecordDTO;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import torvafen.android.activity.R;
import torvafen.android.activity.TagSearchActivity;
import torvafen.android.activity.child.PublishChildRecordActivity;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.utils.task.AttachUploadTask;
import torvafen.android.libary.view.PopupUpSelect;
import torvafen.android.libary.view.SlipButton;

public class TeacherShowSenderActivity extends PublishChildRecordActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so that any view lookups made during the
        // parent's setup find this screen's views.
        setContentView(R.layout.activity_teacher_show_sender);
        super.onCreate(savedInstanceState);

        initViews();
        publicSwitch = (SlipButton) findViewById(R.id.record_public);
        tagLayout = findViewById(R.id.record_tag_layout);
        jurisdictionText = (TextView) findViewById(R.id.teacher_show_jurisdiction);
        dateLayout = findViewById(R.id.senderDate);
        dateText = (TextView) findViewById(R.id.record_date);
        topicButton2 = (ImageView) findViewById(R.id.publish_topic_btn);
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DATE);
        // This sets the same date that was just read, so the time of day is kept and recordTime
        // ends up as the current moment.
        calendar.set(year, month, day);
        recordTime = calendar.getTime().getTime();
        dateText.setText(dateFormat.format(calendar.getTime()));
        publicSwitch.setOnChangedListener(new SlipButton.OnChangedListener() {

            @Override
            public final void onChanged(boolean checkState) {
                // Checked shows the open hint from resources; unchecked shows the fixed text
                // below, and the same flag later sets the DTO's purview.
                if (checkState) {
                    jurisdictionText.setText(getResources().getText(R.string.child_record_open_hint));
                } else {
                    jurisdictionText.setText("\u4e0d\u516c\u5f00, \u4ec5\u81ea\u5df1\u53ef\u89c1");
                }
            }
        });
        loadIntentData(getIntent(), false);
        topicButton2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag search screen's result comes back under tagRequestCode.
                startActivityForResult(new Intent(TeacherShowSenderActivity.this, TagSearchActivity.class), tagRequestCode);
            }
        });
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, TeacherShowSenderActivity.class));
    }

    static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy\u5e74M\u6708d\u65e5", Locale.CHINA);

    TextView dateText;

    SlipButton publicSwitch;

    View tagLayout;

    TextView jurisdictionText;

    View dateLayout;

    /**
     * Request code that ties the tag search result to the launch in onCreate.
     */
    static int tagRequestCode = 123;

    private int year, month, day;

    private long recordTime;

    private ImageView topicButton2;

    /**
     * Server id of the saved record, set in the save listener and read by saveDraftRecord; it is 0
     * when the returned id cannot be parsed.
     */
    long savedRecordId;

    public void selectCapture() {
        String[] items = new String[]{getResources().getString(R.string.from_camera) + "::1", getResources().getString(R.string.from_local_gallery) + "::2",};
        new PopupUpSelect(this, items, new PopupUpSelect.PopupSelectListener() {
            @Override
            public final void onSelect(int which) {
                // The which values 1 and 2 match the ::1 and ::2 suffixes on the labels above.
                if (which == 1) {
                    takePhoto();
                } else if (which == 2) {
                    pickImageFromGallery();
                }
            }
        }, null);
    }

    @Override
    public final void saveDraftRecord() {
        // Only a successful completion shows the toast, notifies other screens and closes; a
        // failure leaves the screen open. Any exception from the notification is swallowed, so
        // finish still runs.
        ChildRecordResourceImpl.getInstance().completeChildRecord(savedRecordId, new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean success, Object result) {
                if (success) {
                    AlertUtil.showToast(R.string.prompt_topic_post_send_succeed);
                    try {
                        // notify other screens that the show list changed
                        serviceAidl.sendMsgToOtherActivity(Msg.BL.BL_SYNC_TEACHER_RECORD_SUM);
                    } catch (Exception ex) {
                    }
                    finish();
                }
            }
        }, loadingDialog);
    }

    @Override
    public final void onPermissionChanged() {
        // Publishing needs at least one picture; with none, a toast asks for one and nothing is
        // sent.
        if (CheckUtil.isEmpty(selectedPaths)) {
            AlertUtil.showToast(R.string.child_record_toast_take_pic_for_child);
            return;
        }
        // The logged-in user's id fills both childId and recorderId.
        long childId = LoginResultDAO.getInstance().getUserId();
        String content = contentEdit.getText().toString().trim();
        if (!CheckUtil.isEmpty(topicName)) {
            // The topic is put in front of the text between # marks, e.g. topic "art" and text
            // "hello" give "#art#hello".
            content = "#" + topicName + "#" + content;
        }
        final ChildRecordDTO recordDTO = new ChildRecordDTO();
        recordDTO.label = topicName;
        recordDTO.content = content;
        recordDTO.recordTime = recordTime;
        recordDTO.childId = childId;
        recordDTO.recorderId = childId;
        recordDTO.recorderType = 3;
        // The picture count is narrowed to short.
        recordDTO.pictureCount = (short) selectedPaths.size();
        recordDTO.purview = publicSwitch.checked ? 1 : 0;
        final ChildRecordResourceImpl resourceImpl = ChildRecordResourceImpl.getInstance();
        HttpUIExecuter.ExecuteResultListener saveListener = new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean success, Object result) {
                // The result is cast before success is checked. On success, an id that does not
                // parse falls back to 0 and the upload still starts with it.
                String objectId = (String) result;
                if (success){
                    try {
                        savedRecordId = Long.parseLong(objectId);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        savedRecordId = 0;
                    }
                    startUpload(0, savedRecordId, selectedPaths);
                }

            }
        };
        // The session key is passed as a query parameter on the save URL.
        final String apiName = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        Post post = new Post(Uris.buildRestURLForNewAPI("/wwshow/teacher/save/v50", apiName));
        post.setBody(JsonUtil.toJson(recordDTO));
        // The DTO goes out as a JSON body, and StringResultHandler7 delivers the reply to
        // saveListener.
        HttpUIExecuter.execute(post, new StringResultHandler7(resourceImpl, saveListener));
    }

    @Override
    public final AttachUploadTask.UploadAttachType getUploadType() {
        // Picture uploads from this screen are tagged with the PARENT_POST_RECORD type.
        return AttachUploadTask.UploadAttachType.PARENT_POST_RECORD;
    }


}
