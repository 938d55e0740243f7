/*
 * Sets the server's unix user and group from two optional arguments, updating the server identity
 * under the session's write lock and always ending with the success line.
 */
package app.nntp.command;

import errors.ServerIdentity;

import mailstore.LineWriter;
import mailstore.Request;
import mailstore.Session;

import java.io.IOException;

import net.jalriro.ServerException;

/**
 * The <code>unixIdentity</code> command is responsible for setting
 * the unix user and group of the server, or clearing both if either
 * is missing.
 */
public class UnixIdentityCommand extends AuthenticatedCommand {

  protected boolean executeAuthenticated(
          Session   session,
          Request   request,
          LineWriter output)
      throws IOException, ServerException {
    
    String unixUser = request.readOptionalArgument();
    String unixGroup = request.readOptionalArgument();
    
    session.getLock().lockWrite();
    
    try {
      ServerIdentity identity = session.getServer().getConfig().getSettings().getServerIdentity();
      
      // User and group are set as a pair: if either argument is missing, both are cleared to null,
      // so a lone user name is dropped rather than stored.
      if ((unixUser == null) || (unixGroup == null)) {
        identity.setUnixUser(null);
        identity.setUnixGroup(null);
        
      } else {
        identity.setUnixUser(unixUser);
        identity.setUnixGroup(unixGroup);
      }
    }
    finally {
      session.getLock().unlockWrite();
    }
    output.writeNumberedLine(RESPONSE_SUCCESS, "unix identity changed");
    return true;
  }
}
