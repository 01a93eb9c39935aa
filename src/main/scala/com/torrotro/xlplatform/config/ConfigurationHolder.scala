/*
 * Keeps one process-wide Config in a static atomic reference; get returns null until some
 * instance's init has stored its configuration.
 */
package com.torrotro.xlplatform.config

import java.util.concurrent.atomic.AtomicReference

import com.typesafe.config.Config

object ConfigurationHolder {
  private val mainConfig = new AtomicReference[Config]
  def get(): Config = {
    mainConfig.get()
  }
}
class ConfigurationHolder(productConfiguration: ProductConfiguration) {
  def init(): Unit = {
    ConfigurationHolder.mainConfig.set(productConfiguration.configuration)
  }
}
