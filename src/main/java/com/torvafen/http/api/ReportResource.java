/*
 * Construction is private to this class; a static field holds the one instance slot.
 */
package com.torvafen.http.api;

public class ReportResource {
    private static ReportResource instance = null;
    private ReportResource(){

    }

}
