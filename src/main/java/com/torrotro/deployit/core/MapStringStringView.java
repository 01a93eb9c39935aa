/*
 * Presents a map of StringValue as a map of plain strings. Reads return each value's real string,
 * and string writes wrap the value in a plain StringValue.
 */
package com.torrotro.deployit.core;

import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A map of strings over the StringValues that it wraps.
 */
public class MapStringStringView extends AbstractMap<String, String> {
    private final Map<String, StringValue> wrapped;

    public MapStringStringView() {
        this(new LinkedHashMap<>());
    }

    public MapStringStringView(Map<String, StringValue> wrapped) {
        this.wrapped = wrapped;
    }

    /**
     * AbstractMap.putAll sends each entry through put(String, String), so every copied value
     * becomes a plain StringValue.
     */
    public static MapStringStringView copy(Map<String, String> map) {
        MapStringStringView view = new MapStringStringView();
        view.putAll(map);
        return view;
    }

    /**
     * Copies the wrapped map rather than the strings, so each entry keeps its StringValue subtype,
     * such as EncryptedStringValue.
     */
    public static MapStringStringView from(MapStringStringView view) {
        return new MapStringStringView(new LinkedHashMap<>(view.wrapped));
    }

    public Map<String, StringValue> getWrapped() {
        return wrapped;
    }

    public StringValue getWrappedValue(String key) {
        return wrapped.get(key);
    }

    @Override
    public String put(String key, String value) {
        return toString(wrapped.put(key, new StringValue(value)));
    }

    public String put(String key, StringValue value) {
        return toString(wrapped.put(key, value));
    }

    /**
     * Unlike the inherited putAll, this copies the StringValues as they are, so encrypted entries
     * stay encrypted.
     */
    public void putAll(MapStringStringView view) {
        wrapped.putAll(view.wrapped);
    }

    @Override
    public String get(Object key) {
        return toString(wrapped.get(key));
    }

    /**
     * Builds a new snapshot map on each call, so changes to the returned set or its entries never
     * reach the wrapped map.
     */
    @Override
    public Set<Entry<String, String>> entrySet() {
        Map<String, String> plain = new LinkedHashMap<>();
        wrapped.forEach((key, value) -> plain.put(key, value.toString()));
        return plain.entrySet();
    }

    private static String toString(StringValue value) {
        return value == null ? null : value.toString();
    }
}
