/*
 * A string-set view over a LinkedHashSet, which keeps insertion order and drops duplicate values.
 */
package com.torrotro.deployit.core;

import java.util.LinkedHashSet;
import java.util.Set;

public class SetOfStringView extends AbstractStringView<Set<StringValue>> implements Set<String> {
    public SetOfStringView() {
        super(new LinkedHashSet<>());
    }
}
