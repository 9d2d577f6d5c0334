/*
 * A private constructor blocks outside construction; a static field holds one instance.
 */
package com.torvafen.http.api;

public class LoginResource_V4 {
    private static LoginResource_V4 instance = null;
    private LoginResource_V4(){

    }

}
