/*
 * Handles the two-step AUTHINFO login. USER stores the name in the session and answers 381; PASS
 * then hands the password to session.login for that stored name. The order matters: a PASS before
 * any USER gets 482.
 */
package app.nntp.command;

import mailstore.AccessDeniedException;
import mailstore.LineWriter;
import mailstore.Request;
import mailstore.Session;

import java.io.IOException;

import net.jalriro.ServerException;

/**
 * Logs in: <tt>AUTHINFO USER name</tt> (381), then <tt>AUTHINFO PASS
 * password</tt> (281, or 481 for a wrong name or password; 482 without
 * a name).
 */
public class AuthInfoCommand extends CommandBase {

  public AuthInfoCommand() {
    super(false);
  }

  public boolean execute(Session session, Request request, LineWriter output) throws IOException, ServerException {
    String keyword = request.readWord();
    String value = request.readArgument();

    if (keyword.equals("user")) {
      // A later USER replaces the stored name, so PASS always checks against the most recent one.
      session.setUserName(value);
      output.writeNumberedLine(381, "more authentication information required");

    } else if (!keyword.equals("pass")) {
      // Any other keyword writes no reply and returns false.
      return false;

    } else if (session.getUserName() == null) {
      output.writeNumberedLine(482, "authentication commands issued out of sequence");

    } else {
      try {
        session.login(value);
        output.writeNumberedLine(281, "authentication accepted");
      } catch (AccessDeniedException e) {
        // Only a refused login becomes 481; other exceptions from login propagate.
        output.writeNumberedLine(481, "authentication rejected");
      }
    }
    return true;
  }
}
