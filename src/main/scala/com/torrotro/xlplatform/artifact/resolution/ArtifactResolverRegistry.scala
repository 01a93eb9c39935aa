/*
 * Maps URI schemes of artifact file locations to resolver instances, then sends resolution and
 * validation of each source artifact to the resolver for its scheme. The table is built lazily on
 * first use by scanning for classes annotated with Resolver. Each class is instantiated once, and
 * that one instance is shared by all of its protocols. Locations are parsed through withLocation,
 * which turns parse failures and null locations into CannotLocateArtifactException.
 */
package com.torrotro.xlplatform.artifact.resolution

import java.net.URI

import com.torrotro.deployit.engine.spi.artifact.resolution.ArtifactResolver.Resolver
import com.torrotro.deployit.engine.spi.artifact.resolution.{ ArtifactResolver, CannotLocateArtifactException, ResolvedArtifactFile }
import com.torrotro.deployit.plugin.api.udm.artifact.SourceArtifact
import nl.javadude.scannit.Scannit

import scala.collection.convert.ImplicitConversions._
import scala.util.{ Failure, Success, Try }

object ArtifactResolverRegistry {

  private lazy val lookupTable: Map[String, ArtifactResolver] = createLookupTable(Scannit.getInstance)

  private final val storedArtifactSchemes = Seq("jcr", "internal")

  /**
   * A relative location such as "lib/a.jar" has a null scheme, so it misses the table, and the
   * message then shows the whole location instead of the scheme.
   */
  def lookup(location: URI): ArtifactResolver = lookupTable.getOrElse(
    location.getScheme,
    throw new IllegalArgumentException(s"Can not find a resolver for ${Option(location.getScheme).getOrElse(location.toString)}. Supported schemes are: ${lookupTable.keySet.mkString(",")}")
  )

  def lookup(location: String): ArtifactResolver = withLocation(location){ uri => lookup(uri) }

  def resolve(artifact: SourceArtifact): ResolvedArtifactFile = withLocation(artifact.getFileUri){ uri => lookup(uri).resolveLocation(artifact) }

  def validate(artifact: SourceArtifact): Boolean = withLocation(artifact.getFileUri){  uri => lookup(uri).validateCorrectness(artifact) }

  /**
   * A null or empty location counts as stored without being parsed; "file:/tmp/a.jar" has scheme
   * "file", so it is external.
   */
  def isStoredArtifact(artifact: SourceArtifact): Boolean = artifact.getFileUri == null || artifact.getFileUri.isEmpty ||
    withLocation(artifact.getFileUri) { uri => storedArtifactSchemes.contains(uri.getScheme) }

  def isExternalArtifact(artifact: SourceArtifact): Boolean = !isStoredArtifact(artifact)

  /**
   * Only the URI construction sits inside Try, so exceptions thrown by body propagate unchanged
   * and are not wrapped.
   */
  private def withLocation[T](location: String)(body: URI => T): T = Try{ Option(location).map(new URI(_)) } match {
    case Failure(e) => throw new CannotLocateArtifactException(e)
    case Success(Some(uri)) => body(uri)
    case Success(None) => throw new CannotLocateArtifactException("Passed a 'null' artifact location.")
  }

  private[resolution] def createLookupTable(scannit: Scannit): Map[String, ArtifactResolver] =
    scannit.getTypesAnnotatedWith(classOf[Resolver]).foldLeft(Map.empty[String, ArtifactResolver]) { case (m, c) =>
      if (!classOf[ArtifactResolver].isAssignableFrom(c))
        throw new IllegalStateException(s"Class ${c} annotated with ${classOf[Resolver]} is not an ${classOf[ArtifactResolver]}")
      val resolver: Resolver = c.getAnnotation(classOf[Resolver])
      // A protocol already claimed by an earlier scanned class fails the whole table build, so the
      // scan order decides which class is reported.
      resolver.protocols().find(protocol => m.contains(protocol)) match {
        case Some(protocol) =>
          throw new IllegalStateException(s"Found duplicate artifact resolver for protocol ${protocol}")
        case None =>
          // newInstance requires an accessible no-argument constructor.
          val instance: ArtifactResolver = c.newInstance.asInstanceOf[ArtifactResolver]
          m ++ resolver.protocols.toList.map { protocol => (protocol -> instance) }.toMap
      }
    }

}
