package com.torvafen.http.model;

import java.io.Serializable;

public class LoginResponse_SM implements Serializable {
}
