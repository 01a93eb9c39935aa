package com.torrotro.deployit.io;

import com.torrotro.overthere.OverthereFile;

import java.io.InputStream;

/**
 * A file that stands for an artifact's content and reads the file that it resolves to, on first access.
 */
public abstract class ArtifactFile implements OverthereFile {

    protected abstract OverthereFile getLazyFile();

    public abstract InputStream getRawStream();

    public abstract boolean isResolvable();

    public abstract boolean isResolved();

    @Override
    public OverthereFile getFile(String child) {
        return getLazyFile().getFile(child);
    }

    @Override
    public void mkdir() {
        getLazyFile().mkdir();
    }

    @Override
    public InputStream getInputStream() {
        return getLazyFile().getInputStream();
    }
}
