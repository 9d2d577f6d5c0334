package torvafen.android.data.loader;

import android.content.Context;

import torvafen.android.data.remote.TrainService;

/** The screens' data loader: the training calls (TrainService) for the given screen. */
public class DataLoader extends TrainService {
    public DataLoader(Context context) {
    }
}
