package com.torrotro.deployit.engine.spi.artifact.resolution;

import com.torrotro.deployit.plugin.api.udm.artifact.SourceArtifact;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Resolves the fileUri of a source artifact. Implementations carry {@link Resolver} and a public no-arg constructor.
 */
public interface ArtifactResolver {
    ResolvedArtifactFile resolveLocation(SourceArtifact artifact);

    boolean validateCorrectness(SourceArtifact artifact);

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    @interface Resolver {
        String[] protocols();
    }
}
