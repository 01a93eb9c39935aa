/*
 * Tests the resolver registry end to end. A temporary file is looked up, resolved, read back and
 * validated, and validation turns false once the file is deleted. The tests also check the errors
 * for unknown schemes and bad or null locations, and which locations count as stored or external.
 * Building a table from scanned packages must refuse duplicate protocols.
 */
package com.torrotro.xlplatform.artifact.resolution

import java.nio.charset.StandardCharsets.UTF_8
import java.nio.file.Files

import com.torrotro.deployit.engine.spi.artifact.resolution.CannotLocateArtifactException
import example.Example
import example.Example.FileArtifact
import nl.javadude.scannit.scanner.TypeAnnotationScanner
import nl.javadude.scannit.{ Configuration, Scannit }
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

class ArtifactResolverRegistryTest {
  // This runs in the constructor, so it runs once for every test instance JUnit creates, before
  // any registry call.
  Example.bootScannit()

  private def artifact(uri: String) = new FileArtifact("a", uri)

  @Test def resolvesAndValidatesFileUris(): Unit = {
    val file = Files.writeString(Files.createTempFile("registry", ".txt"), "content").toFile
    val uri = file.toURI.toString
    assertTrue(ArtifactResolverRegistry.lookup(uri).isInstanceOf[FileArtifactResolver])
    val resolved = ArtifactResolverRegistry.resolve(artifact(uri))
    try {
      assertEquals(file.getName, resolved.getFileName)
      assertEquals("content", new String(resolved.openStream().readAllBytes(), UTF_8))
    } finally resolved.close()
    assertTrue(ArtifactResolverRegistry.validate(artifact(uri)))
    file.delete()
    // The lookup above chose FileArtifactResolver, so this goes false through its
    // exists-and-readable check.
    assertFalse(ArtifactResolverRegistry.validate(artifact(uri)))
    val e = assertThrows(classOf[IllegalArgumentException], () => ArtifactResolverRegistry.lookup("ftp://host/a.war"))
    assertEquals("Can not find a resolver for ftp. Supported schemes are: file", e.getMessage)
  }

  @Test def refusesBadLocationsAndTellsStoredFromExternal(): Unit = {
    assertThrows(classOf[CannotLocateArtifactException], () => ArtifactResolverRegistry.lookup("not a uri"))
    assertThrows(classOf[CannotLocateArtifactException], () => ArtifactResolverRegistry.resolve(artifact(null)))
    // Null, empty and non-file locations each count as stored.
    Seq(null, "", "jcr:/a", "internal:b").foreach(uri => assertTrue(ArtifactResolverRegistry.isStoredArtifact(artifact(uri))))
    assertTrue(ArtifactResolverRegistry.isExternalArtifact(artifact("file:/tmp/a.war")))
  }

  @Test def refusesDuplicateProtocolsAndAnnotatedNonResolvers(): Unit = {
    def table(prefix: String) =
      // This builds a table only from the given package, scanned for type annotations.
      ArtifactResolverRegistry.createLookupTable(new Scannit(Configuration.config().`with`(new TypeAnnotationScanner).scan(prefix)))
    // Both resolvers in that package claim dup, one of them next to another protocol, so the build
    // must fail.
    val duplicate = assertThrows(classOf[IllegalStateException], () => table("testresolvers.duplicate"))
    assertEquals("Found duplicate artifact resolver for protocol dup", duplicate.getMessage)
    val notResolver = assertThrows(classOf[IllegalStateException], () => table("testresolvers.notresolver"))
    assertTrue(notResolver.getMessage.contains("NotAResolver"))
  }
}
