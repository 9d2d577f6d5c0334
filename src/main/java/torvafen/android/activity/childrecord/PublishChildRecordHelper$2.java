/*
 * Like the other result listener, but it leaves the loading dialog open; on success it stores the
 * returned string in the helper's uploadResult.
 */
package torvafen.android.activity.childrecord;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.CheckUtil;

 class PublishChildRecordHelper$2 implements HttpUIExecuter.ExecuteResultListener {
    PublishChildRecordHelper helper;

	@Override
	public void onHttpResult(boolean result, Object object) {
		String str = (String) object;
        if(result)
        {
        	this.helper.uploadResult = str;
            CheckUtil.isBlank(this.helper.uploadResult);
        }
	}

}
