/*
 * Declares an empty public class with no fields or methods.
 */
package com.aliyun.demo.crop;

public class MediaImageLoader
{
}
