/*
 * Runs a search results screen that queries either trainings or news, depending on a position
 * extra, for a keyword that also comes from the launching intent. onCreate creates the activity
 * helper and data loader, reads the extras, runs the base onCreate and then sets the layout, which
 * fires onViewChanged. onViewChanged binds the views, runs the base initViews and wires the back
 * and commit buttons. It then fills in the keyword, sets the title and starts the first search.
 * Both searches run on a background executor, and their results are posted back to the main looper
 * through showTrainResult or showNewsResult.
 */
package torvafen.android.activity.childteacher;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.activity.childteacher.adapter.SearchNewsAdapter;
import torvafen.android.activity.childteacher.adapter.SearchTrainAdapter;
import torvafen.android.data.loader.DataLoader;
import com.torvafen.hedone.model.TeacherRemitSearchDTO;
import com.torvafen.http.model.TeacherTrainSearchDTO;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.utils.helper.ActivityHelper;

public final class OnlySearchResultActivity_
  extends OnlySearchResultActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Collects the listeners registered during creation and calls them each time a content view is
   * set.
   */
  private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
  /**
   * This handler is bound to the main looper, so search results are applied to the views on the UI
   * thread.
   */
  private Handler handler_ = new Handler(Looper.getMainLooper());
  
  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    // Registration goes to this instance's notifier; the previous notifier is restored after the
    // base onCreate so that other screens are unaffected.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.injector);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // The helper and loader exist before the base onCreate; onViewChanged later links them
    // together and gives the helper the loading dialog.
    this.helper = ActivityHelper.create(this);
    this.dataLoader = new DataLoader(this);
    // Extras are read before the base onCreate, so position and keyword already hold their launch
    // values when base code runs.
    loadExtras();
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The layout is set last, so onViewChanged runs after the base setup and before the first
    // search is started.
    setContentView(R.layout.activity_onlysearch);
  }
  
  @Override
  public final void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    // Each overload notifies after installing the hierarchy; setting content again rebinds the
    // views and starts another search.
    this.injector.notifyViewChanged(this);
  }
  
  @Override
  public final void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    this.injector.notifyViewChanged(this);
  }
  
  @Override
  public final void setContentView(View view)
  {
    super.setContentView(view);
    this.injector.notifyViewChanged(this);
  }
  
  /**
   * Returns a builder whose intent targets this screen; its mPosition and mKeyWord extras are read
   * back by loadExtras.
   */
  public static OnlySearchResultIntentBuilder intentFor(Context context)
  {
    return new OnlySearchResultIntentBuilder(context);
  }
  
  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Below SDK 5, the first press of key code 4 (back) is routed to onBackPressed, and the event
    // still reaches the base handler.
    if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == 4) && (event.getRepeatCount() == 0)) {
      onBackPressed();
    }
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  public View findViewById(int id)
  {
    return super.findViewById(id);
  }

  @Override
  public final void onViewChanged(HasViews hasViews)
  {
    this.listView = ((HeaderFooterGridView)hasViews.findViewById(R.id.mOnlySearchListview));
    this.commitButton = ((TextView)hasViews.findViewById(R.id.mOnlySearchCommit));
    this.searchEdit = ((EditText)hasViews.findViewById(R.id.mmOnlySearchEdittext));
    this.backButton = ((ImageView)hasViews.findViewById(R.id.mOnlySearchBack));
    this.titleView = ((TextView)hasViews.findViewById(R.id.mOnlySearchTitle));
    // the base's own setup of these views (empty pane, buttons, adapters) runs once here
    initViews();
    // Click listeners are attached only when the layout actually contains these views.
    if (this.backButton != null) {
      this.backButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          OnlySearchResultActivity_.this.finish();
        }
      });
    }
    if (this.commitButton != null) {
      this.commitButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          OnlySearchResultActivity_.this.loadingDialog.show();
          // Surrounding spaces are trimmed before encoding, so "  math " becomes "math", while an
          // inner space in "a b" becomes "a%20b".
          String text = OnlySearchResultActivity_.this.searchEdit.getText().toString().trim();
          // Position 1 means a training search; any other value, including an absent extra, falls
          // through to a news search.
          if (OnlySearchResultActivity_.this.position == 1) {
            OnlySearchResultActivity_.this.searchTrain(Uri.encode(text));
          } else {
            OnlySearchResultActivity_.this.searchNews(Uri.encode(text));
          }
        }
      });
    }
    // The loading state is shown before the first search is dispatched, so the list does not look
    // empty while the request runs.
    showLoading(true);
    this.searchEdit.setText(this.keyword);
    // The helper shares this screen's loading dialog, and the loader goes through the helper, so
    // both use the same dialog.
    this.helper.loadingDialog = this.loadingDialog;
    this.dataLoader.setHelper(this.helper);
    // The title and the first search follow the same rule as the commit button: position 1 selects
    // trainings, any other value selects news.
    if (this.position == 1)
    {
      this.titleView.setText("培训");
      // The keyword is encoded the same way as on commit, so the first search and a manual search
      // send the same text.
      searchTrain(Uri.encode(this.keyword));
    }
    else
    {
      this.titleView.setText("资讯");
      searchNews(Uri.encode(this.keyword));
    }
    // Text watcher compiled from the superclass
    this.searchEdit.addTextChangedListener(this.searchWatcher);
    // The adapters are created after the searches are dispatched. This is harmless because any
    // result post queued by a search runs on the main thread only after this method returns.
    this.trainAdapter = new SearchTrainAdapter(this);
    this.newsAdapter = new SearchNewsAdapter(this);
  }
  
  private void loadExtras()
  {
    // Missing extras or keys leave position and keyword at their current values.
    Bundle extras = getIntent().getExtras();
    if (extras != null)
    {
      if (extras.containsKey("mPosition")) {
        this.position = extras.getInt("mPosition");
      }
      if (extras.containsKey("mKeyWord")) {
        this.keyword = extras.getString("mKeyWord");
      }
    }
  }
  
  @Override
  public final void setIntent(Intent intent)
  {
    super.setIntent(intent);
    // A new intent refreshes position and keyword, but no new search is started here.
    loadExtras();
  }
  
  @Override
  public final void showTrainResult(final List<TeacherTrainSearchDTO> list)
  {
    // The base display method runs on the UI thread, so the background search can hand its results
    // straight to this method.
    this.handler_.post(new Runnable()
    {
      @Override
      public final void run()
      {
        OnlySearchResultActivity_.super.showTrainResult(list);
      }
    });
  }
  
  @Override
  public final void showNewsResult(final List<TeacherRemitSearchDTO> list)
  {
    // News results use the same main-looper handler, so display calls run in the order they were
    // posted.
    this.handler_.post(new Runnable()
    {
      @Override
      public final void run()
      {
        OnlySearchResultActivity_.super.showNewsResult(list);
      }
    });
  }
  
  // Runs the superclass implementation on a background thread
  @Override
  public final void searchTrain(final String keyWord)
  {
    // The search runs off the UI thread and the call returns at once; its results arrive through
    // showTrainResult.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
      @Override
      public final void execute() {
        try {
          OnlySearchResultActivity_.super.searchTrain(keyWord);
          return;
        }
        catch (Throwable throwable)
        {
          // Any failure goes to the default uncaught-exception handler rather than vanishing
          // inside the executor.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
      }
    });
  }
  
  // Runs the superclass implementation on a background thread
  @Override
  public final void searchNews(final String keyWord)
  {
    // Same background dispatch as searchTrain, with results arriving through showNewsResult.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
      @Override
      public final void execute() {
        try {
          OnlySearchResultActivity_.super.searchNews(keyWord);
          return;
        }
        catch (Throwable throwable)
        {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
        }
      }
    });
  }
  
  public static final class OnlySearchResultIntentBuilder
    extends ActivityIntentBuilder<OnlySearchResultIntentBuilder>
  {
    private android.support.v4.app.Fragment supportFragment;
    private Fragment fragment;
    
    public OnlySearchResultIntentBuilder(Context context)
    {
      super(context, OnlySearchResultActivity_.class);
    }
    
    @Override
    public final void startForResult(int requestCode)
    {
      // The first launch target that was set wins: support fragment, then fragment, then an
      // activity context.
      if (this.supportFragment != null)
      {
        this.supportFragment.startActivityForResult(this.intent, requestCode);
        return;
      }
      if (this.fragment != null)
      {
        // Launch options are passed only on SDK 16 and up, where that overload exists.
        if (Build.VERSION.SDK_INT >= 16)
        {
          this.fragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
          return;
        }
        this.fragment.startActivityForResult(this.intent, requestCode);
        return;
      }
      if ((this.context instanceof Activity))
      {
        ActivityCompat.startActivityForResult((Activity)this.context, this.intent, requestCode, this.lastOptions);
        return;
      }
      // With a context that is not an activity, the request code is dropped and the screen starts
      // without returning a result.
      if (Build.VERSION.SDK_INT >= 16)
      {
        this.context.startActivity(this.intent, this.lastOptions);
        return;
      }
      this.context.startActivity(this.intent);
    }
  }
}
