package com.torvafen.http.model;

import java.io.Serializable;

public class SchoolArchivesModel implements Serializable {
}
