/*
 * Deletes the named user from the user store when the session's folder permits deleting that name.
 * It replies 502 otherwise and 280 on success, and both paths return true so no 501 follows.
 */
package app.nntp.command;

import mailstore.LineWriter;
import mailstore.Request;
import mailstore.Session;

import java.io.IOException;

import net.jalriro.ServerException;

/**
 * Delete an existing user.
 */
public class DeleteUserCommand extends CommandBase
{
  public boolean execute(Session session, Request request, LineWriter writer)
          throws IOException, ServerException
  {
    String name = request.readArgument();

    if (!session.getFolder().canDelete(name))
    {
      writer.writeNumberedLine(RESPONSE_DENIED, "permission denied");
      return true;
    }

    session.getUserStore().deleteFolder(name);
    writer.writeNumberedLine(RESPONSE_SUCCESS, "operation successful");
    return true;
  }
}
