/*
 * Two stateless string helpers: an MD5 hex digest, and an Accept-Language value built from the
 * default locale.
 */
package com.dravitia.gleesdk.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class Util {
    /**
     * MD5 of the UTF-8 bytes, as 32 lowercase hex digits.
     */
    public static String md5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking to 0..255 and zero-padding give exactly two digits per byte, so 0x0a
                // becomes "0a" and the result is always 32 characters long.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this line is not reached in practice.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The current locale as an Accept-Language value, for example "zh-CN", or "en" when the
     * locale has no country.
     */
    public static String getLanguageHeader() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        // The locale is read on each call, so a locale change shows up in the next header.
        return country.isEmpty() ? locale.getLanguage() : locale.getLanguage() + "-" + country;
    }
}
