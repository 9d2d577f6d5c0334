package com.torvafen.hedone.api;

public class FamilyResourceImpl {
    private static FamilyResourceImpl instance = null;

    /**
     * Private, so no other class can construct an instance.
     */
    private FamilyResourceImpl() {
    }

}
