/*
 * Holds one process-wide secret key in an atomic reference and hands out newly initialised Bouncy
 * Castle AES block ciphers built from it. init installs the key, and get returns it but fails its
 * state check until init has run or after reset. Each cipher getter builds a new cipher, so
 * callers never share cipher state. The variants without an IV wrap the AES engine in padding
 * only, while the IV variants use CBC mode with PKCS7 padding.
 */
package com.torrotro.deployit.security;

import com.torrotro.deployit.checks.Checks;
import com.torrotro.deployit.util.JavaCryptoUtils;
import com.torrotro.overthere.util.OverthereUtils;

import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.SecretKey;

import org.apache.commons.codec.binary.Hex;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

public class SecretKeyHolder {

    private static final AtomicReference<SecretKeyHolder> instance = new AtomicReference<SecretKeyHolder>();

    private final SecretKey secretKey;

    public static void init(SecretKey key) {
        instance.set(new SecretKeyHolder(key));
    }

    public static void reset() {
        instance.set(null);
    }

    public static SecretKeyHolder get() {
        SecretKeyHolder encryptionKeyHolder = instance.get();
        OverthereUtils.checkState(encryptionKeyHolder != null, "EncryptionKeyHolder not yet set, please construct one.");
        return encryptionKeyHolder;
    }

    public SecretKeyHolder(SecretKey secretKey) {
        // Rejects a null key up front, so fingerprint and cipher calls cannot fail on it later.
        Checks.checkNotNull(secretKey, "secretKey cannot be null");
        this.secretKey = secretKey;
    }

    public String getKeyFingerprint() {
        // Digest of the raw encoded key bytes, rendered by Hex as lowercase hex with two
        // characters per byte.
        byte[] bytes = JavaCryptoUtils.getSha1().digest(secretKey.getEncoded());
        return Hex.encodeHexString(bytes);
    }

    public BufferedBlockCipher getEncryption() {
        return getCipher(true);
    }

    public BufferedBlockCipher getDecryption() {
        return getCipher(false);
    }

    private BufferedBlockCipher getCipher(boolean forEncryption) {
        BufferedBlockCipher aes = new PaddedBufferedBlockCipher(new AESEngine());
        aes.reset();
        aes.init(forEncryption, new KeyParameter(secretKey.getEncoded()));
        return aes;
    }

    public BufferedBlockCipher getEncryption(byte[] iv) {
        return getCipher(true, iv);
    }

    public BufferedBlockCipher getDecryption(byte[] iv) {
        return getCipher(false, iv);
    }

    private BufferedBlockCipher getCipher(boolean forEncryption, byte[] iv) {
        // Decryption needs the same IV that was used for encryption; a different IV with the same
        // key will not restore the original data.
        BufferedBlockCipher aes = new PaddedBufferedBlockCipher(new CBCBlockCipher(new AESEngine()), new PKCS7Padding());
        CipherParameters params = new ParametersWithIV(new KeyParameter(secretKey.getEncoded()), iv);

        aes.reset();
        aes.init(forEncryption, params);
        return aes;
    }

}
