/*
 * Returns a new SHA-1 digest on each call. Every Java platform has to provide SHA-1, so the
 * checked exception is only rethrown as IllegalStateException.
 */
package com.torrotro.deployit.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class JavaCryptoUtils {
    public static MessageDigest getSha1() {
        try {
            return MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
