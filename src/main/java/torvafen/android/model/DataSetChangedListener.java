package torvafen.android.model;

public interface DataSetChangedListener {
    void onDataEmptyStateChanged(boolean empty);
}
