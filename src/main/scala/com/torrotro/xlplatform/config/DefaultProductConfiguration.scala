/*
 * Builds a default Config from classpath resources, where earlier layers win. Keys in maven.conf
 * override extensions.conf, then scheduler.conf and planner.conf, and the library's reference
 * configuration is the last fallback.
 */
package com.torrotro.xlplatform.config

import com.typesafe.config.{Config, ConfigFactory}

class DefaultProductConfiguration extends ProductConfiguration {
  override val configuration: Config =
    ConfigFactory.empty()
      .withFallback(ConfigFactory.parseResources("maven.conf"))
      .withFallback(ConfigFactory.parseResources("extensions.conf"))
      .withFallback(ConfigFactory.parseResources("scheduler.conf"))
      .withFallback(ConfigFactory.parseResources("planner.conf"))
      .withFallback(ConfigFactory.defaultReference()
  )
}
