package com.torvafen.http.model;

import java.io.Serializable;

public class TeacherInviteModel implements Serializable {
    public long id;
    public String inviteeUserName;
    public String inviteePhone;
}
