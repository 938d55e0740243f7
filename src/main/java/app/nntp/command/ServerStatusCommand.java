/*
 * After login, replies 280 with the server identity's name and description joined by a space. When
 * no name is set, the reply text is empty.
 */
package app.nntp.command;

import errors.ServerIdentity;

import mailstore.LineWriter;
import mailstore.Request;
import mailstore.Session;

import java.io.IOException;

import net.jalriro.ServerException;

/**
 * Return the server name and description.
 */
public class ServerStatusCommand extends AuthenticatedCommand
{
  protected boolean executeAuthenticated(Session session, Request request,
                                         LineWriter writer)
          throws IOException, ServerException
  {
    // Connects the store session before reading the identity, and the finally clears its cache
    // even if the lookup or the write throws.
    session.getStoreSession().connect();
    try
    {
      ServerIdentity identity =
              session.getServer().getContext().getIdentity();
      String name = identity.getName();
      if (name == null)
        writer.writeNumberedLine(RESPONSE_SUCCESS, "");
      else
        writer.writeNumberedLine(RESPONSE_SUCCESS,
                name + " " + identity.getDescription());
    }
    finally
    {
      session.getStoreSession().clearCache();
    }
    return true;
  }
}
