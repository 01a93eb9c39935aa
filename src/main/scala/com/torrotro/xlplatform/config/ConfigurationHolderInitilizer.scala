/*
 * Calls init on the injected holder in its constructor, so the static Config is published as soon
 * as this bean is created.
 */
package com.torrotro.xlplatform.config

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

import scala.beans.BeanProperty

@Component
class ConfigurationHolderInitilizer @Autowired() (@BeanProperty configurationHolder: ConfigurationHolder) {
  configurationHolder.init()
}
