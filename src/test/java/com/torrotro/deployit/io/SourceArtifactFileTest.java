/*
 * Checks the lazily resolved artifact file. The first read copies the fileUri content into the
 * work dir and later reads use that copy, while getRawStream reads the source again each time. A
 * serialized copy starts unresolved and resolves afresh. A folder artifact's zip is unpacked into
 * a directory. When no work dir is given, the one set in WorkDirInContext for the thread is used.
 */
package com.torrotro.deployit.io;

import com.torrotro.deployit.plugin.api.udm.artifact.FolderArtifact;
import com.torrotro.deployit.repository.WorkDir;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import example.Example;
import example.Example.FileArtifact;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

class SourceArtifactFileTest {
    @TempDir
    Path dir;
    File file;
    FileArtifact artifact;
    WorkDir workDir;

    /**
     * Marking the artifact as a folder makes the lazy file unpack its zip instead of copying it.
     */
    static class FolderFileArtifact extends FileArtifact implements FolderArtifact {
        FolderFileArtifact(String id, String fileUri) {
            super(id, fileUri);
        }
    }

    @BeforeAll
    static void bootScannit() {
        Example.bootScannit();
    }

    @BeforeEach
    void setUp() throws IOException {
        file = Files.writeString(dir.resolve("app.conf"), "one").toFile();
        artifact = new FileArtifact("a", file.toURI().toString());
        // The work dir sits inside the temp dir, so the copies are removed along with it.
        workDir = new WorkDir(dir.toFile(), "w");
    }

    private static String read(InputStream stream) throws IOException {
        // Closes the stream after reading, so each resolved file is released again.
        try (InputStream in = stream) {
            return new String(in.readAllBytes(), UTF_8);
        }
    }

    @Test
    void copiesOnFirstAccessOnlyAndResolvesAgainAfterSerialization() throws Exception {
        SourceArtifactFile lazy = SourceArtifactFile.withNullableWorkDir("app.conf", artifact, workDir);
        assertFalse(lazy.isResolved());
        assertEquals("one", read(lazy.getInputStream()));
        String path = lazy.toString();
        // The resolved path lies inside the work dir and ends with the artifact's file name.
        assertTrue(path.startsWith(workDir.getPath()) && path.endsWith("app.conf"));

        // Changing the source after the first read shows which reads go to the source and which go
        // to the copy.
        Files.writeString(file.toPath(), "two");
        // getRawStream reads the fileUri again and sees the new content.
        assertEquals("two", read(lazy.getRawStream()));
        // getInputStream keeps serving the copy made on first access, and the path does not
        // change.
        assertEquals("one", read(lazy.getInputStream()));
        assertEquals(path, lazy.toString());

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(lazy);
        }
        SourceArtifactFile copy = (SourceArtifactFile) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        // The deserialized file starts unresolved, and resolving it fetches the changed source.
        assertFalse(copy.isResolved());
        assertEquals("two", read(copy.getInputStream()));
    }

    @Test
    void unpacksTheZipOfAFolderArtifact() throws IOException {
        File zip = dir.resolve("site.zip").toFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("css/site.css"));
            out.write("body {}".getBytes(UTF_8));
        }
        SourceArtifactFile lazy = SourceArtifactFile.withNullableWorkDir("site", new FolderFileArtifact("f", zip.toURI().toString()), workDir);
        // The zip's entries become a directory tree under the lazy file.
        assertTrue(lazy.isDirectory());
        assertEquals("body {}", read(lazy.getFile("css/site.css").getInputStream()));
    }

    @Test
    void usesTheThreadsWorkDirWhenGivenNone() throws IOException {
        SourceArtifactFile lazy = SourceArtifactFile.withNullableWorkDir("app.conf", artifact, null);
        assertFalse(lazy.isResolvable());
        // With no work dir given and none set for the thread, the first read fails with this
        // message.
        RuntimeException e = assertThrows(RuntimeException.class, lazy::getInputStream);
        assertEquals("Cannot resolve source artifact without a working directory", e.getMessage());
        WorkDirInContext.set(workDir);
        try {
            // Once the thread has a work dir, the same lazy file resolves into it.
            assertEquals("one", read(lazy.getInputStream()));
            assertTrue(lazy.toString().startsWith(workDir.getPath()));
        } finally {
            // Clearing in finally keeps this work dir from leaking into other tests that run on
            // the same thread.
            WorkDirInContext.clear();
        }
    }
}
