/*
 * Holds only a private constructor and a static instance field that starts out null.
 */
package com.torvafen.http.api;

public class SyncDataResource_V4 {
    private SyncDataResource_V4(){
    }

    private static SyncDataResource_V4 instance = null;

}
