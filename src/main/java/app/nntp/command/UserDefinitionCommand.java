/*
 * Returns a stored user's definition as a dot-stuffed 281 reply when the folder's canSubscribe
 * permits the name. It replies 502 otherwise and 481 when the user store has no entry. Every path
 * returns true, so the handler never adds a 501.
 */
package app.nntp.command;

import mailstore.LineWriter;
import mailstore.Request;
import mailstore.Session;

import java.io.IOException;

import net.jalriro.ServerException;

/**
 * Retrieve a user definition.
 */
public class UserDefinitionCommand extends CommandBase
{
  public boolean execute(Session session, Request request, LineWriter writer)
          throws IOException, ServerException
  {
    String name = request.readArgument();

    if (!session.getFolder().canSubscribe(name))
    {
      writer.writeNumberedLine(RESPONSE_DENIED, "permission denied");
      return true;
    }

    String[] fields = session.getUserStore().getUserDefinition(name);
    // Null, not an empty array, signals an unknown user.
    if (fields == null)
    {
      writer.writeNumberedLine(
              RESPONSE_UNKNOWN_NAME, "unknown user: " + name);
      return true;
    }

    writer.writeNumberedLine(
            RESPONSE_DEFINITION_FOLLOWS, "user definition follows");
    writer.writeDotStuffedLines(fields);
    writer.writeTerminator();
    return true;
  }
}
