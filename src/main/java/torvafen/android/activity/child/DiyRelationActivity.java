/*
 * Lets the user type a custom relation name, or pick one from earlier custom names, and returns it
 * to the calling screen. The list of earlier names and the title come from the starting intent.
 * Each name is shown as a tag, and tapping a tag copies its text into the edit box. The single
 * menu action checks that the text is not blank, then returns it as the "child_relation" extra
 * with RESULT_OK and closes.
 */
package torvafen.android.activity.child;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.view.WordWrapView;

public class DiyRelationActivity extends BaseActivity {
	WordWrapView relationWordView;
	EditText relationEdit;
	TextView titleView;
	ArrayList<String> customList;
	private String title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diy_relation);
		customList =  getIntent().getStringArrayListExtra("mCustomList");
		title = getIntent().getStringExtra("mTitle");
		// A missing or empty extra is replaced by an empty list, so later code never works on
		// null.
		if(CheckUtil.isEmpty(customList)){
			customList = new ArrayList<String>();
		}
		
		relationWordView = (WordWrapView)findViewById(R.id.mDiyRelationWordView);
		relationEdit = (EditText)findViewById(R.id.mDiyRelationEdit);
		titleView = (TextView)findViewById(R.id.mDiyRelationTitle);
		titleView.setText(title);
		relationEdit.requestFocus();
		// Runs after the views are bound, because it adds tags to relationWordView and wires taps
		// to relationEdit.
		onPermissionChanged();
	}
	
    // Adds a tag for each custom relation; tapping a tag copies its text into the edit box.
    private void onPermissionChanged() {
    	if(!CheckUtil.isEmpty(customList)){
    		for(int i=0;i<customList.size();i++){
    			View v = View.inflate(this, R.layout.item_child_relation_name, null);
    			final TextView nameView = (TextView)v.findViewById(R.id.mTagRelationTextView);
    			nameView.setText(customList.get(i));
    			v.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						relationEdit.setText(nameView.getText().toString());
					}
				});
    			relationWordView.addView(v);
    		}
    	}
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// 5 is SHOW_AS_ACTION_IF_ROOM (1) combined with SHOW_AS_ACTION_WITH_TEXT (4). Menu.add
		// with only a title gives the item id 0, and onOptionsItemSelected matches on that id.
		menu.add(R.string.finish).setShowAsAction(5);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case 0:
				String relation = relationEdit.getText().toString();
				// Blank input only shows a toast and keeps the screen open with no result set.
				if (CheckUtil.isBlank((CharSequence) relation)) {
					AlertUtil.showToast("关系不能为空");
				} else {
					Intent intent = new Intent();
					intent.putExtra("child_relation", relation);
					setResult(RESULT_OK, intent);
					finish();
				}
				break;
		}
		return super.onOptionsItemSelected(item);
	}

}
