/*
 * Sets the server's maximum connection count from one integer argument, storing it on the server
 * identity while holding the session's write lock.
 */
package app.nntp.command;

import mailstore.LineWriter;
import mailstore.Request;
import mailstore.Session;

import java.io.IOException;

import net.jalriro.ServerException;

/**
 * Sets the maximum number of connections, between 1 and 1000.
 */
public class MaxConnectionsCommand extends AuthenticatedCommand {
  private static final int MIN_CONNECTIONS = 1;
  private static final int MAX_CONNECTIONS = 1000;

  protected boolean executeAuthenticated(
          Session   session,
          Request   request,
          LineWriter output)
      throws IOException, ServerException {
    
    try {
      // A missing or non-numeric argument makes parseInt throw NumberFormatException, which is
      // answered below with the same reply as an out-of-range value.
      int maxConnections = Integer.parseInt(request.readOptionalArgument());
      
      // Both limits are inclusive: 1 and 1000 are accepted, while 0 and 1001 are refused with
      // false before the lock is taken.
      if ((maxConnections < MIN_CONNECTIONS) || (maxConnections > MAX_CONNECTIONS)) {
        output.writeNumberedLine(RESPONSE_INVALID_ARGUMENT, "invalid integer value");
        return false;
      }
      session.getLock().lockWrite();
      
      try {
        session.getServer().getConfig().getSettings().getServerIdentity().setMaxConnections(maxConnections);
      }
      finally {
        session.getLock().unlockWrite();
      }
      output.writeNumberedLine(RESPONSE_SUCCESS, "max connections changed");
      return true;
    }
    catch (NumberFormatException e) {
      output.writeNumberedLine(RESPONSE_INVALID_ARGUMENT, "invalid integer value");
      return false;
    }
  }
}
