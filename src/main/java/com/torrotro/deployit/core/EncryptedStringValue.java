package com.torrotro.deployit.core;

/**
 * A secret: its value is only shown masked.
 */
public class EncryptedStringValue extends StringValue {
    public EncryptedStringValue(String value) {
        super(value);
    }

    @Override
    public String toPublicFacingValue() {
        return "********";
    }
}
