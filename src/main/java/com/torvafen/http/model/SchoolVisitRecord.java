package com.torvafen.http.model;

import java.io.Serializable;

public class SchoolVisitRecord implements Serializable {
}
