/*
 * Dismisses a PublishWindow when run; it is posted with a delay so the dismissal comes after the
 * item exit animations.
 */
package torvafen.android.view;

class DismissRunnable implements Runnable {
    final PublishWindow window;

    DismissRunnable(PublishWindow window) {
        this.window = window;
    }

    @Override
    public void run() {
        window.dismiss();
    }
}
