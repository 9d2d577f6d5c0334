package torvafen.android.activity.childrecord;

import java.util.ArrayList;

import torvafen.android.libary.utils.task.OnTaskResultListener;

final class PublishChildRecordHelper$4 implements OnTaskResultListener {
    final PublishChildRecordHelper helper;

    PublishChildRecordHelper$4(PublishChildRecordHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onResult(boolean success, String msg, Object data) {
        // A failure, null data or data that is not a list is treated as every picture failing. The
        // retry dialog then offers the whole pictureList again.
        if (success && data != null && data instanceof ArrayList) {
            ArrayList failList = (ArrayList) data;
            this.helper.onUploadFinished(failList);
        } else {
            this.helper.onUploadFinished(this.helper.pictureList);
        }
    }

}
