/*
 * Lets a user edit an expert's titles and description and save them to the server. onCreate fills
 * the header and the selected title ids from the intent's "answer" parcel and fills the text box
 * from "expertDesp". It then requests the list of title types, and the result fills the grid
 * adapter. The adapter and the save button share selectedRoleIds: checkbox clicks add or remove
 * ids, and a click never grows the list past three. Save sends those ids with the description as
 * JSON, and a successful save shows a dialog whose confirmation returns result code 5 and closes
 * the screen.
 */
package torvafen.android.activity.discover.questionandanswer;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.torvafen.hedone.api.QuestionResourceImpl;
import com.torvafen.hedone.model.AnswerManDTO;
import com.torvafen.hedone.model.AnswerManRequest;
import com.torvafen.http.model.KeyValueDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.activity.common.ImageActivity;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.view.ExpandGridView;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.util.CaptureImageLoader;

/**
 * 编辑专家活动页
 * 
 */
public class ExpertEditActivity extends BaseActivity {
    
    private RoundedImageView icon;
    private TextView nameView;
    EditText input;
    ExpandGridView gridView;
    private Button saveButton;
    
    ExpertAdapter adapter;
    
    /**
     * Expert passed in the intent; if the parcel is absent it stays null, and the icon click then
     * does nothing.
     */
    AnswerManDTO answerMan;
    /**
     * Ids of the chosen titles, shared by the adapter and the save handler. The adapter reads it
     * to tick boxes and edits it on click; it starts from the expert's current titles.
     */
    List<Long> selectedRoleIds = new ArrayList<Long>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_expert_edit);

        icon = (RoundedImageView) findViewById(R.id.expert_edit_icon);
        nameView = (TextView) findViewById(R.id.expert_edit_name);
        input = (EditText) findViewById(R.id.expert_edit_input);
        saveButton = (Button) findViewById(R.id.sexpert_edit_save);
        gridView = (ExpandGridView) findViewById(R.id.mExpertGridView);

        adapter = new ExpertAdapter(this);
        gridView.setAdapter(adapter);
        
        saveButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                AnswerManRequest request = new AnswerManRequest();
                // Validation order: an empty title selection is reported before an empty
                // description, and nothing is sent until both pass.
                if (selectedRoleIds.size() <= 0) {
                    AlertUtil.showToast("您至少要有一个头衔呀");
                } else if (CheckUtil.isEmpty((CharSequence) input.getText().toString().trim())) {
                    AlertUtil.showToast("还没有添加专家描述");
                } else {
                    request.answerTypeIds = selectedRoleIds;
                    // The check above trims the text, but the raw text is sent, so leading and
                    // trailing spaces are kept in the saved description.
                    request.desp = input.getText().toString();
                    QuestionResourceImpl resource = QuestionResourceImpl.getInstance();
                    HttpUIExecuter.ExecuteResultListener saveListener = new HttpUIExecuter.ExecuteResultListener() {

                        @Override
                        public void onHttpResult(boolean isOk, Object response) {
                            String result = (String)response;
                            // Only a successful call with a non-null body gets feedback here; the
                            // dialog's confirm button returns result code 5 to the caller and
                            // closes the screen.
                            if (isOk && result != null) {
                                //弹出框的显示
                                PromptDialog.showWithOkText(getFragmentManager(), new PromptDialog.DialogCallback() {
                                    
                                    @Override
                                    public final void onConfirm() {
                                        setResult(5);
                                        finish();
                                    }
                                    
                                }, "提醒", "保存成功", R.string.ok);
                            }
                        }
                    };
                    // The session key goes in the query string, while the request body carries the
                    // JSON form of the AnswerManRequest.
                    String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
                    Post post = new Post(Uris.buildRestURLForNewAPI("/question/answerman/save/v43", query));
                    post.setBody(JsonUtil.toJson(request));
                    HttpUIExecuter.execute(post, new QuestionResourceImpl.ResponseTextResult(resource, saveListener));
                }
            }
        });
        
        icon.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (null != answerMan) {
                    ImageActivity.start(ExpertEditActivity.this, answerMan.picture);
                }
            }
        });
        // Extras are read after the views and listeners are set up. The selection list is cleared
        // first so it holds exactly the ids from answerMan.roleValue, e.g. roles with ids 4 and 9
        // give [4, 9].
        Bundle bundle = getIntent().getExtras();
        answerMan = bundle.getParcelable("answer");
        if (null != answerMan) {
            setTitle(answerMan.name);
            nameView.setText(answerMan.name);
            CaptureImageLoader.displayImageAlt(answerMan.picture, icon);
            selectedRoleIds.clear();
            for (int i = 0; i < answerMan.roleValue.size(); i++) {
                selectedRoleIds.add(answerMan.roleValue.get(i).id);
            }
        }
        String desp = getIntent().getStringExtra("expertDesp");
        if (null != desp) {
            // 说将描述显示
            input.setText(desp);
            // Places the cursor after the last character of the prefilled description.
            input.setSelection(desp.length());
        }
        
        QuestionResourceImpl resource = QuestionResourceImpl.getInstance();
        HttpUIExecuter.ExecuteResultListener typeListener = new HttpUIExecuter.ExecuteResultListener() {
            
            @Override
            public void onHttpResult(boolean isOk, Object values) {
                @SuppressWarnings("unchecked")
                List<KeyValueDTO> expertType = (List<KeyValueDTO>)values;
                // On success a null list leaves the grid empty; on failure a toast reports that
                // the titles could not be loaded.
                if (isOk) {
                    if (null != expertType) {
                        adapter.setItems(expertType);
                    }
                } else {
                    AlertUtil.showToast("获取头衔失败");
                }
                
            }
        };
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI("/question/answer/type/v43", query)),
                new QuestionResourceImpl.AnswerTypeListResult(resource, typeListener));

    }

    /**
     * Grid adapter that shows each title type as a checkbox; the checked state is derived from
     * selectedRoleIds every time a cell is bound.
     */
    class ExpertAdapter extends ExtendBaseAdapter<KeyValueDTO> {

        public ExpertAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ExpertViewHolder holder;
            // New cells are inflated once and keep their holder in the view tag; recycled cells
            // reuse that holder instead of looking the checkbox up again.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_item_expert, parent, false);
                holder = new ExpertViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ExpertViewHolder) convertView.getTag();
            }
            final KeyValueDTO item = getItemAt(position);
            
            // The state comes from the shared list, not from the reused view, so a recycled
            // checkbox never carries over another item's tick.
            if (selectedRoleIds.contains(item.id)) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            holder.checkBox.setText(item.name);
            // The listener is replaced on every bind so it captures the item now shown in this
            // recycled view.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (selectedRoleIds.contains(item.id)) {
                        selectedRoleIds.remove(item.id);
                    } else {
                        // With three ids already chosen, a fourth is refused. notifyDataSetChanged
                        // redraws the grid so the box the click just ticked goes back to
                        // unchecked.
                        if ((selectedRoleIds.size() >= 3)){
                            AlertUtil.showToast("专家最多只能有3个头衔"); 
                            notifyDataSetChanged();
                            return;
                        }
                        selectedRoleIds.add(item.id);
                    }
                    // Redraw so every checkbox reflects the updated list.
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        class ExpertViewHolder {

            CheckBox checkBox;

            ExpertViewHolder(View parent) {
                checkBox = (CheckBox) parent.findViewById(R.id.cbExpert);
            }
        }
    }

    /**
     * Back navigation asks for confirmation; only the OK button finishes, and unsaved edits are
     * dropped.
     */
    @Override
    public final void goBack() {
        PromptDialog.showWithCallback(getFragmentManager(), new PromptDialog.DialogCallback() {
            
            @Override
            public final void onConfirm() {
                finish();
            }
        }, "提醒", "退出此次编辑?", R.string.ok, R.string.cancel); 
    }

}
