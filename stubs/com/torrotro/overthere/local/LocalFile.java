// Stand-in for the remote-file library that no registry serves: a file on this machine, through java.io and java.nio.
package com.torrotro.overthere.local;

import com.torrotro.overthere.OverthereFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.nio.file.Files;

public class LocalFile implements OverthereFile, Serializable {
    private final File file;

    private LocalFile(File file) {
        this.file = file;
    }

    public static LocalFile from(File file) {
        return new LocalFile(file);
    }

    public static LocalFile valueOf(File file) {
        return from(file);
    }

    public File getFile() {
        return file;
    }

    @Override
    public LocalFile getFile(String child) {
        return new LocalFile(new File(file, child));
    }

    public String getPath() {
        return file.getPath();
    }

    @Override
    public String getName() {
        return file.getName();
    }

    @Override
    public boolean exists() {
        return file.exists();
    }

    @Override
    public boolean isFile() {
        return file.isFile();
    }

    @Override
    public boolean isDirectory() {
        return file.isDirectory();
    }

    @Override
    public void mkdir() {
        // Creates any missing parent folders and accepts a folder that already exists, unlike the
        // library's mkdir, which creates only the last folder and throws when that fails.
        if (!file.mkdirs() && !file.isDirectory()) {
            throw new UncheckedIOException(new IOException("Cannot create directory " + file));
        }
    }

    @Override
    public InputStream getInputStream() {
        try {
            return new FileInputStream(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public OutputStream getOutputStream() throws IOException {
        return new FileOutputStream(file);
    }

    public void deleteRecursively() throws IOException {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                from(child).deleteRecursively();
            }
        }
        Files.delete(file.toPath());
    }

    @Override
    public String toString() {
        return getPath();
    }
}
