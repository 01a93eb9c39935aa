/*
 * Contract for turning password text into an encoded, encrypted string and back, plus predicates
 * on a string's form, a key fingerprint and a prefix.
 */
package com.torrotro.deployit.encryption;

public interface IPasswordEncrypter {
    boolean isEncoded(String s);

    boolean isEncrypted(String s);

    boolean isEncodedAndDecryptable(String s);

    String encrypt(String plainText);

    String ensureEncrypted(String plainOrEncrypted);

    String decrypt(String encodedAndCipheredText);

    String ensureDecrypted(String encryptedOrPlainText);

    String getKeyFingerprint();

    String prefix();
}
