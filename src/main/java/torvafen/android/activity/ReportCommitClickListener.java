package torvafen.android.activity;

import android.view.View;

import com.torvafen.hedone.api.ComplainResourceImpl;
import com.torvafen.hedone.model.ComplainRequest;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.util.UserLoginUtil;

/** The report screen's commit button: sends the picked type and the description as a complaint. */
class ReportCommitClickListener implements View.OnClickListener {
	final ReportActivity activity;

	ReportCommitClickListener(ReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		DeviceUtil.hideSoftInput(activity);
		// The login check runs before any validation, so a logged-out user sends nothing.
		boolean loggedIn = UserLoginUtil.checkLogin(activity);
		if (!loggedIn) {
			return;
		}
		String content = activity.contentEdit.getText().toString();
		// contentType stays 0 until onReportTypeSelected delivers a choice, so 0 means no
		// type was picked. An empty description is still sent.
		if (activity.contentType == 0) {
			AlertUtil.showToast("请选择举报类型");
			return;
		}
		ComplainResourceImpl instance = ComplainResourceImpl.getInstance();
		HttpUIExecuter.ExecuteResultListener executeListener = new HttpUIExecuter.ExecuteResultListener() {
			@Override
			public void onHttpResult(boolean isSuccess, Object result) {
				// The screen closes only on success. On failure it stays open with the
				// typed text kept.
				if (isSuccess) {
					activity.finish();
					AlertUtil.showToast("举报成功");
				}
			}
		};
		ComplainRequest complainRequest = new ComplainRequest();
		complainRequest.dataId = activity.reportId;
		complainRequest.reportType = activity.reportType;
		complainRequest.contentType = activity.contentType;
		complainRequest.desp = content;
		instance.save(activity.loadingDialog, complainRequest, executeListener);
	}
}
