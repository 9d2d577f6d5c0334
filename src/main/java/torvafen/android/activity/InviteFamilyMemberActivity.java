/*
 * Sends a family invitation to a phone number that the user types or picks from the device
 * contacts. onCreate sets the input hint from the user's stored gender and shows a tip only when
 * the user has classes. Picking a contact returns to onActivityResult, which looks up that
 * contact's phone rows and copies a number into the input. The send menu item strips whitespace,
 * checks the number and issues a GET whose parsed result drives a success or failure dialog.
 */
package torvafen.android.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torvafen.hedone.api.FamilyResourceImpl;

import java.util.Locale;
import java.util.Map;

import torvafen.android.activity.base.BaseActivity;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.ViewUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.view.PromptDialog;

public class InviteFamilyMemberActivity extends BaseActivity
{
    private EditText phoneInput;
    private View addressBookButton;
    /**
     * Last number read from contacts; sending reads the input field instead, so edits made after
     * picking are what get sent.
     */
    private String phoneNumber;

    public static void start(Context context)
    {
        context.startActivity(new Intent(context, InviteFamilyMemberActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_family_member);
        phoneInput = (EditText) findViewById(R.id.input_invite_phone_number);
        addressBookButton = findViewById(R.id.phone_number_by_addressBook);
        TextView tip = (TextView)findViewById(R.id.mClassGroupTip);
        addressBookButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                // Request code 119 is not checked in onActivityResult, which reacts to any OK
                // result.
                startActivityForResult(intent, 119);
            }
        });
        // A missing profile or any other failure in the lookup leaves the gender at 0.
        int gender = 0;
        try
        {
            gender = LoginResultDAO.getInstance().getUserProfile().getGender();
        }
        catch (Exception e)
        {
        }
        // Gender 1 selects the first hint; every other value, including the fallback 0, selects
        // the second.
        phoneInput.setHint(gender == 1 ? "孩子妈妈的手机号" : "孩子爸爸的手机号");
        // The tip is visible only when the stored class list is non-empty.
        ViewUtil.setVisible(tip, !CheckUtil.isEmpty(LoginResultDAO.getInstance().getClasses()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Any failure while reading the contact, such as an empty cursor or a missing column, is
        // caught and printed, and the input keeps its old text.
        if (resultCode == RESULT_OK)
        {
            Cursor cursor = null;
            Cursor phones = null;
            try
            {
                Uri contactData = data.getData();
                ContentResolver cr = getContentResolver();
                // loadInBackground is called directly, so the contact query runs on the calling
                // thread.
                cursor = new CursorLoader(this, contactData, null, null, null, null).loadInBackground();
                cursor.moveToFirst();
                String contactId = cursor.getString(cursor.getColumnIndex(Contacts._ID));
                // Looks up every phone row belonging to the picked contact's id.
                phones = cr.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
                // Each row overwrites the input, so with several numbers the last one wins, with
                // the cursor placed at its end.
                while (phones.moveToNext())
                {
                    phoneNumber = phones.getString(phones.getColumnIndex(Phone.NUMBER));
                    phoneInput.setText(phoneNumber);
                    phoneInput.setSelection(phoneNumber == null ? 0 : phoneNumber.length());
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                // Both cursors are closed in finally, whether the lookup finished or threw.
                if(cursor != null)
                    cursor.close();
                if(phones != null)
                    phones.close();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        menu.add(0, 1, 0, "发送").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
        case 1:
        {
            // All whitespace is removed before validation, so "123 456" becomes "123456".
            final String phoneNumber = phoneInput.getText().toString().trim().replaceAll("\\s*", "");
            if (CheckUtil.isPhoneNumber(phoneNumber))
            {
                FamilyResourceImpl familyApi = FamilyResourceImpl.getInstance();
                HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener()
                {
                    @Override
                    public void onHttpResult(boolean isSuc, Object result)
                    {
                        // The result arrives as a map; only its "result" entry is read, and an
                        // unsuccessful call, a null map or an unrecognized value shows nothing.
                        Map<String, String> resultMap = (Map<String, String>) result;
                        loadingDialog.hideLoading();
                        if (isSuc && resultMap != null)
                        {
                            String resultString = resultMap.get("result");
                            // "ok" shows a confirmation that closes the activity when confirmed;
                            // "gender" and "normal" show a failure message combining a common
                            // prefix with a specific reason.
                            if ("ok".equals(resultString))
                            {
                                DeviceUtil.hideSoftInput(InviteFamilyMemberActivity.this);
                                PromptDialog.showConfirm(getFragmentManager(), new PromptDialog.DialogCallback()
                                {
                                    @Override
                                    public void onConfirm()
                                    {
                                        finish();
                                    }
                                }, null, getString(R.string.invite_family_succeed));
                            }
                            else if ("gender".equals(resultString))
                            {
                                PromptDialog.showMessage(getFragmentManager(), null,
                                        getString(R.string.new_child_fail) + getString(R.string.gender_conflict), R.string.ok);
                            }
                            else if ("normal".equals(resultString))
                            {
                                PromptDialog.showMessage(getFragmentManager(), null,
                                        getString(R.string.new_child_fail) + getString(R.string.family_complete), R.string.ok);
                            }
                        }
                    }
                };
                // The number is put into the path, while the session key goes in the query string.
                String path = "/user/family/invite/{phone}".replace("{phone}", String.valueOf(phoneNumber));
                String params = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
                // The response goes to InviteFamilyMemberResult together with the listener, whose
                // onHttpResult receives the map read above.
                HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, params)),
                        new FamilyResourceImpl.InviteFamilyMemberResult(familyApi, listener));
            }
            else
                AlertUtil.showToast(R.string.reg_error_phone);
        }
        }
        // The base class handler runs for every item, including after a send.
        return super.onOptionsItemSelected(item);
    }
}
