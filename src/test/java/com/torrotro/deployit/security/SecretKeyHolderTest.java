/*
 * Checks the lifecycle of the process-wide key holder: get throws before init, returns the stored
 * key after init, and throws again after reset.
 */
package com.torrotro.deployit.security;

import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class SecretKeyHolderTest {

    @Test
    void holdsTheProcessWideKeyBetweenInitAndReset() {
        // Reset comes first because the holder is static, so an earlier test may have left a key
        // in it.
        SecretKeyHolder.reset();
        IllegalStateException e = assertThrows(IllegalStateException.class, SecretKeyHolder::get);
        assertEquals("EncryptionKeyHolder not yet set, please construct one.", e.getMessage());

        SecretKeyHolder.init(new SecretKeySpec(new byte[16], "AES"));
        assertEquals("e15f607706383fe5e9ddbeea4575f4fb2c0a170a", SecretKeyHolder.get().getKeyFingerprint());
        SecretKeyHolder.reset();
        assertThrows(IllegalStateException.class, SecretKeyHolder::get);
    }
}
