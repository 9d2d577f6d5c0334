/*
 * Edits one recipe line of a day's menu. It shows the food type and the content, lets the user
 * pick another type from the foods_type list, and returns the result to the caller. Saving sends
 * back position and dayOfWeek unchanged, together with the current title and content, so the day
 * page can find the row to insert or replace. Picking the fifth entry of the list opens a
 * free-text dialog for a custom type instead.
 */
package torvafen.android.activity.classgroup.food;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.api.view.HasViews;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.libary.view.InputDialog;
import torvafen.android.util.SwichStringPopupUpSelect;

public class SchoolFoodEditItemActivity extends BaseActivity
{
	String pageTitle;
	String title;
	String content;
	String dayOfWeek;
	int position;
	String editTitle;

	TextView titleField;
	EditText contentField;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// the launch class loads the extras, sets the layout and binds the fields itself
		if (this instanceof HasViews) return;
		this.setContentView(R.layout.activity_school_food_edititem);

		titleField = (TextView) this.findViewById(R.id.mTitleField);
		contentField = (EditText) this.findViewById(R.id.mContentField);

		Intent intent = this.getIntent();
		position = intent.getIntExtra("position", 0);
		title = intent.getStringExtra("title");
		content = intent.getStringExtra("content");
		pageTitle = intent.getStringExtra("pageTitle");
		dayOfWeek = intent.getStringExtra("dayOfWeek");
		editTitle = intent.getStringExtra("editTitle");

		// The field shows editTitle, the type chosen when the screen was opened, not the title
		// extra.
		titleField.setText(editTitle);
		contentField.setText(content);
		this.setTitle(dayOfWeek + " " + pageTitle);
		titleField.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				String[] mTypes = getApplicationContext().getResources().getStringArray(R.array.foods_type);
				final List<String> itemTitles = new ArrayList<String>();
				Collections.addAll(itemTitles, mTypes);
				new SwichStringPopupUpSelect(R.string.please_input,SchoolFoodEditItemActivity.this,itemTitles,new FoodTypeSelectListener(SchoolFoodEditItemActivity.this, itemTitles));
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Id 2 is what onOptionsItemSelected matches in order to save.
		MenuItem addMenuItem = menu.add(0, 2, 0, R.string.save);
		addMenuItem.setIcon(R.drawable.action_item_save);
		addMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int itemId = item.getItemId();
		if (itemId == 2)
		{
			Intent result = new Intent();
			// A position of -1 marks a new line, which tells the day page to insert a row rather
			// than replace one.
			result.putExtra("position", position);
			result.putExtra("title", titleField.getText().toString());
			result.putExtra("content", contentField.getText().toString());
			result.putExtra("dayOfWeek", dayOfWeek);
			this.setResult(Activity.RESULT_OK, result);

			this.finish();
		}
		return super.onOptionsItemSelected(item);
	}
	
	/** The food type picked for the title; index 4 (custom) asks for free text. */
	class FoodTypeSelectListener implements SwichStringPopupUpSelect.PopupSelectListener {
		final List<String> itemTitles;

		FoodTypeSelectListener(SchoolFoodEditItemActivity activity, List<String> itemTitles) {
			this.itemTitles = itemTitles;
		}

		@Override
		public void onItemSelected(int index) {
			// The typed text becomes the title in place of a list entry.
			if(index == 4){//(自定义)
				dialog = InputDialog.showInputDialog(getFragmentManager(), new InputDialog.InputCallback(){

					@Override
					public void onInputEntered(String inputContent) {
						dialog.dismiss();
						titleField.setText(inputContent);
					}
				},"",R.string.school_food,R.string.school_food_type);
			}else{
				titleField.setText(itemTitles.get(index));
			}
		}
	}

	/**
	 * Kept in a field so the input callback can dismiss the dialog that invoked it.
	 */
	DialogFragment dialog;
}
