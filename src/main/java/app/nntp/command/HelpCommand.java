/*
 * Answers with a fixed 100 reply, one line saying no help is available, and the terminator. It
 * passes false to the base constructor, so it runs before login.
 */
package app.nntp.command;

import mailstore.LineWriter;
import mailstore.Request;
import mailstore.Session;

import java.io.IOException;

import net.jalriro.ServerException;

/**
 * List usage information for server commands.
 */
public class HelpCommand extends CommandBase
{
  public HelpCommand()
  {
    super(false);
  }

  public boolean execute(Session session, Request request, LineWriter writer)
          throws IOException, ServerException
  {
    writer.writeNumberedLine(100, "help text follows");
    writer.writeLine("no help available");
    writer.writeTerminator();
    return true;
  }
}
