package com.torvafen.hedone.api;

/**
 * The family requests (invite a family member); its screens build the request and hand the answer
 * to FamilyApi$2.
 */
public class FamilyApi {
    private static final FamilyApi instance = new FamilyApi();

    public static FamilyApi getInstance() {
        return instance;
    }
}
