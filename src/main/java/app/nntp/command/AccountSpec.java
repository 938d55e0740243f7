package app.nntp.command;

/**
 * A structure that holds an account specification: a user name,
 * password, roles, groups and permissions.
 */
public class AccountSpec {
  /**
   * Plain public fields with no checks; unset arrays stay null.
   */
  public String name;
  public String password;
  public String email;
  public String roles[];
  public String groups[];
  public String permissions[];
}
