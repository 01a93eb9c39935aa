/*
 * Exposes a collection of StringValue as a collection of plain strings. Additions wrap each string
 * in a StringValue, and iteration and size read straight through to the wrapped collection, so
 * changes made on either side show in the other.
 */
package com.torrotro.deployit.core;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;

/**
 * A collection of strings over the StringValues that it wraps.
 */
public abstract class AbstractStringView<C extends Collection<StringValue>> extends AbstractCollection<String> {
    private final C wrapped;

    protected AbstractStringView(C wrapped) {
        this.wrapped = wrapped;
    }

    public C getWrapped() {
        return wrapped;
    }

    @Override
    public boolean add(String value) {
        return add(new StringValue(value));
    }

    public boolean add(StringValue value) {
        return wrapped.add(value);
    }

    @Override
    public Iterator<String> iterator() {
        // Each element is shown by its toString, which is the real value, not the public-facing
        // one.
        return wrapped.stream().map(StringValue::toString).iterator();
    }

    @Override
    public int size() {
        return wrapped.size();
    }
}
