/*
 * After login, replies 280 with the product name and version number from the server settings,
 * adding the build info after a space when it is not null. All of this runs between a connect and
 * a cache clear of the store session.
 */
package app.nntp.command;

import errors.ServerSettings;

import mailstore.LineWriter;
import mailstore.Request;
import mailstore.Session;

import java.io.IOException;

import net.jalriro.ServerException;

/**
 * Return the server version.
 */
public class ServerVersionCommand extends AuthenticatedCommand
{
  protected boolean executeAuthenticated(Session session, Request request,
                                         LineWriter writer)
          throws IOException, ServerException
  {
    // Connect first, and clear the cache in finally whether or not the reply is written.
    session.getStoreSession().connect();
    try
    {
      ServerSettings version =
              session.getServer().getConfig().getSettings();

      StringBuffer buffer = new StringBuffer();

      buffer.append(version.getProductName());
      buffer.append(" ");
      buffer.append(version.getVersionNumber());

      if (version.getBuildInfo() != null)
      {
        buffer.append(" ");
        buffer.append(version.getBuildInfo());
      }

      writer.writeNumberedLine(RESPONSE_SUCCESS, buffer.toString());
    }
    finally
    {
      session.getStoreSession().clearCache();
    }
    return true;
  }
}
