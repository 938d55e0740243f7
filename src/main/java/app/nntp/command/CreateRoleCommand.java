package app.nntp.command;

import app.store.ListenerList;

import mailstore.LineWriter;
import mailstore.Request;
import mailstore.Session;

import java.io.IOException;

import net.jalriro.ServerException;

/**
 * Define a new role.  If a role is successfully created, a 280 success
 *    response is returned.
 *
 * The name, the ADMIN clause and at least one GROUP clause are required.  The
 *    ROLE clause is optional.
 *
 * 1. GROUP - Specifies a group to be included in the role, followed by an
 *    argument.
 *
 * 2. ADMIN - Specifies the administrator of the role.
 *
 * 3. ROLE - Assigns a role to the role being created.
 *
 * create-group ::/= 'GROUP' [FWS] word {FWS argument}
 *    [FWS 'GROUP' [FWS] word {FWS argument}]
 *    [FWS 'ROLE' [FWS] word *[',' [FWS] word]]
 *    [FWS 'ADMIN ' [FWS] grantee]
 */
public class CreateRoleCommand extends CommandBase
{
  private static final String groupKeyword = "group";
  private static final String roleKeyword = "role";
  private static final String adminKeyword = "admin";

  public boolean execute(Session session, Request request, LineWriter writer)
          throws IOException, ServerException
  {
    // The name comes first. The clauses after it are read until the end of the request.
    String name = request.readArgument();
    String admin = "";

    // groups and descriptions always grow together, so index i of each refers to the same GROUP
    // clause.
    ListenerList roles = new ListenerList();
    ListenerList groups = new ListenerList();
    ListenerList descriptions = new ListenerList();

    for (; ;)
    {
      request.advance();
      if (request.getTokenType().equals(Request.END))
      {
        break;
      }
      String option = request.readWord();

      // Each GROUP clause adds a word and its argument. ROLE clauses accumulate, and a later ADMIN
      // replaces an earlier one.
      if (option.equals(groupKeyword))
      {
        groups.addElement(request.readWord());
        descriptions.addElement(request.readArgument());
      }
      else if (option.equals(roleKeyword))
      {
        roles.addElement(request.readValue());
      }
      else if (option.equals(adminKeyword))
      {
        admin = request.readArgument();
      }
      else
      {
        // The first unknown clause stops parsing with 580. That error is reported before any
        // missing name or ADMIN.
        request.pushBack();
        writer.writeNumberedLine(
                RESPONSE_INVALID_ARGUMENT, "invalid command: " + option);
        return true;
      }
    }

    // Required items are checked only after the whole request has parsed, in this order: name,
    // ADMIN, GROUP.
    if (name.length() == 0)
    {
      writer.writeNumberedLine(RESPONSE_INVALID_ARGUMENT, "name required");
      return true;
    }
    if (admin.length() == 0)
    {
      writer.writeNumberedLine(RESPONSE_INVALID_ARGUMENT, "ADMIN required");
      return true;
    }
    if (groups.size() == 0)
    {
      writer.writeNumberedLine(RESPONSE_INVALID_ARGUMENT, "GROUP required");
      return true;
    }

    // Nothing is created unless canRename allows the name.
    if (!session.getFolder().canRename(name))
    {
      writer.writeNumberedLine(RESPONSE_DENIED, "permission denied");
      return true;
    }
    session.getRoleStore().configure(
            name, admin, roles.toStringArray(), groups.toStringArray(),
            descriptions.toStringArray());
    writer.writeNumberedLine(RESPONSE_SUCCESS, "operation successful");
    return true;
  }
}
