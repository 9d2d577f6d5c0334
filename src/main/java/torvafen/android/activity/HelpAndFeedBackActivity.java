/*
 * Shows the help web page through WebViewActivity, with an optional action-bar item that opens
 * FeedBackActivity. startHelpAndFeedBack builds the Intent with the help URL, title and a hide
 * flag. onCreate reads the flag, and onPrepareOptionsMenu uses it to decide whether the item
 * appears.
 */
package torvafen.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import torvafen.android.libary.types.Uris;

public class HelpAndFeedBackActivity extends WebViewActivity {

    boolean hideOptionMenu;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to false, so the menu item shows when the extra is absent.
        hideOptionMenu = getIntent().getBooleanExtra("hideOptionMenu", false);
    }

    public static void startHelpAndFeedBack(Context context, boolean hideOptionMenu) {
        Intent intent = new Intent(context, HelpAndFeedBackActivity.class);
        intent.putExtra("EXTRA_KEY_URL", Uris.getHelpUrl().toString());
        intent.putExtra("hideOptionMenu", hideOptionMenu);
        intent.putExtra("EXTRA_KEY_TITLE", context.getString(R.string.feedback_title));
        context.startActivity(intent);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clearing first means only this item can appear, whatever earlier passes added.
        menu.clear();
        if (!hideOptionMenu) {
            menu.add(0, 4, 0, R.string.online_customer_service).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Matches the id given to the item in onPrepareOptionsMenu. The opened screen gets the
            // hide flag set to true.
            case 4:
                Intent intent = new Intent(HelpAndFeedBackActivity.this, FeedBackActivity.class);
                intent.putExtra("hideOptionMenu", true);
                startActivity(intent);
                break;
            default:
                break;
        }
        // The superclass still handles every item, including this one.
        return super.onOptionsItemSelected(item);
    }
}
