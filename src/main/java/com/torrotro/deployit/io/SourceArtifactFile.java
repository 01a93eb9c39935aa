/*
 * Represents a source artifact's content as a file that is created on first use: getLazyFile
 * copies or explodes the resolved content into a working directory and caches the result. The
 * working directory comes from a supplier, either a fixed WorkDir or one looked up from context,
 * chosen by the withNullableWorkDir factory, which is the only way to construct an instance. The
 * cached file is transient, so a deserialized instance resolves again on next use. Raw streams
 * bypass the cache and resolve the artifact afresh.
 */
package com.torrotro.deployit.io;

import com.torrotro.deployit.checks.Checks;
import com.torrotro.deployit.engine.spi.artifact.resolution.ResolvedArtifactFile;
import com.torrotro.deployit.exception.RuntimeIOException;
import com.torrotro.deployit.plugin.api.udm.artifact.Artifact;
import com.torrotro.deployit.plugin.api.udm.artifact.FolderArtifact;
import com.torrotro.deployit.plugin.api.udm.artifact.SourceArtifact;
import com.torrotro.deployit.repository.WorkDir;
import com.torrotro.overthere.OverthereFile;
import com.torrotro.overthere.local.LocalFile;
import com.torrotro.overthere.util.OverthereUtils;
import com.torrotro.xlplatform.artifact.resolution.ArtifactResolverRegistry;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SourceArtifactFile extends ArtifactFile implements ArtifactAwareFile, Serializable {
    private static final Logger logger = LoggerFactory.getLogger(SourceArtifactFile.class);

    private final SourceArtifact sourceArtifact;
    private final Supplier<WorkDir> workDirSupplier;
    private final String fileName;
    private transient OverthereFile resolvedFile;

    private SourceArtifactFile(String fileName, SourceArtifact sourceArtifact, Supplier<WorkDir> workDirSupplier) {
        this.fileName = fileName;
        this.sourceArtifact = sourceArtifact;
        this.workDirSupplier = workDirSupplier;
    }

    @Override
    protected synchronized OverthereFile getLazyFile() {
        if (resolvedFile == null) {
            if (workDirSupplier.get() == null) {
                throw new RuntimeException("Cannot resolve source artifact without a working directory");
            }
            resolvedFile = resolveToLocalFile();
        }
        return resolvedFile;
    }

    @Override
    public InputStream getRawStream() {
        // Each call resolves the artifact anew instead of reading the cached local copy, and needs
        // no work directory.
        return new ResolvedArtifactInputStream(resolve());
    }

    @Override
    public boolean isResolvable() {
        // With a context-backed supplier the answer can change between calls, because the supplier
        // is asked each time.
        return isResolved() || workDirSupplier.get() != null;
    }

    @Override
    public boolean isResolved() {
        return resolvedFile != null;
    }

    private LocalFile resolveToLocalFile() {
        // The target takes this file's name inside the work directory. Folder artifacts become a
        // directory there, and all other artifacts become a single copied file.
        LocalFile targetFile = workDirSupplier.get().newFile(getName());
        logger.trace("Resolving SourceArtifact to: {}", targetFile.getPath());
        ResolvedArtifactFile resolvedArtifactFile = resolve();
        try {
            if (isDirectory()) {
                resolveDirectory(targetFile, resolvedArtifactFile);
            } else {
                resolveFile(targetFile, resolvedArtifactFile);
            }
            return targetFile;
        } catch (IOException e) {
            throw new RuntimeIOException("Cannot resolve artifact " + sourceArtifact.getId(), e);
        }
    }

    /**
     * Resolves the sourceArtifact; the result must be closed, e.g. via try-with-resources
     */
    private ResolvedArtifactFile resolve() {
        return ArtifactResolverRegistry.resolve(sourceArtifact);
    }

    private void resolveFile(LocalFile targetFile, ResolvedArtifactFile resolvedArtifactFile) throws IOException {
        try (ArtifactByteSource byteSource = new ArtifactByteSource(resolvedArtifactFile);
             OutputStream targetStream = targetFile.getOutputStream();
             InputStream input = byteSource.get()) {
            OverthereUtils.write(input, targetStream);
        }
    }

    private void resolveDirectory(LocalFile targetFile, ResolvedArtifactFile resolvedArtifactFile) throws IOException {
        targetFile.mkdir();
        try (ArtifactByteSource byteSource = new ArtifactByteSource(resolvedArtifactFile)) {
            Exploder.explode(byteSource, targetFile.getFile(), null);
        }
    }

    @Override
    public String getName() {
        return fileName;
    }

    @Override
    public boolean exists() {
        // Before resolution this returns true without checking the source, so existence is only
        // verified against the local copy once one exists.
        return resolvedFile == null || resolvedFile.exists();
    }

    @Override
    public boolean isFile() {
        return !isDirectory();
    }

    @Override
    public boolean isDirectory() {
        return sourceArtifact instanceof FolderArtifact;
    }

    @Override
    public Artifact underlyingArtifact() {
        return sourceArtifact;
    }

    @Override
    public String toString() {
        // Unlike the other accessors, printing triggers resolution and throws when no work
        // directory is available.
        return getLazyFile().toString();
    }

    public static SourceArtifactFile withNullableWorkDir(String fileName, SourceArtifact sourceArtifact, WorkDir workDir) {
        // Only the file name is checked. A null workDir selects the context-backed supplier, so a
        // directory can still be found at resolution time.
        Checks.checkArgument(fileName != null, "File name cannot be null");
        if (workDir == null) {
            return new SourceArtifactFile(fileName, sourceArtifact, new WorkDirInContext());
        } else {
            return new SourceArtifactFile(fileName, sourceArtifact, new WorkDirSupplier(workDir));
        }
    }

}
