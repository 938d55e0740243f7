package app.nntp.command;

import mailstore.LineWriter;
import mailstore.Request;
import mailstore.Session;

import java.io.IOException;

import net.jalriro.ServerException;

/**
 * Writes a list of all authorization roles.  The response code is 281.
 */
public class ListRolesCommand extends CommandBase {
  
  public boolean execute(Session session, Request request, LineWriter output) throws IOException, ServerException {
    
    // Listing roles needs administrator rights on the session folder; otherwise only the 502
    // line is written.
    if (!session.getFolder().isAdmin()) {
      output.writeNumberedLine(RESPONSE_DENIED, "permission denied");
      
    } else {
      output.writeNumberedLine(281, "role names follow");
      // The names are dot-stuffed, and the terminator that follows marks where the multi-line
      // reply ends.
      output.writeDotStuffedLines(session.getRoleStore().listAll());
      output.writeTerminator();
    }
    return true;
  }
}
