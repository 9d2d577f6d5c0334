/*
 * The constructor is private, so only this class can create one; a static field stores it.
 */
package com.torvafen.http.api;

public class LogoutResource_V3 {
    private static LogoutResource_V3 instance = null;
    private LogoutResource_V3(){

    }

}
