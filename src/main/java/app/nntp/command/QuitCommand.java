package app.nntp.command;

import mailstore.LineWriter;
import mailstore.Request;
import mailstore.Session;

import java.io.EOFException;
import java.io.IOException;

import net.jalriro.ServerException;

/**
 * This command terminates the connection.  The response code 205 is returned
 * before the connection is closed.
 */
public class QuitCommand extends CommandBase
{
  /**
   * No authentication is needed, so a client can always quit.
   */
  public QuitCommand()
  {
    super(false);
  }

  /**
   * close the connection
   *
   * @param session mailstore session
   * @param request client request
   * @param writer  response output writer
   * @return true on successful processing
   * @throws ServerException    if a mailstore error occurs
   * @throws EOFException       when the connection is closed
   * @throws java.io.IOException for socket I/O errors
   */
  public boolean execute(Session session, Request request, LineWriter writer)
          throws IOException, ServerException
  {
    // Flush now, because the exception below skips the handler's own flush.
    writer.writeNumberedLine(205, "bye bye");
    writer.flush();
    // The connection handler ends the session quietly on EOFException and closes the socket.
    throw new EOFException();
  }
}
