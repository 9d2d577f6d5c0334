/*
 * Has a private constructor, so no other class can create one.
 */
package com.torvafen.hedone.api;

public class RegisterResourceImpl {

    private static RegisterResourceImpl instance = null;

    private RegisterResourceImpl() {

    }

}
