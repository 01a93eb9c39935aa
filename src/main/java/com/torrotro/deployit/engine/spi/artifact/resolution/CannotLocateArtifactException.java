/*
 * Unchecked failure for an artifact location that cannot be found. It carries either a message or
 * the underlying cause.
 */
package com.torrotro.deployit.engine.spi.artifact.resolution;

public class CannotLocateArtifactException extends RuntimeException {
    public CannotLocateArtifactException(Throwable cause) {
        super(cause);
    }

    public CannotLocateArtifactException(String message) {
        super(message);
    }
}
