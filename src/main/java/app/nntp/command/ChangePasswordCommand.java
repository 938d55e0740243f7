/*
 * Sets a user's password when the session folder passes canCreate for the named user, by calling
 * createFolder on the user store with the new password and null email and roles; otherwise only
 * the denied line is written.
 */
package app.nntp.command;

import mailstore.LineWriter;
import mailstore.Request;
import mailstore.Session;

import java.io.IOException;

import net.jalriro.ServerException;

/**
 * Changes a user's password.  Responds with code 280, or 502 if
 * permission is denied.
 */
public class ChangePasswordCommand extends CommandBase {
  
  public boolean execute(Session session, Request request, LineWriter output) throws IOException, ServerException {
    String userName = request.readWord(false);
    
    if (!session.getFolder().canCreate(userName)) {
      output.writeNumberedLine(RESPONSE_DENIED, "permission denied");
      
    } else {
      String password = request.readArgument();
      session.getUserStore().createFolder(userName, password, null, null);
      output.writeNumberedLine(RESPONSE_SUCCESS, "operation successful");
    }
    return true;
  }
}
