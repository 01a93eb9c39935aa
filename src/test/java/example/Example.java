/*
 * Runs the library against a single file named on the command line. It boots the annotation
 * scanner and round-trips a string through AES with a freshly generated key. It then hands the
 * file, as a source artifact, to ArtifactFileUtils with a SourceArtifactEnricher and prints the
 * checksum, placeholders and file recorded on it. Finally it resolves the artifact into a
 * temporary work directory, looks each placeholder up in a two-level dictionary, and deletes the
 * work directory. FileArtifact and MapDictionary are plain holders for the library's interfaces,
 * and the dictionary tests reuse MapDictionary.
 */
package example;

import com.torrotro.deployit.core.MapStringStringView;
import com.torrotro.deployit.encryption.AESPasswordEncrypter;
import com.torrotro.deployit.io.ArtifactFileUtils;
import com.torrotro.deployit.io.SourceArtifactFile;
import com.torrotro.deployit.plugin.api.udm.Dictionary;
import com.torrotro.deployit.plugin.api.udm.artifact.SourceArtifact;
import com.torrotro.deployit.repository.WorkDir;
import com.torrotro.deployit.service.replacement.ConsolidatedDictionary;
import com.torrotro.overthere.OverthereFile;
import com.torrotro.xldeploy.packager.SourceArtifactEnricher;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.KeyGenerator;

import nl.javadude.scannit.Configuration;
import nl.javadude.scannit.Scannit;
import nl.javadude.scannit.scanner.TypeAnnotationScanner;

/**
 * Shows the library at work on the file named by the first argument.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        // Calling bootScannit again does nothing once Scannit is booted, so other callers such as
        // tests can share it.
        bootScannit();
        // A first argument is required; without one this line throws
        // ArrayIndexOutOfBoundsException. The absolute path gives a complete file URI below.
        File file = new File(args[0]).getAbsoluteFile();

        // A new key is generated on every run, so the stored text differs between runs.
        AESPasswordEncrypter encrypter = new AESPasswordEncrypter(KeyGenerator.getInstance("AES").generateKey());
        String stored = encrypter.encrypt("s3cret");
        System.out.println("encrypted: " + stored + ", decrypted: " + encrypter.decrypt(stored));

        FileArtifact artifact = new FileArtifact("Applications/example/1.0/file", file.toURI().toString());
        ArtifactFileUtils.handleArtifact(new SourceArtifactEnricher(), artifact);
        System.out.println("imported: checksum " + artifact.checksum + ", placeholders " + artifact.placeholders + ", file " + artifact.getFile());

        WorkDir workDir = new WorkDir(new File(System.getProperty("java.io.tmpdir")), "example");
        SourceArtifactFile resolved = SourceArtifactFile.withNullableWorkDir(file.getName(), artifact, workDir);
        System.out.println("resolved into: " + resolved);

        ConsolidatedDictionary dictionary = ConsolidatedDictionary.create(List.of(
                new MapDictionary("Environments/dev", Map.of("host", "dev.local", "url", "http://{{host}}:8080")),
                new MapDictionary("Environments/defaults", Map.of("host", "localhost", "port", "8080"))));
        // The placeholders field stays null unless setPlaceholders was called, so this loop
        // depends on the import having supplied it.
        for (String placeholder : artifact.placeholders) {
            System.out.println("{{" + placeholder + "}} = " + dictionary.get(placeholder) + " from " + dictionary.getDictionaryId(placeholder));
        }
        // The work directory is deleted only here, so an exception earlier leaves it on disk.
        workDir.delete();
    }

    public static void bootScannit() {
        if (!Scannit.isBooted()) {
            // Scans only types under com.torrotro, and only with the type-annotation scanner.
            Scannit.boot(Configuration.config().with(new TypeAnnotationScanner()).scan("com.torrotro"));
        }
    }

    /**
     * The id and URI are fixed at construction. The file, checksum and placeholders stay null
     * until their setters run, and are public so main can read them directly.
     */
    public static class FileArtifact implements SourceArtifact, Serializable {
        private final String id;
        private final String fileUri;
        public OverthereFile file;
        public String checksum;
        public Set<String> placeholders;

        public FileArtifact(String id, String fileUri) {
            this.id = id;
            this.fileUri = fileUri;
        }

        public String getId() {
            return id;
        }

        public String getFileUri() {
            return fileUri;
        }

        public OverthereFile getFile() {
            return file;
        }

        public void setFile(OverthereFile file) {
            this.file = file;
        }

        public void setChecksum(String checksum) {
            this.checksum = checksum;
        }

        public void setPlaceholders(Set<String> placeholders) {
            this.placeholders = placeholders;
        }
    }

    /**
     * Plain and encrypted entries are kept apart. The encrypted view starts empty and callers fill
     * it, as the dictionary test does for password. The plain map is kept as given, without a
     * copy.
     */
    public static class MapDictionary implements Dictionary {
        private final String id;
        private final Map<String, String> entries;
        public final MapStringStringView encryptedEntries = new MapStringStringView();

        public MapDictionary(String id, Map<String, String> entries) {
            this.id = id;
            this.entries = entries;
        }

        public String getId() {
            return id;
        }

        public Map<String, String> getEntries() {
            return entries;
        }

        public MapStringStringView getEncryptedEntries() {
            return encryptedEntries;
        }
    }
}
