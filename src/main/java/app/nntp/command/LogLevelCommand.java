/*
 * Changes the server's log level on the server identity while holding the session's write lock. An
 * invalid level writes the invalid-argument line and returns false. A ServerException raised
 * inside the try writes 481 and returns true.
 */
package app.nntp.command;

import errors.ServerIdentity;

import mailstore.LineWriter;
import mailstore.Request;
import mailstore.Session;

import java.io.IOException;

import net.jalriro.ServerException;

/**
 * Reponsible for setting the level of logging for the install.
 */
public class LogLevelCommand extends AuthenticatedCommand {

  protected boolean executeAuthenticated(
          Session   session,
          Request   request,
          LineWriter output)
      throws IOException,ServerException {
    
    String level = request.readWord();
    
    try {
      session.getLock().lockWrite();
      
      try {
        ServerIdentity identity = session.getServer().getConfig().getSettings().getServerIdentity();
        
        if (!identity.isValidLogLevel(level)) {
          output.writeNumberedLine(RESPONSE_INVALID_ARGUMENT, "invalid command");
          return false;
        }
        identity.setLogLevel(level);
      }
      finally {
        // The finally releases the lock on every path, including the early return for an invalid
        // level, and it runs before any success line is written.
        session.getLock().unlockWrite();
      }
      output.writeNumberedLine(RESPONSE_SUCCESS, "log level changed");
      return true;
    }
    catch (ServerException e) {
      output.writeNumberedLine(481, "log level change failed");
      return true;
    }
  }
}
