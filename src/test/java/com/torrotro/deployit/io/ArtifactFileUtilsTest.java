/*
 * Checks how artifacts are imported and how their resolution state is reported. A fileUri artifact
 * is read through its resolved stream and gets a checksum, placeholders and a file named after it.
 * An uploaded file is read directly. An artifact with neither source or with both is refused.
 * canBeResolved and hasRealOrResolvedFile tell a lazily resolvable file from one already fetched.
 */
package com.torrotro.deployit.io;

import com.torrotro.deployit.exception.RuntimeIOException;
import com.torrotro.deployit.repository.WorkDir;
import com.torrotro.overthere.local.LocalFile;
import com.torrotro.xldeploy.packager.SourceArtifactEnricher;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import example.Example;
import example.Example.FileArtifact;

import static com.torrotro.deployit.io.ArtifactFileUtils.*;
import static org.junit.jupiter.api.Assertions.*;

class ArtifactFileUtilsTest {
    @TempDir
    Path dir;

    @BeforeAll
    static void bootScannit() {
        // Runs once for the class, before any test builds an artifact.
        Example.bootScannit();
    }

    private File write(String name, String content) throws IOException {
        return Files.writeString(dir.resolve(name), content).toFile();
    }

    @Test
    void importsAFileUriArtifactFromTheResolvedStream() throws IOException {
        FileArtifact artifact = new FileArtifact("a", write("app.conf", "host={{host}}").toURI().toString());
        handleArtifact(new SourceArtifactEnricher(), artifact);
        // The checksum is the hex SHA-1 of the file's bytes, host={{host}}.
        assertEquals("bc690ec2c8883d4398f1ef500dfce07dbd1490a9", artifact.checksum);
        assertEquals(Set.of("host"), artifact.placeholders);
        // After import the artifact's file is a LocalFile that holds only the relative name
        // app.conf, not the temp path.
        assertEquals(new File("app.conf"), ((LocalFile) artifact.getFile()).getFile());

        FileArtifact missing = new FileArtifact("m", dir.resolve("gone.conf").toUri().toString());
        // A fileUri that points to a file that does not exist is reported as RuntimeIOException.
        assertThrows(RuntimeIOException.class, () -> handleArtifact(new SourceArtifactEnricher(), missing));
    }

    @Test
    void importsAnUploadedFileAndTakesExactlyOneSource() throws IOException {
        File file = write("up.txt", "{{a}} and {{b}}");
        FileArtifact uploaded = new FileArtifact("u", null);
        uploaded.file = LocalFile.from(file);
        handleArtifact(new SourceArtifactEnricher(), uploaded);
        assertEquals(Set.of("a", "b"), uploaded.placeholders);

        IllegalArgumentException neither = assertThrows(IllegalArgumentException.class,
                () -> handleArtifact(new SourceArtifactEnricher(), new FileArtifact("n", " ")));
        assertEquals("Artifacts need to have either a fileUri set or an uploaded file", neither.getMessage());
        FileArtifact both = new FileArtifact("b", file.toURI().toString());
        both.file = LocalFile.from(file);
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> handleArtifact(new SourceArtifactEnricher(), both));
        assertEquals("Artifacts must not have both a fileUri set and an uploaded file", e.getMessage());
    }

    @Test
    void tellsResolvableFromResolvedFiles() throws IOException {
        assertFalse(canBeResolved(null));
        FileArtifact artifact = new FileArtifact("a", write("app.conf", "x").toURI().toString());
        // With only a fileUri and no file object set, the artifact is neither resolvable nor
        // resolved.
        assertFalse(canBeResolved(artifact) || hasRealOrResolvedFile(artifact));
        artifact.file = SourceArtifactFile.withNullableWorkDir("app.conf", artifact, null);
        // With no work dir given and none set for the thread, the lazy file cannot be resolved.
        assertFalse(canBeResolved(artifact) || hasRealOrResolvedFile(artifact));
        artifact.file = SourceArtifactFile.withNullableWorkDir("app.conf", artifact, new WorkDir(dir.toFile(), "w"));
        assertTrue(canBeResolved(artifact));
        // The file is resolvable but not yet resolved, because nothing is copied until it is first
        // read.
        assertFalse(hasRealOrResolvedFile(artifact));
        // Opening the stream triggers resolution, and from then on the artifact counts as having a
        // resolved file.
        try (InputStream ignored = artifact.file.getInputStream()) {
            assertTrue(hasRealOrResolvedFile(artifact));
        }
    }
}
