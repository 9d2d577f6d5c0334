package torvafen.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.torvafen.hedone.api.ComplainResourceImpl;
import com.torvafen.hedone.model.ComplainRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import torvafen.android.activity.base.BaseActivity;
import torvafen.android.adapter.ReportAdapter;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.util.UserLoginUtil;
import torvafen.android.view.layout.EmptyLayout;

public class ReportActivity extends BaseActivity implements ReportAdapter.GetReportDataListen {
	/**
	 * reportId becomes the complaint's dataId and reportType is sent unchanged. If either extra is
	 * missing, onCreate reads it as 0.
	 */
	public static void start(Context context, long reportId, int reportType) {
		Intent intent = new Intent(context, ReportActivity.class);
		intent.putExtra("reportID", reportId);
		intent.putExtra("reportType", reportType);
		context.startActivity(intent);
	}

	HeaderFooterGridView reportListView;
	ReportAdapter reportAdapter;
	long reportId;
	Button commitButton;
	/**
	 * 举报内容类型
	 */
	int contentType;
	/**
	 * 举报数据类型
	 */
	int reportType;
	EditText contentEdit;
	EmptyLayout emptyLayout;
	/**
	 * Maps list position to checked flag. It is filled with false for each loaded entry and handed
	 * to the adapter.
	 */
	Map<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		Intent intent = getIntent();
		reportId = intent.getLongExtra("reportID", 0);
		reportType = intent.getIntExtra("reportType", 0);
		reportListView = (HeaderFooterGridView) findViewById(R.id.mReportListView);
		// The description field and commit button live in a grid footer, so they scroll below the
		// report types.
		View view = LayoutInflater.from(this).inflate(R.layout.bottom_report_view, null);
		contentEdit = (EditText) view.findViewById(R.id.mReportContentEdit);
		commitButton = (Button) view.findViewById(R.id.mReportCommit);
		// 加载动画
		emptyLayout = (EmptyLayout) findViewById(R.id.mEmptyLayout);
		View contentView = (View) findViewById(R.id.mBindView);
		emptyLayout.contentView = contentView;
		reportListView.addFooterView(view);
		reportAdapter = new ReportAdapter(this, this);
		reportListView.setAdapter(reportAdapter);
		commitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeviceUtil.hideSoftInput(ReportActivity.this);
				// The login check runs before any validation, so a logged-out user sends nothing.
				boolean loggedIn = UserLoginUtil.checkLogin(ReportActivity.this);
				if (!loggedIn) {
					return;
				}
				String content = contentEdit.getText().toString();
				// contentType stays 0 until onReportTypeSelected delivers a choice, so 0 means no
				// type was picked. An empty description is still sent.
				if (contentType == 0) {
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
							ReportActivity.this.finish();
							AlertUtil.showToast("举报成功");
						}
					}
				};
				ComplainRequest complainRequest = new ComplainRequest();
				complainRequest.dataId = reportId;
				complainRequest.reportType = reportType;
				complainRequest.contentType = contentType;
				complainRequest.desp = content;
				instance.save(loadingDialog, complainRequest, executeListener);
			}
		});
		emptyLayout.showLoading();
		// 获取举报列表
		HttpUIExecuter.ExecuteResultListener executeListener = new HttpUIExecuter.ExecuteResultListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onHttpResult(boolean isSuccess, Object result) {
				List reportList = (List) result;
				// A failed request and an empty list both show the error state, with no retry
				// here.
				if (!isSuccess || CheckUtil.isEmpty(reportList)) {
					emptyLayout.showError();
				} else {
					emptyLayout.showContent();
					// Keys 0..n-1 line up with the positions of the items appended below.
					for (int position = 0; position < reportList.size(); position++) {
						checkedStates.put(position, false);
					}
					reportAdapter.checkedStates = checkedStates;
					reportAdapter.appendItems(reportList);
				}
			}
		};
		ComplainResourceImpl.getInstance().getContentTypes(executeListener);

	}

	@Override
	public final void onReportTypeSelected(int reportType) {
		contentType = reportType;
	}
}
