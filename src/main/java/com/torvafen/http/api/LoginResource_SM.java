/*
 * Only this class can construct itself; a static field holds the instance slot.
 */
package com.torvafen.http.api;

public class LoginResource_SM {
    private static LoginResource_SM instance = null;
    private LoginResource_SM(){

    }

}
