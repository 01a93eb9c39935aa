/*
 * An artifact exposes its content as an OverthereFile.
 */
package com.torrotro.deployit.plugin.api.udm.artifact;

import com.torrotro.overthere.OverthereFile;

public interface Artifact {
    OverthereFile getFile();
}
