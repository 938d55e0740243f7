/*
 * Reports where the server logs as one success line, reading the identity's values under the
 * session's read lock, which the finally releases.
 */
package app.nntp.command;

import errors.ServerIdentity;

import mailstore.LineWriter;
import mailstore.Request;
import mailstore.Session;

import java.io.IOException;

import net.jalriro.ServerException;

/**
 * Shows the log target of the server.
 */
public class ShowLogTargetCommand extends AuthenticatedCommand {

  protected boolean executeAuthenticated(
          Session   session,
          Request   request,
          LineWriter output)
      throws IOException,ServerException {
    
    session.getLock().lockRead();
    try {
      ServerIdentity identity = session.getServer().getConfig().getSettings().getServerIdentity();
      // The type word carries its own trailing space, so the line reads, for example, "syslog "
      // followed by the target.
      String targetType = (identity.isFileTarget()) ? "file " : "syslog ";
      String target = identity.getLogTarget();
      output.writeNumberedLine(RESPONSE_SUCCESS, new StringBuffer().append(targetType).append(target).toString());
    }
    finally {
      session.getLock().unlockRead();
    }
    return true;
  }
}
