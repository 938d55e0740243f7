/*
 * After login, replies 111 and flushes it before asking the server context to shut down, so the
 * reply is sent before shutdown starts.
 */
package app.nntp.command;

import mailstore.LineWriter;
import mailstore.Request;
import mailstore.Session;

import java.io.IOException;

import net.jalriro.ServerException;

/**
 * Shutdown this server.
 */
public class ShutdownCommand extends AuthenticatedCommand
{
  public boolean executeAuthenticated(Session session,
                                      Request request,
                                      LineWriter writer)
          throws IOException, ServerException
  {
    writer.writeNumberedLine(111, "shutting down");
    writer.flush();
    session.getServer().getContext().shutdown();
    return true;
  }
}
