package errors;

import app.parse.Statement;
import app.parse.Token;
import app.store.TextUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;

import logging.LogLevel;
import logging.Logger;
import logging.Logger2;
import logging.StreamLogger;
import logging.SyslogFacility;
import logging.SyslogLogger;

/**
 * The server's identity and its logging: name and description, log
 * level and target, syslog, connections and the Unix user and group,
 * kept among the ServerSettings. Log level and target
 * take effect at once.
 */
public class ServerIdentity {

  /**
   * The detail levels, and the most detailed level each one logs.
   */
  private static final String[] LEVEL_NAMES = {"verbose", "normal", "quiet"};
  private static final LogLevel[] LEVELS = {LogLevel.DEBUG, LogLevel.INFO, LogLevel.WARNING};

  private static final int SYSLOG_PORT = 514;

  private ServerSettings settings;

  ServerIdentity(ServerSettings settings) {
    this.settings = settings;
  }

  /**
   * The server's name, or null when it has none.
   */
  public String getName() {
    return settings.getText("name", null);
  }

  public String getDescription() {
    return settings.getText("description", "");
  }

  public String getLogLevel() {
    return settings.getText("log_level", "normal");
  }

  public boolean isValidLogLevel(String level) {
    return TextUtil.indexOf(level, LEVEL_NAMES, -1) >= 0;
  }

  public void setLogLevel(String level) throws StoreException {
    settings.setSetting("log_level", Token.newIdentifier(level));
    applyLogging();
  }

  /**
   * True when the log goes to a file ("-" is the console), false for syslog.
   */
  public boolean isFileTarget() {
    return !settings.getText("log_target", "file").equals("syslog");
  }

  /**
   * The log file, "-" for the console, or the syslog host with an optional ":port".
   */
  public String getLogTarget() {
    Statement s = settings.find("log_target");
    return s == null ? "-" : s.getArgument(1).getText();
  }

  public void setLogTarget(boolean file, String target) throws StoreException {
    settings.put("log_target", new Token[] {
      Token.newIdentifier(file ? "file" : "syslog"), Token.newString(target)});
    applyLogging();
  }

  public String getSyslogConfig() {
    return SyslogFacility.NEWS.getLabel() + " " + (isFileTarget() ? "-" : getLogTarget());
  }

  public int getMaxConnections() {
    return settings.getInt("max_connections", 50);
  }

  public void setMaxConnections(int max) {
    settings.setSetting("max_connections", Token.newInteger(max));
  }

  /**
   * The Unix user the server runs as after it binds its port; "" for none.
   */
  public String getUnixUser() {
    return settings.getText("unix_user", "");
  }

  public void setUnixUser(String user) {
    settings.setSetting("unix_user", Token.newString(user == null ? "" : user));
  }

  public String getUnixGroup() {
    return settings.getText("unix_group", "");
  }

  public void setUnixGroup(String group) {
    settings.setSetting("unix_group", Token.newString(group == null ? "" : group));
  }

  /**
   * Sends the process's log to the target at the level set. A relative
   * log file lies in the install folder.
   */
  public void applyLogging() throws StoreException {
    String target = getLogTarget();
    Logger logger;
    try {
      if (!isFileTarget()) {
        int colon = target.lastIndexOf(':');
        int port = colon < 0 ? SYSLOG_PORT : Integer.parseInt(target.substring(colon + 1));
        String host = colon < 0 ? target : target.substring(0, colon);
        logger = new SyslogLogger(InetAddress.getByName(host), port, SyslogFacility.NEWS);
      } else if (target.equals("-")) {
        logger = new StreamLogger(System.out);
      } else {
        File file = new File(target);
        if (!file.isAbsolute()) {
          file = new File(TextUtil.getInstallRoot() + target);
        }
        logger = new StreamLogger(new FileOutputStream(file, true));
      }
    } catch (IOException e) {
      throw new StoreException("cannot log to " + target + ": " + e.getMessage());
    } catch (NumberFormatException e) {
      throw new StoreException("invalid syslog port: " + target);
    }
    logger.setLevel(LEVELS[TextUtil.indexOf(getLogLevel(), LEVEL_NAMES, 1)]);
    logger.open();
    Logger2.getInstance().setLogger(logger);
  }
}
