/*
 * Shows a school's phase as a grid of tasks and lets the user act on them. loadPhases fetches the
 * phase for schoolId and feeds a single SchoolConstructAdapter. The adapter calls back into
 * onComplete and onProgress through OnCompleteNotify. onComplete either opens a native link and
 * closes, or reloads; onProgress may post a service application through onPermissionChanged, which
 * reloads on success. Listed broadcast messages also trigger a silent reload, and leaving with
 * back broadcasts BL_SCHOOL_MESSAGE to other screens.
 */
package torvafen.android.activity.school;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;

import com.torvafen.hedone.api.SchoolPhaseResourceImpl;
import com.torvafen.hedone.api.SchoolServiceResourceImpl;
import com.torvafen.hedone.model.SchoolPhaseDTO;
import com.torvafen.hedone.model.SchoolPhaseTaskDTO;

import java.util.List;
import java.util.Locale;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.school.adapter.SchoolConstructAdapter;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.HeaderFooterGridView;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.util.NativeUrlParser;
import torvafen.android.view.layout.EmptyLayout;

public class SchoolInfoConstructionActivity extends BaseActivity implements SchoolConstructAdapter.OnCompleteNotify {
    /**
     * Read from the "data" extra, 0 when absent; it fills both request paths and is handed to the
     * adapter.
     */
    long          schoolId;
    private HeaderFooterGridView listView;
    EmptyLayout   emptyLayout;
    SchoolConstructAdapter adapter;

    /**
     * Puts schoolId under "data", the key onCreate reads back.
     */
    public static void start(Context context, long schoolId) {
        Intent intent = new Intent(context , SchoolInfoConstructionActivity.class);
        intent.putExtra("data",schoolId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_construction);
        this.schoolId = this.getIntent().getLongExtra("data", 0);
        this.listView = (HeaderFooterGridView) this.findViewById(R.id.mListView);
        this.emptyLayout = (EmptyLayout) this.findViewById(R.id.mEmptyView);
        this.emptyLayout.contentView = this.findViewById(R.id.mScrollView);
        this.emptyLayout.setmEmptyImage(R.drawable.me_no_collection);
        // A reload from the empty or error state goes through the same non-forced load, so the
        // loading view shows again.
        this.emptyLayout.setOnReload(new EmptyLayout.OnReload() {
            @Override
            public void onReload() {
                loadPhases(false);
            }
        });
        this.loadPhases(false);
    }

    /**
     * With forceUpdate false the loading state is shown first; reloads after an action or a
     * broadcast pass true, so the current grid stays on screen while the request runs.
     */
    private void loadPhases(boolean forceUpdate){
        if (!forceUpdate){
            this.emptyLayout.showLoading();
        }
        SchoolPhaseResourceImpl impl = SchoolPhaseResourceImpl.getInstance();
        HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean success, Object contactList) {
                SchoolPhaseDTO schoolPhaseDTO = (SchoolPhaseDTO) contactList;
                // A failed request and a null body both end in the error view.
                if (success && schoolPhaseDTO != null) {
                    emptyLayout.showContent();
                    SchoolInfoConstructionActivity.this.setTitle(schoolPhaseDTO.title);
                    // The adapter is built once and kept, so its completeListener stays set. Later
                    // loads only update stageType and totalItems.
                    if (adapter == null){
                        adapter = new SchoolConstructAdapter(SchoolInfoConstructionActivity.this,
                                                             schoolId,
                                                             schoolPhaseDTO.layout,
                                                             CheckUtil.isEmpty(schoolPhaseDTO.task)? 0 : schoolPhaseDTO.task.size());
                        adapter.completeListener = SchoolInfoConstructionActivity.this;
                    }else{
                        adapter.stageType = schoolPhaseDTO.layout;
                        // In both branches the count is taken from the task list before the button
                        // entry below is appended, so with three tasks and a button the adapter
                        // gets totalItems 3 but four items.
                        adapter.totalItems = CheckUtil.isEmpty(schoolPhaseDTO.task)? 0: schoolPhaseDTO.task.size();
                    }
                    // Set on every successful load, also when the adapter already existed.
                    listView.setAdapter(adapter);
                    if (!CheckUtil.isEmpty(schoolPhaseDTO.task)){
                        List<SchoolPhaseTaskDTO> tasks = null;
                        if (CheckUtil.isEmpty(schoolPhaseDTO.buttonName)){
                            tasks = schoolPhaseDTO.task;
                        }else{
                            // the phase button is shown as an extra task at the end of the list
                            tasks = schoolPhaseDTO.task;
                            // The button row has id 0 and carries the phase's button fields, with
                            // descAction as its task action and buttonEnable as its progress flag;
                            // it is appended to the response's own task list.
                            SchoolPhaseTaskDTO schoolTask = new SchoolPhaseTaskDTO();
                            schoolTask.id = 0L;
                            schoolTask.buttonAction = schoolPhaseDTO.buttonAction;
                            schoolTask.buttonDesc = schoolPhaseDTO.buttonDesc;
                            schoolTask.buttonName = schoolPhaseDTO.buttonName;
                            schoolTask.taskAction = schoolPhaseDTO.descAction;
                            schoolTask.progressBarEnable = schoolPhaseDTO.buttonEnable;
                            tasks.add(schoolTask);
                        }
                        adapter.setItems(tasks);
                    }else{
                        // Reached when the phase has no tasks; it replaces the content shown
                        // above, and a buttonName alone adds no row.
                        emptyLayout.showEmpty("数据是空的哦");
                    }

                } else {
                    emptyLayout.showError();
                }
            }
        };
        // For schoolId 42 the path becomes /school/phase/list/v51/42; the session key goes in the
        // query.
        String path = "/school/phase/list/v51/{schoolId}".replace("{schoolId}", String.valueOf(schoolId));
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, query)), new SchoolPhaseResourceImpl.SchoolPhaseResult(impl, listener));
    }

    @Override
    public void onComplete(String action) {
        if (NativeUrlParser.handleUrl(this, action, null)) {
            this.finish();
        }else{
            loadPhases(true);
        }
    }

    @Override
    public void onProgress(int exist, int total) {
        // With exist 3 and total 5 a dialog shows both numbers, where cancelling does nothing and
        // confirming applies right away; with exist 5 and total 5, or exist above total, it
        // applies without asking.
        if (exist >= total) {
            onPermissionChanged();
        }else{
            Spanned message = Html.fromHtml("您目前可领取<font color='#fb8f24'><b>" + exist + "</b></font>本,继续安装最多可领取<font color='#fb8f24'><b>" + total +"</b></font>本");
            PromptDialog.DialogCallback cancelCallBack = new PromptDialog.DialogCallback() {@ Override public void onConfirm() {  }};
            PromptDialog.DialogCallback confirmCallback = new PromptDialog.DialogCallback() { @Override public void onConfirm() { onPermissionChanged(); } };
            PromptDialog.showDialog(getFragmentManager(), cancelCallBack, confirmCallback, "提示", message, R.string.goContinue, R.string.getAtOnce);
        }
    }

    private void onPermissionChanged() {
        // The loading dialog is dismissed whatever the outcome; only success shows a toast and
        // forces a reload of the phases.
        this.loadingDialog.showDefaultLoading();
        SchoolServiceResourceImpl impl = SchoolServiceResourceImpl.getInstance();
        HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean success, Object contactList) {
                loadingDialog.dismissLoading();
                if (success) {
                    AlertUtil.showToast("领取绘本成功");
                    loadPhases(true);
                }
            }
        };
        String path = "/school/service/apply/v51/{schoolId}".replace("{schoolId}", String.valueOf(schoolId));
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        HttpUIExecuter.execute(new Post(Uris.buildRestURLForNewAPI(path, query)), new SchoolServiceResourceImpl.ServiceApplyResult(impl, listener));
    }

    @Override
    protected final void onMessageReceived(Message msg) {
        super.onMessageReceived(msg);
        // Each of the four listed messages forces a reload; other messages only reach the base
        // class.
        switch (msg.what) {
            case Msg.BL.BL_JOIN_SCHOOL_CLASS_RESP:
            case Msg.BL.BL_SCHOOL_MESSAGE:
            case Msg.SM.ADDTEACHER_SUCCESS:
            case Msg.SM.CLASS_INFO_ADD:
                loadPhases(true);
        }
    }

    @Override
    public void onBackPressed() {
        // The broadcast carries -1; if sending throws, the trace is printed and back still
        // proceeds.
        try {
            serviceAidl.sendMessagOther(Msg.BL.BL_SCHOOL_MESSAGE, -1L);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onBackPressed();
    }
}
