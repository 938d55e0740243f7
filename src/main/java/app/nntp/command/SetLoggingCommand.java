/*
 * Points server logging at a file or at syslog. It reads a target type word and a target name,
 * validates them, and then sets the log target on the server identity while holding the session's
 * write lock.
 */
package app.nntp.command;

import mailstore.LineWriter;
import mailstore.Request;
import mailstore.Session;

import java.io.IOException;

import net.jalriro.ServerException;

/**
 * Sets the log target of the server to a file or to syslog.
 */
public class SetLoggingCommand extends AuthenticatedCommand {

  protected boolean executeAuthenticated(
          Session   session,
          Request   request,
          LineWriter output)
      throws IOException,ServerException {
    
    String targetType = request.readWord();
    String targetName = request.readOptionalArgument();
    
    // Both arguments must be present and the type must be exactly "file" or "syslog"; anything
    // else returns false without taking the lock.
    if ((targetName == null) || (targetType == null) ||
          (!(targetType.equals("file") || targetType.equals("syslog")))) {
      output.writeNumberedLine(RESPONSE_INVALID_ARGUMENT, "invalid command");
      return false;
      
    } else {
      try {
        session.getLock().lockWrite();
        
        try {
          // The flag is true only for "file", so "syslog" selects the other target with the same
          // name argument.
          session.getServer().getConfig().getSettings()
              .getServerIdentity().setLogTarget(targetType.equals("file"),
                                                targetName);
        }
        finally {
          session.getLock().unlockWrite();
        }
        output.writeNumberedLine(RESPONSE_SUCCESS, "logging changed");
        return true;
      }
      catch (ServerException e) {
        output.writeNumberedLine(481, "logging change failed");
        return true;
      }
    }
  }
}
