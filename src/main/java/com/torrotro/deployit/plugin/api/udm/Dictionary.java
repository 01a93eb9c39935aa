package com.torrotro.deployit.plugin.api.udm;

import com.torrotro.deployit.core.MapStringStringView;

import java.util.Map;

public interface Dictionary {
    String getId();

    Map<String, String> getEntries();

    /**
     * Secret entries, as a view of encrypted StringValues.
     */
    MapStringStringView getEncryptedEntries();
}
