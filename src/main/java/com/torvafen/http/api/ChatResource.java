package com.torvafen.http.api;

import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.http.request.Get;

/**
 * Only a private constructor exists, so code outside this class cannot create an instance.
 */
public class ChatResource {
	private static ChatResource instance = null;
	private ChatResource(){
		
	}

	/** Created on the first call; later calls return the same object. */
	public static final ChatResource getInstance() {
		if (instance == null) {
			instance = new ChatResource();
		}
		return instance;
	}

	/** The class's members that can be @mentioned in its chat (ChatMemberResponse). */
	public final void getClassMembers(long classId, HttpUIExecuter.ExecuteResultListener listener) {
		ChatMemberHttpResult result = new ChatMemberHttpResult();
		result.listener = listener;
		String path = "/v1/relation/chat/members/{classId}".replace("{classId}", String.valueOf(classId));
		HttpUIExecuter.execute(new Get(Uris.buildRestURL(path, "sessionKey=" + Uris.getSessionKey())), result);
	}

	/** The school's teachers that can be @mentioned in the teachers' chat (ChatMemberResponse). */
	public final void getSchoolTeachers(HttpUIExecuter.ExecuteResultListener listener) {
		ChatMemberAltHttpResult result = new ChatMemberAltHttpResult();
		result.listener = listener;
		HttpUIExecuter.execute(new Get(Uris.buildRestURL("/v1/relation/chat/teachers", "sessionKey=" + Uris.getSessionKey())), result);
	}
}
