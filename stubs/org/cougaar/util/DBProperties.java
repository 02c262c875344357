/* Stand-in for Cougaar, which no registry serves: written from this project's callers. */
package org.cougaar.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * The entries of a .q query file, found by the config finder: name=value lines, a trailing backslash joining
 * lines, '#' comments and '%' section lines passed over. Queries for one database type are
 * written name.type=...
 */
public class DBProperties extends Properties {
  public static DBProperties readQueryFile(String name) throws IOException {
    DBProperties properties = new DBProperties();
    BufferedReader in = new BufferedReader(new InputStreamReader(ConfigFinder.getInstance().open(name)));
    try {
      for (String line = in.readLine(); line != null; line = in.readLine()) {
        line = line.trim();
        while (line.endsWith("\\")) {
          String next = in.readLine();
          line = line.substring(0, line.length() - 1) + (next == null ? "" : next.trim());
        }
        int equals = line.indexOf('=');
        if (line.length() > 0 && line.charAt(0) != '#' && line.charAt(0) != '%' && equals > 0) {
          String key = line.substring(0, equals).trim();
          if (!properties.containsKey(key)) {
            properties.put(key, line.substring(equals + 1).trim());
          }
        }
      }
    } finally {
      in.close();
    }
    return properties;
  }

  /** The value with its ${...} references resolved. */
  public String getProperty(String key) {
    return Parameters.replaceParameters(super.getProperty(key), this);
  }

  /** TYPE of jdbc:TYPE:..., given the resolved value that getProperty("Database") returns. */
  public String getDBType(String database) {
    String[] parts = database.split(":");
    return parts.length > 2 ? parts[1] : null;
  }

  /** The query written for the file's database type, else the plain one, each key of the map replaced by its value. */
  public String getQuery(String name, Map replacements) {
    String query = getProperty(name + "." + getDBType(getProperty("Database")));
    query = query != null ? query : getProperty(name);
    if (query != null && replacements != null) {
      for (Iterator i = replacements.entrySet().iterator(); i.hasNext();) {
        Map.Entry entry = (Map.Entry) i.next();
        query = query.replace(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
      }
    }
    return query;
  }
}
