/*
 * Turns a resolved artifact file into an input stream whose close also closes the file, so a
 * caller handles one object instead of two.
 */
package com.torrotro.deployit.io;

import com.torrotro.deployit.engine.spi.artifact.resolution.ResolvedArtifactFile;
import com.torrotro.deployit.exception.RuntimeIOException;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The stream of a resolved artifact file; closing it closes the file too.
 */
public class ResolvedArtifactInputStream extends FilterInputStream {
    private final ResolvedArtifactFile file;

    public ResolvedArtifactInputStream(ResolvedArtifactFile file) {
        // The stream has to exist before super runs, so a static helper opens it and turns the
        // checked IOException into a RuntimeIOException that names the file.
        super(open(file));
        this.file = file;
    }

    private static InputStream open(ResolvedArtifactFile file) {
        try {
            return file.openStream();
        } catch (IOException e) {
            throw new RuntimeIOException("Cannot open " + file.getFileName(), e);
        }
    }

    @Override
    public void close() throws IOException {
        // try-with-resources closes the file even if closing the stream throws. If both fail, the
        // stream's exception is thrown and the file's is added as suppressed.
        try (ResolvedArtifactFile toClose = file) {
            super.close();
        }
    }
}
