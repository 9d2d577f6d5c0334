/*
 * Refreshes the adapter only when a successful response parses as a long; the adapter field must
 * be set first, and parse failures are ignored.
 */
package torvafen.android.activity.babyshow.adapter;

import torvafen.android.libary.types.HttpUIExecuter;

class BabyShowsAdapterResultListener implements HttpUIExecuter.ExecuteResultListener {
    BabyShowsAdapter adapter;

    @Override
    public void onHttpResult(boolean success, Object data) {
        String response = (String) data;
        if (success) {
            try {
                Long.parseLong(response);
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
            }
        }
    }
}
