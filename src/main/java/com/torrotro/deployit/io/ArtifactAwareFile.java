/*
 * Lets a file report the artifact whose content it holds.
 */
package com.torrotro.deployit.io;

import com.torrotro.deployit.plugin.api.udm.artifact.Artifact;

public interface ArtifactAwareFile {
    Artifact underlyingArtifact();
}
