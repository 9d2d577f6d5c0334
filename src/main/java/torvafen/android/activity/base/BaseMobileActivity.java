package torvafen.android.activity.base;

import android.content.Context;
import android.os.RemoteException;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import torvafen.android.aidl.IServiceAIDL;
import torvafen.android.db.po.login.LoginResult;

/**
 * BaseActivity with the short helpers of the school and class screens.
 */
public class BaseMobileActivity extends BaseActivity {

	public final void showLoadingDialog() {
		loadingDialog.showLoading();
	}

	public final void hideLoadingDialog() {
		loadingDialog.hideLoading();
	}

	public final IServiceAIDL getService() {
		return serviceAidl;
	}

	public final IServiceAIDL getServiceAidl() {
		return serviceAidl;
	}

	public final void navigateToMain() {
		openMainScreen();
	}

	/** The current login, or null without the service. */
	protected final LoginResult getLoginResponse() {
		try {
			return serviceAidl == null ? null : serviceAidl.getCurrentLoginResponse();
		} catch (RemoteException e) {
			return null;
		}
	}

	public final void hideKeyboard() {
		View focus = getCurrentFocus();
		if (focus != null) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
}
