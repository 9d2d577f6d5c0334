/*
 * Collects a display name, password and optional picture to complete an invited user's account,
 * then posts them as a multipart form. Extras give the invite id, account, message and whether a
 * parent sent the invite; that flag picks the JSON part name, the endpoint from
 * Uris.getCompleteInfo and the submit label. onCreate swaps in this activity's notifier, reads
 * extras, runs the parent's onCreate, restores the notifier and sets the layout, whose
 * notification runs onViewChanged to bind views and listeners. The submit handler validates input,
 * builds an InviteCompleteInfoRequest, shows loadingDialog and hands the upload to HttpConnector
 * with a SubmitCallback holding the activity and request.
 */
package torvafen.android.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.db.po.InviteCompleteInfoRequest;
import torvafen.android.libary.types.HttpUIHandler;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.libary.utils.http.HttpConnector;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.PopupUpSelect;

public final class CompleteInfoActivity_ extends CompleteInfoActivity
	implements HasViews, OnViewChangedListener
{

	private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
	public final void onCreate(Bundle savedInstanceState) {
		// Registration in the next line goes to viewNotifier because it is current; the earlier
		// notifier is restored after super.onCreate.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		// Extras are read before the parent's onCreate so inviteId, inviteByParent and
		// inviteMessage are set when it runs.
		readExtras();
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// Setting the layout fires viewNotifier, which runs onViewChanged and so fills the view
		// fields used below.
		setContentView(torvafen.android.parent.R.layout.ba);
	}

    @Override
	public final void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		viewNotifier.notifyViewChanged(this);
	}

    @Override
	public final void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		viewNotifier.notifyViewChanged(this);
	}

    @Override
	public final void setContentView(View view) {
		super.setContentView(view);
		viewNotifier.notifyViewChanged(this);
	}

    /**
     *
     * build Intent to start this Activity.
     * @param context The context to start from
     */
	public static CompleteInfoIntentBuilder intentBuilder(Context context) {
        return new CompleteInfoIntentBuilder(context);
    }

	public final static class CompleteInfoIntentBuilder
			extends ActivityIntentBuilder<CompleteInfoActivity_.CompleteInfoIntentBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

		public CompleteInfoIntentBuilder(Context context) {
			super(context, CompleteInfoActivity_.class);
		}

        /**
         * Starts the activity, for a result where the starting component allows it.
         * */
        @Override
        public final void startForResult(int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    fragment.startActivityForResult(intent, requestCode);
                } else {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                }
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    context.startActivity(intent);
                } else {
                    context.startActivity(intent, lastOptions);
                }
            }
        }

    }

    @Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		if (SdkVersionHelper.getSdkInt() < 5) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					if (event.getRepeatCount() == 0) {
						onBackPressed();
					}
					break;
				default:
					break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final void onViewChanged(HasViews hasViews) {
		inviteMessageView = ((TextView) hasViews.findViewById(torvafen.android.parent.R.id.id));
		nameInput = ((EditText) hasViews.findViewById(2131624308));
		submitButton = ((Button) hasViews.findViewById(torvafen.android.parent.R.id.ih));
		passwordInput = ((EditText) hasViews.findViewById(torvafen.android.parent.R.id.ig));
		pictureView = ((RoundedImageView) hasViews.findViewById(torvafen.android.parent.R.id.ie));
		// Listeners are attached only to views the layout actually contains.
		if (submitButton!= null) {
			submitButton.setOnClickListener(new android.view.View.OnClickListener() {


				@Override
				public void onClick(View view) {
					CompleteInfoActivity_ activity_ = CompleteInfoActivity_.this;
					// Both inputs are trimmed, so whitespace-only text counts as empty; for
					// example "   " becomes "" and shows the name toast.
					String displayName = activity_.nameInput.getText().toString().trim();
					String password = activity_.passwordInput.getText().toString().trim();
					// Device info is refreshed on each tap, even when validation then stops the
					// submit.
					activity_.deviceInfo = DeviceUtil.getMoreInfo();
					// Checks run in order: empty name, empty password, then password format; the
					// last two show the same message resource.
					if (TextUtils.isEmpty(displayName)) {
						AlertUtil.showToast(torvafen.android.parent.R.string.fd);
					} else if (TextUtils.isEmpty(password)) {
						AlertUtil.showToast(torvafen.android.parent.R.string.fc);
					} else if (!CheckUtil.isValidPassword((CharSequence) password)) {
						AlertUtil.showToast(torvafen.android.parent.R.string.fc);
					} else {
						InviteCompleteInfoRequest request = new InviteCompleteInfoRequest();
						request.displayName = displayName;
						request.password = password;
						request.inviteId = activity_.inviteId;
						request.tempUserId = activity_.inviteId;
						// pictureData stays null until the user picks a picture, and then no
						// picture part is sent.
						byte[] picture = activity_.pictureData;
						Map map = new HashMap<>();
						try {
							// The form part name depends on who sent the invitation
							if (activity_.inviteByParent) {
								// UTF-8 is a charset every Java platform must support, so the
								// catch is not expected to run.
								map.put("familyJoinRequest", JsonUtil.toJson(request).getBytes("UTF-8"));
							} else {
								map.put("userInfo", JsonUtil.toJson(request).getBytes("UTF-8"));
							}
						} catch (UnsupportedEncodingException e) {}
						if (picture != null) {
							map.put("userPicture", picture);
						}
						// A new Post is built per tap, so each submit sends its own request.
						URI completeInfo = Uris.getCompleteInfo(activity_.inviteByParent);
						Post restRequest = new Post(completeInfo);
						// The dialog is shown before the async call so it covers the whole upload;
						// the callback receives both the activity and the request it was built
						// from.
						activity_.loadingDialog.show();
						HttpConnector.executeMultipartAsync(restRequest, map,
								new HttpUIHandler(new CompleteInfoActivity.SubmitCallback(activity_, request)));
					}
				}
			}
			);
		}
		// Tapping the picture offers two image sources in a popup.
		if (pictureView!= null) {
			pictureView.setOnClickListener(new android.view.View.OnClickListener() {


				@Override
				public void onClick(View view) {
					CompleteInfoActivity activity = CompleteInfoActivity_.this;
					// Each label gets a suffix, "::1" or "::2", marking which of the two entries
					// it is.
					String[] options = {activity.getResources().getString(torvafen.android.parent.R.string.iv) + "::1",
							activity.getResources().getString(torvafen.android.parent.R.string.iw) + "::2"};
					// The popup is not kept in a field; the chosen entry is reported to
					// PictureSourceListener.
					new PopupUpSelect(activity, options, new CompleteInfoActivity.PictureSourceListener(activity), null);
				}
			}
			);
		}
		// The back button is hidden for this screen.
		setBackButtonVisible(false);
		// These two calls use the views without a null check, so the layout must contain both ids
		// or onViewChanged throws.
		inviteMessageView.setText(inviteMessage);
		// The button label is one of two fixed strings, chosen by inviteByParent.
		submitButton.setText(inviteByParent ? "\u5b8c\u6210" : "\u4e0b\u4e00\u6b65");
	}

	@Override
	public View findViewById(int id) {
		return super.findViewById(id);
	}

	/**
	 * Each field changes only when its key is present; the "inviteUserId" extra is stored as
	 * inviteId.
	 */
	private void readExtras() {
		Bundle extras_ = getIntent().getExtras();
		if (extras_!= null) {
			if (extras_.containsKey("inviteUserId")) {
				inviteId = extras_.getLong("inviteUserId");
			}
			if (extras_.containsKey("userAccount")) {
				userAccount = extras_.getString("userAccount");
			}
			if (extras_.containsKey("inviteByParent")) {
				inviteByParent = extras_.getBoolean("inviteByParent");
			}
			if (extras_.containsKey("inviteMessage")) {
				inviteMessage = extras_.getString("inviteMessage");
			}
		}
	}

    @Override
    public final void setIntent(Intent newIntent) {
    	super.setIntent(newIntent);
        // Re-reading keeps the invite fields in step with a replacement intent.
        readExtras();
    }

}
