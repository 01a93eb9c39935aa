package com.torrotro.deployit.conversion;

/**
 * Turns bytes into the stored text of one format, which starts with the format's prefix, and back.
 */
public interface Coder {
    String prefix();

    byte[] encode(byte[] bytes);

    byte[] decode(byte[] encoded);
}
