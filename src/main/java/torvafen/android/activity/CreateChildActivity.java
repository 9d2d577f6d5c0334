/*
 * Collects a new child's name, birthday, gender, relation to the user, optional avatar and
 * interests, and submits them as one multipart POST. onCreate wires the views, preselects the
 * relation from the stored user profile and shows today as the birthday. The avatar and the
 * interests are filled in through other activities whose results arrive in onActivityResult. The
 * done menu item checks the form, sends it, and on success notifies the login service, stores the
 * returned JSON and finishes. The submitEnabled flag blocks a second submit while a request is
 * still running.
 */
package torvafen.android.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.hedone.model.ChildBaseInfoFormRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import torvafen.android.activity.base.BaseActivity;
import torvafen.android.adapter.ChildInterestingAdapter;
import torvafen.android.db.manager.AccountManager;
import torvafen.android.db.table.UserProfile;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.types.po.ChildFamilyRelation;
import torvafen.android.libary.utils.ImageUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.EventReport;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.PopupUpSelect;
import torvafen.android.util.CropUtils;

public class CreateChildActivity extends BaseActivity
{
    private TextView birthdayText;
    private TextView nameText;
    private RoundedImageView avatarView;
    private RadioGroup genderGroup;
    /**
     * Encoded image of the last cropped avatar; null until a crop returns, and then no attachBytes
     * part is sent.
     */
    private byte[] avatarBytes;
    private RadioButton femaleButton;
    private RadioButton maleButton;
    /**
     * Null means no relation has been chosen yet; the submit check refuses to send while it is
     * null.
     */
    private ChildFamilyRelation relation;
    private TextView relationDisplay;
    private View relationArrow;
    private View relationSelect;
    private GridView interestingGrid;
    private ChildInterestingAdapter interestingAdapter;
    private View interestingSelect;
    /**
     * Birthday parts kept in Calendar form, with month zero-based as Calendar.MONTH and DatePicker
     * use it; the submitted birthday is built from these, not from the displayed text.
     */
    private int year;
    private int month;
    private int day;
    /**
     * One shared pattern both formats the birthday for display and parses it back on submit, so
     * the text the activity writes can always be read back.
     */
    static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年M月d日", Locale.CHINA);
    /**
     * Interest ids as returned by the interest picker; they are passed back to it as "mSelected"
     * so earlier choices stay selected, and are sent only when non-empty.
     */
    String interestingIds;
    private View nameLayout;
    private boolean backButtonDisabled;
    /**
     * False from the moment a request is sent until its callback runs, so repeated taps on done do
     * nothing.
     */
    boolean submitEnabled = true;
    private int startType;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_child);

        nameText = (TextView) findViewById(R.id.text_input_name);
        birthdayText = (TextView) findViewById(R.id.text_input_birthday);
        avatarView = (RoundedImageView) findViewById(R.id.reg_user_capture);
        genderGroup = (RadioGroup) findViewById(R.id.radioGroup_gender);
        femaleButton = (RadioButton) findViewById(R.id.radioButton_female);
        maleButton = (RadioButton) findViewById(R.id.radioButton_male);
        relationSelect = findViewById(R.id.relation_select);
        relationDisplay = (TextView) findViewById(R.id.relation_display);
        relationArrow = findViewById(R.id.relation_arrow);
        interestingSelect = findViewById(R.id.interesting_select);
        interestingGrid = (GridView) findViewById(R.id.mInterestingGrid);
        nameLayout = findViewById(R.id.mChildNameLayout);
        interestingAdapter = new ChildInterestingAdapter(this, false);
        interestingGrid.setAdapter(interestingAdapter);

        birthdayText.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                // Dialog id 1 is the date picker built in onCreateDialog and refreshed in
                // onPrepareDialog.
                showDialog(1);
            }
            
        });
        interestingSelect.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                EventReport.trackKeyValueEvent(arg0.getContext(), "childinfo_detail_updatechildInfo_updateinterest", "OK");
                Intent intent = new Intent(CreateChildActivity.this, ChildInterestingActivity.class);
                intent.putExtra("mSelected", interestingIds);
                // Request code 112 is the branch in onActivityResult that reads the chosen
                // interest ids.
                startActivityForResult(intent, 112);
            }
        });
        Intent intent = getIntent();
        // Defaults to false, so the back button stays enabled unless the caller asks otherwise.
        backButtonDisabled = intent.getBooleanExtra("disableBackButton", false);
        startType = intent.getIntExtra("startType", 0);
        setBackButtonEnabled(!backButtonDisabled);

        // A father or mother profile fixes the relation and hides the selector arrow; any other
        // profile leaves the relation open for the user to pick.
        UserProfile profile = AccountManager.getInstance().getUserProfile();
        if(profile!=null)
        {
            if(profile.isFather())
            {
                showRelation(ChildFamilyRelation.FATHER);
            }
            else if(profile.isMother())
            {
                showRelation(ChildFamilyRelation.MOTHER);
            }
            else
            {
                showRelation(null);
            }
        }
        // The calendar starts at the current time, so the birthday initially shows today's date.
        Calendar c = Calendar.getInstance();
        long defaultTime = 0;
        if(defaultTime > 0)
            c.setTimeInMillis(defaultTime);
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        updateBirthdayText();
    }

    /**
     * Stores the relation and updates its row: a known relation shows its label with the arrow
     * hidden, while null shows the arrow and attaches the picker; that listener stays attached
     * after a pick, so the choice can be changed again.
     */
    private void showRelation(ChildFamilyRelation relation)
    {
        this.relation = relation;
        if(relation == ChildFamilyRelation.FATHER)
        {
            ViewUtil.setTextOrHide(relationDisplay, getString(R.string.father));
            ViewUtil.setVisible(relationArrow, false);
        }
        else if(relation == ChildFamilyRelation.MOTHER)
        {
            ViewUtil.setTextOrHide(relationDisplay, getString(R.string.mother));
            ViewUtil.setVisible(relationArrow, false);
        }
        else
        {
            ViewUtil.setVisible(relationArrow, true);
            relationSelect.setOnClickListener(new View.OnClickListener()
            {
                
                @Override
                public void onClick(View v)
                {
                    // Entries use a "label::value" form; onSelect maps index 1 to FATHER and every
                    // other index to MOTHER.
                    String[] array = new String[]{getString(R.string.father)+"::"+1,getString(R.string.mother)+"::"+2};
                            
                    new PopupUpSelect(CreateChildActivity.this, array, new PopupUpSelect.PopupSelectListener()
                    {
                        @Override
                        public void onSelect(int index)
                        {
                            showRelation(index==1?ChildFamilyRelation.FATHER:ChildFamilyRelation.MOTHER);
                        }
                    }, getString(R.string.child_relation));
                }
            });
        }
    }
    @Override
    protected final void onCaptureResult(String filePath)
    {
        super.onCaptureResult(filePath);
        // Captured photos and gallery picks both go through cropping before they can become the
        // avatar.
        CropUtils.startCrop(this, Uri.parse(filePath));
    }

    @Override
    protected final void onPickResult(String str)
    {
        super.onPickResult(str);
        CropUtils.startCrop(this, Uri.parse(str));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Item id 1 is the case handled in onOptionsItemSelected.
        menu.add(0, 1, 0, R.string.done)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case 1:
            {
                // Checks run in this order: name present, name without symbols, birthday not in
                // the future, gender chosen, relation chosen; the first failure shows a toast and
                // breaks without sending.
                if(!submitEnabled)
                    break;
                if (TextUtils.isEmpty(nameText.getText().toString().trim())) {
                    AlertUtil.showToast(R.string.please_input_name);
                    break;
                }
                if (CheckUtil.containsSymbols(nameText.getText().toString().trim())) {
                    AlertUtil.showToast(R.string.please_do_not_input_symbols);
                    break;
                }
                // The displayed text is parsed only for the future-date check; parsing gives
                // midnight of that day, so picking today passes and picking tomorrow is rejected.
                long birthday = 0;
                Date d = null;
                try {
                    d = dateFormat.parse(birthdayText.getText().toString().trim());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                birthday = d.getTime();
                if (birthday > System.currentTimeMillis()) {
                    AlertUtil.showToast(R.string.new_child_input_birthday);
                    break;
                }
                if (!femaleButton.isChecked() && !maleButton.isChecked()) {
                    AlertUtil.showToast(R.string.please_input_gender);
                    break;
                }
                if(relation == null)
                {
                    AlertUtil.showToast(R.string.please_select_relation);
                    break;
                }
                
                loadingView.showLoading();
                this.submitEnabled = false;
                // Calendar.set leaves the hour, minute and second of the current moment in place,
                // so the submitted birthday is the chosen date at the current time of day, not
                // midnight.
                Calendar c = Calendar.getInstance();
                c.set(year, month, day);
                ChildBaseInfoFormRequest vo = new ChildBaseInfoFormRequest();
                // 1 for male and 0 otherwise; the earlier check guarantees one of the two buttons
                // is checked.
                vo.gender = genderGroup.getCheckedRadioButtonId() == R.id.radioButton_male ? 1 : 0;
                vo.relation = relation.name();
                String displayName = null;
                displayName = nameText.getText().toString().trim();
                if(avatarBytes!=null)
                    vo.attachBytes = avatarBytes;
                final String name = displayName;
                
                // The session key travels in the query string, while the form fields go in the
                // multipart body.
                String params = String.format(Locale.CHINA,"sessionKey=%s",Uris.getSessionKey());
                Post request = new Post(Uris.buildRestURLForNewAPI("/user/child/create/v51", params));
                // Every field becomes a named byte-array part; "index" is always sent as "0", and
                // the avatar, name, relation and interests only when present.
                Map<String,byte[]> bytesMap = new HashMap<String, byte[]>();
                if(vo.attachBytes!=null)
                    bytesMap.put("attachBytes",vo.attachBytes);
                bytesMap.put("index", "0".getBytes());
                if(!CheckUtil.isEmpty((CharSequence) name))
                    bytesMap.put("displayName",String.valueOf(name).getBytes());
                bytesMap.put("birthday", String.valueOf(c.getTimeInMillis()).getBytes());
                bytesMap.put("gender", String.valueOf(vo.gender).getBytes());
                if(vo.relation!=null)
                    bytesMap.put("relation",String.valueOf(vo.relation).getBytes());
                if(!CheckUtil.isEmpty((CharSequence) interestingIds))
                {
                    bytesMap.put("interesting",String.valueOf(interestingIds).getBytes());
                }
                // The callback re-enables submit and hides the loading view for both outcomes; on
                // failure nothing else happens here and the form stays open for another try.
                HttpUIExecuter.multipartExecute(request, bytesMap,new HttpUIExecuter.HttpExecuteResult()
                {
                    @Override
                    public void onHttpResult(boolean isSuc, String result)
                    {
                        submitEnabled = true;
                        loadingView.hideLoading();
                        if (isSuc) {
                            if(loginService != null)
                            {
                                try {
                                    // Other activities are told the child profile changed, and the
                                    // response is stored as the new login result before the screen
                                    // closes.
                                    loginService.sendMsgToOtherActivity(Msg.BL.BL_CHILD_PROFILE_UPDATE);
                                    loginService.saveLoginResultJson(result);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                            AlertUtil.showToast("添加孩子成功");
                            finish();
                        }
                    }

                });
                
            }
        }
        // Every item, including a handled or rejected done tap, ends in the base class handler.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving the current avatar and interests as
        // they were.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 203) {
                // The cropped bitmap is passed through the shared ImageUtil.sharedBitmap. It is cleared
                // after use, so a later result cannot pick up a stale image.
                Bitmap bitmap = ImageUtil.sharedBitmap;
                avatarView.setImageBitmap(bitmap);
                avatarBytes = ImageUtil.bitmapToBytes(bitmap);
                ImageUtil.sharedBitmap = null;
            }else if(requestCode == 112)
            {
                // The picker returns its ids under "common.def.unique.key"; the adapter is updated
                // so the grid shows the new selection.
                interestingIds = data.getStringExtra("common.def.unique.key");
                interestingAdapter.setSelectedIds(interestingIds);
            }
        }
    }

    public void selectCapture(View view) {
        showImagePicker(imagePickerOptions);
    }

    /**
     * A fresh calendar gets the stored date and is formatted for display; month is zero-based in
     * the field but one-based in the pattern, so month 0 shows as 1.
     */
    private void updateBirthdayText() {
        Calendar c = Calendar.getInstance();
        c.set(year, month, day);
        birthdayText.setText(dateFormat.format(c.getTime()));
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only id 1 produces a dialog; any other id returns null.
        Dialog dialog = null;
        switch (id) {
        case 1:
            dialog = new DatePickerDialog(this, dateSetListener, year, month, day);
            break;
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
        case 1:
            ((DatePickerDialog) dialog).updateDate(year, month, day);
            break;
        }
    }

    /**
     * Writes the picked date back into the fields and refreshes the text.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener()
    {
        @Override
        public final void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth){
            // The parameter named year hides the field, so the field is reached through the outer
            // instance; month and day have different parameter names.
            CreateChildActivity.this.year = year;
            month = monthOfYear;
            day = dayOfMonth;
            updateBirthdayText();
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        submitEnabled = true;
    }

}
