/*
 * Holds a single static instance field behind a private constructor and declares no requests.
 */
package com.torvafen.hedone.api;

public class AppTipResourceImpl {
    private static AppTipResourceImpl instance = null;

    private AppTipResourceImpl() {

    }

}
