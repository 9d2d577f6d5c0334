package com.torvafen.hedone.model;

import java.io.Serializable;
import java.util.List;

public class BookLibraryRequest implements Serializable {
    public String desp;
    public long bookLibraryId;
    public List<Long> deleteAttachIds;
}
