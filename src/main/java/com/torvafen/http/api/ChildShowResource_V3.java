/*
 * Private constructor blocks outside construction; the static instance field starts as null.
 */
package com.torvafen.http.api;

public class ChildShowResource_V3 {
    static private ChildShowResource_V3 instance = null;

    private ChildShowResource_V3(){};
}
