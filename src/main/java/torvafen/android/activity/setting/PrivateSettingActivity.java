/*
 * Shows who may send the user private chats and lets them change it. On creation it loads the
 * available choices and the current one from the server, fills a parallel list of names for a
 * popup, and remembers the position of the current choice. Picking a popup entry updates the label
 * immediately and sends the matching choice's id to the server. A separate row opens the blacklist
 * screen.
 */
package torvafen.android.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torvafen.hedone.api.MsgPrivacyResourceImpl;
import com.torvafen.http.model.KeyValueDTO;
import com.torvafen.hedone.model.MsgSwitchReq;
import com.torvafen.hedone.model.PrivacyResp;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.table.BaseMessageTable;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.view.PopupUpSelectList;

public class PrivateSettingActivity extends BaseActivity {
    TextView currentSettingText;
    /**
     * Filled once from the query reply; position i here matches options[i], which is how a popup
     * index is mapped back to an id.
     */
    List<KeyValueDTO> privacyList = new ArrayList<KeyValueDTO>();
    String[] options;
    int selectedIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_setting);
        currentSettingText = (TextView) findViewById(R.id.tv_setting_display);
        findViewById(R.id.layout_reject_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PrivateSettingActivity.this, BlackListSettingActivity.class));
            }
        });
        findViewById(R.id.layout_change_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup opens only after the query has filled options, so taps before the
                // reply arrives do nothing.
                if (options != null && options.length > 0) {
                    new PopupUpSelectList(PrivateSettingActivity.this, new PopupUpSelectList.PopupSelectListener() {
                        @Override
                        public void onSelect(int index) {
                            selectedIndex = index;
                            // The label changes before the server answers, and the save result is
                            // ignored, so a failed save still shows the new choice.
                            currentSettingText.setText(options[index]);
                            MsgSwitchReq req = new MsgSwitchReq();
                            // The user's own id is sent as the message group id, with the
                            // peer-to-peer chat type, to mark this as the private-chat setting.
                            req.msgGroupId = LoginResultDAO.getSqlManager().getUserId();
                            req.msgType = BaseMessageTable.MsgTypeEnum.P2PCHAT.getValue();
                            if (!CheckUtil.isEmpty(privacyList)) {
                                // When the list is empty, p2pFrom is left at its default and the
                                // request is still sent.
                                req.p2pFrom = (int) privacyList.get(index).id;
                            }
                            MsgPrivacyResourceImpl.getInstance().savePrivacy(req,new HttpUIExecuter.ExecuteResultListener() {
                                @Override
                                public void onHttpResult(boolean ok, Object result) {
                                }
                            });
                        }
                    }, "谁可以给我发私聊", selectedIndex, options);
                }
            }
        });
        MsgPrivacyResourceImpl.getInstance().queryPrivacy(loadingDialog,new HttpUIExecuter.ExecuteResultListener() {
            @Override
            public void onHttpResult(boolean ok, Object result) {
                PrivacyResp privacyResp = (PrivacyResp) result;
                if (ok && privacyResp != null) {
                    // cur keeps the current choice's name so the loop below can find its position
                    // in the list.
                    String cur = "";
                    if (privacyResp.current != null) {
                        cur = privacyResp.current.name;
                        currentSettingText.setText(privacyResp.current.name);
                    }

                    privacyList.addAll(privacyResp.privacies);
                    options = new String[privacyList.size()];
                    for (int i = 0; i < privacyList.size(); i++) {
                        options[i] = privacyList.get(i).name;
                        // Matching is by name, so if two entries share the current name, the later
                        // one's index wins, e.g. names [A, B, B] with current B give selectedIndex
                        // 2.
                        if (privacyList.get(i).name.equals(cur)) {
                            selectedIndex = i;
                        }
                    }
                }
            }
        });
    }
}
