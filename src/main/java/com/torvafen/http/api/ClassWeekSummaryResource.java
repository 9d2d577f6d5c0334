/*
 * Only this class can construct itself; its static field of its own type starts out null.
 */
package com.torvafen.http.api;

public class ClassWeekSummaryResource {
    private static ClassWeekSummaryResource instance = null;
    
    private ClassWeekSummaryResource() {
    }
}
