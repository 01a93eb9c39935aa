/*
 * Replaces placeholders inside dictionary entries that name other entries, and stores each
 * expanded entry so it is computed only once. A result is encrypted when its own value or any
 * value put into it was encrypted. An in-progress set stops recursion at cycles and leaves the
 * looping reference unexpanded.
 */
package com.torrotro.deployit.service.replacement;

import com.torrotro.deployit.core.EncryptedStringValue;
import com.torrotro.deployit.core.MapStringStringView;
import com.torrotro.deployit.core.StringValue;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Expands the placeholders in entries that name other entries; the rest, and references back into a cycle, stay.
 */
public class PlaceholderExpander {

    public static MapStringStringView expand(MapStringStringView entries) {
        // A HashMap, so the returned view does not keep the input's entry order.
        Map<String, StringValue> expanded = new HashMap<>();
        for (String key : entries.getWrapped().keySet()) {
            expand(key, entries.getWrapped(), expanded, new HashSet<>());
        }
        return new MapStringStringView(expanded);
    }

    private static StringValue expand(String key, Map<String, StringValue> entries, Map<String, StringValue> expanded, Set<String> inProgress) {
        // Entries reached earlier, directly or through recursion, are reused, so shared references
        // are expanded only once.
        if (expanded.containsKey(key)) {
            return expanded.get(key);
        }
        inProgress.add(key);
        StringValue value = entries.get(key);
        String text = value.toString();
        boolean encrypted = value instanceof EncryptedStringValue;
        for (String name : MustachePlaceholderScanner.findPlaceholders(text)) {
            // Unknown names and names already in progress stay as literal text. With a={{b}} and
            // b={{a}}, expanding a first gives b the text {{a}}, and a also ends up as {{a}}.
            if (entries.containsKey(name) && !inProgress.contains(name)) {
                StringValue replacement = expand(name, entries, expanded, inProgress);
                // String.replace swaps every occurrence literally, so a replacement containing $
                // or a backslash needs no escaping.
                text = text.replace("{{" + name + "}}", replacement.toString());
                encrypted |= replacement instanceof EncryptedStringValue;
            }
        }
        // Removed once done, so the same entry can still be expanded through a sibling path that
        // is not a cycle.
        inProgress.remove(key);
        StringValue result = encrypted ? new EncryptedStringValue(text) : new StringValue(text);
        expanded.put(key, result);
        return result;
    }
}
