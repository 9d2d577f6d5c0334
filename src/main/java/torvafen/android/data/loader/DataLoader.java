package torvafen.android.data.loader;

import android.content.Context;

import torvafen.android.data.remote.TrainService;

/** The screens' data loader: the training calls (TrainService) for the given screen. */
public class DataLoader extends TrainService {
    public DataLoader(Context context) {
    }

    /** Shows and hides the helper's loading dialog while the calls run. */
    public void setHelper(torvafen.android.libary.utils.helper.ActivityHelper helper) {
        setLoadingDialog(helper.loadingDialog);
    }
}
