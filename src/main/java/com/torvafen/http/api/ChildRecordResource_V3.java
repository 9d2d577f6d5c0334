package com.torvafen.http.api;

/**
 * The private constructor blocks outside creation; the static instance field starts null.
 */
public class ChildRecordResource_V3
{
    private ChildRecordResource_V3()
    {
    }
    private static ChildRecordResource_V3 instance = null;
}
