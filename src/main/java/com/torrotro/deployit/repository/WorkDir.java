/*
 * Manages a local working directory that is either created lazily under a base directory with a
 * prefixed, timestamped unique name, or wraps an existing directory given directly. The first call
 * to getPath or newFile creates it through initWorkDir. delete, rebase and toString only read the
 * field, so a work dir that is never used leaves nothing on disk. newFile places each file inside
 * a folder obtained from OverthereUtils.getUniqueFolder with the "artifact" prefix.
 */
package com.torrotro.deployit.repository;

import com.torrotro.overthere.OverthereFile;
import com.torrotro.overthere.local.LocalFile;
import com.torrotro.overthere.util.OverthereUtils;

import java.io.File;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WorkDir implements Serializable {
    private static final Logger logger = LoggerFactory.getLogger(WorkDir.class);
    /**
     * Base and prefix are set only by the first constructor and by rebase; with the second
     * constructor they stay null.
     */
    private LocalFile baseWorkDir;
    private String prefix;
    private LocalFile workDir;

    public WorkDir(File baseWorkDir, String workDirPrefix) {
        this.baseWorkDir = LocalFile.from(baseWorkDir);
        this.prefix = workDirPrefix;
    }

    public WorkDir(LocalFile workDir) {
        this.workDir = workDir;
    }

    /**
     * Synchronized so that concurrent first callers share one initialised directory instead of
     * each calling initWorkDir.
     */
    private synchronized LocalFile workDir() {
        if (workDir == null) {
            workDir = initWorkDir(baseWorkDir, prefix);
        }
        return workDir;
    }

    public LocalFile newFile(final String filename) {
        final LocalFile workDir = workDir();
        // Fails the state check if the directory is not on disk, e.g. after delete() or after a
        // rebase with create set to false.
        OverthereUtils.checkState(workDir.exists(), "Cannot create a new file when workDir [%s] does not exist.", workDir);
        return (LocalFile) OverthereUtils.getUniqueFolder(workDir, "artifact").getFile(filename);
    }

    public String getPath() {
        return workDir().getPath();
    }

    public void delete() {
        // Does nothing if the directory was never initialised; a failed deletion is logged and
        // swallowed rather than thrown.
        if (workDir != null) {
            logger.debug("Deleting workDir {}", this);
            if (workDir.exists()) {
                try {
                    workDir.deleteRecursively();
                } catch (Exception e) {
                    logger.warn("Could not delete [{}]; you can do this manually.", workDir.getPath());
                    logger.debug(String.format("The reason is: %s", e.getMessage()), e);
                }
            } else {
                logger.debug("Workdirectory {} already deleted.", this);
            }
        }
    }

    /**
     * Rebases work dir, setting a new parent directory.
     *
     * @param newBaseWorkDir  new parent dir
     * @param create          whether the workDir, if set, should be created when missing
     * @return this work dir
     */
    public WorkDir rebase(File newBaseWorkDir, boolean create) {
        this.baseWorkDir = LocalFile.from(newBaseWorkDir);

        if (workDir != null) {
            // Keeps the existing leaf name, so a dir named prefix-timestamp now points to
            // newBase/prefix-timestamp; only the reference changes, no files are moved.
            workDir = (LocalFile) baseWorkDir.getFile(workDir.getName());
            if (create && !workDir.exists()) {
                workDir.mkdir();
            }
        }

        return this;
    }

    @Override
    public String toString() {
        if (workDir == null) {
            return "WorkDir[" + baseWorkDir + " : " + getBaseName(prefix) + "]";
        } else {
            return "WorkDir[" + getPath() + "]";
        }
    }

    /**
     * Inits working dir
     *
     * @return dir
     */
    private static LocalFile initWorkDir(LocalFile baseWorkDir, String prefix) {
        final OverthereFile uniqueFolder = OverthereUtils.getUniqueFolder(baseWorkDir, workDirPrefix(getBaseName(prefix)));
        logger.info("Working directory initialized in {}", uniqueFolder);
        return (LocalFile) uniqueFolder;
    }

    private static String getBaseName(String baseName) {
        // Null, empty or whitespace-only prefixes fall back to "workdir", e.g. "  " becomes
        // "workdir".
        return isBlank(baseName) ? "workdir" : baseName;
    }

    private static String workDirPrefix(String baseName) {
        // The pattern gives a compact timestamp down to milliseconds, appended to the base name
        // after a hyphen.
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmssSSS");
        return baseName + "-" + dateFormat.format(new Date());
    }

    private static boolean isBlank(String workdirPrefix) {
        return workdirPrefix == null || workdirPrefix.trim().isEmpty();
    }
}
