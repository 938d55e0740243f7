/*
 * Selects a news group by name: it looks the group up in the session store, checks that the
 * session folder allows it, then records it as the session's current group and writes the 211
 * line.
 */
package app.nntp.command;

import mailstore.LineWriter;
import mailstore.Mailbox;
import mailstore.Request;
import mailstore.Session;

import java.io.IOException;

import net.jalriro.ServerException;

/**
 * Selects a group as the current group and responds with 211.
 * Responds with 411 if the group doesn't exist.
 */
public class GroupCommand extends CommandBase {

  public boolean execute(Session session, Request request, LineWriter output) throws IOException, ServerException {
    String name = request.readWord();
    Mailbox group = session.getStore().getItem(name);
    
    if (group == null) {
      output.writeNumberedLine(411, "No such news group");
      
    } else if (!session.getFolder().isItemAllowed(group)) {
      sendAccessError(session, output);
      
    } else {
      // The 211 line gives count, low number, high number and name, for example "3 1 5 misc.test
      // group selected".
      StringBuffer result = new StringBuffer();
      result.append(group.getArticleCount());
      result.append(" ");
      result.append(group.getLowNumber());
      result.append(" ");
      result.append(group.getHighNumber());
      result.append(" ");
      result.append(group.getName());
      result.append(" group selected");
      
      // The current group changes only on success, so a failed lookup or access check keeps the
      // previous selection.
      session.setCurrentGroup(group);
      output.writeNumberedLine(211, result.toString());
    }

    return true;
  }
}
