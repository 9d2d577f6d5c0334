/*
 * Only this class can create instances; its static self-typed field starts out null.
 */
package com.torvafen.http.api;

public class LoginResource {

    private static LoginResource instance = null;

    private LoginResource() {
    }
}
