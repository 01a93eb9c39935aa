/*
 * Exercises WorkDir end to end inside a JUnit temporary folder. It covers five things: the
 * directory appearing only on the first newFile, a separate subfolder for each file, moving the
 * directory under a new base, deletion, and refusing to hand out files once deleted.
 */
package com.torrotro.deployit.repository;

import com.torrotro.overthere.local.LocalFile;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class WorkDirTest {
    @TempDir
    Path base;

    @Test
    void createsOnFirstUseHandsOutUniqueFilesRebasesAndDeletes() {
        WorkDir workDir = new WorkDir(base.toFile(), "deploy");
        // Asserts that the constructor alone creates nothing under the base.
        assertEquals(0, base.toFile().list().length);
        LocalFile first = workDir.newFile("app.war");
        LocalFile second = workDir.newFile("app.war");
        File dir = new File(workDir.getPath());
        assertEquals(base.toFile(), dir.getParentFile());
        // The name must be the prefix, a dash, eight digits, a T and nine digits.
        assertTrue(dir.getName().matches("deploy-\\d{8}T\\d{9}"), dir.getName());
        assertEquals("app.war", first.getName());
        // Two requests for the same name land in different subfolders, so neither file overwrites
        // the other.
        assertNotEquals(first.getFile().getParentFile(), second.getFile().getParentFile());
        assertEquals(dir, second.getFile().getParentFile().getParentFile());

        File newBase = base.resolve("moved").toFile();
        workDir.rebase(newBase, true);
        assertTrue(new File(newBase, dir.getName()).isDirectory());

        workDir.delete();
        assertFalse(new File(workDir.getPath()).exists());
        IllegalStateException e = assertThrows(IllegalStateException.class, () -> workDir.newFile("app.war"));
        assertTrue(e.getMessage().startsWith("Cannot create a new file when workDir"));
        // A blank prefix falls back to the workdir- prefix.
        assertTrue(new File(new WorkDir(base.toFile(), " ").getPath()).getName().startsWith("workdir-"));
    }
}
