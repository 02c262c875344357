/* Stand-in for Cougaar, which no registry serves: written from this project's callers. */
package org.cougaar.core.service;

/**
 * Writes one line per message on standard error, with its level and agent. The threshold is the
 * system property org.cougaar.core.logging.level: DEBUG, INFO (the default), WARN or ERROR.
 */
public class LoggingService {
  /**
   * This stub has only four levels; Cougaar's logger also has DETAIL, SHOUT and FATAL.
   */
  private static final String[] LEVELS = {"DEBUG", "INFO", "WARN", "ERROR"};
  public static final int DEBUG = 0, INFO = 1, WARN = 2, ERROR = 3;
  private final String name;

  public LoggingService(String name) {
    this.name = name;
  }

  public boolean isEnabledFor(int level) {
    String threshold = System.getProperty("org.cougaar.core.logging.level", "INFO");
    return level >= java.util.Arrays.asList(LEVELS).indexOf(threshold.toUpperCase());
  }

  public boolean isDebugEnabled() {
    return isEnabledFor(DEBUG);
  }

  public boolean isInfoEnabled() {
    return isEnabledFor(INFO);
  }

  public boolean isErrorEnabled() {
    return isEnabledFor(ERROR);
  }

  public void debug(String message) {
    log(DEBUG, message, null);
  }

  public void info(String message) {
    log(INFO, message, null);
  }

  public void error(String message) {
    log(ERROR, message, null);
  }

  public void error(String message, Throwable t) {
    log(ERROR, message, t);
  }

  private void log(int level, String message, Throwable t) {
    if (isEnabledFor(level)) {
      System.err.println(LEVELS[level] + " [" + name + "] " + message + (t == null ? "" : ": " + t));
    }
  }
}
