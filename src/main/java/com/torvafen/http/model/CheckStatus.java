package com.torvafen.http.model;

public enum CheckStatus {
    CHECKED, LATE, NOTCOMMIT
}
