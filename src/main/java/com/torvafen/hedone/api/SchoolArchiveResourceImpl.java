/*
 * Lazy holder: getInstance creates an instance on the first call that finds the slot empty, and
 * returns the stored one after that.
 */
package com.torvafen.hedone.api;

public class SchoolArchiveResourceImpl {

    private static SchoolArchiveResourceImpl instance = null;

    private SchoolArchiveResourceImpl() {

    }

    public final static SchoolArchiveResourceImpl getInstance() {
        if (instance == null) {
            instance = new SchoolArchiveResourceImpl();
        }
        return instance;
    }
    
}
