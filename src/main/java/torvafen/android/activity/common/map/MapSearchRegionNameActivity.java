/*
 * Search screen that turns each edit of the search box into an AMap input-tips request and lists
 * the returned tips. onTextChanged records the latest keyword and starts a request whose listener
 * drops replies for older keywords; onGetInputtips then refills the shared tips list that backs
 * TipAdapter, or shows a not-found message. onItemClick reads the same list by position and, for a
 * tip with coordinates, finishes with them as the result.
 */
package torvafen.android.activity.common.map;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.libary.utils.LocationUtil;

/**
 * 搜索地点
 */
public class MapSearchRegionNameActivity extends BaseActivity implements TextWatcher, AdapterView.OnItemClickListener, Inputtips.InputtipsListener {

	/**
	 * Shared by onGetInputtips, which replaces its contents, TipAdapter, which renders it, and
	 * onItemClick, which indexes into it by list position.
	 */
	private List<Tip> tips = new ArrayList<Tip>();
	
	EditText searchEdit;
	ImageView clearButton;
	RelativeLayout emptyLayout;
	TextView emptyText;
	ListView listView;
	TipAdapter adapter;
	private String keyword;
	
	@Override
	public void afterTextChanged(Editable arg0) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The trimmed keyword is kept so onGetInputtips can quote it in the empty-result message.
		// Every change starts a new request limited to the city code from LocationUtil.
		keyword = s.toString().trim();
		final String requestKeyword = keyword;
		Inputtips inputTips = new Inputtips(getApplicationContext(),
				new Inputtips.InputtipsListener() {
					@Override
					public void onGetInputtips(List<Tip> tipList, int rCode) {
						// A reply is forwarded only if its keyword is still the latest one, so a
						// slow reply for "ab" cannot replace the list after the user has typed
						// "abc".
						if (requestKeyword.equals(keyword)) {
							MapSearchRegionNameActivity.this.onGetInputtips(tipList, rCode);
						}
					}
				});
		try {
			inputTips.requestInputtips(keyword, LocationUtil.getAdCode());
		} catch (com.amap.api.services.core.AMapException e) {
			// On failure the exception is only printed, and the list and message keep their
			// previous state.
			e.printStackTrace();
		}
	}

	@Override
	public void onGetInputtips(List<Tip> tipList, int rCode) {
		if (tipList != null && tipList.size() > 0) {//正确返回
			emptyLayout.setVisibility(View.GONE);
			tips.clear();
			tips.addAll(tipList);
			adapter.notifyDataSetChanged();
		}else{
			emptyText.setText("根据您输入的\""+ keyword +"\"未找到位置信息");
			tips.clear();
			adapter.notifyDataSetChanged();
			emptyLayout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The launching intent is reused as the result, so any extras it carried go back along
		// with the new ones.
		Intent intent = getIntent();
		Tip tip = tips.get(position);
		// A tip without a point cannot supply coordinates, so the click is ignored and the screen
		// stays open.
		if (tip.getPoint() == null) {
			return;
		}
		intent.putExtra("latitude", tip.getPoint().getLatitude());
		intent.putExtra("longitude", tip.getPoint().getLongitude());
		// District and name are joined with no separator.
		intent.putExtra("pointName", tip.getDistrict()+tip.getName());
		setResult(10002, intent);
		finish();
	}
	
	final class TipAdapter extends BaseAdapter {
		@Override
		public final int getCount() {
			return tips.size();
		}
		@Override
		public final Object getItem(int position) {
			return null;
		}
		@Override
		public final long getItemId(int position) {
			return 0;
		}
		@Override
		public final View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			View view = View.inflate(getApplicationContext(), R.layout.item_rim_point, null);
			TextView tv_name = (TextView)view.findViewById(R.id.tv_name);
			TextView tv_address = (TextView)view.findViewById(R.id.tv_address);
			tv_name.setText(tips.get(position).getName());
			tv_address.setText(tips.get(position).getDistrict());
			return view;
		}
	}
}
