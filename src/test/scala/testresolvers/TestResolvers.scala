// Resolvers for the registry's own checks, outside the com.torrotro packages that the boot scans.
package testresolvers

import com.torrotro.deployit.engine.spi.artifact.resolution.ArtifactResolver.Resolver
import com.torrotro.xlplatform.artifact.resolution.FileArtifactResolver

package duplicate {
  @Resolver(protocols = Array("dup")) class FirstResolver extends FileArtifactResolver
  @Resolver(protocols = Array("other", "dup")) class SecondResolver extends FileArtifactResolver
}

package notresolver {
  @Resolver(protocols = Array("none")) class NotAResolver
}
