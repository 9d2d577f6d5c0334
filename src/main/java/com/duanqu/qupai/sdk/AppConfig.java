/*
 * Declares an empty public class with no fields or methods.
 */
package com.duanqu.qupai.sdk;

public class AppConfig {
}
