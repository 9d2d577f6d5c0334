package com.torvafen.hedone.model;

import java.io.Serializable;

public class MicroWebsiteResponse implements Serializable {
    public int size;
    public String logo;
    public String name;
    public String address;
    public long schoolId;
    public String desp;
    public PictruesDTO scenAttachs;
    public PictruesDTO teacherAttachs;
    public PictruesDTO bookLibraryAttachs;
    public RecruitDTO recruit;
    public long recruitClassId;
    public PictruesDTO dynaAttachs;
    public boolean openedBookLibrary;
}
