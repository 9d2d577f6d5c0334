package com.torvafen.http.model;

import java.io.Serializable;

public class Resource implements Serializable {
}
