/*
 * A private constructor limits creation to this class; a static field holds an instance.
 */
package com.torvafen.http.api;

public class RegisterResource_V4 {
    private static RegisterResource_V4 instance = null;
    private RegisterResource_V4(){

    }

}
