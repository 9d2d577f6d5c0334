/*
 * Base for list entries that hold either a header string or a value of type T, with isHeader
 * telling which.
 */
package com.zensario.wysdk.baseadapter.entity;

public abstract class SectionEntity<T> {
    public boolean isHeader;
    public T t;
    public String header;

}
