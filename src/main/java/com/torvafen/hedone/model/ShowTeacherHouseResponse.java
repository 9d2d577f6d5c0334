package com.torvafen.hedone.model;

import java.io.Serializable;

public class ShowTeacherHouseResponse implements Serializable {
    public String userPicture;
    public String coverPicture;
    public String userName;
}
