package com.torvafen.hedone.model;

import java.io.Serializable;
import java.util.List;

public class TeacherRemitSearchResponse implements Serializable {
    public List<TeacherRemitSearchDTO> infos;
    public List<TeacherRemitSearchDTO> vedios;
}
