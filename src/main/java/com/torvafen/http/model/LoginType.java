/*
 * Three login kinds; Java serialization stores each constant by name.
 */
package com.torvafen.http.model;

public enum LoginType {
    USER_LOGIN, TEACHER_INVITED, PARENT_INVITED
}
