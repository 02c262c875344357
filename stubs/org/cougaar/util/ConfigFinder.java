/* Stand-in for Cougaar, which no registry serves: written from this project's callers. */
package org.cougaar.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/** Finds configuration files in the directories of org.cougaar.config.path (DIR;DIR...), then in the current one. */
public class ConfigFinder {
  private static final ConfigFinder instance = new ConfigFinder();

  public static ConfigFinder getInstance() {
    return instance;
  }

  public File locateFile(String name) {
    // Unlike Cougaar's finder, no $INSTALL or $HOME entries are expanded or added.
    String[] dirs = (System.getProperty("org.cougaar.config.path", "") + ";.").split(";");
    for (int i = 0; i < dirs.length; i++) {
      File file = new File(dirs[i].trim(), name);
      if (dirs[i].trim().length() > 0 && file.isFile()) {
        return file;
      }
    }
    return new File(name).isAbsolute() && new File(name).isFile() ? new File(name) : null;
  }

  public InputStream open(String name) throws IOException {
    File file = locateFile(name);
    if (file == null) {
      throw new FileNotFoundException(name);
    }
    return new FileInputStream(file);
  }
}
