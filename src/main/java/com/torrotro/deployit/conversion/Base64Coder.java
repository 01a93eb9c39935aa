/*
 * Encodes bytes as UTF-8 text made of a fixed prefix and their Base64 form, and decodes such text
 * after checking and stripping the prefix.
 */
package com.torrotro.deployit.conversion;

import com.torrotro.deployit.checks.Checks;

import org.apache.commons.codec.binary.Base64;

import static java.nio.charset.StandardCharsets.UTF_8;

public class Base64Coder implements Coder {
    private final String prefix;

    public Base64Coder() {
        this("{b64}");
    }

    protected Base64Coder(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public String prefix() {
        return prefix;
    }

    @Override
    public byte[] encode(byte[] bytes) {
        // For example, with prefix {b64} the bytes of "hi" become the text {b64}aGk=.
        return (prefix + Base64.encodeBase64String(bytes)).getBytes(UTF_8);
    }

    @Override
    public byte[] decode(byte[] encoded) {
        String text = new String(encoded, UTF_8);
        // Text without the prefix fails here with IllegalArgumentException instead of being
        // decoded.
        Checks.checkArgument(text.startsWith(prefix), "Value does not start with " + prefix);
        return Base64.decodeBase64(text.substring(prefix.length()));
    }
}
