package com.torvafen.hedone.model;

import java.io.Serializable;

public class ContentOffset implements Serializable {
}
