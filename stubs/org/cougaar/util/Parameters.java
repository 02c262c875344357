/* Stand-in for Cougaar, which no registry serves: written from this project's callers. */
package org.cougaar.util;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Map;
import java.util.Properties;

/** Named settings: system properties first, then the name=value lines of cougaar.rc. */
public class Parameters {
  public static String findParameter(String name) {
    String value = System.getProperty(name);
    // Unlike Cougaar, no ~/.cougaarrc is read, and cougaar.rc is reread on every call.
    File rc = ConfigFinder.getInstance().locateFile("cougaar.rc");
    if (value != null || rc == null) {
      return value;
    }
    Properties properties = new Properties();
    try (Reader in = new FileReader(rc)) {
      properties.load(in);
    } catch (IOException e) {
      throw new RuntimeException("Cannot read " + rc, e);
    }
    return properties.getProperty(name);
  }

  public static String replaceParameters(String s) {
    return replaceParameters(s, null);
  }

  /** Replaces each ${name} by the map's value, else the parameter's; one found in neither stays. */
  public static String replaceParameters(String s, Map map) {
    if (s == null) {
      return null;
    }
    StringBuffer out = new StringBuffer();
    int from = 0;
    for (int start; (start = s.indexOf("${", from)) >= 0 && s.indexOf('}', start) > 0;) {
      int end = s.indexOf('}', start);
      String name = s.substring(start + 2, end);
      Object value = map == null ? null : map.get(name);
      value = value != null ? value : findParameter(name);
      out.append(s, from, start).append(value != null ? value : s.substring(start, end + 1));
      from = end + 1;
    }
    return out.append(s.substring(from)).toString();
  }
}
