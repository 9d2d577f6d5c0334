/*
 * Only this class can construct itself; its static field of its own type starts out null.
 */
package com.torvafen.http.api;

public class FamilyResource_V3 {
    private static FamilyResource_V3 instance = null;
    
    private FamilyResource_V3() {
    }
}
