package com.torvafen.http.model;

import java.io.Serializable;

public class SchoolProfile_DATA implements Serializable {
}
