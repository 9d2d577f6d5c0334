package torvafen.android.activity.classgroup;

import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.http.HttpConnector;
import torvafen.android.libary.utils.http.response.HttpResponse;

/**
 * Answer of a school-visit reservation: the form closes once it is stored.
 */
final class ReserveSubmitCallback implements HttpConnector.Callback {
    final SchoolReseverActivity activity;

    ReserveSubmitCallback(SchoolReseverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDone(HttpResponse response) {
        if (CheckUtil.isHttpSuccess(response.statusCode)) {
            AlertUtil.showToast("提交成功");
            activity.finish();
        } else {
            AlertUtil.showToast("提交失败");
        }
    }

    @Override
    public void onException(Exception e) {
        AlertUtil.showNoNetworkToast();
    }
}
