package torvafen.android.activity.childrecord;

import java.util.ArrayList;

import torvafen.android.libary.view.PromptDialog;

//发送宝贝说说
final class PublishChildRecordHelper$5 implements PromptDialog.DialogCallback {
    final PublishChildRecordHelper helper;

    PublishChildRecordHelper$5(PublishChildRecordHelper publish, ArrayList arrayList) {
        this.helper = publish;
        this.pictures = arrayList;
    }

    final ArrayList pictures;

    @Override
    public final void onConfirm() {
        // Retries with the same uri. The upload call does nothing if a task is still running.
        helper.upload(helper.uri, pictures);
    }
}
