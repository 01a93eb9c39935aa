/*
 * Static helpers that decide whether an artifact's file is present or can be produced, and that
 * enrich a source artifact from either its uploaded file or its fileUri. For a URI-only artifact,
 * handleArtifact resolves the content through the artifact resolver registry and streams it to the
 * enricher. It then points the artifact at a local file named after the resolved file.
 */
package com.torrotro.deployit.io;

import com.torrotro.deployit.checks.Checks;
import com.torrotro.deployit.engine.spi.artifact.resolution.ResolvedArtifactFile;
import com.torrotro.deployit.exception.RuntimeIOException;
import com.torrotro.deployit.plugin.api.udm.artifact.Artifact;
import com.torrotro.deployit.plugin.api.udm.artifact.SourceArtifact;
import com.torrotro.overthere.OverthereFile;
import com.torrotro.overthere.local.LocalFile;
import com.torrotro.xldeploy.packager.SourceArtifactEnricher;
import com.torrotro.xldeploy.packager.StreamFile;
import com.torrotro.xlplatform.artifact.resolution.ArtifactResolverRegistry;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.lang.StringUtils;

public class ArtifactFileUtils {

    public static boolean canBeResolved(Artifact artifact) {
        if (artifact == null) {
            return false;
        } else if (artifact.getFile() instanceof ArtifactFile) {
            return ((ArtifactFile) artifact.getFile()).isResolvable();
        } else {
            return artifact.getFile() != null;
        }
    }

    public static boolean hasRealOrResolvedFile(Artifact artifact) {
        OverthereFile artifactFile = artifact.getFile();
        if (artifactFile instanceof ArtifactFile) {
            // A lazy file counts only once resolved, so an unresolved file that has a work
            // directory yields false here but true in canBeResolved.
            return ((ArtifactFile) artifactFile).isResolved();
        }
        return artifactFile != null;
    }

    public static void handleArtifact(SourceArtifactEnricher sourceArtifactEnricher, SourceArtifact sourceArtifact) {
        boolean hasUri = StringUtils.isNotBlank(sourceArtifact.getFileUri());
        boolean hasFile = hasRealOrResolvedFile(sourceArtifact);
        // Together the two checks require exactly one of fileUri or a file: both absent fails the
        // first check, and both present fails the second.
        Checks.checkTrue(hasUri || hasFile, "Artifacts need to have either a %s set or an uploaded file", "fileUri");
        Checks.checkTrue(!hasUri || !hasFile, "Artifacts must not have both a %s set and an uploaded file", "fileUri");
        if (hasFile) {
            sourceArtifactEnricher.enrichArtifact(sourceArtifact);
        } else {
            try (ResolvedArtifactFile rawFile = ArtifactResolverRegistry.resolve(sourceArtifact);
                 InputStream inputStream = rawFile.openStream()
            ) {
                sourceArtifactEnricher.enrichArtifact(sourceArtifact, new StreamFile(rawFile.getFileName(), inputStream));
                // Runs after enrichment has read the stream. The LocalFile is built from the
                // resolved file name alone, so a relative name resolves against the process's
                // current directory.
                sourceArtifact.setFile(LocalFile.valueOf(new File(rawFile.getFileName())));
            } catch (IOException e) {
                throw new RuntimeIOException("Cannot resolve artifact " + sourceArtifact.getId(), e);
            }
        }
    }
}
