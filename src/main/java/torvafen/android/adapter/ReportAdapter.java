package torvafen.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torvafen.hedone.model.ReportContentTypeDTO;

import java.util.HashMap;
import java.util.Map;

import torvafen.android.activity.R;
import torvafen.android.adapter.base.ExtendBaseAdapter;

/**
 * 举报内容适配器
 *
 */
public class ReportAdapter extends ExtendBaseAdapter<ReportContentTypeDTO> {

	private GetReportDataListen reportDataListener;
	
	/**
	 * 存储复选框的状态
	 */
	public Map<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();

	public ReportAdapter(Context context, GetReportDataListen reportDataListener) {
		super(context);
		this.reportDataListener = reportDataListener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_report_item, null);
		}

		TextView mReportComent = (TextView) GlobalHolder.get(convertView, R.id.mReportComent);
		final CheckBox mReportCheck = (CheckBox) GlobalHolder.get(convertView, R.id.mReportCheck);
		
		// Every position must already have an entry in checkedStates. The Boolean is unboxed here
		// and again on click.
		mReportCheck.setChecked(checkedStates.get(position));
		
		ReportContentTypeDTO item = items.get(position);
		mReportComent.setText(item.name);

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Single choice: the clicked row toggles and every other row is cleared. The
				// listener gets the type value, or 0 when the row is unchecked again.
				boolean isChecked = !checkedStates.get(position);
				if (isChecked) {
					reportDataListener.onReportTypeSelected(items.get(position).value);
				} else {
					reportDataListener.onReportTypeSelected(0);
				}
				for(Integer index:checkedStates.keySet()){
					checkedStates.put(index, false);
				}
				checkedStates.put(position, isChecked);
				// Redraws all rows so the cleared ones show as unchecked.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	
	public interface GetReportDataListen{
		public void onReportTypeSelected(int state);
	}
}
