/*
 * Tests ConsolidatedDictionary built from two in-memory dictionaries, with dev ahead of defaults.
 * It checks which value and source dictionary win for a key, and expansion of placeholders across
 * dictionaries, including one backed by an encrypted entry. It also checks resolution of string,
 * collection, map and other property values, with unresolved names collected, and renaming of
 * deployeds whose names hold a placeholder. Each test instance builds its own fixture through
 * create, and the resolve helper fixes the property kind for one call.
 */
package com.torrotro.deployit.service.replacement;

import com.torrotro.deployit.core.EncryptedStringValue;
import com.torrotro.deployit.plugin.api.reflect.PropertyKind;
import com.torrotro.deployit.plugin.api.udm.ConfigurationItem;
import com.torrotro.deployit.plugin.api.udm.EmbeddedDeployedContainer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import example.Example.MapDictionary;

import static org.junit.jupiter.api.Assertions.*;

class ConsolidatedDictionaryTest {

    private final ConsolidatedDictionary dictionary = create();

    private static ConsolidatedDictionary create() {
        // The entries ping and pong refer to each other, so their expansion cannot finish. The
        // entry path holds a slash and blank is empty; both serve the rejected deployed names
        // below.
        MapDictionary dev = new MapDictionary("Environments/dev", Map.of("host", "dev.local", "url", "http://{{host}}:{{port}}",
                "app", "shop", "path", "a/b", "blank", "", "ping", "{{pong}}", "pong", "{{ping}}"));
        MapDictionary defaults = new MapDictionary("Environments/defaults", Map.of("host", "localhost", "port", "8080",
                "login", "admin:{{password}}"));
        // Password exists only among the encrypted entries of the later dictionary, yet get and
        // login still see its plain value.
        defaults.encryptedEntries.put("password", new EncryptedStringValue("s3cret"));
        // The list order sets precedence, so dev is searched before defaults.
        return ConsolidatedDictionary.create(List.of(dev, defaults));
    }

    private Object resolve(Object value, PropertyKind kind, Set<String> missing) throws DictionaryValueException {
        // Passes the kind as a lambda that always returns the given kind.
        return dictionary.resolve(value, () -> kind, missing);
    }

    @Test
    void firstDictionaryWinsAndEntriesExpandWithSecretsMasked() {
        assertEquals("dev.local", dictionary.get("host"));
        assertEquals("Environments/dev", dictionary.getDictionaryId("host"));
        assertEquals("Environments/defaults", dictionary.getDictionaryId("port"));
        // The url entry comes from dev, but its port is filled from defaults, so expansion looks
        // across every dictionary.
        assertEquals("http://dev.local:8080", dictionary.get("url"));
        assertEquals("s3cret", dictionary.get("password"));
        assertEquals("admin:s3cret", dictionary.get("login"));
        // The same expanded login value is masked in public output because it was built from an
        // encrypted entry.
        assertEquals("********", dictionary.resolveScannedPlaceholder("login").toPublicFacingValue());
        // The ping and pong cycle leaves braces in the result instead of failing.
        assertTrue(dictionary.get("ping").contains("{{"));
    }

    @Test
    void resolvesPropertyValuesOfEveryKind() throws DictionaryValueException {
        Set<String> missing = new HashSet<>();
        assertEquals("dev.local:8080", resolve("{{host}}:{{port}}", PropertyKind.STRING, missing).toString());
        // The JSON ends in two closing braces but has no opening pair, so it is kept as literal
        // text.
        assertEquals("{\"a\":{\"b\":1}} dev.local", resolve("{\"a\":{\"b\":1}} {{host}}", PropertyKind.STRING, missing).toString());
        // In sets, lists and maps an unknown placeholder stays as written and its name goes into
        // missing, without an exception.
        assertEquals(Set.of("dev.local", "{{nope}}"), resolve(Set.of("{{host}}", "{{nope}}"), PropertyKind.SET_OF_STRING, missing));
        assertEquals(List.of("{{gone}}", "shop"), new ArrayList<>((Collection<?>) resolve(List.of("{{gone}}", "{{app}}"), PropertyKind.LIST_OF_STRING, missing)));
        assertEquals(Map.of("h", "dev.local", "x", "{{none}}"), resolve(Map.of("h", "{{host}}", "x", "{{none}}"), PropertyKind.MAP_STRING_STRING, missing));
        // The set missing has accumulated over the three calls above, one name for each unresolved
        // placeholder.
        assertEquals(Set.of("nope", "gone", "none"), missing);
        Date date = new Date();
        // A value with no strings in it, such as a date, comes back as the very same object.
        assertSame(date, resolve(date, PropertyKind.DATE, missing));
        // Port is recorded here only because the first resolve call in this test used it.
        assertEquals("8080", dictionary.getResolvedPlaceholders().get("port"));

        // For a plain string, unresolved names make resolve throw, and the exception carries both
        // of them.
        DictionaryValueException e = assertThrows(DictionaryValueException.class, () -> resolve("{{a}}{{b}}", PropertyKind.STRING, missing));
        assertEquals(Set.of("a", "b"), e.getMissingValues());
    }

    /**
     * A minimal deployed whose id is the container path plus its name, so a rename shows up in
     * getId.
     */
    static class Deployed implements EmbeddedDeployedContainer<Object, ConfigurationItem> {
        final String name;
        String id;

        Deployed(String name) {
            this.name = name;
            this.id = "Infrastructure/host/" + name;
        }

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public ConfigurationItem getContainer() {
            // The container is a lambda returning Infrastructure/host, the same prefix the
            // constructor puts on the id.
            return () -> "Infrastructure/host";
        }
    }

    @Test
    void renamesDeployedsAndRefusesSlashesAndEmptyNames() throws DictionaryValueException {
        Deployed deployed = new Deployed("{{app}}");
        dictionary.resolveDeployedName(deployed);
        // The id is rebuilt from the container path and the expanded name shop.
        assertEquals("Infrastructure/host/shop", deployed.getId());
        // Names that expand to a/b or to an empty string are refused with
        // DictionaryValueException.
        assertThrows(DictionaryValueException.class, () -> dictionary.resolveDeployedName(new Deployed("{{path}}")));
        assertThrows(DictionaryValueException.class, () -> dictionary.resolveDeployedName(new Deployed("{{blank}}")));
    }
}
