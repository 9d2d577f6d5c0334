/*
 * With a private constructor, only this class can create an instance.
 */
package com.torvafen.http.api;

/**
 * For test
 * 
 */
public class TestResource {

    private static TestResource instance = null;

    private TestResource() {
    }
}
