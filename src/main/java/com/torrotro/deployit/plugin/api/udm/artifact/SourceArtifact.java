package com.torrotro.deployit.plugin.api.udm.artifact;

import com.torrotro.overthere.OverthereFile;

import java.util.Set;

/**
 * An artifact whose content comes from its fileUri or from an uploaded file.
 */
public interface SourceArtifact extends Artifact {
    String getId();

    String getFileUri();

    void setFile(OverthereFile file);

    void setChecksum(String checksum);

    void setPlaceholders(Set<String> placeholders);
}
