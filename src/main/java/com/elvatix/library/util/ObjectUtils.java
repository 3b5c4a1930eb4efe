/*
 * A single null test, used before each forwarded listener call.
 */
package com.elvatix.library.util;

public class ObjectUtils {
    public static boolean checkObjectNotNull(Object o) {
        return o != null;
    }
}
