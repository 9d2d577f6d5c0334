package torvafen.android.activity.childrecord;

import torvafen.android.activity.R;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.view.PromptDialog;

//放弃宝贝说说
final class PublishChildRecordHelper$6 implements PromptDialog.DialogCallback {
    final PublishChildRecordHelper helper;

    PublishChildRecordHelper$6(PublishChildRecordHelper publish) {
        this.helper = publish;
    }

    @Override
    public final void onConfirm() {
        // mode 0 means child record; any other value is treated as album. Nothing is sent again,
        // and the failed pictures are dropped.
        if (helper.mode == 0) {
            AlertUtil.showToast(R.string.child_record_send_cancel);
        } else {
            AlertUtil.showToast("相册发布已取消");
        }
        String result = helper.uploadResult;
    }
}
