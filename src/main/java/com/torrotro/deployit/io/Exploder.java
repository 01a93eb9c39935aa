/*
 * Unpacks a zip archive read from an artifact byte source into a target directory. Directory
 * entries become folders, and each file's parent folders are created before the file is written.
 */
package com.torrotro.deployit.io;

import com.torrotro.deployit.checks.Checks;
import com.torrotro.overthere.util.OverthereUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Exploder {

    /**
     * Unpacks the zip that source opens into targetDir. Only a null entryFilter, taking every entry, is supported.
     */
    public static void explode(ArtifactByteSource source, File targetDir, Predicate<ZipEntry> entryFilter) throws IOException {
        // A non-null filter is refused up front rather than silently ignored.
        Checks.checkArgument(entryFilter == null, "Filtering zip entries is not supported");
        try (InputStream in = source.get(); ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                // Entry names are resolved against targetDir as they stand, so css/site.css is
                // written to targetDir/css/site.css.
                File target = new File(targetDir, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    // Archives may list a file before its folder, or have no folder entries at
                    // all, so the parents are created for every file.
                    target.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(target)) {
                        // ZipInputStream yields only the current entry's bytes until getNextEntry
                        // is called, so the copy stops at the end of this entry.
                        OverthereUtils.write(zip, out);
                    }
                }
            }
        }
    }
}
