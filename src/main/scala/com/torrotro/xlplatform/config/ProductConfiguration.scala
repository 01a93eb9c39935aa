/*
 * Contract for the Config that ConfigurationHolder publishes for the whole process.
 */
package com.torrotro.xlplatform.config

import com.typesafe.config.Config

trait ProductConfiguration {
  val configuration: Config
}
