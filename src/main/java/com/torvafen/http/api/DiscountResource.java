/*
 * Has a private constructor and a static field of its own type that starts out null.
 */
package com.torvafen.http.api;

//优惠相关的网络资源类
public class DiscountResource {
    private static DiscountResource instance = null;

    private DiscountResource() {

    }
}
