/*
 * Creates a user account from a name argument followed by keyword and argument pairs that run to
 * the end of the request. execute first collects the password, email and roles. It then checks, in
 * order, that the name is not empty, that at least one role was given, that the session folder
 * passes canCopy for the name, and that it passes hasFlags for the role names. Only after all four
 * checks does it call createFolder on the user store. Every outcome writes one numbered line and
 * returns true.
 */
package app.nntp.command;

import app.store.ListenerList;

import mailstore.LineWriter;
import mailstore.Request;
import mailstore.Session;

import java.io.IOException;

import net.jalriro.ServerException;

/**
 * Creates a new account.  The name and at least one role are
 * required; password and email are optional.
 */
public class AddUserCommand extends CommandBase {
  private static final String PASSWORD_KEY = "password";
  private static final String EMAIL_KEY = "email";
  private static final String ROLE_KEY = "role";
  
  public boolean execute(Session session, Request request, LineWriter output) throws IOException, ServerException {
    String name = request.readArgument();
    String password = "";
    String email = "";
    ListenerList roles = new ListenerList();
    
    // Reads keyword and argument pairs until END. A repeated password or email keeps the
    // last value, and each role keyword adds one role.
    while (true) {
      request.advance();
      
      if (request.getTokenType().equals(Request.END)) {
        break;
      }
      String keyword = request.readWord();
      
      if (keyword.equals(PASSWORD_KEY)) {
        password = request.readArgument();
        
      } else if (keyword.equals(EMAIL_KEY)) {
        email = request.readArgument();
        
      } else if (keyword.equals(ROLE_KEY)) {
        roles.addElement(request.readArgument());
        
      } else {
        // The unknown word is pushed back onto the request before the error line is written, and
        // no account is created.
        request.pushBack();
        String message = new StringBuffer()
               .append("invalid command: ")
               .append(keyword)
               .toString();
        output.writeNumberedLine(RESPONSE_INVALID_ARGUMENT, message);
        return true;
      }
    }
    if (name.length() == 0) {
      output.writeNumberedLine(RESPONSE_INVALID_ARGUMENT, "name required");
      return true;
      
    } else if (roles.size() == 0) {
      output.writeNumberedLine(RESPONSE_INVALID_ARGUMENT, "ROLE required");
      return true;
      
    } else if (!session.getFolder().canCopy(name)) {
      output.writeNumberedLine(RESPONSE_DENIED, "permission denied");
      return true;
      
    } else {
      // The collected roles become one array, so the same names are both checked against the
      // folder and stored with the account.
      String[] roleNames = roles.toStringArray();
      
      if (!session.getFolder().hasFlags(roleNames)) {
        output.writeNumberedLine(RESPONSE_DENIED, "permission denied");
        return true;
      }
      
      session.getUserStore().createFolder(name, password, email, roleNames);
      output.writeNumberedLine(RESPONSE_SUCCESS, "operation successful");
      return true;
    }
  }
}
