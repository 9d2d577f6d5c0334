package torvafen.android.activity.teacherattendance;

import android.content.Intent;
import android.os.Bundle;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.StringDefs;
import torvafen.android.libary.utils.AlertUtil;

class CheckSetAddressActivity$5 implements HttpUIExecuter.ExecuteResultListener {
    final CheckSetAddressActivity this$0;

    CheckSetAddressActivity$5(CheckSetAddressActivity checksetaddressactivity) {
        this$0 = checksetaddressactivity;
    }

    @Override
    public void onHttpResult(boolean flag, Object obj) {
        // Only a successful request with a success body closes the page. Any other result leaves
        // it open, with nothing shown here.
        if (flag && StringDefs.isHttpSucceed((String) obj)) {
            Bundle bundle = new Bundle();
            bundle.putString("mAddress", this$0.address);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            // -1 is Activity.RESULT_OK. The caller receives the saved address under "mAddress".
            this$0.setResult(-1, intent);
            AlertUtil.showToast("修改考勤设置成功");
            this$0.finish();
        }
    }
}
