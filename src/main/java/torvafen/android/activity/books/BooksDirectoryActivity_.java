/*
 * Hosts one BooksDirectoryFragment_ in the mFragment container. onCreate runs the parent's
 * onCreate with its own notifier current and then sets the layout, and every setContentView
 * overload notifies. onViewChanged adds a new fragment only when the container is empty, so a
 * fragment the fragment manager already restored is reused rather than stacked under a second one.
 */
package torvafen.android.activity.books;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;

public final class BooksDirectoryActivity_
  extends BooksDirectoryActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * The notifier this activity registers with during onCreate; each setContentView overload calls
   * it to run onViewChanged.
   */
  private final OnViewChangedNotifier helper = new OnViewChangedNotifier();
  
  public void onCreate(Bundle savedInstanceState)
  {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(helper);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // This fires onViewChanged, which adds the fragment if none is present. It runs only after the notifier is
    // restored.
    setContentView(R.layout.activity_book_directory);
  }
  
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    this.helper.notifyViewChanged(this);
  }
  
  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.helper.notifyViewChanged(this);
  }
  
  public void setContentView(View view)
  {
    super.setContentView(view);
    this.helper.notifyViewChanged(this);
  }
  
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Below API 5 the back key (code 4) is not sent to onBackPressed, so its first press is
    // forwarded here before super handles it.
    if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == 4) && (event.getRepeatCount() == 0)) {
      onBackPressed();
    }
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  public void onViewChanged(HasViews hasViews)
  {
    // Runs on every setContentView call; a fragment already in the container is kept.
    if (getSupportFragmentManager().findFragmentById(R.id.mFragment) != null) {
      return;
    }
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    BooksDirectoryFragment_.FragmentBuilder builder = BooksDirectoryFragment_.newBuilder();
    BooksDirectoryFragment_ fragment = new BooksDirectoryFragment_();
    // The builder's args bundle becomes the fragment's arguments; nothing is added to it here.
    fragment.setArguments(builder.args());
    // With isLoaded false, tapping the fragment's empty layout opens BookSearchNoBottomActivity_
    // instead of BookSearchActivity_.
    fragment.isLoaded = false;
    transaction.add(R.id.mFragment, fragment);
    // commit only schedules the transaction, so the fragment attaches on a later pass of the main
    // thread, after this method returns.
    transaction.commit();
  }

  @Override
  public View findViewById(int id) {
    return super.findViewById(id);
  }
}
