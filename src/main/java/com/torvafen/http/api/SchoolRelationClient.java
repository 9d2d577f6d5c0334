package com.torvafen.http.api;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import torvafen.android.db.po.relation.SchoolMemberResponse;
import torvafen.android.db.table.SimpleUserModel;
import torvafen.android.libary.types.HttpUIExecuter;

/** The school's members on the relation API; the screen builds the requests. */
public class SchoolRelationClient {

    private static SchoolRelationClient instance;

    public static SchoolRelationClient getInstance() {
        if (instance == null) {
            instance = new SchoolRelationClient();
        }
        return instance;
    }

    /** Hands on the teachers in no class. */
    public static class NoClassTeachersCallback extends TypedCallback {
        public NoClassTeachersCallback(SchoolRelationClient client, HttpUIExecuter.ExecuteResultListener listener) {
            super(null, new TypeToken<List<SimpleUserModel>>() {
            }.getType(), listener);
        }
    }

    /** Hands on the masters, classes with their teachers, and teachers in no class. */
    public static class MembersCallback extends TypedCallback {
        public MembersCallback(SchoolRelationClient client, HttpUIExecuter.ExecuteResultListener listener) {
            super(null, SchoolMemberResponse.class, listener);
        }
    }
}
