/*
 * Holds the logic shared by password encrypters. Subclasses do the cipher work in doEncrypt and
 * doDecodeAndDecrypt, and supply the coder whose prefix decides which strings count as stored
 * ciphertext. The ensure methods use that prefix test to encrypt or decrypt only when needed.
 * crypt runs a Bouncy Castle buffered cipher over a whole input in one pass.
 */
package com.torrotro.deployit.encryption;

import com.torrotro.deployit.conversion.Coder;
import com.torrotro.deployit.security.SecretKeyHolder;

import java.util.Arrays;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;

/**
 * Stored values are the coder's prefix followed by the encoded ciphertext; anything else is plain text.
 */
public abstract class PasswordEncrypterBase implements IPasswordEncrypter {
    protected final SecretKeyHolder encryptionKeyHolder;
    /**
     * Left unset here. prefix and every is and ensure method dereference it, so a subclass has to
     * assign it before any of them is called.
     */
    protected Coder coder;

    protected PasswordEncrypterBase(SecretKeyHolder encryptionKeyHolder) {
        this.encryptionKeyHolder = encryptionKeyHolder;
    }

    public abstract String doEncrypt(String plainText) throws IllegalStateException;

    public abstract String doDecodeAndDecrypt(String encodedAndCipheredText) throws IllegalStateException;

    protected byte[] crypt(byte[] input, BufferedBlockCipher cipher) throws IllegalStateException {
        // getOutputSize gives an upper bound, so the buffer can be longer than the result. The
        // exact length is summed from processBytes and doFinal, and the array is cut down to it.
        byte[] output = new byte[cipher.getOutputSize(input.length)];
        try {
            int length = cipher.processBytes(input, 0, input.length, output, 0);
            length += cipher.doFinal(output, length);
            return Arrays.copyOf(output, length);
        } catch (InvalidCipherTextException | RuntimeException e) {
            throw new IllegalStateException("Could not process the value with this key", e);
        }
    }

    @Override
    public String prefix() {
        return coder.prefix();
    }

    @Override
    public boolean isEncoded(String s) {
        // Only the prefix is checked, so a prefixed string with a broken payload still counts as
        // encoded.
        return s != null && s.startsWith(prefix());
    }

    @Override
    public boolean isEncrypted(String s) {
        // Judged by the prefix alone, the same test that isEncoded uses.
        return isEncoded(s);
    }

    @Override
    public boolean isEncodedAndDecryptable(String s) {
        if (!isEncoded(s)) {
            return false;
        }
        // Runs a full decryption and discards the result. Any runtime failure, such as an
        // IllegalStateException from another key, becomes false.
        try {
            doDecodeAndDecrypt(s);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    @Override
    public String encrypt(String plainText) {
        return doEncrypt(plainText);
    }

    @Override
    public String ensureEncrypted(String plainOrEncrypted) {
        // A value that already carries the prefix comes back as the same instance, which the tests
        // check with assertSame.
        return isEncoded(plainOrEncrypted) ? plainOrEncrypted : encrypt(plainOrEncrypted);
    }

    @Override
    public String decrypt(String encodedAndCipheredText) {
        return doDecodeAndDecrypt(encodedAndCipheredText);
    }

    @Override
    public String ensureDecrypted(String encryptedOrPlainText) {
        // A string without the prefix is taken as plain text and returned unchanged.
        return isEncoded(encryptedOrPlainText) ? decrypt(encryptedOrPlainText) : encryptedOrPlainText;
    }

    @Override
    public String getKeyFingerprint() {
        return encryptionKeyHolder.getKeyFingerprint();
    }
}
