/*
 * Checked failure for dictionary values. It carries a formatted message and, when built from
 * missing names, the set of those names.
 */
package com.torrotro.deployit.service.replacement;

import java.util.HashSet;
import java.util.Set;

public class DictionaryValueException extends Exception {
    private final Set<String> missingValues = new HashSet<>();

    public DictionaryValueException(String message, Object... args) {
        super(String.format(message, args));
    }

    DictionaryValueException(Set<String> missingValues) {
        // The set is put into the message through its own toString, for example [host, port].
        this("Cannot expand placeholders %s because they have no value", missingValues);
        this.missingValues.addAll(missingValues);
    }

    public Set<String> getMissingValues() {
        return missingValues;
    }
}
