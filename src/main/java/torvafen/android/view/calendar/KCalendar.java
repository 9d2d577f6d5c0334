package torvafen.android.view.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import torvafen.android.libary.utils.DateUtil;

/**
 * Month calendar: a row of week day names and six week rows of day cells. A day given a
 * DayTextBgColor shows that text colour and background; a tap on a day reports it as yyyy-MM-dd.
 */
public class KCalendar extends LinearLayout {

	public static class DayTextBgColor {
		public int textColor;
		public int bgResId;
	}

	public interface OnCalendarClickListener {
		void onDayClick(String day);
	}

	public interface OnMonthChangeListener {
		void onMonthChanged(int year, int month);
	}

	private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};

	/** Keyed by yyyy-MM-dd. */
	public final Map<String, DayTextBgColor> dayBgColorMap = new HashMap<String, DayTextBgColor>();
	public final List<String> markedDates = new ArrayList<String>();
	private OnCalendarClickListener clickListener;
	private OnMonthChangeListener monthListener;
	private int year;
	private int month;

	public KCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		Calendar now = Calendar.getInstance();
		showCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
	}

	public void setOnCalendarClickListener(OnCalendarClickListener listener) {
		clickListener = listener;
	}

	public void setOnCalendarDateChangedListener(OnMonthChangeListener listener) {
		monthListener = listener;
	}

	public void nextMonth() {
		showMonth(month == 12 ? year + 1 : year, month % 12 + 1);
	}

	public void lastMonth() {
		showMonth(month == 1 ? year - 1 : year, month == 1 ? 12 : month - 1);
	}

	private void showMonth(int year, int month) {
		showCalendar(year, month);
		if (monthListener != null) {
			monthListener.onMonthChanged(year, month);
		}
	}

	public void setCalendarDayBgColor(Date date, DayTextBgColor color) {
		String day = DateUtil.formatDate(date.getTime());
		dayBgColorMap.put(day, color);
		if (!markedDates.contains(day)) {
			markedDates.add(day);
		}
		showCalendar(year, month);
	}

	/** month counts from 1. */
	public void showCalendar(int year, int month) {
		this.year = year;
		this.month = month;
		removeAllViews();
		LinearLayout header = newRow();
		for (String name : WEEK_DAYS) {
			header.addView(newCell(name), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, 1);
		int offset = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int week = 0; week < 6; week++) {
			LinearLayout row = newRow();
			for (int i = 0; i < 7; i++) {
				int dayOfMonth = week * 7 + i - offset + 1;
				TextView cell = newCell(dayOfMonth >= 1 && dayOfMonth <= days ? String.valueOf(dayOfMonth) : "");
				if (dayOfMonth >= 1 && dayOfMonth <= days) {
					calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
					final String day = DateUtil.formatDate(calendar.getTimeInMillis());
					DayTextBgColor color = dayBgColorMap.get(day);
					if (color != null) {
						cell.setTextColor(color.textColor);
						cell.setBackgroundResource(color.bgResId);
					}
					cell.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (clickListener != null) {
								clickListener.onDayClick(day);
							}
						}
					});
				}
				row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			}
		}
	}

	private LinearLayout newRow() {
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(HORIZONTAL);
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return row;
	}

	private TextView newCell(String text) {
		TextView cell = new TextView(getContext());
		int padding = (int) (8 * getResources().getDisplayMetrics().density);
		cell.setPadding(0, padding, 0, padding);
		cell.setGravity(Gravity.CENTER);
		cell.setText(text);
		return cell;
	}
}
