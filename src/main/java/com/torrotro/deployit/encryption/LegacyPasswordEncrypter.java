/*
 * Encrypts password text without an IV and Base64-encodes the raw ciphertext, and decryption
 * reverses the same two steps. Unlike the IV-prefixed AES format, the encoded text holds only
 * ciphertext, so every decoded byte goes to decryption.
 */
package com.torrotro.deployit.encryption;

import com.torrotro.deployit.conversion.Base64Coder;
import com.torrotro.deployit.security.SecretKeyHolder;

import javax.crypto.SecretKey;

import static java.nio.charset.StandardCharsets.UTF_8;

public class LegacyPasswordEncrypter extends PasswordEncrypterBase implements IPasswordEncrypter {

    public LegacyPasswordEncrypter(SecretKeyHolder encryptionKeyHolder) {
        super(encryptionKeyHolder);
        this.coder = new Base64Coder();
    }

    public LegacyPasswordEncrypter(SecretKey passwordEncryptionKey) {
        this(new SecretKeyHolder(passwordEncryptionKey));
    }

    @Override
    public String doEncrypt(String plainText) throws IllegalStateException {
        // The key holder's no-argument getEncryption() supplies the cipher setup, so nothing
        // random is drawn here and no IV has to be stored beside the ciphertext.
        byte[] encryptedBytes = crypt(plainText.getBytes(UTF_8), encryptionKeyHolder.getEncryption());
        return new String(coder.encode(encryptedBytes), UTF_8);
    }

    @Override
    public String doDecodeAndDecrypt(String encodedAndCipheredText) throws IllegalStateException {
        byte[] toDecrypt = coder.decode(encodedAndCipheredText.getBytes(UTF_8));
        byte[] decryptedBytes = crypt(toDecrypt, encryptionKeyHolder.getDecryption());
        return new String(decryptedBytes, UTF_8);
    }

}
