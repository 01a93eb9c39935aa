package com.torrotro.deployit.plugin.api.udm.artifact;

/**
 * A source artifact whose content is a folder, delivered as a zip.
 */
public interface FolderArtifact extends SourceArtifact {
}
