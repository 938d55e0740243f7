package app.nntp.command;

import mailstore.LineWriter;
import mailstore.Request;
import mailstore.Session;

import java.io.IOException;

import net.jalriro.ServerException;

/**
 * Retrieve a role definition.
 */
public class RoleDefinitionCommand extends CommandBase
{
  public boolean execute(Session session, Request request, LineWriter writer)
          throws IOException, ServerException
  {
    if (!session.getFolder().canExpunge())
    {
      writer.writeNumberedLine(RESPONSE_DENIED, "permission denied");
      return true;
    }

    String name = request.readArgument();

    if (!session.getFolder().canList(name))
    {
      writer.writeNumberedLine(RESPONSE_DENIED, "permission denied");
      return true;
    }

    String[] lines = session.getRoleStore().getRoleDefinition(name);
    // Null, not an empty array, marks an unknown role. An empty array yields a 281 reply with only
    // the terminator.
    if (lines == null)
    {
      writer.writeNumberedLine(
              RESPONSE_UNKNOWN_NAME, "unknown role: " + name);
      return true;
    }

    writer.writeNumberedLine(
            RESPONSE_DEFINITION_FOLLOWS, "role definition follows");
    writer.writeDotStuffedLines(lines);
    writer.writeTerminator();
    return true;
  }
}
