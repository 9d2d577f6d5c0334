package com.torvafen.hedone.model;

import java.io.Serializable;

public class WaWaShowChildSearchDTO implements Serializable {
}
