/*
 * Binds the school-info editing screen, where the text and pictures of a SchoolDescriptionResponse
 * are loaded for editing and new pictures can be captured or selected. onCreate installs this
 * activity's notifier, registers this object, reads the response and subtitle from the intent
 * extras, runs the superclass onCreate and then sets the layout, which fires onViewChanged. That
 * callback looks up the views and attaches the two picture buttons. It then builds the
 * ImageAndTextContainer shown in the main container, copies the response into it and creates the
 * AttachUploadHelper. IntentBuilder launches the screen.
 */
package torvafen.android.activity.school;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.torvafen.hedone.model.DescriptionAttachDTO;
import com.torvafen.hedone.model.SchoolDescriptionResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.activity.classgroup.album.helper.AttachUploadHelper;
import torvafen.android.activity.classgroup.notice.ImageAndTextContainer;
import torvafen.android.db.po.ClassMomentPicture;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.task.AttachUploadTask;

public final class PublishSchoolInfoActivity_
  extends PublishSchoolInfoActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier helper = new OnViewChangedNotifier();
  
  /**
   * Returns a builder for intents that target this class.
   */
  public static IntentBuilder intent(Context context)
  {
    return new IntentBuilder(context);
  }
  
  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Older platforms do not call onBackPressed() on their own
    if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == 4) && (event.getRepeatCount() == 0)) {
      onBackPressed();
    }
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    // registerOnViewChangedListener adds to whichever notifier is current, so helper has to be
    // made current before this object registers.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(helper);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    loadExtras();
    super.onCreate(savedInstanceState);
    // The previous notifier is restored before the layout is set. helper still fires afterwards,
    // because the setContentView overloads below call helper directly rather than the current
    // notifier.
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the layout here, after super.onCreate, means onViewChanged runs with response and
    // subtitleName already loaded from the extras.
    setContentView(R.layout.activity_publish_school_info);
  }
  
  @Override
  public final void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    helper.notifyViewChanged(this);
  }
  
  @Override
  public final void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    helper.notifyViewChanged(this);
  }
  
  @Override
  public final void setContentView(View view)
  {
    super.setContentView(view);
    helper.notifyViewChanged(this);
  }
  
  @Override
  public View findViewById(int id)
  {
    return super.findViewById(id);
  }

  @Override
  public final void onViewChanged(HasViews hasViews)
  {
    captureBtn = hasViews.findViewById(R.id.mImageCaptureBtn);
    mainContainer = ((LinearLayout)hasViews.findViewById(R.id.mMainContainer));
    contentField = ((EditText)hasViews.findViewById(R.id.mContentField));
    selectBtn = hasViews.findViewById(R.id.mImageSelectBtn);
    rootLayout = hasViews.findViewById(R.id.rootLayout);
    if (captureBtn != null) {
      captureBtn.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View view)
        {
          PublishSchoolInfoActivity activity = PublishSchoolInfoActivity_.this;
          // Capture is refused once noticeAdapter already holds 50 pictures. The toast states that
          // limit.
          if (activity.noticeAdapter.getCount() >= 50)
          {
            AlertUtil.showToast("您最多只能选择50张照片");
            return;
          }
          activity.capturePicture();
        }
      });
    }
    if (selectBtn != null) {
      selectBtn.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View view)
        {
          PublishSchoolInfoActivity_.this.selectPicture();
        }
      });
    }
    // Without a response nothing is populated and the activity finishes. noticeAdapter and
    // albumHelper are then left unset.
    if (response == null)
    {
      finish();
      return;
    }
    setTitle(subtitleName);
    // noticeAdapter is both the holder whose count the capture limit checks and a view. It is
    // added to mainContainer so its contents are shown.
    noticeAdapter = new ImageAndTextContainer(this);
    mainContainer.addView(noticeAdapter);
    contentField.setText(response.content);
    // Each DescriptionAttachDTO becomes a ClassMomentPicture: description carries over, addr
    // becomes picture, and id stays the same. For example, two attachments give a two-element list
    // in the same order. An empty or null list gives null, which is passed on as is.
    List<DescriptionAttachDTO> pictures = response.pictures;
    List<ClassMomentPicture> pictureList;
    if (CheckUtil.isEmpty(pictures)) {
      pictureList = null;
    }
    else
    {
      pictureList = new ArrayList<ClassMomentPicture>();
      Iterator<DescriptionAttachDTO> iterator = pictures.iterator();
      while (iterator.hasNext())
      {
        DescriptionAttachDTO attach = iterator.next();
        ClassMomentPicture picture = new ClassMomentPicture();
        picture.description = attach.description;
        picture.picture = attach.addr;
        picture.id = attach.id;
        pictureList.add(picture);
      }
    }
    noticeAdapter.addMomentPictures(pictureList);
    // Created only after the container is filled. It is set up for the SCHOOL_ALBUM upload type
    // with the platform fragment manager, and reports through a PictureResultListener bound to
    // this activity.
    albumHelper = new AttachUploadHelper(this, AttachUploadTask.UploadAttachType.SCHOOL_ALBUM, getFragmentManager(), new PublishSchoolInfoActivity.PictureResultListener(this));
  }
  
  private void loadExtras()
  {
    // Each key is read only when present, so an absent key leaves that field's previous value.
    // Both fields must be set before onViewChanged reads them.
    Bundle extras = getIntent().getExtras();
    if (extras != null)
    {
      if (extras.containsKey("mSchoolResponse")) {
        response = ((SchoolDescriptionResponse)extras.getParcelable("mSchoolResponse"));
      }
      if (extras.containsKey("subtitleName")) {
        subtitleName = extras.getString("subtitleName");
      }
    }
  }
  
  @Override
  public final void setIntent(Intent newIntent)
  {
    // Reloads response and subtitleName for the new intent. The views and noticeAdapter are not
    // rebuilt here.
    super.setIntent(newIntent);
    loadExtras();
  }
  
  public static final class IntentBuilder
    extends ActivityIntentBuilder<IntentBuilder>
  {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;
    
    public IntentBuilder(Context context)
    {
      super(context, PublishSchoolInfoActivity_.class);
    }
    
    /**
     * Chooses, in order, a support fragment, a platform fragment, an Activity context or a plain
     * context. lastOptions goes along where the call accepts it, and the platform fragment and
     * plain context forms need API 16 for that. A plain context starts the activity without a
     * result.
     */
    @Override
    public final void startForResult(int requestCode)
    {
      if (supportFragment != null)
      {
        supportFragment.startActivityForResult(intent, requestCode);
        return;
      }
      if (fragment != null)
      {
        if (Build.VERSION.SDK_INT >= 16)
        {
          fragment.startActivityForResult(intent, requestCode, lastOptions);
          return;
        }
        fragment.startActivityForResult(intent, requestCode);
        return;
      }
      if ((context instanceof Activity))
      {
        ActivityCompat.startActivityForResult((Activity)context, intent, requestCode, lastOptions);
        return;
      }
      if (Build.VERSION.SDK_INT >= 16)
      {
        context.startActivity(intent, lastOptions);
        return;
      }
      context.startActivity(intent);
    }
  }
}
