package app.nntp.command;

import app.store.ListenerList;
import app.store.TextUtil;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.util.StringTokenizer;

/**
 * The admin tool's connection to a running news server. Each getter and setter sends the admin
 * command of its value and reads the reply; a reply that is an error is thrown as an IOException
 * that holds the command word and the reply. Settings that are set stay in the running server
 * until sync or save has it write them to its news.conf.
 */
public class ConfigStore {
  private Socket socket;
  private BufferedReader in;
  private OutputStream out;

  /**
   * Connects to the server at host and port and reads its greeting.
   */
  public ConfigStore(String host, int port) throws IOException {
    socket = new Socket(host, port);
    in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
    out = socket.getOutputStream();
    check("connect", readLine(), 200);
  }

  /**
   * Logs in; a refused login is thrown as an IOException.
   */
  public void login(String user, String password) throws IOException {
    call("AUTHINFO USER " + quote(user), 381);
    call("AUTHINFO PASS " + quote(password), 281);
  }

  public void close() {
    try {
      socket.close();
    }
    catch (IOException e) {
      // the connection is gone either way
    }
  }

  private static String quote(String s) {
    return TextUtil.quote(s, '"');
  }

  private String readLine() throws IOException {
    String line = in.readLine();
    if (line == null) {
      throw new EOFException("the server closed the connection");
    }
    return line;
  }

  private String send(String line) throws IOException {
    out.write((line + "\r\n").getBytes("ISO-8859-1"));
    out.flush();
    return readLine();
  }

  private static void check(String line, String reply, int code) throws IOException {
    if (!reply.startsWith(code + " ")) {
      throw new IOException(new StringTokenizer(line).nextToken() + ": " + reply);
    }
  }

  /**
   * Sends the command and returns the text after the code of its reply, which must be code.
   */
  private String call(String line, int code) throws IOException {
    String reply = send(line);
    check(line, reply, code);
    return reply.substring(4);
  }

  /**
   * Sends a setting command. The server answers a refused setting with 580 and then 501; both
   * are read.
   */
  private void set(String line) throws IOException {
    String reply = send(line);
    if (reply.startsWith("580")) {
      readLine();
    }
    check(line, reply, 280);
  }

  /**
   * Reads the lines of a reply up to the line holding a single dot, undoing the dot-stuffing.
   */
  private String[] readBlock() throws IOException {
    ListenerList lines = new ListenerList();
    for (String line = readLine(); !line.equals("."); line = readLine()) {
      lines.addElement(line.startsWith(".") ? line.substring(1) : line);
    }
    return lines.toStringArray();
  }

  private String[] list(String line, int code) throws IOException {
    call(line, code);
    return readBlock();
  }

  private int getInt(String line) throws IOException {
    return Integer.parseInt(call(line, 280).trim());
  }

  public ServerAddress getServerAddress() throws IOException {
    StringTokenizer words = new StringTokenizer(call("show_ports", 280));
    int low = Integer.parseInt(words.nextToken());
    int high = Integer.parseInt(words.nextToken());
    return new ServerAddress(words.hasMoreTokens() ? words.nextToken() : "", low, high);
  }

  public void setServerAddress(ServerAddress range) throws IOException {
    set("ports " + range.getLow() + " " + range.getHigh() + " " + quote(range.getText()));
  }

  /** In kilobytes. */
  public int getMaxMessageSize() throws IOException {
    return getInt("show_max_message_size");
  }

  public void setMaxMessageSize(int kb) throws IOException {
    set("max_message_size " + kb);
  }

  /** In days; 0 keeps articles. */
  public int getMaxMessageAge() throws IOException {
    return getInt("show_max_message_days");
  }

  public void setMaxMessageAge(int days) throws IOException {
    set("max_message_days " + days);
  }

  public int getMaxConnections() throws IOException {
    return getInt("show_max_connections");
  }

  public void setMaxConnections(int max) throws IOException {
    set("max_connections " + max);
  }

  /**
   * Returns the Unix user and group, "" when unset.
   */
  public String[] getIdentity() throws IOException {
    StringTokenizer words = new StringTokenizer(call("show_unixidentity", 280));
    String user = words.hasMoreTokens() ? words.nextToken() : "";
    return new String[] {user, words.hasMoreTokens() ? words.nextToken() : ""};
  }

  /**
   * An empty user clears both.
   */
  public void setIdentity(String user, String group) throws IOException {
    call(user.length() == 0 ? "unixIdentity" : "unixIdentity " + quote(user) + " " + quote(group),
         280);
  }

  /**
   * Returns 1 for syslog, 0 for a file ("-" is the console); the file or host is put in
   * target[0].
   */
  public int readLogTarget(String[] target) throws IOException {
    String value = call("show_log_target", 280);
    target[0] = value.substring(value.indexOf(' ') + 1);
    return value.startsWith("syslog ") ? 1 : 0;
  }

  public void writeLogTarget(int type, String target) throws IOException {
    set("log_target " + (type == 1 ? "syslog " : "file ") + quote(target));
  }

  public String readDetailLevel() throws IOException {
    return call("show_log_level", 280);
  }

  public void writeDetailLevel(String level) throws IOException {
    set("log_level " + level);
  }

  /**
   * Has the server write its settings to its news.conf.
   */
  public void sync() throws IOException {
    call("save_config", 280);
  }

  public void save() throws IOException {
    sync();
  }

  public String[] listNewsgroups() throws IOException {
    String[] lines = list("LIST NEWSGROUPS", 215);
    for (int i = 0; i < lines.length; i++) {
      lines[i] = new StringTokenizer(lines[i]).nextToken();
    }
    return lines;
  }

  /**
   * Returns the email address and the description of the newsgroup.
   */
  public String[] findNewsgroup(String name) throws IOException {
    String[] lines = list("show_newsgroup " + name, 281);
    return new String[] {lines[0].substring("EMAIL ".length()),
                         lines[1].substring("DESCRIPTION ".length())};
  }

  /**
   * Creates the newsgroup, or changes the one of that name.
   */
  public void putNewsgroup(String name, String email, String description) throws IOException {
    call("create_newsgroup " + name + " description " + quote(description) +
         " email " + quote(email), 280);
  }

  public void deleteNewsgroup(String name) throws IOException {
    call("delete_newsgroup " + name, 280);
  }

  public String[] listRoles() throws IOException {
    return list("list_roles", 281);
  }

  /**
   * Returns the role, or null when there is none of that name: password holds its admin code,
   * roles its newsgroups, groups their access codes and permissions its member roles.
   */
  public AccountSpec findRole(String name) throws IOException {
    String line = "show_role " + quote(name);
    String reply = send(line);
    if (reply.startsWith("481 ")) {
      return null;
    }
    check(line, reply, 281);
    String[] lines = readBlock();
    AccountSpec role = new AccountSpec();
    ListenerList groups = new ListenerList();
    ListenerList access = new ListenerList();
    ListenerList members = new ListenerList();
    role.name = name;
    for (int i = 0; i < lines.length; i++) {
      StringTokenizer words = new StringTokenizer(lines[i]);
      String word = words.nextToken();
      if (word.equals("ADMIN")) {
        role.password = words.nextToken();
      } else if (word.equals("GROUP")) {
        groups.addElement(words.nextToken());
        access.addElement(words.nextToken());
      } else {
        members.addElement(words.nextToken());
      }
    }
    role.roles = groups.toStringArray();
    role.groups = access.toStringArray();
    role.permissions = members.toStringArray();
    return role;
  }

  /**
   * Defines the role, mapped as findRole returns it.
   */
  public void putRole(AccountSpec role) throws IOException {
    StringBuffer line = new StringBuffer("create_role ").append(quote(role.name))
        .append(" admin ").append(quote(role.password));
    for (int i = 0; i < role.roles.length; i++) {
      line.append(" group ").append(role.roles[i]).append(' ').append(quote(role.groups[i]));
    }
    for (int i = 0; i < role.permissions.length; i++) {
      line.append(" role ").append(quote(role.permissions[i]));
    }
    call(line.toString(), 280);
  }

  public void deleteRole(String name) throws IOException {
    call("delete_role " + quote(name), 280);
  }

  public String[] listUsers() throws IOException {
    return list("list_users", 281);
  }

  /**
   * Returns the user's password, email address and roles.
   */
  public AccountSpec findUser(String name) throws IOException {
    String[] lines = list("show_user " + quote(name), 281);
    AccountSpec user = new AccountSpec();
    ListenerList roles = new ListenerList();
    user.name = name;
    for (int i = 0; i < lines.length; i++) {
      int blank = lines[i].indexOf(' ');
      String value = lines[i].substring(blank + 1);
      if (lines[i].startsWith("PASSWORD ")) {
        user.password = value;
      } else if (lines[i].startsWith("EMAIL ")) {
        user.email = value;
      } else {
        roles.addElement(value);
      }
    }
    user.roles = roles.toStringArray();
    return user;
  }

  /**
   * Adds the user, or redefines the one of that name.
   */
  public void putUser(AccountSpec user) throws IOException {
    StringBuffer line = new StringBuffer("add_user ").append(quote(user.name))
        .append(" password ").append(quote(user.password))
        .append(" email ").append(quote(user.email));
    for (int i = 0; i < user.roles.length; i++) {
      line.append(" role ").append(quote(user.roles[i]));
    }
    call(line.toString(), 280);
  }

  public void deleteUser(String name) throws IOException {
    call("delete_user " + quote(name), 280);
  }
}
