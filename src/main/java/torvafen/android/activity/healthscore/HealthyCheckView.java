/*
 * Builds one row for a week's health score: it inflates a check-box layout, shows the week's start
 * and end dates stacked around a separator, and labels the check box with how many weeks ago that
 * week was. The box starts checked only for the current week. Callers read and set the selection
 * through setChecked and getChecked.
 */
package torvafen.android.activity.healthscore;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvafen.hedone.model.HealthyScoreDTO;

import java.util.Date;

import torvafen.android.activity.R;
import torvafen.android.libary.utils.DateUtil;

public class HealthyCheckView extends LinearLayout {

	private Context context;
	private HealthyScoreDTO healthyScore;

	// 默认是本周
	private CheckBox checkBox;
	private TextView dateText;
	
	public HealthyCheckView(Context context,HealthyScoreDTO healthyScore) {
		super(context);
		this.context = context;
		this.healthyScore = healthyScore;
		LayoutInflater.from(this.context).inflate(R.layout.view_healthy_bottom_check, this);
		checkBox = (CheckBox) findViewById(R.id.mPreviousWeeks);
		dateText = (TextView) findViewById(R.id.mPreviousWeeksDate);
		
		//时间范围
		long weekTime = this.healthyScore.weekTime;
		// getWeekRange is called twice on the same time; index 0 is the week start and index 1 the
		// week end.
		long startDate = DateUtil.getWeekRange(weekTime)[0];
		long endDate = DateUtil.getWeekRange(weekTime)[1];
		dateText.setText(DateUtil.formatDate(startDate) + "\n" + " l " + "\n" + DateUtil.formatDate(endDate));
				
		//本周
		long time = this.healthyScore.weekTime;
		Date date = new Date();
		Long oldTime = date.getTime() - time;
		// Whole weeks elapsed, truncated; for example ten days is 864,000,000 ms, which divided by
		// 604,800,000 ms per week gives 1, so the label is "前一周". Eight or more weeks, or a time
		// more than a week in the future, falls to "更早".
		int lastWeek = (int) (oldTime/1000/60/60/24/7);
		String weekText = "";
		switch (lastWeek) {
		case 0:
			weekText = "本周";
			break;
		case 1:
			weekText = "前一周";
			break;
		case 2:
			weekText = "前二周";
			break;
		case 3:
			weekText = "前三周";
			break;
		case 4:
			weekText = "前四周";
			break;
		case 5:
			weekText = "前五周";
			break;
		case 6:
			weekText = "前六周";
			break;
		case 7:
			weekText = "前七周";
			break;
		default:
			weekText = "更早";
			break;
		}
		checkBox.setText(weekText);
		// Only the current week is checked here; every other label keeps the check box's initial
		// state from the layout.
		if(checkBox.getText().equals("本周")){
			checkBox.setChecked(true);
		}
	}

	public void setChecked(boolean flag) { //传入是否选择
		checkBox.setChecked(flag);
	}
	
	public boolean getChecked() { //获取是否选择
		return checkBox.isChecked();
	}
}
