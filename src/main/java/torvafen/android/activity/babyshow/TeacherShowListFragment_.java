package torvafen.android.activity.babyshow;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvafen.http.api.ShowResource;
import com.torvafen.http.api.TeacherHouseCallback;

import java.util.Locale;

import org.androidannotations.api.c.b_2;
import org.androidannotations.api.c.c_2;

import torvafen.android.activity.R;
import torvafen.android.adapter.TeacherShowAdapter;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.dialog.LoadingDialog;

public final class TeacherShowListFragment_ extends TeacherShowListFragment
    implements org.androidannotations.api.c.a_2, b_2
{

    private final c_2 helper = new c_2();
    private View rootView;

    public TeacherShowListFragment_()
    {
    }

    @Override
    public final void onCreate(Bundle bundle)
    {
        c_2 previousNotifier = c_2.a(helper);
        c_2.a((b_2) this);
        Bundle bundle1 = getArguments();
        if(bundle1 != null && bundle1.containsKey("userId"))
            userId = bundle1.getLong("userId");
        super.onCreate(bundle);
        c_2.a(previousNotifier);
    }

    @Override
    public final View findViewById(int i)
    {
        View view;
        if(rootView == null)
            view = null;
        else
            view = rootView.findViewById(i);
        return view;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        rootView = super.onCreateView(layoutinflater, viewgroup, bundle);
        if(rootView == null)
            rootView = layoutinflater.inflate(R.layout.fragment_teacher_show_list, viewgroup, false);
        return rootView;
    }

    @Override
    public final void onDestroyView()
    {
        rootView = null;
        super.onDestroyView();
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        helper.a((org.androidannotations.api.c.a_2) this);
    }

    public static torvafen.android.activity.babyshow.TeacherShowListFragment_.IntentBuilder intentBuilder()
    {
        return new torvafen.android.activity.babyshow.TeacherShowListFragment_.IntentBuilder();
    }

    @Override
    public final void a(org.androidannotations.api.c.a_2 hasViews)
    {
        noTeacherShowView = (TextView)hasViews.findViewById(R.id.no_teacher_show);
        teacherShowList = (HeaderFooterGridView)hasViews.findViewById(R.id.teacher_show_list);
        footerView = LayoutInflater.from(d()).inflate(R.layout.loading_more_layout_transparent, null);
        loadingStateView = footerView.findViewById(R.id.loading_state);
        nomoreStateView = footerView.findViewById(R.id.nomore_state);
        nomoreStateText = (TextView)footerView.findViewById(R.id.nomore_state_text);
        loadingStateView.setVisibility(4);
        nomoreStateView.setVisibility(4);
        nomoreStateText.setText("\u6ca1\u6709\u66f4\u591a\u76f8\u518c\u4e86");
        View view = LayoutInflater.from(d()).inflate(R.layout.header_teacher_show_list, null);
        coverImage = (ImageView)view.findViewById(R.id.header_corver_image);
        senderHeader = (ImageView)view.findViewById(R.id.mSenderHeader);
        userNameText = (TextView)view.findViewById(R.id.user_name);
        loadingStateView.setVisibility(4);
        teacherShowList.setEnableBottomLoadMore(true);
        teacherShowList.setLoadMoreListener(this);
        teacherShowList.addFooterView(footerView);
        teacherShowList.addHeaderView(view);
        adapter = new TeacherShowAdapter(d(), "");
        teacherShowList.setAdapter(adapter);
        coverImage.setOnClickListener(new TeacherShowCoverClickListener(this));
        senderHeader.setOnClickListener(new TeacherShowHeaderClickListener(this));
        ShowResource resource = ShowResource.getInstance();
        long userId = this.userId;
        TeacherHouseResultListener listener = new TeacherHouseResultListener(this);
        LoadingDialog dialog = loadingDialog;
        String params = String.format(Locale.CHINA, "userId=%s&sessionKey=%s", String.valueOf(userId), Uris.getSessionKey());
        Get request = new Get(Uris.buildRestURL("/wawa/show/v41/showTeacherHouse", params));
        if(dialog != null)
            dialog.showLoading();
        HttpUIExecuter.execute(request, new TeacherHouseCallback(resource, dialog, listener));
        super.loadData();
    }

    public static final class IntentBuilder extends org.androidannotations.api.a.c_2<TeacherShowListFragment_.IntentBuilder, TeacherShowListFragment>
    {

        public IntentBuilder()
        {
        }
    }

}
