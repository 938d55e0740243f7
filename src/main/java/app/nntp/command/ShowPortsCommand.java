package app.nntp.command;

import errors.ServerSettings;

import mailstore.LineWriter;
import mailstore.Request;
import mailstore.Session;

import java.io.IOException;

import net.jalriro.ServerException;

/**
 * Shows the preferred and the alternate port and the address of the server, as
 * "280 low high address"; the address is empty when the server listens on all of them.
 */
public class ShowPortsCommand extends AuthenticatedCommand {

  protected boolean executeAuthenticated(
          Session   session,
          Request   request,
          LineWriter output)
      throws IOException,ServerException {
    
    session.getLock().lockRead();
    try {
      ServerSettings settings = session.getServer().getConfig().getSettings();
      output.writeNumberedLine(RESPONSE_SUCCESS, new StringBuffer().append(settings.getLowPort()).append(' ')
          .append(settings.getHighPort()).append(' ').append(settings.getAddress()).toString());
    }
    finally {
      session.getLock().unlockRead();
    }
    return true;
  }
}
