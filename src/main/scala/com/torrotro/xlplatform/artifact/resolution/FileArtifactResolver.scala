/*
 * Turns an artifact's file URI into a local File, then either serves that file as a resolved
 * artifact or checks that it exists and can be read. Both public methods use the same conversion.
 */
package com.torrotro.xlplatform.artifact.resolution

import java.io.{ File, FileInputStream, InputStream }
import java.net.URI

import com.torrotro.deployit.engine.spi.artifact.resolution.ArtifactResolver.Resolver
import com.torrotro.deployit.engine.spi.artifact.resolution.{ ArtifactResolver, ResolvedArtifactFile }
import com.torrotro.deployit.plugin.api.udm.artifact.SourceArtifact

/**
 * Resolves file: URIs to the local file that they name.
 */
@Resolver(protocols = Array("file"))
class FileArtifactResolver extends ArtifactResolver {

  override def resolveLocation(artifact: SourceArtifact): ResolvedArtifactFile = {
    val file = localFile(artifact)
    new ResolvedArtifactFile {
      override def getFileName: String = file.getName
      override def openStream(): InputStream = new FileInputStream(file)
      // Nothing is held open here; each stream from openStream belongs to its caller.
      override def close(): Unit = ()
    }
  }

  override def validateCorrectness(artifact: SourceArtifact): Boolean = {
    val file = localFile(artifact)
    file.exists() && file.canRead
  }

  /**
   * The File(URI) constructor throws IllegalArgumentException unless the URI is an absolute file:
   * URI.
   */
  private def localFile(artifact: SourceArtifact) = new File(new URI(artifact.getFileUri))
}
