/*
 * Checks the AES and legacy password encrypters: round trips, the prefix rules that tell stored
 * values from plain text, and refusal of a value encrypted under another key.
 */
package com.torrotro.deployit.encryption;

import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class PasswordEncrypterTest {
    /**
     * Two fixed 16-byte keys, one holding bytes 0 to 15 and the other 16 to 31, so the two keys
     * differ in every byte.
     */
    private static final SecretKeySpec KEY = key(0);
    private static final SecretKeySpec OTHER_KEY = key(16);

    private static SecretKeySpec key(int first) {
        byte[] bytes = new byte[16];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (first + i);
        }
        return new SecretKeySpec(bytes, "AES");
    }

    @Test
    void aesRoundTripsWithAFreshIvAndRefusesAnotherKey() {
        AESPasswordEncrypter encrypter = new AESPasswordEncrypter(KEY);
        String stored = encrypter.encrypt("s3cret");
        assertTrue(stored.startsWith(encrypter.prefix()));
        assertTrue(encrypter.isEncrypted(stored) && encrypter.isEncodedAndDecryptable(stored));
        assertEquals("s3cret", encrypter.decrypt(stored));
        // Encrypting the same text twice gives different stored strings, because each call uses a
        // fresh IV.
        assertNotEquals(stored, encrypter.encrypt("s3cret"));

        // A fixed IV keeps the wrong-key outcome the same on every run.
        String fixedIv = new AESPasswordEncrypter(OTHER_KEY) {
            @Override
            protected byte[] getRandomIV() {
                return new byte[16];
            }
        }.encrypt("s3cret");
        // A value stored under the other key still carries the shared prefix, so only decryption
        // can reject it.
        assertTrue(encrypter.isEncoded(fixedIv));
        assertFalse(encrypter.isEncodedAndDecryptable(fixedIv));
        assertThrows(IllegalStateException.class, () -> encrypter.decrypt(fixedIv));
    }

    @Test
    void legacyRoundTripsAndNeitherFormatIsTakenForTheOther() {
        IPasswordEncrypter legacy = new LegacyPasswordEncrypter(KEY);
        IPasswordEncrypter aes = new AESPasswordEncrypter(KEY);
        String stored = legacy.encrypt("s3cret");
        // The legacy format is deterministic: the same text always gives the same stored string.
        assertEquals(stored, legacy.encrypt("s3cret"));
        assertEquals("s3cret", legacy.decrypt(stored));
        assertNotEquals(legacy.prefix(), aes.prefix());
        // The two prefixes keep the formats apart, so the AES encrypter does not take a legacy
        // value as its own.
        assertFalse(aes.isEncoded(stored) || aes.isEncodedAndDecryptable(stored));
        assertFalse(legacy.isEncoded(aes.encrypt("s3cret")));
        // The expected IllegalArgumentException matches the prefix check in Base64Coder.decode.
        assertThrows(IllegalArgumentException.class, () -> aes.decrypt(stored));
    }

    @Test
    void ensureLeavesValuesInTheWantedFormAlone() {
        IPasswordEncrypter aes = new AESPasswordEncrypter(KEY);
        String stored = aes.encrypt("s3cret");
        // assertSame shows that an already encrypted value comes back as the same instance and is
        // not encrypted again.
        assertSame(stored, aes.ensureEncrypted(stored));
        assertEquals("plain", aes.ensureDecrypted("plain"));
        assertEquals("s3cret", aes.ensureDecrypted(stored));
        // Plain text goes through ensureEncrypted and decrypts back to itself.
        assertEquals("plain", aes.decrypt(aes.ensureEncrypted("plain")));
        assertFalse(aes.isEncodedAndDecryptable("plain"));
    }
}
