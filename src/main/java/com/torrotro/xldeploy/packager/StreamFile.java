package com.torrotro.xldeploy.packager;

import java.io.InputStream;

/**
 * A named stream of artifact content, read by the enricher.
 */
public class StreamFile {
    private final String name;
    private final InputStream inputStream;

    public StreamFile(String name, InputStream inputStream) {
        this.name = name;
        this.inputStream = inputStream;
    }

    public String getName() {
        return name;
    }

    public InputStream getInputStream() {
        return inputStream;
    }
}
