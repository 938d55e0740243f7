package errors;

import app.ServerConstants;
import app.parse.LanguageValidator;
import app.parse.ParseException;
import app.parse.Parser;
import app.parse.Statement;
import app.parse.Token;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * The server's settings: the statements of news.conf, read with the
 * parser, checked against CONFIG_TEXT and written back by
 * saveConfiguration, and the product's name, version and build.
 */
public class ServerSettings {

  /**
   * The language of news.conf.
   */
  public static final String CONFIG_TEXT =
    "begin language news;\n" +
    "  begin statement name; args 1 1 string; end;\n" +
    "  begin statement description; args 1 1 string; end;\n" +
    "  begin statement address; args 1 1 string; end;\n" +
    "  begin statement ports; args 1 2 int int; end;\n" +
    "  begin statement timeout; args 1 1 int; end;\n" +
    "  begin statement max_connections; args 1 1 int; end;\n" +
    "  begin statement max_message_size; args 1 1 int; end;\n" +
    "  begin statement max_message_days; args 1 1 int; end;\n" +
    "  begin statement log_level; args 1 1 table;\n" +
    "    table id verbose id normal id quiet; end;\n" +
    "  begin statement log_target; args 2 2 table string;\n" +
    "    table id file id syslog; end;\n" +
    "  begin statement unix_user; args 1 1 string; end;\n" +
    "  begin statement unix_group; args 1 1 string; end;\n" +
    "  begin statement admin_password; args 1 1 string; end;\n" +
    "end;\n";

  private String path;
  private Statement model;
  private ServerIdentity identity;

  /**
   * Reads the settings from the file at path.
   */
  public ServerSettings(String path) throws IOException, ParseException {
    this.path = path;
    setModel(new Parser().parseFile(path));
    identity = new ServerIdentity(this);
  }

  public synchronized Statement getModel() {
    return model;
  }

  /**
   * Takes new settings, refusing them unless they follow CONFIG_TEXT.
   */
  public synchronized void setModel(Statement model) throws IOException, ParseException {
    new LanguageValidator(CONFIG_TEXT).validate(model);
    this.model = model;
  }

  public ServerIdentity getServerIdentity() {
    return identity;
  }

  /**
   * Writes the settings back to news.conf.
   */
  public synchronized void saveConfiguration() throws StoreException {
    try {
      PrintWriter out = new PrintWriter(new FileWriter(path));
      try {
        model.print(out, "", "  ");
      } finally {
        out.close();
      }
    } catch (IOException e) {
      throw new StoreException("cannot write " + path + ": " + e.getMessage());
    }
  }

  /**
   * Returns the value of the named setting, or null when it is not set.
   */
  public synchronized Token findSetting(String name) {
    Statement s = find(name);
    return s == null ? null : s.getArgument(0);
  }

  public void setSetting(String name, Token value) {
    put(name, new Token[] {value});
  }

  /**
   * Returns the text of the named setting, or deflt when it is not set.
   */
  public String getText(String name, String deflt) {
    Token t = findSetting(name);
    return t == null ? deflt : t.getText();
  }

  public int getInt(String name, int deflt) {
    Token t = findSetting(name);
    return t == null ? deflt : t.getIntValue();
  }

  /**
   * The read timeout of a connection, in milliseconds; 0 is none.
   */
  public int getTimeout() {
    return getInt("timeout", 0);
  }

  public String getAddress() {
    return getText("address", "");
  }

  /**
   * Sets the address to listen on, "" for all of the machine's.
   */
  public void setAddress(String address) throws UnknownHostException {
    if (address.length() > 0) {
      InetAddress.getByName(address);
    }
    setSetting("address", Token.newString(address));
  }

  /**
   * The preferred port.
   */
  public synchronized int getLowPort() {
    Statement s = find("ports");
    return s == null ? 119 : s.getArgument(0).getIntValue();
  }

  /**
   * The alternate port, used when the preferred one cannot be had.
   */
  public synchronized int getHighPort() {
    Statement s = find("ports");
    return s == null ? 119 : s.getArgument(s.getArgumentCount() - 1).getIntValue();
  }

  public synchronized void setLowPort(int port) {
    put("ports", new Token[] {Token.newInteger(port), Token.newInteger(getHighPort())});
  }

  public synchronized void setHighPort(int port) {
    put("ports", new Token[] {Token.newInteger(getLowPort()), Token.newInteger(port)});
  }

  public String getProductName() {
    return ServerConstants.PRODUCT_NAME;
  }

  public String getVersionNumber() {
    return ServerConstants.PRODUCT_FULL_NAME.substring(
      ServerConstants.PRODUCT_NAME.length()).trim();
  }

  public String getBuildInfo() {
    return "build " + ServerConstants.BUILD_NUMBER;
  }

  synchronized Statement find(String name) {
    int i = indexOf(name);
    return i < 0 ? null : model.getStatement(i);
  }

  /**
   * The position of the named statement, or -1.
   */
  private int indexOf(String name) {
    for (int i = 0; i < model.getStatementCount(); i++) {
      if (model.getStatement(i).getName().getText().equals(name)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Sets the named statement's arguments, adding the statement when there is none.
   */
  synchronized void put(String name, Token[] args) {
    Statement s = new Statement(Token.newIdentifier(name), false);
    for (int i = 0; i < args.length; i++) {
      s.addArgument(args[i]);
    }
    int i = indexOf(name);
    if (i < 0) {
      model.addStatement(s);
    } else {
      model.setStatement(i, s);
    }
  }
}
