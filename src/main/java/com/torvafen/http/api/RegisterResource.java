/*
 * Outside classes cannot construct this; one static field is reserved for an instance.
 */
package com.torvafen.http.api;

public class RegisterResource {
    private static RegisterResource instance = null;
    private RegisterResource(){

    }

}
