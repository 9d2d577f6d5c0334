/*
 * Closes the helper's loading dialog and, on success, copies the response string into
 * uploadResult; helper must be assigned before the result arrives.
 */
package torvafen.android.activity.childrecord;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.CheckUtil;

class PublishChildRecordHelper$3 implements HttpUIExecuter.ExecuteResultListener {
    PublishChildRecordHelper helper;

	@Override
	public void onHttpResult(boolean result, Object object) {
		String str = (String) object;
		this.helper.loadingDialog.dismissLoading();
		if(result)
        {
			this.helper.uploadResult = str;
            CheckUtil.isBlank(this.helper.uploadResult);
        }
	}

}
