/*
 * Serves as the binder stub behind IServiceAIDL, turning remote calls from client processes into
 * work for modules that it looks up by tag in the IModuleContainer passed to its constructor.
 * Server calls build Put, Post or Delete requests with JSON or multipart bodies and run them
 * asynchronously, handing the reply to an inner handler class of BLModule. Local reads and edits
 * go straight to the DAO singletons, and many edits end by posting a BL message so that listening
 * screens refresh. Audio calls drive AudioModule's player, playlist storage and close timer. Cart
 * calls load, change and save the ShoppingModule cart list while holding the cart's lock.
 */
package torvafen.android.aidl;

import android.content.Intent;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torvafen.hedone.api.UserResourceImpl;
import com.torvafen.hedone.api.VerificationCodeResourceImpl;
import com.torvafen.hedone.model.AttachFormRequest;
import com.torvafen.hedone.model.ChangePasswordRequest;
import com.torvafen.hedone.model.FamilyMergeReq;
import com.torvafen.hedone.model.RegistrationRequest;
import com.torvafen.hedone.model.WechatLoginReq;
import com.torvafen.hedone.model.WechatRegisterFormRequest;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import torvafen.android.db.dao.ChatMsgDAO;
import torvafen.android.db.dao.ChildDynamicDataDAO;
import torvafen.android.db.dao.GroupMenuDAO;
import torvafen.android.db.dao.LoginResultDAO;
import torvafen.android.db.dao.MsgMenuItemDAO;
import torvafen.android.db.dao.SimpleUserDAO;
import torvafen.android.db.dao.UserMessageDAO;
import torvafen.android.db.po.FamilyMergeProfile;
import torvafen.android.db.po.NeedLoginType;
import torvafen.android.db.po.ShoppingCartItem;
import torvafen.android.db.po.classmoment.ClassGroupMenu;
import torvafen.android.db.po.login.LoginResult;
import torvafen.android.db.po.topic.TopicJoindState;
import torvafen.android.db.po.topic.TopicPost;
import torvafen.android.db.table.BaseMessageTable;
import torvafen.android.db.table.ChatMessage;
import torvafen.android.db.table.GroupMenu;
import torvafen.android.db.table.MsgMenuItem;
import torvafen.android.db.table.SchoolProfile;
import torvafen.android.db.table.SimpleUserModel;
import torvafen.android.db.table.UserMessage;
import torvafen.android.db.table.UserProfile;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.HttpUIHandler;
import torvafen.android.libary.types.LoginRequest;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.types.MsgState;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.types.VersionDefine;
import torvafen.android.libary.utils.AlertUtil;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.TimerCount;
import torvafen.android.libary.utils.http.HttpConnector;
import torvafen.android.libary.utils.http.request.Delete;
import torvafen.android.libary.utils.http.request.Post;
import torvafen.android.libary.utils.http.request.Put;
import torvafen.android.libary.utils.thirdpartshare.ThirdPartyAccount;
import torvafen.android.libary.utils.thirdpartshare.WXShareManager;
import torvafen.android.model.MD5Attacher;
import torvafen.android.model.MediaPlayModel;
import torvafen.android.model.VerifyCodeType;
import torvafen.android.module.base.IModuleContainer;
import torvafen.android.module.base.ModuleTag;
import torvafen.android.modules.BLModule;
import torvafen.android.modules.DataSyncModule;
import torvafen.android.modules.UIModule;
import torvafen.android.modules.UpgradeModule;
import torvafen.android.modules.business.ShoppingModule;
import torvafen.android.modules.media.AudioModule;
import torvafen.android.modules.media.AudioPlayer;
import torvafen.android.modules.media.PlayingType;
import torvafen.android.modules.media.TimerDefine;
import torvafen.android.modules.push.ThirdPartyPushModule;

/**
 * Holds no state of its own beyond the container, so each call reads the current module instances
 * afresh; shared module state is guarded only where a method takes that module's lock.
 */
public class ServiceAIDLImpl extends IServiceAIDL.Stub {
	/**
	 * Owns every module. Each private getter below fetches one by its ModuleTag and casts it, so a
	 * tag bound to another type fails with ClassCastException at the first call.
	 */
	private IModuleContainer mContainer;

	public ServiceAIDLImpl(IModuleContainer container) {
		this.mContainer = container;
	}

	@Override
	public void registerCallback(Messenger client) throws RemoteException {
		// The first client to register creates the messenger set; later clients only add to it.
		UIModule module = getUIModule();
		if (module != null) {
			// Creating the set and adding to it happen under module.lock, the same lock
			// unregisterCallback takes, so a racing register and unregister cannot see a
			// half-built set.
			synchronized (module.lock) {
				// The init message goes to BL_MODULE once, when the set is first created. Because
				// the set is never reset to null, the message is not sent again even after every
				// client has unregistered. A Messenger registered twice is kept once, since
				// Messenger equality follows its binder.
				if (module.clients == null) {
					module.clients = new LinkedHashSet<Messenger>();
					Message msg = Message.obtain();
					msg.what = Msg.UI.UI_MESSENGERS_INIT;
					module.container.sendMessage(ModuleTag.UI_MODULE, ModuleTag.BL_MODULE, msg);
				}
				module.clients.add(client);
			}
		}
	}

	@Override
	public void unregisterCallback(Messenger client) throws RemoteException {
		// When no client has ever registered, the set is still null and the call does nothing.
		UIModule module = getUIModule();
		if (module != null) {
			synchronized (module.lock) {
				if (module.clients != null) {
					module.clients.remove(client);
				}
			}
		}
	}

	/**
	 * Callers of this getter check the result for null; callers of the getters below use their
	 * module directly.
	 */
	private UIModule getUIModule() {
		return (UIModule) mContainer.getModule(ModuleTag.UI_MODULE);
	}

	private BLModule getBLModule() {
		return (BLModule) mContainer.getModule(ModuleTag.BL_MODULE);
	}

	private DataSyncModule getDataSyncModule() {
		return (DataSyncModule) mContainer.getModule(ModuleTag.DATA_SYNC_MODULE);
	}

	private ThirdPartyPushModule getPushModule() {
		return (ThirdPartyPushModule) mContainer.getModule(ModuleTag.PUSH_MODULE);
	}

	private AudioModule getAudioModule() {
		return (AudioModule) mContainer.getModule(ModuleTag.AUDIO_MODULE);
	}

	private UpgradeModule getUpgradeModule() {
		return (UpgradeModule) mContainer.getModule(ModuleTag.UPGRADE_MODULE);
	}

	private ShoppingModule getShoppingModule() {
		return (ShoppingModule) mContainer.getModule(ModuleTag.SHOPPING);
	}

	@Override
	public void login(String username, String password, String otherinfo, LoginType loginType, String deviceSn, String uniqueKey)
			throws RemoteException {
		// Serialises a LoginRequest to JSON and sends it as a PUT to the login URI without
		// waiting. LoadUserInfoHandler gets the reply together with the username. loginType must
		// be non-null because getValue is called on it.
		BLModule blModule = getBLModule();
		URI loginUrl = Uris.getLogin();
		String content = JsonUtil.toJson(new LoginRequest(username, password, otherinfo, loginType.getValue(), deviceSn, uniqueKey));
		Put put = new Put(loginUrl);
		put.setBody(content);
		HttpConnector.executeAsync(put, blModule.new LoadUserInfoHandler(username));
	}

	@Override
	public void logout() throws RemoteException {
		BLModule blModule = getBLModule();
		blModule.logout();
	}

	@Override
	public void sendVerificationCode(String loginInfo, VerifyCodeType codeType) throws RemoteException {
		BLModule module = getBLModule();
		// This check runs before any request is built, so a null type sends nothing to the server.
		if (codeType == null) throw new NullPointerException("codeType can not be null");
		// The user type comes from VersionDefine rather than from the caller, so every client of
		// this build sends the same value.
		VerificationCodeResourceImpl.getInstance().sendVerificationCode(loginInfo, VersionDefine.getUserType(), codeType.getName(),
				module.new SendVerificationCodeHandler());
	}

	@Override
	public void parentForgetPwd(ChangePasswordRequest request) throws RemoteException {
		// The whole ChangePasswordRequest is posted as JSON, and FindPasswordHandler keeps the
		// request to use when the reply arrives.
		BLModule blModule = getBLModule();
		URI forgetPwdUri = Uris.getForgetPwdUrl();
		String content = JsonUtil.toJson(request);
		Post post = new Post(forgetPwdUri);
		post.setBody(content);
		HttpConnector.executeAsync(post, blModule.new FindPasswordHandler(request));
	}

	@Override
	public void parentRegister(RegistrationRequest request) throws RemoteException {
		BLModule blModule = getBLModule();
		URI registerUri = Uris.getParentRegisterUrl();
		// Despite its name, parentRetrieveUrl holds the JSON body of the registration request, not
		// a URL.
		String parentRetrieveUrl = JsonUtil.toJson(request);
		Post p = new Post(registerUri);
		p.setBody(parentRetrieveUrl);
		HttpConnector.executeAsync(p, blModule.new ParentRegisterRequestHandle(request));
	}

	@Override
	public void wxChatLogin(WechatLoginReq request) throws RemoteException {
		// Posts the WeChat login request as JSON, and WxLoginRequestHandler handles the reply.
		BLModule blModule = getBLModule();
		URI wxChatLoginUri = Uris.getWxChatLoginUrl();
		String jsonData = JsonUtil.toJson(request);
		Post post = new Post(wxChatLoginUri);
		post.setBody(jsonData);
		HttpConnector.executeAsync(post, blModule.new WxLoginRequestHandler());
	}

	@Override
	public void wxChatRegister(WechatRegisterFormRequest formRequest) throws RemoteException {
		// Unlike the JSON calls, this one builds a multipart form in which each field is a byte
		// array. String fields use String.getBytes() with the platform default charset.
		BLModule blModule = getBLModule();
		URI addChatUri = Uris.getWxChatRegisterUrl();
		Post post = new Post(addChatUri);
		Map<String, byte[]> data = new HashMap<String, byte[]>();
		// attachMD5 is sent only together with attachBytes; a request that carries no picture
		// sends neither field.
		if (formRequest.attachBytes != null) {
			data.put("attachBytes", formRequest.attachBytes);
			data.put("attachMD5", String.valueOf(formRequest.attachMD5).getBytes());
		}
		if (formRequest.desp != null) {
			data.put("desp", String.valueOf(formRequest.desp).getBytes());
		}
		// index, type, wechatUserInfo and loginType are always sent. type and wechatUserInfo are
		// JSON-encoded, while index and loginType go as their String.valueOf text, so index 3 is
		// sent as the bytes of "3".
		data.put("index", String.valueOf(formRequest.index).getBytes());
		data.put("type", JsonUtil.toJson(formRequest.type).getBytes());
		data.put("wechatUserInfo", JsonUtil.toJson(formRequest.wechatUserInfo).getBytes());

		// Each of the remaining optional fields is left out of the form when it is null, rather
		// than being sent as the text "null".
		if (formRequest.account != null) {
			data.put("account", String.valueOf(formRequest.account).getBytes());
		}
		if (formRequest.verificationCode != null) {
			data.put("verificationCode", String.valueOf(formRequest.verificationCode).getBytes());
		}
		if (formRequest.deviceSn != null) {
			data.put("deviceSn", String.valueOf(formRequest.deviceSn).getBytes());
		}
		if (formRequest.uniqueKey != null) {
			data.put("uniqueKey", String.valueOf(formRequest.uniqueKey).getBytes());
		}
		if (formRequest.deviceToken != null) {
			data.put("deviceToken", String.valueOf(formRequest.deviceToken).getBytes());
		}
		if (formRequest.platform != null) {
			data.put("platform", String.valueOf(formRequest.platform).getBytes());
		}
		if (formRequest.moreinfo != null) {
			data.put("moreinfo", String.valueOf(formRequest.moreinfo).getBytes());
		}
		data.put("loginType", String.valueOf(formRequest.loginType).getBytes());
		// Here the BLModule handler is wrapped in an HttpUIHandler, whereas the other calls pass
		// their handler directly.
		HttpConnector.executeMultipartAsync(post, data, new HttpUIHandler(blModule.new WechatRegisterHandler(formRequest)));
	}

	@Override
	public NeedLoginType checkNeedLogin() throws RemoteException {
		BLModule blModule = getBLModule();
		// Delegates to BLModule with the flag set to true; what the flag changes is decided inside
		// checkNeedLogin.
		return blModule.checkNeedLogin(true);
	}

	@Override
	public LoginResult getCurrentLoginResponse() throws RemoteException {
		// Reads from the local LoginResultDAO store only; no network request is made.
		return LoginResultDAO.getSqlManager().getLoginResult();
	}

	@Override
	public UserProfile getCurrentUser() throws RemoteException {
		return LoginResultDAO.getSqlManager().getUserProfile();
	}

	/** Asked on a worker thread and waited for, as the caller may be the UI thread; null when it fails. */
	@Override
	public SchoolProfile getSchoolProfileByClassId(final long classId) throws RemoteException {
		// The HTTP GET runs inside the Callable on a new thread. A response that isHttpSuccess
		// rejects becomes null rather than an exception.
		java.util.concurrent.FutureTask<SchoolProfile> task = new java.util.concurrent.FutureTask<SchoolProfile>(new java.util.concurrent.Callable<SchoolProfile>() {
			@Override
			public SchoolProfile call() throws Exception {
				torvafen.android.libary.utils.http.response.HttpResponse rsp = HttpConnector.execute2(new torvafen.android.libary.utils.http.request.Get(Uris.getClassSchool(classId)));
				return CheckUtil.isHttpSuccess(rsp.statusCode) ? JsonUtil.toObject(rsp.body, SchoolProfile.class) : null;
			}
		});
		new Thread(task).start();
		try {
			// get blocks the binder thread with no timeout until the worker ends. An exception
			// thrown inside call, such as a JSON parse failure, arrives wrapped in
			// ExecutionException and is turned into null here, just like an interruption.
			return task.get();
		} catch (Exception e) {
			return null;
		}
	}


	@Override
	public void changeDisplayName(String displayName) throws RemoteException {
		BLModule blModule = getBLModule();

		// ChangeDisplayNameHandler is given the new name so that it can apply it once the server
		// accepts the change.
		UserResourceImpl userResource = UserResourceImpl.getInstance();
		userResource.changeDisplayName(displayName, blModule.new ChangeDisplayNameHandler(displayName));
	}

	@Override
	public void changeProfilePicture(byte[] data) throws RemoteException {
		BLModule blModule = getBLModule();

		// The picture bytes are set before MD5Attacher.attach runs, so attach works on the data
		// that will be uploaded.
		AttachFormRequest request = new AttachFormRequest();
		request.attachBytes = data;
		MD5Attacher.attach(request);

		UserResourceImpl userResource = UserResourceImpl.getInstance();
		userResource.changeProfilePicture(request, blModule.new ChangePictureHandler());
	}

	@Override
	public void bindWeiChat() throws RemoteException {
		BLModule blModule = getBLModule();
		// Creates and registers a WeChat API object, then asks for the snsapi_userinfo scope,
		// which lets the app read the user's WeChat profile after authorisation.
		final IWXAPI api = WXAPIFactory.createWXAPI(blModule.context, ThirdPartyAccount.wechatAppId);
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		api.registerApp(ThirdPartyAccount.wechatAppId);
		// The auth request is sent only when the WeChat app is installed. The WXShareManager
		// singleton's authCallback is replaced with a fresh WechatAuthCallback, so any earlier
		// callback is dropped.
		if (api.isWXAppInstalled()) {
			api.sendReq(req);
			WXShareManager.getInstance().authCallback = blModule.new WechatAuthCallback();
		} else {
			// Without WeChat installed, BL_WEICHAT_CANCLE_BIND is posted with 400 so that waiting
			// screens can leave the bind flow, and a toast asks the user to install WeChat first.
			blModule.sendMessage(Msg.BL.BL_WEICHAT_CANCLE_BIND, 400);
			AlertUtil.showToast("未检测到微信，请先前往下载安装后再进行绑定");
		}
	}

	@Override
	public void cancelWeiChatBind() throws RemoteException {
		BLModule blModule = getBLModule();
		// The session key goes in the query string as sessionKey=<key>. Locale.CHINA fixes the
		// format locale, although %s output does not depend on it.
		String path = "/user/register/detach/wechat";
		String queryString = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
		URI uri = Uris.buildRestURLForNewAPI(path, queryString);
		HttpUIExecuter.execute(new Post(uri), blModule.new CancelBindingWeChatHandle());
	}

	@Override
	public void changePassword(String oldPassword, String newPassword) throws RemoteException {
		BLModule blModule = getBLModule();
		// The account is taken from the stored profile rather than from the caller, so the request
		// always names the account that is currently logged in.
		String account = LoginResultDAO.getSqlManager().getUserProfile().getAccount();
		ChangePasswordRequest request = new ChangePasswordRequest();
		request.password = oldPassword;
		request.newPassword = newPassword;
		request.account = account;
		request.userType = VersionDefine.getUserType();

		UserResourceImpl userResource = UserResourceImpl.getInstance();
		ChangePasswordRequest changePasswordRequest = request;
		userResource.changePassword(changePasswordRequest, blModule.new SimpleResultHandler());
	}

	@Override
	public List<GroupMenu> queryGroupMenu() throws RemoteException {
		BLModule blModule = getBLModule();

		return BLModule.getGroupMenus();
	}

	@Override
	public void resetMenuNotifCount(final ClassGroupMenu menu) throws RemoteException {
		// This method and resetMenuNotifCountAndContent differ only in passing a null content here
		// and an empty-string content there. Both save the menu under the current class with time
		// -1, count 0 and needConfirmSent false; what saveMenu does with null versus empty content
		// is decided inside saveMenu.
		String content = null;
		long time = -1;
		int count = 0;
		boolean needConfirmSent = false;
		GroupMenuDAO.getSqlManager().saveMenu(menu, Uris.getCurrentClass(), content, time, count, needConfirmSent);
	}

	@Override
	public void resetMenuNotifCountAndContent(final ClassGroupMenu menu) throws RemoteException {
		String content = "";
		long time = -1;
		int count = 0;
		boolean needConfirmSent = false;
		GroupMenuDAO.getSqlManager().saveMenu(menu, Uris.getCurrentClass(), content, time, count, needConfirmSent);
	}

	@Override
	public void syncClassMomentMenu(long classId) throws RemoteException {
		// Passes true as syncClassesRelativeData's flag for the given class.
		DataSyncModule dataSyncModule = getDataSyncModule();
		dataSyncModule.syncClassesRelativeData(classId, true);
	}

	@Override
	public void sendStringMessage(String msg, long menuId, int menuType) throws RemoteException {
		BLModule blModule = getBLModule();
		blModule.sendTextMessage(msg, menuId, menuType);
	}

	@Override
	public void syncMessageFromServer() throws RemoteException {
		DataSyncModule dataSyncModule = getDataSyncModule();

		// Chat messages are synced first and user messages second.
		dataSyncModule.syncNewChatMessages();
		dataSyncModule.syncNewUserMessages();
	}

	@Override
	public void sendCardMessage(String msg, long menuId, int menuType) throws RemoteException {
		BLModule blModule = getBLModule();
		blModule.sendCardMessage(msg, menuId, menuType);
	}

	@Override
	public void sendImageMessage(String url, long menuId, int menuType) throws RemoteException {
		BLModule blModule = getBLModule();
		blModule.sendImageMessage(url, menuId, menuType);
	}

	@Override
	public void sendAudioChatMessage(String url, long menuId, int menuType, int duration) throws RemoteException {
		BLModule blModule = getBLModule();
		blModule.sendAudioMessage(url, menuId, menuType, duration);
	}


	@Override
	public void sendVideoChatMessage(String url, long menuId, int menuType, String imgUrl) throws RemoteException {
		BLModule blModule = getBLModule();
		blModule.sendVideoMessage(url, menuId, menuType, imgUrl);
	}

	@Override
	public void resendChatMessage(ChatLine chatLine) throws RemoteException {
		BLModule blModule = getBLModule();
		blModule.resendMessage(chatLine);
	}

	@Override
	public void revokeChatMessage(ChatLine chatLine) throws RemoteException {
		BLModule blModule = getBLModule();
		// The server id of the chat message builds the revoke URL and is also passed to
		// RevokMessageHandle, which applies the result to that message.
		long msgId = chatLine.getChatMessage().getId();
		HttpUIExecuter.execute(new Post(Uris.postChatMsgRecoke(msgId)), blModule.new RevokMessageHandle(msgId));
	}

	@Override
	public void sendMessagOther(int what, long msg) {
		// The long is boxed before sending, so receivers get a Long object.
		getBLModule().sendMessage(what, Long.valueOf(msg));
	}

	@Override
	public void deleteChatMessage(ChatLine chatLine) throws RemoteException {
		BLModule blModule = getBLModule();
		long id = chatLine.getChatMessage().getId();
		// A message with a negative id, or one whose send failed, is removed locally without any
		// server call. Example: id -5 is flagged deleted, its row is deleted, the menu item's
		// summary is set to the text buildDisplayText gives, and BL_MSG_DELETED is posted with
		// 200, 0 and -5.
		if (id < 0 || chatLine.getChatMessage().getMsgState() == MsgState.SEND_FAILURE) {
			ChatMessage chatMessage = chatLine.getChatMessage();
			chatMessage.setDeleted(true);
			ChatMsgDAO.getSqlManager().deleteById2(chatMessage.getId());
			String messageToUpdate = ChatMsgDAO.buildDisplayText(chatMessage);
			// The last argument, true, asks confirmSent to mark the menu item's entry as deleted.
			MsgMenuItemDAO.getSqlManager().confirmSent(chatMessage.getId(), chatMessage.getMsgType(), chatMessage.getMenuId(), messageToUpdate,
					chatMessage.getUpdateTime(), true);
			//删除消息，更新UI
			blModule.sendMessage(Msg.BL.BL_MSG_DELETED, 200, 0, id);
		} else {
			// Any other message is deleted on the server through a DELETE request, and
			// DeleteMessageHandle does the follow-up once the reply arrives.
			HttpUIExecuter.execute(new Delete(Uris.deleteChatMsg(id)), blModule.new DeleteMessageHandle(id));
		}
	}

	@Override
	public void deleteUserMessage(long id) throws RemoteException {
		BLModule blModule = getBLModule();
		UserMessageDAO userMessageDao = UserMessageDAO.getSqlManager();
		// The menu item is updated only when the message exists. markDeleted is 1, so the flag
		// passed is true, along with an empty display text and timestamp 0.
		UserMessage userMessage = userMessageDao.getById(id);
		if (userMessage != null) {
			final String msgDisplay = "";
			final long timeStampToUpdate = 0;
			final byte markDeleted = (byte) 1;
			MsgMenuItemDAO.getSqlManager().confirmSent(id, userMessage.getMsgType(), userMessage.getMenuId(), msgDisplay,
					timeStampToUpdate, markDeleted == 0 ? false : true);
		}
		// The row delete and BL_CHAT_MENU_UPDATE happen even when the id was not found.
		userMessageDao.deleteById2(id);

		blModule.sendMessage(Msg.BL.BL_CHAT_MENU_UPDATE);
	}

	@Override
	public List<ChatLine> queryChatMessageByLimit(long menuId, int menuType, long limitInMS) throws RemoteException {
		BLModule blModule = getBLModule();
		// Loading is done by BLModule's static method; the module instance fetched above is not
		// used for it.
		List<ChatLine> result = BLModule.loadChatLines(menuId, menuType,
				limitInMS);
		return result;
	}

	@Override
	public List<ChatLine> queryAllUnreadChatMessages(long menuId, int menuType, long limitInMS) throws RemoteException {
		BLModule blModule = getBLModule();
		return BLModule.loadChatLinesWithNewFlag(menuId, menuType, limitInMS);
	}

	@Override
	public List<ChatLine> queryChatMessageByLastTime(long menuId, int menuType,
													 long timeStamp) throws RemoteException {
		BLModule blModule = getBLModule();
		return BLModule.loadChatLinesAfter(menuId, menuType, timeStamp);
	}

	@Override
	public void updateChatNotifyEnable(long menuId, int menuType, boolean flag) throws RemoteException {
		BLModule blModule = getBLModule();
		MsgMenuItemDAO msgMenuItemDAO = MsgMenuItemDAO.getSqlManager();
		MsgMenuItem msgMenuItem = msgMenuItemDAO.getItem(menuType, menuId);
		if (msgMenuItem != null) {
			// flag true stores switch type 0 and false stores 1, and the item's mention-me mark is
			// cleared either way.
			msgMenuItem.setSwitchType(flag ? 0 : 1);
			msgMenuItem.setMentionMe(false);
			msgMenuItemDAO.updateEntity(msgMenuItem);
		}
		// The change notice is posted even when no menu item exists for that type and id.
		blModule.sendMessage(Msg.BL.BL_MENU_NOTIF_ENABLE_CHANGED);
	}

	@Override
	public void updateChatMenuUserInfo(long menuId, String menuName, String avatar) {
		// Keeps the P2P chat menu item and the cached SimpleUserModel for id menuId in line with a
		// new name and avatar. Each record is written only when a value really differs according
		// to CheckUtil.isEqual, and USER_PROFILE_UPDATE is posted only if at least one record was
		// written.
		boolean modified = false;
		BLModule blModule = getBLModule();
		MsgMenuItemDAO msgMenuItemDAO = MsgMenuItemDAO.getSqlManager();
		// The lookup always uses the P2PCHAT type, so only one-to-one chat menus are touched;
		// menuId doubles as the user id in the SimpleUserDAO lookup below.
		MsgMenuItem msgMenuItem = msgMenuItemDAO.getItem(BaseMessageTable.MsgTypeEnum.P2PCHAT.getValue(), menuId);
		if (msgMenuItem != null) {
			boolean itemModified = false;
			if (!(CheckUtil.isEqual(menuName, msgMenuItem.getName()))) {
				msgMenuItem.setName(menuName);
				itemModified = true;
			}
			if (!(CheckUtil.isEqual(avatar, msgMenuItem.getIcon()))) {
				msgMenuItem.setIcon(avatar);
				itemModified = true;
			}
			if (itemModified) {
				msgMenuItemDAO.updateEntity(msgMenuItem);
				modified |= true;
			}
		}

		SimpleUserDAO simpleUserDAO = SimpleUserDAO.getSqlManager();
		SimpleUserModel simpleUserModel = (SimpleUserModel) simpleUserDAO.getById(menuId);
		if (simpleUserModel != null) {
			boolean itemModified = false;
			if (!(CheckUtil.isEqual(menuName, simpleUserModel.getUserName()))) {
				simpleUserModel.setUserName(menuName);
				itemModified = true;
			}
			if (!(CheckUtil.isEqual(avatar, simpleUserModel.getUserPicture()))) {
				simpleUserModel.setUserPicture(avatar);
				itemModified = true;
			}
			if (itemModified) {
				simpleUserDAO.updateEntity(simpleUserModel);
				modified |= true;
			}
		}
		if (modified) {
			// The message carries the values that were passed in. Example: same name and a new
			// avatar rewrites only the icon and picture, and the message still holds both the name
			// and the avatar.
			Object obj = new SimpleUserModel(menuId, menuName, avatar);
			blModule.sendMessage(Msg.BL.USER_PROFILE_UPDATE, obj);
		}
	}

	@Override
	public List<ChatLine> queryChatMessageBeforeTime(long menuId,
													 int menuType, long start, long end) throws RemoteException {
		BLModule blModule = getBLModule();

		// Loading is done by BLModule's static loadChatLinesRange with the caller's start and end
		// bounds.
		List<ChatLine> result = BLModule.loadChatLinesRange(menuId, menuType,
				start, end);
		return result;

	}

	@Override
	public void setInChatView(boolean flag, long chatId, int chatType) throws RemoteException {
		BLModule blModule = getBLModule();
		// Stores which chat is open in BLModule's static notification config.
		BLModule.setNotificationConfig(flag, chatId, chatType);
	}

	@Override
	public void teacherSwitchClass(long classId) throws RemoteException {
		BLModule blModule = getBLModule();
		// Passes resyncData true so that selectClass also resyncs the class data.
		final boolean resyncData = true;
		blModule.selectClass(classId, resyncData);
	}

	@Override
	public void requestJoinSchoolClass(long classSchoolId, long classId) throws RemoteException {
		BLModule blModule = getBLModule();
		URI uri = Uris.getJoinSchoolClass(classSchoolId, classId);
		HttpUIExecuter.execute(new Put(uri), blModule.new RequestJoinSchoolClassHandle());
	}

	@Override
	public void approveJoinSchoolClass(long schoolId, long classId) throws RemoteException {
		BLModule blModule = getBLModule();
		URI uri = Uris.getApproveJoinClass(schoolId, classId);
		HttpUIExecuter.execute(new Put(uri), blModule.new ApproveJoinClassHandle());
	}

	@Override
	public void quitFromSchoolClass(long classSchoolId, long classId, String deleteFromAccount, int pushMessage) throws RemoteException {
		BLModule blModule = getBLModule();
		URI uri = Uris.getQuitFromClass(classSchoolId, classId, deleteFromAccount);
		// QuitSchoolClassAdminHandle keeps deleteFromAccount, which also goes into the quit URI.
		HttpUIExecuter.execute(new Put(uri), blModule.new QuitSchoolClassAdminHandle(deleteFromAccount));
	}

	@Override
	public List<MsgMenuItem> queryChatMenuList(boolean needClass) throws RemoteException {
		BLModule blModule = getBLModule();
		return BLModule.getMsgMenuItems(needClass);
	}

	@Override
	public void deleteChatMenu(long menuId, int menuType) throws RemoteException {
		BLModule blModule = getBLModule();
		MsgMenuItemDAO msgMenuItemDAO = MsgMenuItemDAO.getSqlManager();
		// The menu row is removed first, then BLModule clears that menu's messages.
		msgMenuItemDAO.deleteByMenuId(menuType, menuId);
		blModule.clearMessages(menuId, menuType);
	}

	@Override
	public void clearChatHistory(long menuId, int menuType) throws RemoteException {
		BLModule blModule = getBLModule();
		blModule.clearMessages(menuId, menuType);
	}

	@Override
	public void clearChatNotif(long menuId, int menuType) throws RemoteException {
		BLModule blModule = getBLModule();
		MsgMenuItemDAO msgMenuItemDAO = MsgMenuItemDAO.getSqlManager();
		// runBatch returns an Object that is cast and unboxed, so the batch must yield a Boolean.
		// The update notice is posted only when the batch reports a change.
		boolean modified = (Boolean) msgMenuItemDAO.runBatch(blModule.new ClearMessageNoticeBatch(menuType, menuId));
		if (modified) {
			blModule.sendMessage(Msg.BL.BL_CHAT_MENU_UPDATE);
		}
	}

	@Override
	public void setChatMenuUnRead(long menuId, int menuType) throws RemoteException {
		final BLModule blModule = getBLModule();
		final MsgMenuItemDAO msgMenuItemDAO = MsgMenuItemDAO.getSqlManager();
		MsgMenuItem msgMenuItem = msgMenuItemDAO.getItem(menuType, menuId);
		if (msgMenuItem != null) {
			// A count of 0 becomes 1 so the menu shows as unread; a higher count is kept as is, so
			// 4 stays 4 and nothing is written.
			if (msgMenuItem.getNotificationCount() == 0) {
				msgMenuItem.setNotificationCount(1);
				msgMenuItemDAO.updateEntity(msgMenuItem);
			}
		}
		// The notice is posted even if the menu item is missing or unchanged.
		blModule.sendMessage(Msg.BL.BL_CHAT_MENU_UPDATE);
	}

	@Override
	public void setChatMenuTop(long menuId, int menuType, boolean isTop) throws RemoteException {
		final BLModule blModule = getBLModule();
		final MsgMenuItemDAO msgMenuItemDAO = MsgMenuItemDAO.getSqlManager();
		MsgMenuItem msgMenuItem = msgMenuItemDAO.getItem(menuType, menuId);
		if (msgMenuItem != null) {
			msgMenuItem.setTop(isTop);
			msgMenuItemDAO.updateEntity(msgMenuItem);
		}
		blModule.sendMessage(Msg.BL.BL_CHAT_MENU_UPDATE);
	}

	@Override
	public void replyMergeRequest(FamilyMergeProfile body, long requestCode) throws RemoteException {
		BLModule blModule = getBLModule();

		// Copies childId, relation, results and userId into a FamilyMergeReq and posts it as JSON
		// to the joinmerge path with the session key. Despite its name, medicineInfoUri holds that
		// joinmerge URI. The handler keeps requestCode and the original profile for the reply.
		FamilyMergeReq request = new FamilyMergeReq();
		request.childId = body.childId;
		request.relation = body.relation;
		request.results = body.results;
		request.userId = body.userId;
		String sessionKey = Uris.getSessionKey();
		String queryString = String.format(Locale.CHINA, "sessionKey=%s", sessionKey);
		URI medicineInfoUri = Uris.buildRestURLForNewAPI("/classsquare/family/joinmerge", queryString);
		Post post = new Post(medicineInfoUri);
		post.setBody(JsonUtil.toJson(request));
		HttpUIExecuter.execute(post, blModule.new ReplyMergeRequestHandle(requestCode, body));
	}

	@Override
	public void onBabyShowLikeCountChanged(long likeId, long likeCount)
			throws RemoteException {
		BLModule blModule = getBLModule();
		// The ids travel in the message's data Bundle under the keys babyshowId and count. getData
		// creates the Bundle if the message has none.
		Message msg = Message.obtain();
		msg.what = Msg.BL.BL_BABYSHOW_COUNT_UPDATE;
		msg.getData().putLong("babyshowId", likeId);
		msg.getData().putLong("count", likeCount);
		blModule.container.sendMessage(ModuleTag.BL_MODULE, ModuleTag.UI_MODULE, msg);
	}

	@Override
	public void sendMsgToOtherActivity(int what) throws RemoteException {
		BLModule blModule = getBLModule();
		blModule.sendMessage(what);
	}

    @Override
    public void parentSwitchActiveChild(long childId) throws RemoteException {
        getBLModule().switchChild(childId);
	}

	@Override
	public Intent getNextIntent() throws RemoteException {
		ThirdPartyPushModule pushModule = getPushModule();
		// Hands out the pending push intent at most once: a non-null intent is cleared after it is
		// read, so a second call returns null until the push module stores a new one.
		Intent intent = pushModule.pushIntent;
		if (intent != null) {
			pushModule.pushIntent = null;
		}
		return intent;
	}

	@Override
	public void sendTopicPostUpdate(TopicPost msg) throws RemoteException {
		BLModule blModule = getBLModule();
		blModule.sendMessage(Msg.BL.BL_TOPIC_POST_UPDATE, msg);
	}

	@Override
	public void sendTopicGroupJoinStateUpdate(long groupId, boolean isJoined, String state) throws RemoteException {
		BLModule blModule = getBLModule();
		// Wraps the three values in a TopicJoindState so that receivers get them as one object.
		blModule.sendMessage(Msg.BL.BL_TOPIC_GROUP_JOIN_STATE_UPDATE, new TopicJoindState(groupId, isJoined, state));
	}

	@Override
	public void loginWithSessionKey(String sessionKey) throws RemoteException {
		getBLModule().loginWithSessionKey(sessionKey);
	}

	@Override
	public void sendStringMsgToOtherActivity(int what, String msg) throws RemoteException {
		BLModule blModule = getBLModule();
		blModule.sendMessage(what, msg);
	}

	@Override
	public void reloadUserRelativeDataForMergeFamily() throws RemoteException {
		DataSyncModule dataSyncModule = getDataSyncModule();
		dataSyncModule.resetAndSyncData();
	}

	@Override
	public void syncUserAttentionInfo() throws RemoteException {
		DataSyncModule dataSyncModule = getDataSyncModule();
		dataSyncModule.syncUserAttention();
	}

	@Override
	public void setAllMsgReaded() throws RemoteException {
		GroupMenuDAO groupMenuDAO = GroupMenuDAO.getSqlManager();
		// Marks every group menu as notified in a single DAO call.
		groupMenuDAO.markAllNotified();
	}

	@Override
	public void startServicePlayAudio(MediaPlayModel model, boolean resume) throws RemoteException {
		getAudioModule().play(model, resume);
	}

	@Override
	public void pauseServicePlayWithCanResume() throws RemoteException {
		AudioModule audioModule = getAudioModule();
		// Pauses with true only when a player exists; without one the call does nothing.
		if (audioModule.player != null) {
			audioModule.player.pause(true);
		}
	}

	@Override
	public void resumeServicePlayAudio() throws RemoteException {
		AudioModule audioModule = getAudioModule();
		if (audioModule.player != null) {
			AudioPlayer player = audioModule.player;
			// Resume runs only if canResume(true) allows it, but paused is cleared either way, so
			// the player no longer counts as paused even when it did not restart.
			if (player.canResume(true)) {
				player.resume();
			}
			player.paused = false;
		}
	}

	@Override
	public void setCloseTimer(TimerDefine timer) throws RemoteException {
		AudioModule audioModule = getAudioModule();
		// A null timer changes nothing, and any running countdown keeps going.
		if (timer != null) {
			// -2: close once the current item has played to its end
			boolean closeAfterFinishCurrent = timer.timeSpan == -2L;
			if (closeAfterFinishCurrent) {
				// For -2 the countdown length is taken from AudioModule.getPlayingPosition. Any
				// other value is used as it stands, so a timeSpan of 600000 gives countDownTime
				// 600000.
				timer.countDownTime = audioModule.getPlayingPosition();
			} else {
				timer.countDownTime = timer.timeSpan;
			}
			// A running countdown is cancelled and dropped before the new define is stored, so at
			// most one TimerCount runs at a time.
			if (audioModule.timer != null) {
				audioModule.timer.cancel();
				audioModule.timer = null;
			}
			audioModule.timerDefine = timer;
			// -1: no countdown
			boolean closeWhenDone = timer.timeSpan == -1;
			if (!closeWhenDone) {
				// The new TimerCount gets countDownTime and the audio module. For -1 no timer
				// starts and a single close-timer tick of 0 is posted at once.
				audioModule.timer = new TimerCount(timer.countDownTime, audioModule);
				audioModule.timer.start();
			} else {
				audioModule.sendMessage(Msg.AUDIO.AUDIO_CLOSE_TIMER_TICK, 0L);
			}
		}
	}

	@Override
	public TimerDefine getCloseTimerDefine() throws RemoteException {
		// Returns the last define set by setCloseTimer, or null if none has been set.
		return getAudioModule().timerDefine;
	}

	@Override
	public void stopServicePlayAudio() throws RemoteException {
		AudioModule module = getAudioModule();
		module.stopPlayback();
	}

	@Override
	public void audioSeekBarChangePlay(int position) throws RemoteException {
		AudioModule audioModule = getAudioModule();
		// Seeks only while CONTENT is playing through a live MediaPlayer; otherwise the position
		// is ignored.
		if (audioModule.player != null && audioModule.player.mediaPlayer != null && audioModule.player.playingType == PlayingType.CONTENT) {
			audioModule.player.mediaPlayer.seekTo(position);
		}
	}

	@Override
	public boolean isServicePlayingAudio() throws RemoteException {
		return getAudioModule().player.isPlaying();
	}

	@Override
	public int getPlayingAudioDuration() throws RemoteException {
		return getAudioModule().getPlayingPosition();
	}

	@Override
	public int getPlayingAudioPosition() throws RemoteException {
		AudioModule audioModule = getAudioModule();
		// Reports the player's stored position for CONTENT playback and 0 for any other playing
		// type.
		PlayingType playChannel = audioModule.player.playingType;
		if (playChannel == PlayingType.CONTENT) {
			return audioModule.player.position;
		} else {
			return 0;
		}
	}

	@Override
	public List<MediaPlayModel> getPlayList() throws RemoteException {
		// Playlist reads and writes go through AudioModule's storage.
		return getAudioModule().storage.getPlayList();
	}

	@Override
	public void setPlayList(List<MediaPlayModel> models) throws RemoteException {
		getAudioModule().storage.setPlayList(models);
	}

	@Override
	public MediaPlayModel getPlayingItem() throws RemoteException {
		return getAudioModule().storage.getActiveModel();
	}

	@Override
	public void playNextAudio() throws RemoteException {
		getAudioModule().playPrevious();
	}

	@Override
	public void playLastAudio() throws RemoteException {
		getAudioModule().playNext();
	}

	@Override
	public boolean hasNextAudio() throws RemoteException {
		return getAudioModule().hasPrevious();
	}

	@Override
	public boolean hasLastAudio() throws RemoteException {
		// True when storage returns a non-null item from getNext.
		return getAudioModule().storage.getNext() != null;
	}

	@Override
	public void checkInitAudioControlNotif() throws RemoteException {
	}

	@Override
	public void saveLoginResultJson(String loginResultJson) throws RemoteException {
		DataSyncModule dataSyncModule = getDataSyncModule();
		// Parses the JSON into a LoginResult and hands it to DataSyncModule to store.
		LoginResult object = JsonUtil.toObject(loginResultJson, LoginResult.class);
		dataSyncModule.saveLoginResult(object);
	}

	@Override
	public void teacherInviteParentResult(long classApproveId, long classuserId, String operation) throws RemoteException {
		BLModule blModule = getBLModule();
		// operation goes both into the request URI and into the handler, which uses it when the
		// reply arrives.
		URI uri = Uris.teacherInviteParent(classApproveId, classuserId, operation);
		Post post = new Post(uri);
		HttpUIExecuter.execute(post, blModule.new teacherInviteParentHandle(operation));
	}

	@Override
	public void upgradeVersion(boolean force) throws RemoteException {
		UpgradeModule upgradeModule = getUpgradeModule();
		// force is passed through to checkVersion.
		upgradeModule.checkVersion(force);
	}

	@Override
	public void syncBasicData() throws RemoteException {
		DataSyncModule dataSyncModule = getDataSyncModule();
		// Runs syncData with true, false and no listener, so nothing is called back when it
		// finishes.
		dataSyncModule.syncData(true, false, null);
	}

	@Override
	public void switchChildAfterSyncData(final long childId) throws RemoteException {
		BLModule blModule = getBLModule();
		// The same sync as syncBasicData, but with a SwitchChildSyncListener for childId in place
		// of the null listener.
		blModule.getDataSyncModule().syncData(true, false, blModule.new SwitchChildSyncListener(childId));
	}

	@Override
	public void addToCart(ShoppingCartItem item) {
		ShoppingModule module = getShoppingModule();
		ShoppingModule.ShoppintCartModel cartModel = module.cartModel;
		synchronized (cartModel.lock) {
			List<ShoppingCartItem> items = cartModel.loadCart();
			for (ShoppingCartItem cartItem : items) {
				if (cartItem != null && cartItem.getProductID() == item.getProductID()) {
					cartItem.increase();
					cartModel.saveCart(items);
					return;
				}
			}
			// No existing entry matched, so the passed item is appended as a new entry.
			items.add(item);
			cartModel.saveCart(items);
		}
	}

	@Override
	public void removeFromCard(long productId) {
		ShoppingModule module = getShoppingModule();
		ShoppingModule.ShoppintCartModel cartModel = module.cartModel;
		synchronized (cartModel.lock) {
			List<ShoppingCartItem> items = cartModel.loadCart();
			// Only the first item with a matching product id is removed. The list is saved only
			// when a match was found.
			int pos = -1;
			for (ShoppingCartItem item : items) {
				if (item != null && item.getProductID() == productId) {
					pos = items.indexOf(item);
					break;
				}
			}
			if (pos >= 0) {
				items.remove(pos);
				cartModel.saveCart(items);
			}
		}
	}

	@Override
	public void increaseCount(long productId) {
		ShoppingModule module = getShoppingModule();
		ShoppingModule.ShoppintCartModel cartModel = module.cartModel;
		synchronized (cartModel.lock) {
			// Only the first matching item changes; when nothing matches, the list is not saved.
			List<ShoppingCartItem> items = cartModel.loadCart();
			for (ShoppingCartItem item : items) {
				if (item != null && item.getProductID() == productId) {
					item.increase();
					cartModel.saveCart(items);
					break;
				}
			}
		}
	}

	@Override
	public void decreaseCount(long productId) {
		ShoppingModule module = getShoppingModule();
		ShoppingModule.ShoppintCartModel cartModel = module.cartModel;
		synchronized (cartModel.lock) {
			List<ShoppingCartItem> items = cartModel.loadCart();
			for (ShoppingCartItem item : items) {
				if (item != null && item.getProductID() == productId) {
					// What decrease does to a count that is already at its lowest value is decided
					// inside ShoppingCartItem; this method saves the list either way.
					item.decrease();
					cartModel.saveCart(items);
					break;
				}
			}
		}
	}

	@Override
	public int getCartCount() {
		ShoppingModule module = getShoppingModule();
		// Reads the total without taking the cart lock.
		return module.cartModel.getTotalCount();
	}

	@Override
	public List<ShoppingCartItem> getAllItems() {
		ShoppingModule module = getShoppingModule();
		return module.cartModel.loadCart();
	}

	@Override
	public void clearCart() {
		ShoppingModule module = getShoppingModule();
		synchronized (module.cartModel.lock) {
			// Saves an empty list under the lock, which replaces whatever cart was stored.
			ArrayList<ShoppingCartItem> items = new ArrayList<>();
			module.cartModel.saveCart(items);
		}
	}

	@Override
	public void sendRegVerificationCode(String phone) throws RemoteException {
		// Shortcut for sendVerificationCode with the register code type.
		sendVerificationCode(phone, VerifyCodeType.register);
	}

	@Override
	public void sendPwdVerificationCode(String phone) throws RemoteException {
		// Shortcut for sendVerificationCode with the resetpwd code type.
		sendVerificationCode(phone, VerifyCodeType.resetpwd);
	}

	@Override
	public void doVoiceCall(String phone, VerifyCodeType codeType) throws RemoteException {
		BLModule blModule = getBLModule();
		// A null code type throws before any request is sent, just as in sendVerificationCode,
		// though with a RuntimeException here.
		if (codeType == null) throw new RuntimeException("code type is necessary!");
		VerificationCodeResourceImpl.getInstance().sendVoiceCode(phone, VersionDefine.getUserType(), codeType.getName(),
				blModule.new VoiceCallHandle());
	}

	@Override
	public void sendMentionsMessage(String msg, long menuId, int menuType, String userIds) throws RemoteException {
		BLModule blModule = getBLModule();
		UserProfile user = LoginResultDAO.getSqlManager().getUserProfile();
		if (user != null) {
			// Builds a ChatMessage stamped with the current time and the SENDING state from the
			// stored user's id, with id 0 passed alongside. The mention list and a local id taken
			// from the clock are set before it goes to BLModule for sending.
			ChatMessage chatMessage = new ChatMessage(0, 1, msg, user.getId(), System.currentTimeMillis(), MsgState.SENDING, menuId, menuType);
			chatMessage.setMentionUsers(userIds);
			chatMessage.setLocalId(System.currentTimeMillis());
			blModule.sendChatMessage(chatMessage, null);
			// The menu's draft is cleared after sending. Without a stored profile nothing is sent
			// and the draft is left as it is.
			MsgMenuItemDAO.getSqlManager().saveDraft(menuType, menuId, null, null);
		}
	}

	@Override
	public void setChildDynamicReaded(long childId, long dynamicId) {
		BLModule module = getBLModule();
		// Marks the child's dynamic as synced, then posts BL_MAIN_TAB_TIP so the main tab hint can
		// refresh.
		ChildDynamicDataDAO.getSqlManager().markSynced(childId, dynamicId);
		module.sendMessage(Msg.BL.BL_MAIN_TAB_TIP);
	}

	@Override
	public void syncUserMessage(long earliestId) throws RemoteException {
		// Asks DataSyncModule for user messages before earliestId.
		getDataSyncModule().syncUserMessagesBefore(earliestId);
	}

	/** Every stored user message is marked read; 3191 tells the screens that show their counts. */
	@Override
	public void setUserMessagesAllRead() throws RemoteException {
		// The rows are marked first, so screens reacting to the update message read counts that
		// already reflect the change.
		UserMessageDAO.getSqlManager().markAllReaded();
		getBLModule().sendMessage(Msg.BL.BL_USER_MESSAGE_UPDATE);
	}
}
