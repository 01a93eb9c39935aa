/*
 * Describes a property by the kind of value it holds.
 */
package com.torrotro.deployit.plugin.api.reflect;

public interface PropertyDescriptor {
    PropertyKind getKind();
}
