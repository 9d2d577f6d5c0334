/*
 * Shows one weekly task's detail page: title, time, content, attached pictures with descriptions,
 * and a list of replies. When the service connects, onServiceReady stores the current user in the
 * reply adapter and sends a GET for the task. TaskDetailListener then fills the views, stores the
 * task and its canOpt flag, and rebuilds the options menu, so delete and edit can appear in the
 * teacher version. A new reply is written in a child screen under request code 153 and prepended
 * to the list. A reply deletion is posted to the server, and on success ReplyDeletedListener
 * removes that reply by id. The task field stays null until the detail arrives, so the click
 * handlers check it first.
 */
package torvafen.android.activity.classgroup.course;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvafen.hedone.api.ClassWeeklyTaskResourceImpl;
import com.torvafen.hedone.model.AttachDTO;
import com.torvafen.hedone.model.ClassWeeklyTaskReplyDTO;
import com.torvafen.hedone.model.ClassWeeklyTaskResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.androidannotations.api.view.HasViews;

import torvafen.android.activity.R;
import torvafen.android.activity.UserCardActivity;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.common.CommonEditActivity;
import torvafen.android.activity.common.DataDeleteActivity;
import torvafen.android.adapter.GlobalHolder;
import torvafen.android.adapter.ImageGridAdapter;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.data.loader.ActivityDataLoader;
import torvafen.android.data.loader.ActivityPresenter;
import torvafen.android.db.po.PictureModel;
import torvafen.android.db.table.UserProfile;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.DateUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.view.PopupUpSelect;
import torvafen.android.libary.view.text.LinkEnableTextView;
import torvafen.android.util.CaptureImageLoader;
import torvafen.android.util.ThumbnailZoomImageUtil;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.dialog.LoadingDialog;
import java.util.Iterator;

public class ClassWeekTaskDetailActivity extends BaseActivity {
    /**
     * Read once when the activity is built; together with canOpt from the server it decides
     * whether the More submenu with delete and edit is added.
     */
    private boolean teacherVersion = VersionDefine.isTeacherVersion();

    // 任务标题
    TextView titleView6;
    // 发表时间
    TextView sendTimeView;
    // 内容
    LinkEnableTextView contentView;
    // 发布人姓名
    TextView senderNameView;
    // 评论列表
    ListView commentList;
    // 主滚动视图
    ScrollView mainScrollView;
    // 评论数
    TextView commentCountView;
    // 发表评论按钮
    View sendCommentView;

    /**
     * Holds the replies shown in commentList; its currentUser, set in onServiceReady, decides
     * which rows show a delete button.
     */
    PageDataAdapter adapter;
    LinearLayout picturesContainer;

    /**
     * Taken from the "mWeekTaskId" extra that start() sets; it is 0 when the extra is missing.
     */
    long taskId;

    /**
     * Null until TaskDetailListener receives the detail; the click listeners and menu handlers
     * read it.
     */
    ClassWeeklyTaskResponse task;

    ActivityHelper activityHelper;
    ActivityPresenter weekTaskController;
    ActivityHelper assistant;
    /** Results loaded through the helper fill the page as the detail response does. */
    final ActivityDataLoader.DataLoadedListener helperCallback =
            (what, success, data) -> new TaskDetailListener(this).onHttpResult(success, data);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the launch class reads the task id, sets the layout and binds the views itself
        if (this instanceof HasViews) return;
        setContentView(R.layout.activity_class_weektask_detail);
        titleView6 = (TextView) findViewById(R.id.mTaskTitle);
        sendTimeView = (TextView) findViewById(R.id.mSendTime);
        contentView = (LinkEnableTextView) findViewById(R.id.mTaskContent);
        senderNameView = (TextView) findViewById(R.id.mSenderName);
        commentList = (ListView) findViewById(R.id.mCommentList);
        mainScrollView = (ScrollView) findViewById(R.id.mMainScrollView);
        commentCountView = (TextView) findViewById(R.id.mCommentCount);
        sendCommentView = findViewById(R.id.mSendComment);
        picturesContainer = (LinearLayout) findViewById(R.id.mPicturesContainer);
        // Uses the same extra key that start() writes.
        taskId = getIntent().getLongExtra("mWeekTaskId", 0);

        // The adapter gets a DeleteReplySender, so a row's delete button posts the deletion
        // through this activity's loading dialog.
        adapter = new PageDataAdapter(this, new DeleteReplySender(this));
        commentList.setAdapter(adapter);
        senderNameView.setOnClickListener(new SenderNameClickListener(this));

        sendCommentView.setOnClickListener(new SendCommentClickListener(this));
    }

    private View loadingView;

    /**
     * Rebuilds the pictures area, one inflated row per attachment holding the image, its
     * description and a label for showing it large. A null or empty list returns at once and
     * leaves any earlier pictures in place.
     */
    final void showAttachments(final List<AttachDTO> attachs) {
        if (CheckUtil.isEmpty(attachs))
            return;
        // Clearing first keeps a repeated call from adding duplicate rows.
        picturesContainer.removeAllViews();
        // The callback given here calls showAttachments again with the same list, which redraws
        // every row.
        final ThumbnailZoomImageUtil imageUtil = new ThumbnailZoomImageUtil(getFragmentManager(), attachs, this,
                () -> ClassWeekTaskDetailActivity.this.showAttachments(attachs));
        for (AttachDTO attach : attachs) {
            View parent = LayoutInflater.from(this).inflate(R.layout.adapter_class_notice_detail, null);
            ImageView imageView = (ImageView) parent.findViewById(R.id.list_item_iv);
            LinkEnableTextView desTextView = (LinkEnableTextView) parent.findViewById(R.id.list_item_tv);
            TextView clickShowLargePicture = (TextView) parent.findViewById(R.id.click_show_large_picture);
            loadingView = parent.findViewById(R.id.mNoDataLoaing);
            String url = attach.addr;
            ViewUtil.setTextOrHide(desTextView, attach.desp);
            imageUtil.displayImage(loadingView, imageView, clickShowLargePicture, url);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The top margin is converted from 10 dp, so the spacing looks the same at any screen
            // density.
            layoutParams.setMargins(0, DeviceUtil.dpToPx(this, 10.0F), 0, 0);
            picturesContainer.addView(parent, layoutParams);
        }
    }

    /**
     * 评论数量更新或首次加载时，更新评论数量的显示
     */
    final void onPermissionChanged() {
        // The count comes from the adapter, not the server, so it follows local prepends and
        // deletions. For example, 3 replies show the formatted count, while 0 hides the label.
        long commentCount = adapter.getItemCount();
        if (commentCount > 0) {
            ViewUtil.setVisible(commentCountView, true);
            commentCountView.setText(getString(R.string.reply_count_format, commentCount));
        } else {
            ViewUtil.setVisible(commentCountView, false);
        }
    }

    /**
     * Copied from the server's task.canOpt. It controls the send-comment button and, in the
     * teacher version, the More menu.
     */
    boolean canOpt;

    @Override
    protected final void onServiceReady(IServiceAIDL service) {
        // If reading the user fails or returns null, currentUser stays unset and no row shows a
        // delete button.
        try {
            UserProfile userProfile = service.getCurrentUser();
            if (userProfile != null)
                adapter.currentUser = userProfile;
        } catch (Exception e) {
        }

        // The dialog is dismissed by TaskDetailListener only on a successful result.
        loadingDialog.showDefaultLoading();
        ClassWeeklyTaskResourceImpl impl = ClassWeeklyTaskResourceImpl.getInstance();
        TaskDetailListener listener = new TaskDetailListener(this);
        // The task id is put into the path, so id 42 gives /classsquare/weeklytask/detail/42; the
        // session key is sent as the query.
        String path = "/classsquare/weeklytask/detail/{taskId}".replace("{taskId}", String.valueOf(taskId));
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, query)), new ClassWeeklyTaskResourceImpl.TaskDetailResult(impl, listener));
    }

    @Override
    protected final void onExtraActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 153 is the reply screen opened by SendCommentClickListener; its "jsonData"
        // reply goes to the top of the list and the count is refreshed.
        if (requestCode == 153 && resultCode == Activity.RESULT_OK) {
            final ClassWeeklyTaskReplyDTO jsonData = (ClassWeeklyTaskReplyDTO) data.getSerializableExtra("jsonData");
            adapter.prependItem(jsonData);
            onPermissionChanged();
        } else if (resultCode == 1001) {
            setResult(1001);
            finish();
        } else if (resultCode == 1002) {
            setResult(1002);
            finish();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // Clearing on each call lets invalidateOptionsMenu, after the detail loads, add or drop
        // the submenu.
        menu.clear();
        if (teacherVersion && canOpt) {
            SubMenu sub = menu.addSubMenu(R.string.more);
            // Item ids 2 and 3 are the ids that onOptionsItemSelected checks.
            sub.add(0, 2, 0, this.getString(R.string.delete));
            sub.add(0, 3, 0, this.getString(R.string.edit));
            MenuItem subMenu = sub.getItem();
            subMenu.setIcon(R.drawable.action_item_more);
            subMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Delete opens a confirmation screen with the task's title, sender, attachment count (0
        // when there are none) and id.
        if (item.getItemId() == 2) {
            DataDeleteActivity.start(this, "亲子任务", "DELETE_WEEK_TASK", task.title, task.senderName,
                    task.attachs == null ? 0 : task.attachs.size(),
                    task.id);
        } else if (item.getItemId() == 3 && task != null) {
            CommonEditActivity.startWeeklyTaskEdit(this, task);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds each reply row: sender avatar and name, which open the sender's user card, time, text,
     * a picture grid, a delete button for the reply's own sender, and a long-press copy menu.
     */
    static class PageDataAdapter extends ExtendBaseAdapter<ClassWeeklyTaskReplyDTO> {
        private DeleteReplyListener replyListener;
        UserProfile currentUser;

        public PageDataAdapter(Context context, DeleteReplyListener replyListener) {
            super(context);
            this.replyListener = replyListener;
        }

        private static class ImagePictureModel implements PictureModel {
            private String url;

            private ImagePictureModel(String url) {
                this.url = url;
            }

            @Override
            public String getPicture() {
                return url;
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are reused through convertView; the GlobalHolder lookups fetch the child views
            // for both new and recycled rows.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_weektask_reply, parent, false);
            }
            View root = GlobalHolder.get(convertView, R.id.container_layout);
            ImageView senderImageView = (ImageView) GlobalHolder.get(convertView, R.id.reply_sender_image);
            TextView senderNameView = (TextView) GlobalHolder.get(convertView, R.id.reply_sender_name);
            TextView sendTimeView = (TextView) GlobalHolder.get(convertView, R.id.reply_send_time);
            TextView contentView = (TextView) GlobalHolder.get(convertView, R.id.reply_content);
            View deleteButton = GlobalHolder.get(convertView, R.id.reply_delete);
            GridView gridView = (GridView) GlobalHolder.get(convertView, R.id.reply_pictures);
            // A new grid adapter is made on every bind, so the grid shows only this reply's
            // attachments, with preview on click.
            ImageGridAdapter adapter = new ImageGridAdapter(context);
            adapter.clickPreviewEnabled = true;
            gridView.setAdapter(adapter);
            final ClassWeeklyTaskReplyDTO reply = getItemAt(position);
            CaptureImageLoader.displayImageAlt(reply.senderIcon, senderImageView);

            senderNameView.setText(reply.senderName);
            sendTimeView.setText(DateUtil.formatTime(reply.updateTime));
            contentView.setText(reply.content);
            List<PictureModel> images = new ArrayList<PictureModel>();
            // Each attachment address is wrapped in ImagePictureModel, the PictureModel type that
            // the grid adapter takes.
            for (AttachDTO attatchs : reply.attachs) {
                images.add(new ImagePictureModel(attatchs.addr));
            }

            adapter.setItems(images);

            View.OnClickListener userClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UserCardActivity.start(context, reply.senderId);
                }
            };
            senderNameView.setOnClickListener(userClickListener);
            senderImageView.setOnClickListener(userClickListener);
            // The delete button shows only when the logged-in user's id equals the reply's sender
            // id; with no current user it stays hidden.
            ViewUtil.setVisible(deleteButton, currentUser != null && currentUser.getId() == reply.senderId);

            root.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    List<String> itemNames = new ArrayList<String>();
                    // The popup has one copy entry with index 1, which onSelect matches before
                    // copying the reply text to the clipboard.
                    itemNames.add(PopupUpSelect.joinWithIndex(context.getString(R.string.action_copy), 1L));
                    new PopupUpSelect(context, itemNames, new PopupUpSelect.PopupSelectListener() {

                        @Override
                        public void onSelect(int comments) {
                            if (comments == 1) // 复制
                                DeviceUtil.copyToClipboard(context, reply.content);
                        }
                    }, "操作");

                    // Returning false reports the long click as not consumed.
                    return false;
                }
            });

            deleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The adapter does not send the request; DeleteReplySender posts it and
                    // updates the list.
                    replyListener.deleteReply(reply);
                }
            });

            return convertView;
        }
    }

    /**
     * Lets the adapter hand a delete request back to the activity without knowing how it is sent.
     */
    public interface DeleteReplyListener {
        public void deleteReply(ClassWeeklyTaskReplyDTO reply);
    }

    /**
     * Opens the detail page for one task id.
     */
    public static void start(Context context, long taskId) {
        Intent intent = new Intent(context, ClassWeekTaskDetailActivity.class);
        intent.putExtra("mWeekTaskId", taskId);
        context.startActivity(intent);
    }

    /**
     * Posts the deletion of one reply. On success, ReplyDeletedListener removes the reply with that
     * id from the adapter.
     */
    static final class DeleteReplySender implements ClassWeekTaskDetailActivity.DeleteReplyListener {

        DeleteReplySender(ClassWeekTaskDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void deleteReply(ClassWeeklyTaskReplyDTO replyDTO) {
            final ClassWeekTaskDetailActivity activity = this.activity;
            final long replyId = replyDTO.id;

            ClassWeeklyTaskResourceImpl impl = ClassWeeklyTaskResourceImpl.getInstance();
            ReplyDeletedListener listener = new ReplyDeletedListener(activity, replyId);
            LoadingDialog ld = activity.loadingDialog;
            // For example, reply id 7 is posted to /classsquare/weeklytask/reply/delete/7, with
            // the session key as the query.
            String path = "/classsquare/weeklytask/reply/delete/{replyId}".replace("{replyId}", String.valueOf(replyId));
            String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
            Post post = new Post(Uris.buildRestURLForNewAPI(path, query));
            // The loading dialog is shown only if the activity has one; the same reference goes to
            // the result handler.
            if (ld != null) {
                ld.showDefaultLoading();
            }
            HttpUIExecuter.execute(post, new ClassWeeklyTaskResourceImpl.DeleteReplyResult(impl, ld, listener));
        }

        private final ClassWeekTaskDetailActivity activity;
    }

    static final class SenderNameClickListener implements android.view.View.OnClickListener {

    	@Override
    	public void onClick(View view) {
    		// Ignored until the detail has loaded.
    		if (activity.task != null) {
    			UserCardActivity.start(activity, activity.task.senderId);
    		}
    	}

    	SenderNameClickListener(ClassWeekTaskDetailActivity activity) {
    		super();
    		this.activity = activity;
    	}

    	private ClassWeekTaskDetailActivity activity;
    }

    static final class SendCommentClickListener implements android.view.View.OnClickListener {

    	@Override
    	public void onClick(View view) {
    		// 开始评论
    		if (activity.task != null) {
    			final Intent intent = new Intent(activity, PublishWeekTaskReplyActivity.class);
    			// The task id is sent under "mMomentId"; the new reply comes back in
    			// onExtraActivityResult with code 153.
    			intent.putExtra("mMomentId", activity.task.id);
    			activity.startActivityForResult(intent, 153);
    		}
    	}

    	SendCommentClickListener(ClassWeekTaskDetailActivity activity) {
    		super();
    		this.activity = activity;
    	}

    	private ClassWeekTaskDetailActivity activity;
    }

    static final class TaskDetailListener implements HttpUIExecuter.ExecuteResultListener {

    	@Override
    	public void onHttpResult(boolean success, Object data) {
    		// On failure nothing is filled and the loading dialog is left showing.
    		if (!success)
    			return;
    		activity.task = (ClassWeeklyTaskResponse) data;

    		activity.loadingDialog.dismissLoading();
    		// A successful result with a null body closes the page.
    		if (activity.task == null) {
    			activity.finish();
    			return;
    		}

    		activity.titleView6.setText(activity.task.title);
    		activity.sendTimeView.setText(DateUtil.formatTime(activity.task.updateTime));
    		activity.showAttachments(activity.task.attachs);
    		ViewUtil.setTextOrHide(activity.contentView, activity.task.content);

    		activity.senderNameView.setText(activity.task.senderName);

    		// Replaces the adapter's list with the server's replies; the count label is then
    		// worked out from that list.
    		activity.adapter.setItems(activity.task.replys);
    		activity.onPermissionChanged();

    		activity.canOpt = activity.task.canOpt;
    		// The send-comment button is hidden when canOpt is false.
    		ViewUtil.setVisible(activity.sendCommentView, activity.canOpt);

    		// The scroll to the top is posted 100 ms later instead of run now, so it runs after
    		// the newly set content has been laid out.
    		activity.mainScrollView.postDelayed(new ScrollTopRunnable(activity), 100);
    		// Rebuilds the options menu now that canOpt is known.
    		activity.invalidateOptionsMenu();
    	}

    	TaskDetailListener(ClassWeekTaskDetailActivity activity) {
    		super();
    		this.activity = activity;
    	}

    	private ClassWeekTaskDetailActivity activity;
    }

    static final class ScrollTopRunnable implements Runnable {

    	@Override
    	public void run() {
    		activity.mainScrollView.scrollTo(0, 0);
    	}

    	ScrollTopRunnable(ClassWeekTaskDetailActivity activity) {
    		super();
    		this.activity = activity;
    	}

    	private ClassWeekTaskDetailActivity activity;
    }

    static final class ReplyDeletedListener implements HttpUIExecuter.ExecuteResultListener {

    	@Override
    	public void onHttpResult(boolean success, Object obj) {
    		// On success, finds the first reply whose id equals replyId, removes it at that index
    		// and refreshes the list; if no reply matches, the list is unchanged. The count label
    		// is recomputed on every success, even when the list was empty.
    		if (success) {
    			ClassWeekTaskDetailActivity.PageDataAdapter adapter = activity.adapter;
    			if (!CheckUtil.isEmpty(adapter.items)) {
    				int target = -1;
    				Iterator<ClassWeeklyTaskReplyDTO> iterator = adapter.items.iterator();
    				while (iterator.hasNext()) {
    					ClassWeeklyTaskReplyDTO item = iterator.next();
    					if (item.id == replyId) {
    						target = adapter.items.indexOf(item);
    						break;
    					}
    				}
    				if (target != -1) {
    					adapter.items.remove(target);
    					adapter.notifyDataSetChanged();
    				}
    			}
    			activity.onPermissionChanged();
    		}
    	}

    	/**
    	 * The id of the reply whose deletion was posted, recorded so the success handler can find
    	 * that reply in the list.
    	 */
    	ReplyDeletedListener(ClassWeekTaskDetailActivity activity, long l) {
    		super();
    		this.activity = activity;
    		replyId = l;
    	}

    	private final ClassWeekTaskDetailActivity activity;
    	private final long replyId;
    }
}
