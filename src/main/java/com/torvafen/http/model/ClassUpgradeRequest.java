package com.torvafen.http.model;

import java.io.Serializable;

public class ClassUpgradeRequest implements Serializable {
}
