/*
 * Declares an empty class with no fields or methods.
 */
package com.aliyun.quview.pagerecyclerview;

public class DimensionConvert {
}
