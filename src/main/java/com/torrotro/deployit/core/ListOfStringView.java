/*
 * A string-list view over a new ArrayList, which keeps insertion order and duplicates.
 */
package com.torrotro.deployit.core;

import java.util.ArrayList;
import java.util.List;

public class ListOfStringView extends AbstractStringView<List<StringValue>> {
    public ListOfStringView() {
        super(new ArrayList<>());
    }
}
