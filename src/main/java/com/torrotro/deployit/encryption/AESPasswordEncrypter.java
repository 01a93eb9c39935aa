/*
 * Encrypts password text under a fresh random IV on each call and encodes the IV followed by the
 * ciphertext as one string. Decryption splits that string back into IV and ciphertext. Cipher
 * setup comes from the inherited key holder, and the byte-to-text encoding comes from the AESCoder
 * set in the constructor.
 */
package com.torrotro.deployit.encryption;

import com.torrotro.deployit.conversion.AESCoder;
import com.torrotro.deployit.security.SecretKeyHolder;
import com.torrotro.xlplatform.utils.SecureRandomHolder;

import javax.crypto.SecretKey;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.Arrays.copyOf;
import static java.util.Arrays.copyOfRange;
import static org.apache.commons.lang.ArrayUtils.addAll;

public class AESPasswordEncrypter extends PasswordEncrypterBase implements IPasswordEncrypter {
    public AESPasswordEncrypter(SecretKeyHolder encryptionKeyHolder) {
        super(encryptionKeyHolder);
        this.coder = new AESCoder();
    }

    public AESPasswordEncrypter(SecretKey passwordEncryptionKey) {
        this(new SecretKeyHolder(passwordEncryptionKey));
    }

    @Override
    public String doEncrypt(String plainText) throws IllegalStateException {
        // The IV is a prefix of the encoded result, so a new IV per call makes the output differ
        // between calls even for the same plain text.
        byte[] randomIV = getRandomIV();
        byte[] encryptedBytes = crypt(plainText.getBytes(UTF_8), encryptionKeyHolder.getEncryption(randomIV));
        return new String(coder.encode(addAll(randomIV, encryptedBytes)), UTF_8);
    }

    @Override
    public String doDecodeAndDecrypt(String encodedAndCipheredText) throws IllegalStateException {
        byte[] inputBytes = coder.decode(encodedAndCipheredText.getBytes(UTF_8));
        // The first 16 bytes are the IV. If fewer than 16 bytes decode, copyOfRange below throws
        // IllegalArgumentException because its start exceeds its end.
        byte[] iv = copyOf(inputBytes, IV_LENGTH);
        byte[] toDecrypt = copyOfRange(inputBytes, IV_LENGTH, inputBytes.length);
        byte[] decryptedBytes = crypt(toDecrypt, encryptionKeyHolder.getDecryption(iv));
        return new String(decryptedBytes, UTF_8);
    }

    protected byte[] getRandomIV() {
        return SecureRandomHolder.getRandomByteArray(IV_LENGTH);
    }

    private static final int AES_BLOCK_SIZE = 16;
    private static final int IV_LENGTH = AES_BLOCK_SIZE;
}
