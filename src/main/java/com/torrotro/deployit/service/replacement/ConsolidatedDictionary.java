/*
 * Merges several dictionaries into one key-to-value table that remembers which dictionary supplied
 * each key, then uses it to replace mustache placeholders in deployed names and property values.
 * create adds the dictionaries in the collection's iteration order, expands placeholders inside
 * the dictionary values themselves, and writes the expanded values back. Each resolve builds a
 * replacer over a snapshot of the current values. As a side effect it records every placeholder it
 * resolves in resolvedPlaceholders, which keeps growing across calls on the same instance.
 */
package com.torrotro.deployit.service.replacement;

import com.torrotro.deployit.checks.Checks;
import com.torrotro.deployit.core.AbstractStringView;
import com.torrotro.deployit.core.ListOfStringView;
import com.torrotro.deployit.core.MapStringStringView;
import com.torrotro.deployit.core.SetOfStringView;
import com.torrotro.deployit.core.StringValue;
import com.torrotro.deployit.plugin.api.reflect.PropertyDescriptor;
import com.torrotro.deployit.plugin.api.udm.Dictionary;
import com.torrotro.deployit.plugin.api.udm.EmbeddedDeployedContainer;
import com.torrotro.deployit.server.api.util.IdGenerator;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class ConsolidatedDictionary {

    private Map<String, DictionaryValue> entries = new HashMap<>();

    /**
     * Maps a placeholder name to its replaced text and is filled by every successful resolve on
     * this instance; a later resolution of the same name overwrites the earlier one.
     */
    private Map<String, String> resolvedPlaceholders = new HashMap<>();

    public static ConsolidatedDictionary create(Collection<Dictionary> dicts) {
        ConsolidatedDictionary dictionary = new ConsolidatedDictionary();

        Checks.checkNotNull( dicts, "Should not have null dictionaries");
        for(final Dictionary dict : dicts) {
            dictionary.addDictionary(dict);
        }

        // Expansion runs over the merged values, so a value may refer to a key from another
        // dictionary; replacing in place keeps each key's original dictionary id.
        MapStringStringView expandedMap = PlaceholderExpander.expand(dictionary.getEntries());
        expandedMap.getWrapped().forEach(dictionary::replaceStringValue );

        return dictionary;
    }

    private void addDictionary(Dictionary d) {
        // Encrypted entries are put after plain ones, so within one dictionary an encrypted entry
        // wins over a plain entry with the same key.
        MapStringStringView dictEntries = MapStringStringView.copy(d.getEntries());
        dictEntries.putAll(MapStringStringView.from(d.getEncryptedEntries()));

        // Keys already taken by an earlier dictionary are skipped, so the first dictionary wins,
        // e.g. A{x=1} followed by B{x=2} gives x=1 with A's id.
        dictEntries.keySet()
                .stream()
                .filter(            
                        key -> !entries.containsKey(key))
                .forEach(
                        key -> entries.put(key, new DictionaryValue(dictEntries.getWrappedValue(key), d.getId())));
    }

    public MapStringStringView getEntries() {
        return new MapStringStringView(getWrapped());
    }

    private boolean replaceStringValue(String key, StringValue newValue) {
        DictionaryValue dictionaryValue = entries.get(key);
        // Keys returned by the expander that are absent from the merged table are ignored.
        if(dictionaryValue == null) {
            return false;
        }
        dictionaryValue.value = newValue;
        return true;
    }

    public boolean containsKey(String key) {
        return entries.containsKey(key);
    }

    public StringValue resolveScannedPlaceholder(String filePlaceholder) {
        DictionaryValue wrappedValue = entries.get(filePlaceholder);
        return (wrappedValue != null) ? wrappedValue.value : null;
    }

    public String resolveScannedPlaceholderDictionaryId(String filePlaceholder) {
        DictionaryValue wrappedValue = entries.get(filePlaceholder);
        return (wrappedValue != null) ? wrappedValue.dictionaryId : null;
    }

    public String get(String key) {
        DictionaryValue wrappedValue = entries.get(key);
        return (wrappedValue != null) ? wrappedValue.value.toString() : null;
    }

    public String getDictionaryId(String key) {
        DictionaryValue wrappedValue = entries.get(key);
        return (wrappedValue != null) ? wrappedValue.dictionaryId : null;
    }

    public Map<String, StringValue> getWrapped() {
        // Builds a new map on every call, so a replacer sees the values as they were when it was
        // created.
        return entries.entrySet().stream()
                .collect(Collectors.toMap(Map.Entry::getKey, e -> e.getValue().value));
    }

    public void resolveDeployedName(EmbeddedDeployedContainer<?, ?> deployed) throws DictionaryValueException {
        final String name = deployed.getName();
        // Names without placeholders keep their id unchanged.
        if (MustachePlaceholderScanner.hasPlaceholders(name)) {
            final MustachePlaceholderReplacer replacer = new MustachePlaceholderReplacer(getWrapped(), false);
            final StringValue sv = resolve(replacer, name);
            final String newName = sv.toPublicFacingValue();
            // Rejects a result that contains '/' or is empty before the id is regenerated from the
            // container and the new name.
            checkNewNameValid(deployed.getId(), newName);
            deployed.setId(IdGenerator.generateId(deployed.getContainer(), newName));
        }
    }

    private void checkNewNameValid(String id, String newName) throws DictionaryValueException {
        if (newName.contains("/")) {
            throw new DictionaryValueException("Replaced name [%s] contains extra slashes, was: [%s]", newName, id);
        }
        if (newName.isEmpty()) {
            throw new DictionaryValueException("Replaced name for [%s] resolved to empty value.", id);
        }
    }

    public Object resolve(Object value, PropertyDescriptor deployablePropDesc) throws DictionaryValueException {
        return resolve(value, deployablePropDesc, new HashSet<String>());
    }
    public Object resolve(Object value, PropertyDescriptor deployablePropDesc, Set<String> missingPlaceholdersAggregator) throws DictionaryValueException {
        if(value == null) {
            return null;
        }

        final MustachePlaceholderReplacer replacer = new MustachePlaceholderReplacer(getWrapped(), false);

        // Only string-typed kinds are replaced, and all other kinds are returned as is. A STRING
        // value lets DictionaryValueException propagate, whereas set, list and map values catch it
        // for each element.
        switch (deployablePropDesc.getKind()) {
            case BOOLEAN:
            case INTEGER:
            case LIST_OF_CI:
            case CI:
            case DATE:
            case SET_OF_CI:
            case ENUM:
                return value;
            case STRING:
                return resolve(replacer, (String)value);
            case SET_OF_STRING: {
                return resolveCollection((Set)value, new SetOfStringView(), replacer, missingPlaceholdersAggregator);
            }
            case LIST_OF_STRING: {
                return resolveCollection((List)value, new ListOfStringView(), replacer, missingPlaceholdersAggregator);
            }
            case MAP_STRING_STRING: {
                return resolveMap((Map)value, replacer, missingPlaceholdersAggregator);
            }
            default:
                throw new IllegalStateException("Unknown property kind: " + deployablePropDesc.getKind());
        }
    }

    private Object resolveMap(Map<String, String> value, MustachePlaceholderReplacer replacer, Set<String> missingPlaceholdersAggregator) {

        MapStringStringView resolvedMap = new MapStringStringView();
        for(Map.Entry<String, String> entry  : value.entrySet()) {

            try {
                resolvedMap.put(entry.getKey(), resolve(replacer, entry.getValue()));
            } catch (DictionaryValueException e) {
                // On failure the raw value is kept and the missing names go to the caller's
                // aggregator, so one unresolved entry does not stop the rest.
                resolvedMap.put(entry.getKey(), entry.getValue());
                missingPlaceholdersAggregator.addAll(e.getMissingValues());
            }
        }

        return resolvedMap;
    }

    private Collection<String> resolveCollection(Collection<String> value, AbstractStringView<?> resolved, MustachePlaceholderReplacer replacer, Set<String> missingPlaceholdersAggregator) {
        for(String s : value) {
            try {
                resolved.add(resolve(replacer, s));
            } catch (DictionaryValueException e) {
                resolved.add(s);
                missingPlaceholdersAggregator.addAll(e.getMissingValues());
            }
        }
        return resolved;
    }

    private void collectAllPlaceholders( MustachePlaceholderReplacer replacer, String key) throws DictionaryValueException {
        int endIndex = 0;
        // Starting at -2 makes the first search begin at index 0. For "a{{x}}b{{y}}", '{{' at 1
        // and '}}' at 4 give name "x" and placeholder "{{x}}". Then '{{' at 7 gives "y", and the
        // next search finds no '{{', which ends the loop.
        int startIndex = -2;
        while (startIndex != -1) {
            startIndex = key.indexOf("{{", startIndex + 2);
            endIndex = key.indexOf("}}", startIndex + 2);
            if ((startIndex != -1) && (endIndex != -1)) {
                String keyName = key.substring(startIndex + 2, endIndex);
                String placeholder = key.substring(startIndex, endIndex + 2);
                // Each placeholder is replaced on its own, so the recorded text is that key's
                // value alone.
                resolvedPlaceholders.put(keyName, replacer.replace(placeholder).toString());
            }
        }
    }


    private StringValue resolve(MustachePlaceholderReplacer replacer, String key) throws DictionaryValueException {
        // Replacement runs first, so if it throws, no placeholders from this key are recorded.
        StringValue stringValue = replacer.replace(key);
        collectAllPlaceholders(replacer, key);
        return stringValue;
    }

    public Map<String, String> getResolvedPlaceholders() {
        // Returns the live map rather than a copy.
        return resolvedPlaceholders;
    }

    private class DictionaryValue {

        /**
         * Not final, because create overwrites it with the expanded value.
         */
        private StringValue value;
        private String dictionaryId;

        public DictionaryValue(StringValue value, String dictionaryId) {
            this.value = value;
            this.dictionaryId = dictionaryId;
        }
    }
}
