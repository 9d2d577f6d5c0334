/*
 * Declares a public utility class that has no fields or methods.
 */
package com.cyletix.recyclerview.util;

public class RecyclerViewStateUtils {

}
