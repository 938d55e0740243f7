package app.nntp.command;

import mailstore.LineWriter;
import mailstore.Request;
import mailstore.Session;

import java.io.IOException;

import net.jalriro.ServerException;

/**
 * Delete an existing role.
 */
public class DeleteRoleCommand extends CommandBase
{
  public boolean execute(Session session, Request request, LineWriter writer)
          throws IOException, ServerException
  {
    String name = request.readArgument();

    // Permission comes from canRename before deletion. A refusal returns true so no 501
    // follows.
    if (!session.getFolder().canRename(name))
    {
      writer.writeNumberedLine(RESPONSE_DENIED, "permission denied");
      return true;
    }

    session.getRoleStore().deleteRole(name);
    writer.writeNumberedLine(RESPONSE_SUCCESS, "operation successful");
    return true;
  }
}
