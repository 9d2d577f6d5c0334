/*
 * Collects a report against an item. It reads the item id and type from the launch intent and
 * shows a grid of report reasons. A footer below the grid holds a free-text box and a commit
 * button. The grid starts behind a loading state while the content types are fetched through
 * ComplainResourceImpl, with a ReportTypesCallback built on this activity receiving the result.
 * ReportAdapter calls back into onReportTypeSelected, which keeps the picked reason in
 * contentType.
 */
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

import org.androidannotations.api.view.HasViews;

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
	 * Static entry point, so callers need not know the extra keys; these keys must match the ones
	 * onCreate reads.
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
	Map<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// A missing extra falls back to 0 for both id and type, and both are read before the
		// HasViews check so the launch class gets them too.
		reportId = intent.getLongExtra("reportID", 0);
		reportType = intent.getIntExtra("reportType", 0);
		// the launch class sets the layout, binds the grid and its footer and loads the types itself
		if (this instanceof HasViews) return;
		setContentView(R.layout.activity_report);
		reportListView = (HeaderFooterGridView) findViewById(R.id.mReportListView);
		// Inflated with a null parent because it becomes a grid footer; the text box and commit
		// button are looked up on this footer view, not on the activity.
		View view = LayoutInflater.from(this).inflate(R.layout.bottom_report_view, null);
		contentEdit = (EditText) view.findViewById(R.id.mReportContentEdit);
		commitButton = (Button) view.findViewById(R.id.mReportCommit);
		// initEmptyLayout has to run before showLoading below, since it is what assigns
		// emptyLayout.
		initEmptyLayout();
		reportListView.addFooterView(view);
		reportAdapter = new ReportAdapter(this, this);
		reportListView.setAdapter(reportAdapter);
		commitButton.setOnClickListener(new ReportCommitClickListener(this));
		emptyLayout.showLoading();
		// 获取举报列表
		ComplainResourceImpl.getInstance().getContentTypes(new ReportTypesCallback(this));

	}

	void initEmptyLayout() {
		// 加载动画
		emptyLayout = (EmptyLayout) findViewById(R.id.mEmptyLayout);
		View contentView = findViewById(R.id.mBindView);
		// EmptyLayout is handed the bound content view through its public field before any
		// showLoading call.
		emptyLayout.contentView = contentView;
	}

	/**
	 * Only stores the choice. The argument is a content type from the adapter despite being named
	 * reportType, while the field reportType keeps the value from the intent.
	 */
	@Override
	public final void onReportTypeSelected(int reportType) {
		contentType = reportType;
	}
}
