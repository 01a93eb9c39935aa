// Stand-in for the remote-file library that no registry serves: the members this project calls, over local files.
package com.torrotro.overthere;

import java.io.InputStream;

public interface OverthereFile {
    String getName();

    boolean exists();

    boolean isFile();

    boolean isDirectory();

    OverthereFile getFile(String child);

    void mkdir();

    InputStream getInputStream();
}
