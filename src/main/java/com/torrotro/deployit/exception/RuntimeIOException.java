/*
 * Unchecked wrapper that carries an I/O failure together with a message.
 */
package com.torrotro.deployit.exception;

public class RuntimeIOException extends RuntimeException {
    public RuntimeIOException(String message, Throwable cause) {
        super(message, cause);
    }
}
