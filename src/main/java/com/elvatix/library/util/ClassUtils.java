/*
 * Probes for optional SDK classes without using them.
 */
package com.elvatix.library.util;

public class ClassUtils {

    /**
     * True when the class cannot be found by the app's class loader (the thread's context loader,
     * else this class's own), i.e. that platform's SDK is not in the app.
     */
    public static boolean isClassNotExists(String className) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        try {
            // initialize false loads the class without running its static initialisers. Only
            // ClassNotFoundException counts as absent; other linkage errors still propagate.
            Class.forName(className, false, loader != null ? loader : ClassUtils.class.getClassLoader());
            return false;
        } catch (ClassNotFoundException e) {
            return true;
        }
    }
}
