/*
 * The smallest item contract: something identified by a string id.
 */
package com.torrotro.deployit.plugin.api.udm;

public interface ConfigurationItem {
    String getId();
}
