package app.nntp.command;

import errors.ServerIdentity;

import mailstore.LineWriter;
import mailstore.Request;
import mailstore.Session;

import java.io.IOException;

import net.jalriro.ServerException;

/**
 * Shows the Unix user and group that the server runs as after binding its port, as
 * "280 user group"; both are empty when none is set.
 */
public class ShowUnixIdentityCommand extends AuthenticatedCommand {

  protected boolean executeAuthenticated(
          Session   session,
          Request   request,
          LineWriter output)
      throws IOException,ServerException {
    
    session.getLock().lockRead();
    try {
      ServerIdentity identity = session.getServer().getConfig().getSettings().getServerIdentity();
      output.writeNumberedLine(RESPONSE_SUCCESS, new StringBuffer().append(identity.getUnixUser()).append(' ')
          .append(identity.getUnixGroup()).toString());
    }
    finally {
      session.getLock().unlockRead();
    }
    return true;
  }
}
