package torvafen.android.activity.classgroup.course;

import com.torvafen.hedone.api.ClassWeeklyTaskResourceImpl;
import com.torvafen.hedone.model.ClassWeeklyTaskReplyDTO;

import java.util.Locale;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * Posts the deletion of one reply. On success, $7 removes the reply with that id from the adapter.
 */
final class ClassWeekTaskDetailActivity$1 implements ClassWeekTaskDetailActivity.DeleteReplyListener {

    ClassWeekTaskDetailActivity$1(ClassWeekTaskDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void deleteReply(ClassWeeklyTaskReplyDTO replyDTO) {
        final ClassWeekTaskDetailActivity activity = this.activity;
        // Only the id is kept, so the callback finds the row by id rather than by a position that
        // may have shifted.
        final long replyId = replyDTO.id;

        ClassWeeklyTaskResourceImpl impl = ClassWeeklyTaskResourceImpl.getInstance();
        ClassWeekTaskDetailActivity$7 listener = new ClassWeekTaskDetailActivity$7(activity, replyId);
        LoadingDialog ld = activity.loadingDialog;
        String path = "/classsquare/weeklytask/reply/delete/{replyId}".replace("{replyId}", String.valueOf(replyId));
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        Post post = new Post(Uris.buildRestURLForNewAPI(path, query));
        // The dialog may be null. It is shown only when present, and passed along with the
        // request.
        if (ld != null) {
            ld.showDefaultLoading();
        }
        HttpUIExecuter.execute(post, new ClassWeeklyTaskResourceImpl.DeleteReplyResult(impl, ld, listener));
    }

    private final ClassWeekTaskDetailActivity activity;
}
