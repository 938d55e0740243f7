/*
 * Base type for the command handlers that the connection handler keeps in its table. Each subclass
 * implements execute, and returning false makes the handler send a 501 reply. A constructor flag
 * declares whether login is needed. The class also holds the shared reply codes and a helper that
 * picks 480 or 502 from the login state.
 */
package app.nntp.command;

import mailstore.LineWriter;
import mailstore.Request;
import mailstore.Session;

import java.io.IOException;

import net.jalriro.ServerException;

public abstract class CommandBase
{
  /**
   * Defaults to true, so the handler answers a command built with the no-argument constructor with
   * 480 until the session logs in.
   */
  private boolean authRequired = true;

  public static final int RESPONSE_SUCCESS = 280;
  public static final int RESPONSE_DENIED = 502;
  public static final int RESPONSE_INVALID_ARGUMENT = 580;
  public static final int RESPONSE_UNKNOWN_NAME = 481;
  public static final int RESPONSE_DEFINITION_FOLLOWS = 281;

  protected CommandBase()
  {
  }

  protected CommandBase(boolean authRequired)
  {
    this.authRequired = authRequired;
  }

  public boolean requiresAuth()
  {
    return authRequired;
  }

  public abstract boolean execute(Session session, Request request,
                                  LineWriter writer)
          throws IOException, ServerException;

  protected void sendAccessError(Session session, LineWriter writer)
          throws IOException, ServerException
  {
    if (session.isAuthenticated())
    {
      writer.writeNumberedLine(RESPONSE_DENIED, "permission denied");
    }
    else
    {
      writer.writeNumberedLine(480, "authentication required");
    }
  }
}
