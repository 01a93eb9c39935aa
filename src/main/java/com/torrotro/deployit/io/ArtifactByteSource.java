package com.torrotro.deployit.io;

import com.torrotro.deployit.engine.spi.artifact.resolution.ResolvedArtifactFile;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the content of a resolved artifact file; closing it closes the file.
 */
public class ArtifactByteSource implements Closeable {
    private final ResolvedArtifactFile file;

    public ArtifactByteSource(ResolvedArtifactFile file) {
        this.file = file;
    }

    public InputStream get() throws IOException {
        return file.openStream();
    }

    @Override
    public void close() throws IOException {
        file.close();
    }
}
