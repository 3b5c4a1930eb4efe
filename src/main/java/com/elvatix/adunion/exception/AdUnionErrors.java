/*
 * Builds error text: a className of "a.B" gives "platform sdk not found: a.B".
 */
package com.elvatix.adunion.exception;

public class AdUnionErrors {

    /**
     * The error reported when a platform's SDK class is not in the app, so it can give no ad.
     */
    public static String getPlatformNoAd(String className) {
        return "platform sdk not found: " + className;
    }
}
