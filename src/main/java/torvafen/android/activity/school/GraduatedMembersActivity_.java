/*
 * Lists the graduated teachers or graduated children of one class, chosen by extras from the
 * launching intent. onCreate reads the extras, swaps in this instance's view notifier around
 * super.onCreate, and then sets the layout. Each setContentView overload fires the notifier, which
 * calls onViewChanged. That method binds the list, adds a class-name header and sends a GET
 * request whose result goes to a teacher or child listener. The nested builder creates and
 * launches the intent for this activity.
 */
package torvafen.android.activity.school;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cyletix.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.torvafen.http.api.ClassResource;

import java.util.Locale;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import torvafen.android.activity.R;
import torvafen.android.activity.school.adapter.GraduatedMembersAdapter;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.view.dialog.LoadingDialog;
import torvafen.android.view.recyclerview.SpaceItemDecoration;

public final class GraduatedMembersActivity_ extends GraduatedMembersActivity implements HasViews, OnViewChangedListener {
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// While this notifier is current, listeners registered during super.onCreate attach to it.
		// The previous notifier is restored afterwards so other instances are not affected.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
		// Extras are read before super.onCreate, so className, isTeacher and classId are already
		// set for anything that runs inside it.
		loadIntentExtras();
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		setContentView(R.layout.recyclerview_layout);
	}

	@Override
	public final void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// The notification comes after the layout is in place, so lookups in onViewChanged find
		// the new views.
		onViewChangedNotifier_.notifyViewChanged((HasViews) this);
	}

	@Override
	public View findViewById(int id) {
		return super.findViewById(id);
	}

	@Override
	public final void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		onViewChangedNotifier_.notifyViewChanged((HasViews) this);
	}

	@Override
	public final void setContentView(View view) {
		super.setContentView(view);
		onViewChangedNotifier_.notifyViewChanged((HasViews) this);
	}

	public static GraduatedMembersIntentBuilder intent(Context context) {
		return new GraduatedMembersIntentBuilder(context);
	}


	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only below API 5 is the back key routed to onBackPressed here. The event still goes to
		// super afterwards.
		if ((SdkVersionHelper.getSdkInt() < Build.VERSION_CODES.ECLAIR) && (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			onBackPressed();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final void onViewChanged(HasViews hasViews) {
		// This runs after every setContentView call, so each call rebuilds the adapters and sends
		// the request again.
		recyclerView = (RecyclerView) hasViews.findViewById(R.id.mRecyclerView);
		setTitle(isTeacher ? "班级老师" : "班级孩子" );
		membersAdapter = new GraduatedMembersAdapter (this,isTeacher,new GraduatedMembersItemListener(this));
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		// 分割
		int spacingPx = getResources().getDimensionPixelSize(R.dimen.gap_1dp);
		recyclerView.addItemDecoration(new SpaceItemDecoration(spacingPx));
		// The member adapter is wrapped so that a header row can sit above the members.
		headerAdapter = new HeaderAndFooterRecyclerViewAdapter(membersAdapter);
		recyclerView.setAdapter(headerAdapter);
		// the class name header is added only once
		GraduatedMembersActivity.HeaderView header = new GraduatedMembersActivity.HeaderView(this, className);
		RecyclerView.Adapter adapter = recyclerView.getAdapter();
		if (adapter != null && adapter instanceof HeaderAndFooterRecyclerViewAdapter) {
			HeaderAndFooterRecyclerViewAdapter headerViewAdapter = (HeaderAndFooterRecyclerViewAdapter) adapter;
			if (headerViewAdapter.headers.size() == 0) {
				headerViewAdapter.headers.add(header);
				headerViewAdapter.notifyDataSetChanged();
			}
		}
		// isTeacher selects both the endpoint and the result type: teachers go to
		// TeacherListListener, children to ChildListListener.
		if (isTeacher){
			ClassResource api = ClassResource.getInstance();
			TeacherListListener listener = new TeacherListListener(this);
			LoadingDialog dialog = loadingDialog;
			// For example, classId 42 gives classId=42&sessionKey= followed by the current session
			// key.
			String params = String.format(Locale.CHINA, "classId=%s&sessionKey=%s", String.valueOf(classId), Uris.getSessionKey());
			Get request = new Get(Uris.buildRestURL("/school/class/graduatedteachers/get/v410", params));
			// loadingDialog may be null. It is shown only when present, and it is passed to the
			// result handler either way.
			if (dialog != null) {
				dialog.showLoading();
			}
			HttpUIExecuter.execute(request, new ClassResource.GraduatedTeachersResult(api, dialog, listener));
		}else {
			ClassResource api = ClassResource.getInstance();
			ChildListListener listener = new ChildListListener(this);
			LoadingDialog dialog = loadingDialog;
			String params = String.format(Locale.CHINA, "classId=%s&sessionKey=%s", String.valueOf(classId), Uris.getSessionKey());
			Get request = new Get(Uris.buildRestURL("/school/class/graduatedchilds/get/v410", params));
			if (dialog != null) {
				dialog.showLoading();
			}
			HttpUIExecuter.execute(request, new ClassResource.GraduatedChildrenResult(api, dialog, listener));
		}

	}


	/**
	 * Each key is applied only when present, so a missing extra leaves its field at the current
	 * value. With no extras bundle, nothing changes.
	 */
	private void loadIntentExtras() {
		Bundle extras_ = getIntent().getExtras();
		if (extras_ != null) {
			if (extras_.containsKey("mClassName")) {
				className = extras_.getString("mClassName");
			}
			if (extras_.containsKey("mTeacherOrChild")) {
				isTeacher = extras_.getBoolean("mTeacherOrChild");
			}
			if (extras_.containsKey("mClassId")) {
				classId = extras_.getLong("mClassId");
			}
		}
	}

	@Override
	public final void setIntent(Intent newIntent) {
		// Only the fields are refreshed for the new intent. onViewChanged does not run from here,
		// so the list and the request keep the old values until the layout is set again.
		super.setIntent(newIntent);
		loadIntentExtras();
	}

	/**
	 * Builds the launch intent for this activity and starts it from a fragment, an activity or a
	 * plain context.
	 */
	public static final class GraduatedMembersIntentBuilder extends
			ActivityIntentBuilder<GraduatedMembersIntentBuilder> {

		private Fragment fragment_;
		private android.support.v4.app.Fragment supportFragment_;

		public GraduatedMembersIntentBuilder(Context context) {
			super(context, GraduatedMembersActivity_.class);
		}


		@Override
		public final void startForResult(int requestCode) {
			if (supportFragment_ != null) {
				supportFragment_.startActivityForResult(intent, requestCode);
			} else if (fragment_ != null) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					fragment_.startActivityForResult(intent, requestCode, lastOptions);
				} else {
					fragment_.startActivityForResult(intent, requestCode);
				}
			} else if (context instanceof Activity) {
				ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
			} else {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					context.startActivity(intent, lastOptions);
				} else {
					context.startActivity(intent);
				}
			}
		}
	}
}
