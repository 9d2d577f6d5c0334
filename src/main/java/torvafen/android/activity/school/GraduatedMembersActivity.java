/*
 * Lists the members of a graduated class under a header showing the class name: its teachers or
 * its children, chosen by a boolean launch extra. onCreate reads the class id, mode and name from
 * the intent and builds the adapter. It wraps the adapter for the header and sends one GET whose
 * listener fills the adapter. In child mode the adapter's adjust callback starts a chain: fetch
 * the user's classes, pick one in a popup, confirm in a dialog, POST the move, then mark the local
 * child with type 2. The nested static listener classes do the same work against membersAdapter
 * for instances that implement HasViews, where onCreate skips its own setup.
 */
package torvafen.android.activity.school;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cyletix.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.cyletix.recyclerview.RecyclerViewUtils;
import com.cyletix.recyclerview.widget.HeaderFooterBox;
import com.torvafen.http.api.ClassResource;
import com.torvafen.http.api.ClassResource_V3;
import com.torvafen.http.model.ClassSimpleResponse;
import com.torvafen.http.model.GraduatedClassChildResponse;

import java.util.List;
import java.util.Locale;

import org.androidannotations.api.view.HasViews;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.school.adapter.GraduatedMembersAdapter;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.AlertDialogBuilder;
import torvafen.android.libary.view.PopupUpSelect;
import torvafen.android.view.recyclerview.SpaceItemDecoration;

/**
 * 毕业班级师生
 */
public class GraduatedMembersActivity extends BaseActivity {

    RecyclerView recyclerView;
    /**
     * Adapter built in onCreate; it holds either the teachers or the children and receives the
     * adjust callback defined there.
     */
    GraduatedMembersAdapter adapter;
    /**
     * Wraps adapter so a header view can sit above the rows; the RecyclerView is given this
     * wrapper, not adapter itself.
     */
    private HeaderAndFooterRecyclerViewAdapter headerFooterAdapter = null;
    /**
     * Children from the child-mode GET; the adjust result walks this list to mark the moved child,
     * so it stays null in teacher mode or until that request succeeds.
     */
    List<GraduatedClassChildResponse> children = null;
    /**
     * Class whose members are listed; it is read from the mClassId extra (0 when absent) and used
     * as the from-class in adjust paths and as classId in the list query.
     */
    long classId;
    String className;
    boolean teacherOrChild;// 参数用于区分是查看班级老师(true)还是班级幼儿(false)
    // The launch class's names: its mode flag, the member list and the header wrapper.
    boolean isTeacher;
    /**
     * Read only by the nested listener classes below; onCreate assigns adapter, not this field.
     */
    GraduatedMembersAdapter membersAdapter;
    HeaderAndFooterRecyclerViewAdapter headerAdapter;

    /** The launch class's teachers answer: the list shows them. */
    static final class TeacherListListener implements HttpUIExecuter.ExecuteResultListener {
        private final GraduatedMembersActivity activity;

        TeacherListListener(GraduatedMembersActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onHttpResult(boolean success, Object result) {
            // A failed request or a null body leaves the current teachers untouched.
            if (success && result != null) {
                // The field is assigned directly, so notifyDataSetChanged is needed for the list
                // to redraw.
                activity.membersAdapter.teachers = (List) result;
                activity.membersAdapter.notifyDataSetChanged();
            }
        }
    }

    /** The launch class's children answer: kept for the adjust flow and shown. */
    static final class ChildListListener implements HttpUIExecuter.ExecuteResultListener {
        private final GraduatedMembersActivity activity;

        ChildListListener(GraduatedMembersActivity activity) {
            this.activity = activity;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onHttpResult(boolean success, Object result) {
            if (success && result != null) {
                // The list is stored as well as shown, because after a move the adjust flow
                // re-sets this same list.
                activity.children = (List<GraduatedClassChildResponse>) result;
                activity.membersAdapter.setChildren(activity.children);
            }
        }
    }

    /** The launch class's adjust action: the user picks one of their classes, confirms, and the child moves there. */
    static final class GraduatedMembersItemListener implements GraduatedMembersAdapter.AdjustActionListener {
        private final GraduatedMembersActivity activity;

        GraduatedMembersItemListener(GraduatedMembersActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAdjust(final GraduatedClassChildResponse child) {
            final GraduatedMembersActivity a = activity;
            // Fetches the classes the current user teaches, with the session key in the query
            // string.
            Get get = new Get(Uris.buildRestURL("/school/class/teacherclasses/get/v410", "sessionKey=" + Uris.getSessionKey()));
            HttpUIExecuter.execute(get, new ClassResource.TeacherClassesResult(ClassResource.getInstance(), a.loadingDialog, new HttpUIExecuter.ExecuteResultListener() {
                @SuppressWarnings("unchecked")
                @Override
                public void onHttpResult(boolean success, Object result) {
                    final List<ClassSimpleResponse> classes = (List<ClassSimpleResponse>) result;
                    // On failure or a null list no popup appears and the chain stops silently.
                    if (!success || classes == null) {
                        return;
                    }
                    // Each label is built with the class's index, so popup rows line up with
                    // classes, which onSelect indexes by position.
                    String[] names = new String[classes.size()];
                    for (int i = 0; i < names.length; i++) {
                        names[i] = PopupUpSelect.joinWithIndex(classes.get(i).className, i);
                    }
                    new PopupUpSelect(a, names, new PopupUpSelect.PopupSelectListener() {
                        @Override
                        public void onSelect(int position) {
                            final ClassSimpleResponse target = classes.get(position);
                            // The confirmation text takes the current and target class names as
                            // format arguments to adjust_class_conten.
                            new AlertDialogBuilder(a).setMessage(a.getString(R.string.adjust_class_conten, a.className, target.className))
                                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // The path carries the from-class, child and target
                                            // class in that order; classId 5, childId 7 and target
                                            // 9 give /v3/school/class/5/change/7/9.
                                            String path = "/v3/school/class/" + a.classId + "/change/" + child.childId + "/" + target.classId;
                                            Post post = new Post(Uris.buildRestURL(path, "sessionKey=" + Uris.getSessionKey()));
                                            HttpUIExecuter.execute(post, new ClassResource_V3.ChangeClassResult(ClassResource_V3.getInstance(), a.loadingDialog, new HttpUIExecuter.ExecuteResultListener() {
                                                @Override
                                                public void onHttpResult(boolean moved, Object message) {
                                                    // Any server message is not shown; only a fixed
                                                    // success or failure toast appears.
                                                    AlertUtil.showToast(moved ? "调整班级成功" : "调整班级失败");
                                                    if (moved) {
                                                        // Marks the object passed to onAdjust directly, with
                                                        // no search by childId, then re-sets children so the
                                                        // row redraws.
                                                        child.type = 2;
                                                        a.membersAdapter.setChildren(a.children);
                                                    }
                                                }
                                            }));
                                        }
                                    }).setNegativeButton(R.string.cancel, null).create().show();
                        }
                    }, a.getString(R.string.choose_class));
                }
            }));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the runtime instance implements HasViews, setup stops after super.onCreate: no
        // layout, extras, adapter or request happen here, so the fields set below stay unset on
        // that path.
        if (this instanceof HasViews) return; // its launch class sets the screen up
        setContentView(R.layout.recyclerview_layout);

        // Missing extras give classId 0, child mode (false) and a null class name; the adjust
        // dialog calls fromClassName.length(), so it needs a non-null name.
        this.classId = getIntent().getLongExtra("mClassId", 0L);
        this.teacherOrChild = getIntent().getBooleanExtra("mTeacherOrChild", false);
        this.className = getIntent().getStringExtra("mClassName");
        recyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        setTitle(teacherOrChild ? "班级老师" : "班级孩子");

        // The listener handed to the adapter drives the move-child chain: GET the user's classes,
        // select in a popup, confirm in a dialog, POST the change, update the local list.
        this.adapter = new GraduatedMembersAdapter(GraduatedMembersActivity.this, teacherOrChild, new GraduatedMembersAdapter.AdjustActionListener() {
            @Override
            public void onAdjust(final GraduatedClassChildResponse child) {
                ClassResource resource = ClassResource.getInstance();
                HttpUIExecuter.ExecuteResultListener classesListener = new HttpUIExecuter.ExecuteResultListener() {
                    @Override
                    public void onHttpResult(boolean success, Object result) {
                        final List<ClassSimpleResponse> userClasses = (List<ClassSimpleResponse>) result;
                        // On failure or a null list the chain ends with no message to the user.
                        if (success && userClasses != null) {
                            // Labels are built with each class's index so a popup position maps
                            // straight back into userClasses.
                            String[] strings = new String[userClasses.size()];
                            for (int i = 0, length = userClasses.size(); i < length; i++) {
                                strings[i] = PopupUpSelect.joinWithIndex(userClasses.get(i).className, i);
                            }
                            new PopupUpSelect(GraduatedMembersActivity.this, strings, new PopupUpSelect.PopupSelectListener() {
                                @Override
                                public void onSelect(int position) {
                                    final ClassSimpleResponse classSel = userClasses.get(position);

                                    // The custom dialog body is inflated with no parent; its
                                    // content text view receives the highlighted message.
                                    View view = LayoutInflater.from(GraduatedMembersActivity.this).inflate(R.layout.dialog_recorevery_class_lay, null);
                                    TextView contentText = (TextView) view.findViewById(R.id.mRecoreveryContent);
                                    String fromClassName = GraduatedMembersActivity.this.className;
                                    String toClassName = classSel.className;
                                    String hint = String.format(getResources().getString(R.string.adjust_class_conten), fromClassName, toClassName);
                                    SpannableStringBuilder builder = new SpannableStringBuilder(hint);
                                    // Red spans use fixed offsets: the first starts at character 8
                                    // and covers fromClassName, the second starts 3 characters
                                    // after its end and covers toClassName. Names of 4 and 5
                                    // characters give 8..12 and 15..20. The offsets line up only
                                    // where the formatted resource places the names; setSpan
                                    // throws if an end runs past the text.
                                    builder.setSpan(new ForegroundColorSpan(Color.RED), 8, 8 + fromClassName.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
                                    builder.setSpan(new ForegroundColorSpan(Color.RED), 8 + fromClassName.length() + 3, 8 + fromClassName.length() + 3 + toClassName.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
                                    contentText.setText(builder);

                                    // The dialog uses the custom view rather than a plain message;
                                    // touching outside it cannot cancel it.
                                    Dialog dialog = new AlertDialogBuilder(GraduatedMembersActivity.this)
                                            .setView(view)
                                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();

                                                    ClassResource_V3 resourceV3 = ClassResource_V3.getInstance();
                                                    HttpUIExecuter.ExecuteResultListener adjustListener = new HttpUIExecuter.ExecuteResultListener() {
                                                        @Override
                                                        public void onHttpResult(boolean success, Object result) {
                                                            // The raw result is cast to String and toasted
                                                            // first, then a fixed success or failure toast
                                                            // follows.
                                                            AlertUtil.showToast((String) result);
                                                            if (success) {
                                                                AlertUtil.showToast("调整班级成功");
                                                                // Finds the first loaded child with the moved
                                                                // childId, sets its type to 2 and stops, then
                                                                // re-sets the same list so the adapter redraws;
                                                                // children must already hold the list from the child
                                                                // GET.
                                                                for (GraduatedClassChildResponse graduatedClassChildResponse : children) {
                                                                    if (graduatedClassChildResponse.childId == child.childId) {
                                                                        graduatedClassChildResponse.type = 2;
                                                                        break;
                                                                    }
                                                                }
                                                                adapter.setChildren(children);
                                                            } else {
                                                                AlertUtil.showToast("调整班级失败");
                                                            }
                                                        }
                                                    };
                                                    // Placeholders are replaced by the from-class, child
                                                    // and target ids; 5, 7 and 9 give
                                                    // /v3/school/class/5/change/7/9.
                                                    String path = "/v3/school/class/{fromClassId}/change/{childId}/{toClassId}"
                                                            .replace("{fromClassId}", String.valueOf(classId)).replace("{childId}", String.valueOf(child.childId))
                                                            .replace("{toClassId}", String.valueOf(classSel.classId));
                                                    // With a %s argument the locale does not alter the
                                                    // key text.
                                                    String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
                                                    Post post = new Post(Uris.buildRestURL(path, query));
                                                    // loadingDialog may be null, so showing it is
                                                    // guarded; the same dialog is passed to the result
                                                    // object.
                                                    if (loadingDialog != null) {
                                                        loadingDialog.showDefaultLoading();
                                                    }
                                                    HttpUIExecuter.execute(post, new ClassResource_V3.ChangeClassResult(resourceV3, loadingDialog, adjustListener));
                                                }
                                            })
                                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .create();
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.show();
                                }
                            }, getString(R.string.choose_class));
                        }
                    }
                };
                String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
                // Fetches the classes the user teaches; these are the move targets offered in the
                // popup.
                Get get = new Get(Uris.buildRestURL("/school/class/teacherclasses/get/v410", query));
                if (loadingDialog != null) {
                    loadingDialog.showDefaultLoading();
                }
                HttpUIExecuter.execute(get, new ClassResource.TeacherClassesResult(resource, loadingDialog, classesListener));
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        //添加分隔线
        int spaceHeight = getResources().getDimensionPixelSize(R.dimen.gap_1dp);
        recyclerView.addItemDecoration(new SpaceItemDecoration(spaceHeight));
        
        headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        // The wrapper is set as the adapter before setHeaderView, which adds the header through
        // it.
        recyclerView.setAdapter(headerFooterAdapter);

        RecyclerViewUtils.setHeaderView(recyclerView, new HeaderView(this, className));

        // Child mode loads the graduated children and keeps them in children; teacher mode loads
        // teachers into adapter.teachers. Both send classId and sessionKey as query parameters.
        if (!teacherOrChild) {
            ClassResource resource = ClassResource.getInstance();
            HttpUIExecuter.ExecuteResultListener childrenListener = new HttpUIExecuter.ExecuteResultListener() {
                @Override
                public void onHttpResult(boolean success, Object result) {
                    List<GraduatedClassChildResponse> list = (List<GraduatedClassChildResponse>) result;
                    if (success && list != null) {
                        children = list;
                        adapter.setChildren(list);
                    }
                }
            };
            // classId is written as a decimal string, so 42 gives classId=42 followed by the
            // session key parameter.
            String query = String.format(Locale.CHINA, "classId=%s&sessionKey=%s", String.valueOf(this.classId), Uris.getSessionKey());
            Get get = new Get(Uris.buildRestURL("/school/class/graduatedchilds/get/v410", query));
            if (loadingDialog != null) {
                loadingDialog.showDefaultLoading();
            }
            HttpUIExecuter.execute(get, new ClassResource.GraduatedChildrenResult(resource, loadingDialog, childrenListener));
        } else {
            ClassResource resource = ClassResource.getInstance();
            HttpUIExecuter.ExecuteResultListener teachersListener = new HttpUIExecuter.ExecuteResultListener() {
                @Override
                public void onHttpResult(boolean success, Object result) {
                    List list = (List) result;
                    if (success && list != null) {
                        // The adapter field is assigned directly, hence the explicit
                        // notifyDataSetChanged.
                        adapter.teachers = list;
                        adapter.notifyDataSetChanged();
                    }
                }
            };
            String query = String.format(Locale.CHINA, "classId=%s&sessionKey=%s", String.valueOf(this.classId), Uris.getSessionKey());
            Get get = new Get(Uris.buildRestURL("/school/class/graduatedteachers/get/v410", query));
            if (loadingDialog != null) {
                loadingDialog.showDefaultLoading();
            }
            HttpUIExecuter.execute(get, new ClassResource.GraduatedTeachersResult(resource, loadingDialog, teachersListener));
        }
    }

    /**
     * Header row that inflates header_graduated_member through HeaderFooterBox and puts the class
     * name in classNameText.
     */
    static class HeaderView extends HeaderFooterBox {

        public HeaderView(Context context, String className) {
            super(context, R.layout.header_graduated_member);
            TextView classNameText = (TextView) findViewById(R.id.classNameText);
            classNameText.setText(className);
        }
    }

}
