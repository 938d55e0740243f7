package app.nntp.command;

import mailstore.LineWriter;
import mailstore.Message;
import mailstore.MessageStore;
import mailstore.Request;
import mailstore.Session;

import java.io.IOException;

import net.jalriro.ServerException;

/**
 * Handles an article offered by message id, refusing it with 435
 * if the id is already in the message store.
 */
public class IHaveCommand extends ArticleCommandBase {

  public IHaveCommand(ArticleCommandBase command) {
    super(command);
  }

  public boolean execute(Session session, Request request, LineWriter output) throws IOException, ServerException {    
    String id = request.readArgument();
    MessageStore store = session.getMessageStore();
    // The lookup by id is the duplicate check. Only ids absent from the store go on to the
    // transfer.
    Message message = store.getByName(id);
    
    if (message == null) {
      // Passes the continuation, success and rejection codes used by this command to the shared
      // base logic.
      executeWithCodes(335, 235, 437, session, request, output);
      
    } else {
      output.writeNumberedLine(435, "been there, read that, where have you been? :-)");
    }
    return true;
  }
}
