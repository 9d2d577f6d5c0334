// Stand-in for an annotation of an obfuscated outside library (names a screen's layout); a plain marker.
package org.a.a;

public @interface l {
    String b();
}
