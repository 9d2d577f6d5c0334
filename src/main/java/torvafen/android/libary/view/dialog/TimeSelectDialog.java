/*
 * Shows a bottom sheet of three chained wheels that pick a date, an hour and a minute from
 * DateTimeConstants. On confirm it writes the picked labels into displayView and reports the
 * moment as epoch milliseconds. The children of each DateTimeItem fill the next wheel: the
 * province wheel's item feeds the city wheel, whose item feeds the district wheel. Changing an
 * earlier wheel therefore rebuilds the later ones. Item keys are display text, and item values are
 * parsed into the time.
 */
package torvafen.android.libary.view.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.kankan.wheel.widget.OnWheelChangedListener;
import com.kankan.wheel.widget.WheelView;
import com.kankan.wheel.widget.adapters.ArrayWheelAdapter;

import java.util.Calendar;
import java.util.List;

import torvafen.android.libary.R;
import torvafen.android.libary.types.DateTimeConstants;
import torvafen.android.libary.types.DateTimeConstants.DateTimeItem;
import torvafen.android.libary.utils.DateUtil;

public class TimeSelectDialog extends BaseActionsDialog implements OnWheelChangedListener {
	private View popupView;
	private WheelView provinceWheel;
	private WheelView cityWheel;
	private WheelView districtWheel;
	private TextView confirmButton;
	private TextView cancelButton;

	private ArrayWheelAdapter<DateTimeItem> provinceAdapter;
	private ArrayWheelAdapter<DateTimeItem> cityAdapter;
	private ArrayWheelAdapter<DateTimeItem> districtAdapter;
	private TextView displayView;
	private Context context;
	private PathPopupWindowListen listener;

	public interface PathPopupWindowListen {
		public void onTimeSelected(long time);
	}

	public TimeSelectDialog(Context context, TextView displayView, PathPopupWindowListen listener) {
		super(context);
		this.context = context;
		this.displayView = displayView;
		this.listener = listener;
		super.show(Gravity.BOTTOM);
	}

	/**
	 * Parses the province value as a date in the current year, then sets the hour and minute from
	 * the city and district values, with seconds and milliseconds zeroed. Any exception, such as a
	 * value that fails to parse, leaves the result at 0.
	 */
	private long getSelectedTime() {
		String monthStr = provinceAdapter.b(provinceWheel.getCurrentItem()).value;
		String minuteStr = districtAdapter.b(districtWheel.getCurrentItem()).value;
		String hourStr = cityAdapter.b(cityWheel.getCurrentItem()).value;
		long time = 0;
		try {
			Calendar c = Calendar.getInstance();
			int thisYear = c.get(Calendar.YEAR);
			// In December, a value whose text before 月 is 1 belongs to the next year: on a
			// December day, picking a January date gives the coming January, not the past one.
			if (c.get(Calendar.MONTH) + 1 == 12 && monthStr.substring(0, monthStr.indexOf("月")).equals("1"))
				thisYear += 1;// 处理12月要选01月份的bug
			c.setTime(DateUtil.CHINESE_DATE_FORMAT.parse(thisYear + "年" + monthStr));
			c.set(Calendar.HOUR_OF_DAY, Integer.valueOf(hourStr));
			c.set(Calendar.MINUTE, Integer.valueOf(minuteStr));
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			time = c.getTime().getTime();
		} catch (Exception e) {
		}
		return time;
	}

	/**
	 * Uses the selected province item's children as the city list and resets the city wheel to its
	 * first entry, then rebuilds the district wheel from that entry.
	 */
	private void updateCities() {
		int pCurrent = provinceWheel.getCurrentItem();
		List<DateTimeItem> districtList = provinceAdapter.b(pCurrent).children;
		cityAdapter = new ArrayWheelAdapter<DateTimeItem>(context, districtList);
		cityWheel.setViewAdapter(cityAdapter);
		cityWheel.setCurrentItem(0);
		updateDistricts();
	}

	/**
	 * Rebuilds the district wheel from the children of the current city item.
	 */
	private void updateDistricts() {
		int pCurrent = cityWheel.getCurrentItem();
		List<DateTimeItem> tmpList = cityAdapter.b(pCurrent).children;
		districtAdapter = new ArrayWheelAdapter<DateTimeItem>(context, tmpList);
		districtWheel.setViewAdapter(districtAdapter);
	}

	@Override
	public final void a(WheelView wheel) {
		if (wheel == provinceWheel) {
			updateCities();
		} else if (wheel == cityWheel) {
			updateDistricts();
		}
	}

	@Override
	protected final void initContentView() {
		popupView = LayoutInflater.from(context).inflate(R.layout.layout_select_prov_popup, contentLayout, true);
		final View containerLayout = popupView.findViewById(R.id.container_layout);
		TextView titleView = (TextView) popupView.findViewById(R.id.mTitleField);
		titleView.setText("选择时间");

		View popupContentView = popupView;
		provinceWheel = (WheelView) popupContentView.findViewById(R.id.mProvince);
		cityWheel = (WheelView) popupContentView.findViewById(R.id.mCity);
		districtWheel = (WheelView) popupContentView.findViewById(R.id.mDistrict);
		confirmButton = (TextView) popupContentView.findViewById(R.id.mConfirmButton);
		cancelButton = (TextView) popupContentView.findViewById(R.id.mCancelButton);

		// 添加change事件
		provinceWheel.a(this);
		// 添加change事件
		cityWheel.a(this);
		// 添加change事件
		districtWheel.a(this);
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		// 设置日期内容

		provinceAdapter = new ArrayWheelAdapter<DateTimeItem>(context, new DateTimeConstants().getConstants());
		provinceWheel.setViewAdapter(provinceAdapter);
		// Fills the two dependent wheels from the first item of the first wheel before the sheet
		// is used.
		updateCities();
		updateDistricts();

		// A release above the top of containerLayout closes the sheet; returning true consumes
		// every touch on the popup view.
		popupView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int height = containerLayout.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

		// A Back key press closes the sheet; returning false lets the key event continue on.
		popupView.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
					dismiss();
				}
				return false;
			}
		});
	}

	@Override
	protected final void applySettings() {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.mConfirmButton) {
			StringBuffer sBuffer = new StringBuffer();
			// The display text is the three item keys joined by single spaces.
			sBuffer.append(provinceAdapter.b(provinceWheel.getCurrentItem()).key).append(" ").append(cityAdapter.b(cityWheel.getCurrentItem()).key).append(" ").append(districtAdapter.b(districtWheel.getCurrentItem()).key);
			displayView.setText(sBuffer.toString());
			// The listener may receive 0 when getSelectedTime fails to parse.
			if (listener != null)
				listener.onTimeSelected(getSelectedTime());
			dismiss();
		} else if (id == R.id.mCancelButton) {
			dismiss();
		}
	}
}
