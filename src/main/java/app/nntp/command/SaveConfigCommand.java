/*
 * Saves the server configuration while holding the session's write lock, releasing it in finally
 * so that a failing save still unlocks; the success line is written only after the save returns.
 */
package app.nntp.command;

import mailstore.LineWriter;
import mailstore.Request;
import mailstore.Session;

import java.io.IOException;

import net.jalriro.ServerException;

/**
 * Saves the current configuration.
 */
public class SaveConfigCommand extends AuthenticatedCommand {

  protected boolean executeAuthenticated(Session session, Request request, LineWriter output) throws IOException, ServerException {
    session.getLock().lockWrite();
    try {
      session.getServer().getConfig().getSettings().saveConfiguration();
    }
    finally {
      session.getLock().unlockWrite();
    }
    output.writeNumberedLine(RESPONSE_SUCCESS, "current configuration saved");
    return true;
  }
}
