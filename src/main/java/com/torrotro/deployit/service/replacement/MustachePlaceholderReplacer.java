package com.torrotro.deployit.service.replacement;

import com.torrotro.deployit.checks.Checks;
import com.torrotro.deployit.core.EncryptedStringValue;
import com.torrotro.deployit.core.StringValue;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

/**
 * Replaces each {{name}} in a text by its value; the result is encrypted when an encrypted value went into it.
 */
public class MustachePlaceholderReplacer {
    private final Map<String, StringValue> values;

    /**
     * @param ignoreMissingValues whether names without a value may stay in the text; only false is supported
     */
    public MustachePlaceholderReplacer(Map<String, StringValue> values, boolean ignoreMissingValues) {
        Checks.checkArgument(!ignoreMissingValues, "Ignoring missing values is not supported");
        this.values = values;
    }

    public StringValue replace(String text) throws DictionaryValueException {
        Set<String> missing = new LinkedHashSet<>();
        boolean encrypted = false;
        StringBuilder result = new StringBuilder();
        Matcher matcher = MustachePlaceholderScanner.PLACEHOLDER.matcher(text);
        while (matcher.find()) {
            StringValue value = values.get(matcher.group(1));
            if (value == null) {
                missing.add(matcher.group(1));
            } else {
                encrypted |= value instanceof EncryptedStringValue;
                matcher.appendReplacement(result, Matcher.quoteReplacement(value.toString()));
            }
        }
        if (!missing.isEmpty()) {
            throw new DictionaryValueException(missing);
        }
        matcher.appendTail(result);
        return encrypted ? new EncryptedStringValue(result.toString()) : new StringValue(result.toString());
    }
}
