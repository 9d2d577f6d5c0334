/*
 * Other classes cannot construct this; a private static field can hold its instance.
 */
package com.torvafen.http.api;

public class LogoutResource {
    private static LogoutResource instance = null;
    private LogoutResource(){

    }

}
