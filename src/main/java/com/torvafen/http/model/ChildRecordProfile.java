package com.torvafen.http.model;

import java.io.Serializable;

public class ChildRecordProfile implements Serializable {
}
