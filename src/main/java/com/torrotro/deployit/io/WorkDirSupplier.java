/*
 * Supplies the same work dir on every call, whatever the calling thread, unlike the thread-bound
 * WorkDirInContext.
 */
package com.torrotro.deployit.io;

import com.torrotro.deployit.repository.WorkDir;

import java.io.Serializable;
import java.util.function.Supplier;

public class WorkDirSupplier implements Supplier<WorkDir>, Serializable {
    private final WorkDir workDir;

    public WorkDirSupplier(WorkDir workDir) {
        this.workDir = workDir;
    }

    @Override
    public WorkDir get() {
        return workDir;
    }
}
