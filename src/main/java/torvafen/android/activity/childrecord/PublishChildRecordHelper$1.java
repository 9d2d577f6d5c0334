/*
 * Listener for an HTTP result: it closes the helper's loading dialog and, on success, stores the
 * returned string as uploadResult. The helper must be assigned first.
 */
package torvafen.android.activity.childrecord;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.CheckUtil;

class PublishChildRecordHelper$1 implements HttpUIExecuter.ExecuteResultListener {
    PublishChildRecordHelper helper;

	@Override
	public void onHttpResult(boolean result, Object object) {
		String str = (String) object;
        helper.loadingDialog.dismissLoading();
        if (result) {
            helper.uploadResult = str;
            CheckUtil.isBlank(helper.uploadResult);
        }
	}

}
