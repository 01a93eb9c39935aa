/*
 * Wraps a string. toString always returns the real value, and subclasses override only
 * toPublicFacingValue.
 */
package com.torrotro.deployit.core;

import java.util.Objects;

/**
 * A string whose public-facing form may differ from its value.
 */
public class StringValue {
    private final String value;

    public StringValue(String value) {
        this.value = value;
    }

    public String toPublicFacingValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        // Only the value field is compared, so an EncryptedStringValue equals a plain StringValue
        // with the same value.
        return o instanceof StringValue && Objects.equals(value, ((StringValue) o).value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }
}
