/*
 * Builds the ConfigurationHolder bean from an optional ProductConfiguration bean.
 */
package com.torrotro.xlplatform.config

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.context.annotation.{Bean, Configuration}

@Configuration
class ConfigurationHolderConfig {

  /**
   * With required set to false, the field stays null when no ProductConfiguration bean exists, and
   * DefaultProductConfiguration is then used.
   */
  @Autowired(required = false)
  val productConfiguration: ProductConfiguration = null

  @Bean
  def configurationHolder: ConfigurationHolder = {
    if (productConfiguration == null)
      new ConfigurationHolder(new DefaultProductConfiguration)
    else
      new ConfigurationHolder(productConfiguration)
  }
}
