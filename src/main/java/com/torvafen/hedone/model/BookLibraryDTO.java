package com.torvafen.hedone.model;

import java.io.Serializable;
import java.util.List;

public class BookLibraryDTO implements Serializable {
    public long bookLibraryId;
    public String desp;
    public AttachDTO gateAttach;
    public List<AttachDTO> sceneAttachs;
}
