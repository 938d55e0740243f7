/*
 * Writes the server identity's syslog configuration string as the text of one success line,
 * reading it under the session's read lock, which finally releases even if the read or the write
 * fails.
 */
package app.nntp.command;

import mailstore.LineWriter;
import mailstore.Request;
import mailstore.Session;

import java.io.IOException;

import net.jalriro.ServerException;

/**
 * Shows the configuration of the syslog facility.
 */
public class ShowSyslogConfigCommand extends AuthenticatedCommand {

  protected boolean executeAuthenticated(
          Session   session,
          Request   request,
          LineWriter output)
      throws IOException,ServerException {
    
    session.getLock().lockRead();
    try {
      output.writeNumberedLine(RESPONSE_SUCCESS, session.getServer().getConfig()
                               .getSettings()
                               .getServerIdentity()
                               .getSyslogConfig());
    }
    finally {
      session.getLock().unlockRead();
    }
    return true;
  }
}
