package com.torrotro.deployit.io;

import com.torrotro.deployit.repository.WorkDir;

import java.io.Serializable;
import java.util.function.Supplier;

/**
 * Supplies the work dir set for the current thread, or null while none is set.
 */
public class WorkDirInContext implements Supplier<WorkDir>, Serializable {
    private static final ThreadLocal<WorkDir> current = new ThreadLocal<>();

    public static void set(WorkDir workDir) {
        current.set(workDir);
    }

    public static void clear() {
        current.remove();
    }

    @Override
    public WorkDir get() {
        return current.get();
    }
}
