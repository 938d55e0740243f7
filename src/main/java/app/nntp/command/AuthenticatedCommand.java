/*
 * Runs a subclass command only after two checks: the session must be authenticated, and its folder
 * must allow login. A failed check writes 480 or 502 and returns true, so the connection handler
 * adds no 501 reply.
 */
package app.nntp.command;

import mailstore.LineWriter;
import mailstore.Request;
import mailstore.Session;

import java.io.IOException;

import net.jalriro.ServerException;

public abstract class AuthenticatedCommand extends CommandBase
{
  public boolean execute(Session session, Request request, LineWriter writer)
          throws IOException, ServerException
  {
    if (!session.isAuthenticated())
    {
      writer.writeNumberedLine(480, "authentication required");
    }
    else if (!session.getFolder().canLogin())
    {
      writer.writeNumberedLine(RESPONSE_DENIED, "permission denied");
    }
    else
    {
      return executeAuthenticated(session, request, writer);
    }
    return true;
  }

  /**
   * Called only after both checks pass, and its result goes straight back to the connection
   * handler.
   */
  protected abstract boolean executeAuthenticated(Session session,
                                                  Request request,
                                                  LineWriter writer)
          throws IOException, ServerException;
}
