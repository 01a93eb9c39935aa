package com.torrotro.deployit.plugin.api.udm;

/**
 * A deployed within its container, whose id is the container's id, a slash and its name.
 */
public interface EmbeddedDeployedContainer<D, C extends ConfigurationItem> extends ConfigurationItem {
    String getName();

    void setId(String id);

    C getContainer();
}
