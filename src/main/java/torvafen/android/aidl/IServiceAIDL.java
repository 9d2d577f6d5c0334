package torvafen.android.aidl;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Messenger;
import android.os.RemoteException;

import com.torvafen.hedone.model.ChangePasswordRequest;
import com.torvafen.hedone.model.RegistrationRequest;
import com.torvafen.hedone.model.WechatLoginReq;
import com.torvafen.hedone.model.WechatRegisterFormRequest;

import java.util.List;

import torvafen.android.db.po.FamilyMergeProfile;
import torvafen.android.db.po.NeedLoginType;
import torvafen.android.db.po.ShoppingCartItem;
import torvafen.android.db.po.classmoment.ClassGroupMenu;
import torvafen.android.db.po.login.LoginResult;
import torvafen.android.db.po.topic.TopicPost;
import torvafen.android.db.table.GroupMenu;
import torvafen.android.db.table.MsgMenuItem;
import torvafen.android.db.table.SchoolProfile;
import torvafen.android.db.table.UserProfile;
import torvafen.android.model.MediaPlayModel;
import torvafen.android.model.VerifyCodeType;
import torvafen.android.modules.media.TimerDefine;

/**
 * The app service's interface, in the form aidl generates. The service runs in the app's own
 * process, so Stub.asInterface hands back the local binder itself.
 */
public interface IServiceAIDL extends IInterface {

    abstract class Stub extends Binder implements IServiceAIDL {
        public static IServiceAIDL asInterface(IBinder obj) {
            return (IServiceAIDL) obj;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    void registerCallback(Messenger client) throws RemoteException;
    void unregisterCallback(Messenger client) throws RemoteException;
    void login(String username, String password, String otherinfo, LoginType loginType, String deviceSn, String uniqueKey) throws RemoteException;
    void logout() throws RemoteException;
    void sendVerificationCode(String loginInfo, VerifyCodeType codeType) throws RemoteException;
    void parentForgetPwd(ChangePasswordRequest request) throws RemoteException;
    void parentRegister(RegistrationRequest request) throws RemoteException;
    void wxChatLogin(WechatLoginReq request) throws RemoteException;
    void wxChatRegister(WechatRegisterFormRequest formRequest) throws RemoteException;
    NeedLoginType checkNeedLogin() throws RemoteException;
    LoginResult getCurrentLoginResponse() throws RemoteException;
    UserProfile getCurrentUser() throws RemoteException;
    SchoolProfile getSchoolProfileByClassId(long classId) throws RemoteException;
    void changeDisplayName(String displayName) throws RemoteException;
    void changeProfilePicture(byte[] data) throws RemoteException;
    void bindWeiChat() throws RemoteException;
    void cancelWeiChatBind() throws RemoteException;
    void changePassword(String oldPassword, String newPassword) throws RemoteException;
    List<GroupMenu> queryGroupMenu() throws RemoteException;
    void resetMenuNotifCount(ClassGroupMenu menu) throws RemoteException;
    void resetMenuNotifCountAndContent(ClassGroupMenu menu) throws RemoteException;
    void syncClassMomentMenu(long classId) throws RemoteException;
    void sendStringMessage(String msg, long menuId, int menuType) throws RemoteException;
    void syncMessageFromServer() throws RemoteException;
    void sendCardMessage(String msg, long menuId, int menuType) throws RemoteException;
    void sendImageMessage(String url, long menuId, int menuType) throws RemoteException;
    void sendAudioChatMessage(String url, long menuId, int menuType, int duration) throws RemoteException;
    void sendVideoChatMessage(String url, long menuId, int menuType, String imgUrl) throws RemoteException;
    void resendChatMessage(ChatLine chatLine) throws RemoteException;
    void revokeChatMessage(ChatLine chatLine) throws RemoteException;
    void sendMessagOther(int what, long msg) throws RemoteException;
    void deleteChatMessage(ChatLine chatLine) throws RemoteException;
    void deleteUserMessage(long id) throws RemoteException;
    List<ChatLine> queryChatMessageByLimit(long menuId, int menuType, long limitInMS) throws RemoteException;
    List<ChatLine> queryAllUnreadChatMessages(long menuId, int menuType, long limitInMS) throws RemoteException;
    List<ChatLine> queryChatMessageByLastTime(long menuId, int menuType, long timeStamp) throws RemoteException;
    void updateChatNotifyEnable(long menuId, int menuType, boolean flag) throws RemoteException;
    void updateChatMenuUserInfo(long menuId, String menuName, String avatar) throws RemoteException;
    List<ChatLine> queryChatMessageBeforeTime(long menuId, int menuType, long start, long end) throws RemoteException;
    void setInChatView(boolean flag, long chatId, int chatType) throws RemoteException;
    void teacherSwitchClass(long classId) throws RemoteException;
    void requestJoinSchoolClass(long classSchoolId, long classId) throws RemoteException;
    void approveJoinSchoolClass(long schoolId, long classId) throws RemoteException;
    void quitFromSchoolClass(long classSchoolId, long classId, String deleteFromAccount, int pushMessage) throws RemoteException;
    List<MsgMenuItem> queryChatMenuList(boolean needClass) throws RemoteException;
    void deleteChatMenu(long menuId, int menuType) throws RemoteException;
    void clearChatHistory(long menuId, int menuType) throws RemoteException;
    void clearChatNotif(long menuId, int menuType) throws RemoteException;
    void setChatMenuUnRead(long menuId, int menuType) throws RemoteException;
    void setChatMenuTop(long menuId, int menuType, boolean isTop) throws RemoteException;
    void replyMergeRequest(FamilyMergeProfile body, long requestCode) throws RemoteException;
    void onBabyShowLikeCountChanged(long likeId, long likeCount) throws RemoteException;
    void sendMsgToOtherActivity(int what) throws RemoteException;
    void parentSwitchActiveChild(long childId) throws RemoteException;
    Intent getNextIntent() throws RemoteException;
    void sendTopicPostUpdate(TopicPost msg) throws RemoteException;
    void sendTopicGroupJoinStateUpdate(long groupId, boolean isJoined, String state) throws RemoteException;
    void loginWithSessionKey(String sessionKey) throws RemoteException;
    void sendStringMsgToOtherActivity(int what, String msg) throws RemoteException;
    void reloadUserRelativeDataForMergeFamily() throws RemoteException;
    void syncUserAttentionInfo() throws RemoteException;
    void setAllMsgReaded() throws RemoteException;
    void startServicePlayAudio(MediaPlayModel model, boolean resume) throws RemoteException;
    void pauseServicePlayWithCanResume() throws RemoteException;
    void resumeServicePlayAudio() throws RemoteException;
    void setCloseTimer(TimerDefine timer) throws RemoteException;
    TimerDefine getCloseTimerDefine() throws RemoteException;
    void stopServicePlayAudio() throws RemoteException;
    void audioSeekBarChangePlay(int position) throws RemoteException;
    boolean isServicePlayingAudio() throws RemoteException;
    int getPlayingAudioDuration() throws RemoteException;
    int getPlayingAudioPosition() throws RemoteException;
    List<MediaPlayModel> getPlayList() throws RemoteException;
    void setPlayList(List<MediaPlayModel> models) throws RemoteException;
    MediaPlayModel getPlayingItem() throws RemoteException;
    void playNextAudio() throws RemoteException;
    void playLastAudio() throws RemoteException;
    boolean hasNextAudio() throws RemoteException;
    boolean hasLastAudio() throws RemoteException;
    void checkInitAudioControlNotif() throws RemoteException;
    void saveLoginResultJson(String loginResultJson) throws RemoteException;
    void teacherInviteParentResult(long classApproveId, long classuserId, String operation) throws RemoteException;
    void upgradeVersion(boolean force) throws RemoteException;
    void syncBasicData() throws RemoteException;
    void switchChildAfterSyncData(long childId) throws RemoteException;
    void addToCart(ShoppingCartItem item) throws RemoteException;
    void removeFromCard(long productId) throws RemoteException;
    void increaseCount(long productId) throws RemoteException;
    void decreaseCount(long productId) throws RemoteException;
    int getCartCount() throws RemoteException;
    List<ShoppingCartItem> getAllItems() throws RemoteException;
    void clearCart() throws RemoteException;
    void sendRegVerificationCode(String phone) throws RemoteException;
    void sendPwdVerificationCode(String phone) throws RemoteException;
    void doVoiceCall(String phone, VerifyCodeType codeType) throws RemoteException;
    void sendMentionsMessage(String msg, long menuId, int menuType, String userIds) throws RemoteException;
    void setChildDynamicReaded(long childId, long dynamicId) throws RemoteException;
    void syncUserMessage(long earliestId) throws RemoteException;
    void setUserMessagesAllRead() throws RemoteException;
}
