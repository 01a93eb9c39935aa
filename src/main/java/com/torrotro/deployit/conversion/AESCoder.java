/*
 * Base64 coding whose stored text starts with {aes:v0} instead of {b64}.
 */
package com.torrotro.deployit.conversion;

public class AESCoder extends Base64Coder {
    public AESCoder() {
        super("{aes:v0}");
    }
}
