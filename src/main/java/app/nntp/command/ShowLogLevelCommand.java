/*
 * Reports the server identity's current log level as text on one success line, reading it under
 * the session's read lock, the same lock object the setting commands take for writing.
 */
package app.nntp.command;

import mailstore.LineWriter;
import mailstore.Request;
import mailstore.Session;

import java.io.IOException;

import net.jalriro.ServerException;

/**
 * Shows the level of logging for the install.
 */
public class ShowLogLevelCommand extends AuthenticatedCommand {

  protected boolean executeAuthenticated(
          Session   session,
          Request   request,
          LineWriter output)
      throws IOException,ServerException {
    
    session.getLock().lockRead();
    try {
      output.writeNumberedLine(RESPONSE_SUCCESS, String.valueOf(session.getServer().getConfig().getSettings().getServerIdentity().getLogLevel()));
    }
    finally {
      session.getLock().unlockRead();
    }
    return true;
  }
}
