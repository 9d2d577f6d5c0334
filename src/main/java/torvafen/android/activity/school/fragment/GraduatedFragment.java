/*
 * Lists graduated classes in an animated expandable list, or shows a no-data text in its place
 * when there are none. The list is fetched when the view is created. It is fetched again whenever
 * a BL_UPGRADECLASS_CHANGED message arrives, which ClassUpgradeFragment sends after recovering a
 * class of status 2.
 */
package torvafen.android.activity.school.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvafen.http.api.ClassResource;

import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseFragment;
import torvafen.android.activity.school.adapter.GraduatedAdapter;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.view.listview.AnimatedExpandableListView;

public class GraduatedFragment extends BaseFragment {

    GraduatedAdapter adapter;
    AnimatedExpandableListView graduatedList;
    TextView noDataTextView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_graduated, container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        graduatedList = (AnimatedExpandableListView) view.findViewById(R.id.mExpandableListView);
        noDataTextView = (TextView)view.findViewById(R.id.mNoDataTextView);
        // The adapter is attached before the first load, so the callback only has to hand it
        // items.
        adapter = new GraduatedAdapter(getHostActivity());
        graduatedList.setAdapter(adapter);
        loadGraduatedClasses();

    }

    private void loadGraduatedClasses() {

        ClassResource.getInstance().loadGraduatedClasses(new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean result, Object object) {
                List classes = (List) object;
                // A failed request changes nothing and leaves whatever the previous load showed.
                if (!result) {
                    return;
                } else{
                    // A null or empty result swaps in the no-data text. The adapter keeps its old
                    // items, but they stay hidden until a later load finds classes.
                    if(CheckUtil.isEmpty(classes)){
                        noDataTextView.setVisibility(View.VISIBLE);
                        graduatedList.setVisibility(View.GONE);

                    }else{
                        // Items go to the adapter before the list is made visible.
                        adapter.setItems(classes);
                        noDataTextView.setVisibility(View.GONE);
                        graduatedList.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, loadingDialog);
    }

    @Override
    protected final void onMessageReceived(Message msg) {
        super.onMessageReceived(msg);
        if (msg.what == Msg.BL.BL_UPGRADECLASS_CHANGED) {
            loadGraduatedClasses();
        }
    }
}
