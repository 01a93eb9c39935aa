// Stand-in for the remote-file library that no registry serves: the helpers this project calls.
package com.torrotro.overthere.util;

import com.torrotro.overthere.OverthereFile;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class OverthereUtils {

    public static void checkState(boolean expression, String message, Object... args) {
        if (!expression) {
            throw new IllegalStateException(String.format(message, args));
        }
    }

    /**
     * Creates a folder under parent named prefix, or prefix-N for the first N not yet taken.
     */
    public static OverthereFile getUniqueFolder(OverthereFile parent, String prefix) {
        OverthereFile folder = parent.getFile(prefix);
        for (int i = 1; folder.exists(); i++) {
            folder = parent.getFile(prefix + "-" + i);
        }
        folder.mkdir();
        return folder;
    }

    public static void write(InputStream in, OutputStream out) throws IOException {
        in.transferTo(out);
    }
}
