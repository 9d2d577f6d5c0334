/*
 * Form for submitting a school reservation. The user enters content, name and phone and picks a
 * date, and the submit menu item posts these as JSON. Once the service is ready, name and phone
 * are prefilled from the login profile, and the school name is looked up through the current
 * class. The picked date is kept in the year, month and day fields, which the date dialog updates;
 * the submit step reads the date back from the text view.
 */
package torvafen.android.activity.classgroup;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import java.net.URI;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseMobileActivity;
import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.dao.SchoolProfileDao;
import torvafen.android.db.po.SchoolResever;
import torvafen.android.db.po.login.LoginResult;
import torvafen.android.db.po.relation.SimpleClassModel;
import torvafen.android.db.table.SchoolProfile;
import torvafen.android.libary.types.HttpUIHandler;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.HttpConnector;
import torvafen.android.libary.utils.http.request.Post;

public class SchoolReseverActivity extends BaseMobileActivity {

	/**
	 * Dialog id that onCreateDialog maps to the date picker.
	 */
	private static final int DIALOG_DATE = 1;

	private TextView timeView;
	private EditText nameField;
	private EditText phoneField;
	private EditText contentField;
	private TextView schoolNameView;

	/**
	 * month is zero-based, as Calendar and DatePickerDialog use it; updateDateView adds 1 only for
	 * display.
	 */
	int year;
	int month;
	int day;

	public static final String NAME_EXTRA = "resever_name";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views are looked up and initDate writes to timeView before super.onCreate runs, so the
		// layout must be set first.
		setContentView(R.layout.activity_school_resever);
		initViews();
		super.onCreate(savedInstanceState);
	}

	private void initViews(){
		contentField = (EditText) findViewById(R.id.resever_content);
		nameField = (EditText) findViewById(R.id.resever_name);
		phoneField = (EditText) findViewById(R.id.resever_phone);
		timeView = (TextView) findViewById(R.id.resever_time);
		schoolNameView = (TextView) findViewById(R.id.resever_school_name);
		timeView.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// showDialog manages the dialog: onCreateDialog builds the picker on the first
				// show, and later shows reuse it.
				showDialog(DIALOG_DATE);
			}
		});
		// 0 means no time is given, so the form starts on today's date.
		initDate(0);
	}

	@Override
	protected void onServiceReady(IServiceAIDL service) {
		super.onServiceReady(service);
		LoginResult loginResponse = getLoginResponse();
		if (loginResponse != null && loginResponse.getUserProfile() != null) {
			// Fields are prefilled only when both the login result and its profile exist, and the
			// user can still edit them.
			nameField.setText(loginResponse.getUserProfile().getDisplayName());
			phoneField.setText(loginResponse.getUserProfile().getCellphone());
		}
		// The school name needs the class model's school id; if either lookup returns null, the
		// view keeps its layout text.
		SimpleClassModel classProfile = LoginResultDAO.getSqlManager()
				.findClassModel(Uris.getCurrentClass());
		if (classProfile != null) {
			SchoolProfile schoolProfile = SchoolProfileDao.getInstance()
					.getById(classProfile.getSchoolId());
			if (schoolProfile != null) {
				schoolNameView.setText(schoolProfile.getFullName());
			}
		}
	}

	private void initDate(long date) {
		Calendar c = Calendar.getInstance();
		// Only a positive timestamp replaces the current time.
		if (date > 0) {
			c.setTimeInMillis(date);
		}
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
		updateDateView();
	}

	void updateDateView() {
		// Month and day are zero-padded to two digits so the text matches the yyyy-MM-dd pattern
		// parsed on submit. For example, month 2 and day 7 display as 03 and 07.
		timeView.setText(year + "-"
				+ (month + 1 < 10 ? ("0" + (month + 1)) : (month + 1)) + "-"
				+ (day < 10 ? "0" + day : day));
	}


	private DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int y, int m, int d) {
			year = y;
			month = m;
			day = d;
			updateDateView();
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog picker = null;
		switch (id) {
		case DIALOG_DATE:
			// The picker is seeded from the current fields, so it opens on the date shown.
			picker = new DatePickerDialog(this, dateListener, year, month, day);
			break;
		}
		// Any other id returns null.
		return picker;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item has no id, so onOptionsItemSelected recognises it by its title text.
		menu.add(R.string.submit).setShowAsAction(
				MenuItem.SHOW_AS_ACTION_IF_ROOM
						| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		// Matching is done on the title, so any item titled the same as submit triggers a
		// submission.
		if (getResources().getString(R.string.submit).equals(item.getTitle())) {
			SchoolResever resever = new SchoolResever();
			resever.setContent(contentField.getText().toString().trim());
			resever.setParentName(nameField.getText().toString().trim());
			resever.setParentPhone(phoneField.getText().toString().trim());
			Date date = null;
			try {
				// The date is parsed back from the displayed text, giving midnight in the default
				// time zone on the chosen day.
				date = new SimpleDateFormat("yyyy-MM-dd").parse(timeView
						.getText().toString().trim());
			} catch (ParseException e) {
			}
			// The reservation time is sent as epoch milliseconds.
			resever.setReserveTime(date.getTime());
			submitReservation(resever);
		}
		return super.onOptionsItemSelected(item);
	}


	/**
	 * body json: { content:,parentName:,parentPhone:,reserveTime:}
	 */
	public void submitReservation(SchoolResever schoolResever) {
		URI uri = Uris.getPostSchoolResever();
		Post request = new Post(uri);
		// The body is the reservation serialised by JsonUtil, and ReserveSubmitCallback receives
		// the reply through an HttpUIHandler.
		request.setBody(JsonUtil.toJson(schoolResever));
		HttpConnector.executeAsync(request,
				new HttpUIHandler(new ReserveSubmitCallback(this)));
	}

}
