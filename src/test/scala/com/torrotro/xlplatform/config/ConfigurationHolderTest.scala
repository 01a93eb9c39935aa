/*
 * Checks that ConfigurationHolder, filled by the initializer inside a Spring context, holds the
 * context's own ProductConfiguration when one is registered and a default configuration otherwise.
 * The custom configuration is parsed from a string.
 */
package com.torrotro.xlplatform.config

import com.typesafe.config.{ Config, ConfigFactory }
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test
import org.springframework.context.annotation.AnnotationConfigApplicationContext

class OwnProductConfiguration extends ProductConfiguration {
  override val configuration: Config = ConfigFactory.parseString("product = own")
}

class ConfigurationHolderTest {

  private def holdsInContextOf(classes: Class[_]*)(check: => Unit): Unit = {
    val context = new AnnotationConfigApplicationContext(classes: _*)
    // The context is closed even when the check fails, so each block starts from a new context.
    try check finally context.close()
  }

  @Test def holdsTheContextsProductConfigurationElseTheDefault(): Unit = {
    holdsInContextOf(classOf[ConfigurationHolderConfig], classOf[ConfigurationHolderInitilizer]) {
      assertEquals("maven", ConfigurationHolder.get().getString("test.winner"))
      assertFalse(ConfigurationHolder.get().hasPath("product"))
    }
    holdsInContextOf(classOf[OwnProductConfiguration], classOf[ConfigurationHolderConfig], classOf[ConfigurationHolderInitilizer]) {
      assertEquals("own", ConfigurationHolder.get().getString("product"))
    }
  }
}
