package torvafen.android.activity;

import java.util.List;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.CheckUtil;

/** Fills the report screen's grid with the content types the server offers. */
class ReportTypesCallback implements HttpUIExecuter.ExecuteResultListener {
	final ReportActivity activity;

	ReportTypesCallback(ReportActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onHttpResult(boolean isSuccess, Object result) {
		List reportList = (List) result;
		// A failed request and an empty list both show the error state, with no retry
		// here.
		if (!isSuccess || CheckUtil.isEmpty(reportList)) {
			activity.emptyLayout.showError();
		} else {
			activity.emptyLayout.showContent();
			// Keys 0..n-1 line up with the positions of the items appended below.
			for (int position = 0; position < reportList.size(); position++) {
				activity.checkedStates.put(position, false);
			}
			activity.reportAdapter.checkedStates = activity.checkedStates;
			activity.reportAdapter.appendItems(reportList);
		}
	}
}
