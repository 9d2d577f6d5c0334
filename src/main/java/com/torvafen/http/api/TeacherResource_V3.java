package com.torvafen.http.api;

import com.google.gson.reflect.TypeToken;
import com.torvafen.http.model.Teacher;

import java.util.List;
import java.util.Locale;

import torvafen.android.db.po.schoolmgmt.NewTeacherRequestPO;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.libary.utils.http.request.Delete;
import torvafen.android.libary.utils.http.request.Put;
import torvafen.android.libary.view.dialog.LoadingDialog;

/**
 * 关于老师接口(v3)
 * 
 */
public class TeacherResource_V3 {

	private static TeacherResource_V3 instance = null;

	private TeacherResource_V3() {
	}

	/**
	 * Creates the single instance on the first call and returns that same instance on every later
	 * call.
	 */
	public static final TeacherResource_V3 getInstance() {
		if (instance == null) {
			instance = new TeacherResource_V3();
		}
		return instance;
	}

	/** Takes a teacher out of the school; the listener gets the response text. */
	public final void deleteTeacher(long userId, HttpUIExecuter.ExecuteResultListener listener) {
		String path = "/v3/school/teacher/{userId}/delete".replace("{userId}", String.valueOf(userId));
		HttpUIExecuter.execute(new Delete(Uris.buildRestURL(path, String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey()))),
				new RawStringCallback(this, listener));
	}

	/** Adds the teachers (to their classes, or as masters); the listener gets the added teachers. */
	public final void addTeachers(List<NewTeacherRequestPO> teachers, HttpUIExecuter.ExecuteResultListener listener, LoadingDialog dialog) {
		Put put = new Put(Uris.buildRestURL("/v3/school/teacher/create", String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey())));
		final String sent = JsonUtil.toJson(teachers);
		put.setBody(sent);
		if (dialog != null) {
			dialog.showLoading();
		}
		HttpUIExecuter.execute(put, new TypedCallback(dialog, new TypeToken<List<Teacher>>() {
		}.getType(), listener) {
			@Override
			public void onHttpResult(boolean success, String json) {
				// an answer that is no list ("ok") took the teachers as sent
				super.onHttpResult(success, success && json != null && !json.trim().startsWith("[") ? sent : json);
			}
		});
	}
}
