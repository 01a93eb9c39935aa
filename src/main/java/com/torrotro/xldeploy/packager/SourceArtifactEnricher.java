/*
 * Sets an artifact's SHA-1 checksum and placeholder names from its content. The one-argument form
 * opens the artifact's own file, wraps the stream in a StreamFile and closes it afterwards. The
 * two-argument form reads a given stream in full and leaves closing to the caller.
 */
package com.torrotro.xldeploy.packager;

import com.torrotro.deployit.exception.RuntimeIOException;
import com.torrotro.deployit.plugin.api.udm.artifact.SourceArtifact;
import com.torrotro.deployit.service.replacement.MustachePlaceholderScanner;
import com.torrotro.deployit.util.JavaCryptoUtils;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.codec.binary.Hex;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Sets on an artifact the SHA-1 checksum of its content and the placeholders found in it.
 */
public class SourceArtifactEnricher {

    public void enrichArtifact(SourceArtifact artifact) {
        try (InputStream in = artifact.getFile().getInputStream()) {
            enrichArtifact(artifact, new StreamFile(artifact.getFile().getName(), in));
        } catch (IOException e) {
            throw new RuntimeIOException("Cannot read artifact " + artifact.getId(), e);
        }
    }

    public void enrichArtifact(SourceArtifact artifact, StreamFile file) {
        try {
            // The whole content is held in memory so that one read feeds both the digest and the
            // placeholder scan.
            byte[] content = file.getInputStream().readAllBytes();
            // Commons Codec writes the digest as lowercase hex, 40 characters for SHA-1.
            artifact.setChecksum(Hex.encodeHexString(JavaCryptoUtils.getSha1().digest(content)));
            artifact.setPlaceholders(MustachePlaceholderScanner.findPlaceholders(new String(content, UTF_8)));
        } catch (IOException e) {
            throw new RuntimeIOException("Cannot read " + file.getName() + " of artifact " + artifact.getId(), e);
        }
    }
}
