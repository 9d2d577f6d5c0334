// Stand-in for an annotation of an obfuscated outside library (view/bean binding); a plain marker.
package org.a.a;

public @interface n {
}
