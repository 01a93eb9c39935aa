/*
 * Finds placeholder names written between double braces and collects them.
 */
package com.torrotro.deployit.service.replacement;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds placeholders written as {{name}}.
 */
public class MustachePlaceholderScanner {
    /**
     * The reluctant .+? stops at the first closing pair, so "{{a}} and {{b}}" gives two names. An
     * empty {{}} does not match.
     */
    static final Pattern PLACEHOLDER = Pattern.compile("\\{\\{(.+?)}}");

    public static boolean hasPlaceholders(String text) {
        return PLACEHOLDER.matcher(text).find();
    }

    public static Set<String> findPlaceholders(String text) {
        // A LinkedHashSet keeps first-seen order and lists a repeated name only once.
        Set<String> names = new LinkedHashSet<>();
        Matcher matcher = PLACEHOLDER.matcher(text);
        while (matcher.find()) {
            names.add(matcher.group(1));
        }
        return names;
    }
}
