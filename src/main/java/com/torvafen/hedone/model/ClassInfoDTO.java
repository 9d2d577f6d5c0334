package com.torvafen.hedone.model;

import java.io.Serializable;

public class ClassInfoDTO implements Serializable {
}
