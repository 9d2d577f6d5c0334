/*
 * Lets a logged-in user post a paid quick question: pick one question type, describe it, then
 * choose a payment method. onCreate fetches the type list into a checkbox grid and wires the
 * submit button; the adapter keeps selectedTypeIds to at most one id. Submit checks login, type
 * and description, then opens FastPayDialog with a price of 5.0. The chosen pay type is stored in
 * the request, createQuestion is called, and the returned appCall is passed to the matching
 * payment route. A result message ending in "succeed" closes the screen with RESULT_OK, and any
 * other result re-shows the payment dialog.
 */
package torvafen.android.activity.discover.questionandanswer;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.torvafen.hedone.api.QuestionResourceImpl;
import com.torvafen.http.model.KeyValueDTO;
import com.torvafen.hedone.model.PayResponse;
import com.torvafen.hedone.model.QuestionRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.adapter.base.ExtendBaseAdapter;
import torvafen.android.db.po.NativeAppUrl;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.view.ExpandGridView;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.libary.view.dialog.LoadingDialog;
import torvafen.android.util.NativeUrlParser;
import torvafen.android.util.UserLoginUtil;

/**
 * 快速提问页活动
 * 
 */
public class FastAskActivity extends BaseActivity {

    private Button submitButton;
    EditText describeInput;
    ExpandGridView gridView;
    ExpertAdapter adapter;
    
    /**
     * Kept as a field because the payment callbacks, which run after the dialog is created,
     * dismiss it or show it again.
     */
    FastPayDialog payDialog;

    /**
     * Chosen question type ids; the adapter's click rule keeps this at zero or one entry, and
     * submit reads only the first.
     */
    List<Long> selectedTypeIds = new ArrayList<Long>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_ask);
        setTitle("快速提问");

        submitButton = (Button) findViewById(R.id.submit);
        describeInput = (EditText) findViewById(R.id.input_describe);
        gridView = (ExpandGridView) findViewById(R.id.mFastAskGridView);

        adapter = new ExpertAdapter(this);
        gridView.setAdapter(adapter);

        QuestionResourceImpl resource = QuestionResourceImpl.getInstance();
        HttpUIExecuter.ExecuteResultListener typeListener = new HttpUIExecuter.ExecuteResultListener() {

            @Override
            public void onHttpResult(boolean isOk, Object result) {
                @SuppressWarnings("unchecked")
                List<KeyValueDTO> list = (List<KeyValueDTO>) result;
                // An OK reply with no list closes the screen because no type could be chosen; a
                // failed reply changes nothing in this listener.
                if (isOk) {
                    if (list != null) {
                        adapter.setItems(list);
                    } else {
                        finish();
                    }
                }
            }
        };
        // The loading dialog is shown before the request goes out and is passed to
        // QuestionTypeListResult together with the listener.
        LoadingDialog dialog = loadingDialog;
        String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
        Get get = new Get(Uris.buildRestURLForNewAPI("/question/type/list/v43", query));
        if (dialog != null) {
            dialog.showLoading();
        }
        HttpUIExecuter.execute(get, new QuestionResourceImpl.QuestionTypeListResult(resource, dialog, typeListener));

        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //需要登录的提示
                if(UserLoginUtil.checkLoginWithTip(FastAskActivity.this, UserLoginUtil.LoginTipType.QUESTION)){
                    // Reached only when checkLoginWithTip returns true; the request is final so
                    // the payment callbacks below can fill it in later.
                    final QuestionRequest request = new QuestionRequest();
                    final String content = describeInput.getText().toString();
                    // The type is checked before the description, and the description is checked
                    // as typed, without trimming.
                    if (selectedTypeIds.size() == 0) {
                       AlertUtil.showToast("请选择问题类型"); 
                    } else if (CheckUtil.isEmpty((CharSequence) content)) {
                        AlertUtil.showToast("您的问题描述还没有填写"); 
                    } else {
                        // Only the first id is sent; the adapter never lets more than one be
                        // selected.
                        request.questionType = selectedTypeIds.get(0);
                        request.content = content;
                        // The dialog gets the price 5.0f and a title; payment starts only from its
                        // pay-type callback, not from this click.
                        payDialog = new FastPayDialog(FastAskActivity.this, 5.0f, "娃娃问答问题提问", new FastPayDialog.OnItemSelectedListener() {
                            
                            @Override
                            public final void onPayTypeSelected(FastPayDialog.PayType pay) {
                                // Each branch stores the pay type's enum name as the platform,
                                // creates the question with the loading dialog, and starts payment
                                // on success. Pay types other than these two do nothing.
                                if (pay == FastPayDialog.PayType.ALIPAY_REFUNDABLE) {
                                    request.paymentPlatform = FastPayDialog.PayType.ALIPAY_REFUNDABLE.name();
                                    QuestionResourceImpl.getInstance().createQuestion(request, new HttpUIExecuter.ExecuteResultListener() {
                                        
                                        @Override
                                        public void onHttpResult(boolean isOk, Object result) {
                                            PayResponse response = (PayResponse) result;
                                            if (isOk) {
                                                // This route parses the appCall JSON into a
                                                // NativeAppUrl before handing it to payByAlipay,
                                                // while the TENPAY route passes the raw string to
                                                // NativeUrlParser.
                                                NativeAppUrl appCall = JsonUtil.toObject(response.appCall, NativeAppUrl.class);
                                                FastPayDialog.payByAlipay(FastAskActivity.this,appCall, new NativeUrlParser.CallbackHandler() {
                                                    
                                                    @Override
                                                    public final void onSuccess(boolean isOk) {
                                                    }
                                                    
                                                    @Override
                                                    public final void onResult(Object result) {
                                                        String message = (String) result;
                                                        // Only a message ending in "succeed" counts as paid.
                                                        // Anything else re-shows the payment dialog so the
                                                        // user can retry or pick another method.
                                                        if (message.endsWith("succeed")) {
                                                            payDialog.dismiss();
                                                            AlertUtil.showToast("您的问题已发给专家，请等待回答");
                                                            setResult(RESULT_OK);
                                                            finish();
                                                        } else {
                                                            payDialog.show();
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    }, loadingDialog);
                                } else if (pay == FastPayDialog.PayType.TENPAY) {
                                    request.paymentPlatform = FastPayDialog.PayType.TENPAY.name();
                                    QuestionResourceImpl.getInstance().createQuestion(request, new HttpUIExecuter.ExecuteResultListener() {
                                        
                                        @Override
                                        public void onHttpResult(boolean isOk, Object result) {
                                            PayResponse response = (PayResponse) result;
                                            if (isOk) {
                                                // appCall is passed as the raw JSON string, and
                                                // NativeUrlParser handles the parsing.
                                                NativeUrlParser.handleJsonUrl(FastAskActivity.this, response.appCall, new NativeUrlParser.CallbackHandler() {
                                                    
                                                    @Override
                                                    public final void onSuccess(boolean isOk) {
                                                    }
                                                    
                                                    @Override
                                                    public final void onResult(Object result) {
                                                        String message = (String) result;
                                                        if (message.endsWith("succeed")) {
                                                            payDialog.dismiss();
                                                            AlertUtil.showToast("您的问题已发给专家，请等待回答");
                                                            setResult(RESULT_OK);
                                                            finish();
                                                        } else {
                                                            payDialog.show();
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    }, loadingDialog);
                                }
                            }
                        });
                        payDialog.show();
                    }
                }
            }
        });
    }

    /**
     * Same checkbox grid as on the expert screen, but its click rule allows a single question
     * type.
     */
    class ExpertAdapter extends ExtendBaseAdapter<KeyValueDTO> {

        public ExpertAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ExpertViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_item_expert, parent, false);
                holder = new ExpertViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ExpertViewHolder) convertView.getTag();
            }
            final KeyValueDTO item = getItemAt(position);

            // The checked state comes from selectedTypeIds on every bind, so recycled cells show
            // only the current choice.
            holder.checkBox.setText(item.name);
            if (selectedTypeIds.contains(item.id)) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            holder.checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Single-choice rule: with one id selected, clicking another item replaces it,
                    // e.g. [2] and then a click on 7 gives [7]. Clicking the selected item removes
                    // it and adds it back, so a choice can switch but never be cleared.
                    if (1 == selectedTypeIds.size()) {
                        if (selectedTypeIds.contains(item.id)) {
                            selectedTypeIds.remove(item.id);
                        }else{
                            selectedTypeIds.remove(selectedTypeIds.get(0));
                        }
                        selectedTypeIds.add(item.id);
                    } else if (0 == selectedTypeIds.size()) {
                        selectedTypeIds.add(item.id);
                    }
                    // Redraw so the checkbox the user toggled is reset to match the list.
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
     * Back asks whether to cancel the question; only confirming finishes the screen.
     */
    @Override
    public final void goBack() {
        PromptDialog.showWithCallback(getFragmentManager(), new PromptDialog.DialogCallback() {
            
            @Override
            public final void onConfirm() {
                finish();
            }
        }, "提醒", "取消这次提问吗?", R.string.ok, R.string.cancel); 
    }
}
