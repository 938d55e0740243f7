/*
 * Serves one client connection. It sends the welcome, then reads one line at a time and looks up
 * the handler for its first word in a table filled through registerHandler. Commands needing login
 * get 480 until the session is authenticated, and a false result gets 501. Fifty unrecognised
 * lines in a row end the session, as do socket errors and the EOFException that QuitCommand throws
 * after its reply. The connection is closed on every exit.
 */
package app.nntp.command;

import mailstore.LineWriter;
import mailstore.Request;
import mailstore.Session;
import mailstore.StoreSession;

import logging.LogLevel;
import logging.Logger2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.SocketException;
import java.util.Hashtable;

import net.jalriro.Connection;
import net.jalriro.ConnectionHandler;
import net.jalriro.ServerException;

public class NntpConnectionHandler implements ConnectionHandler
{
  /**
   * Maps command words, as read by readWord, to handlers. Registering the same word again replaces
   * the earlier handler.
   */
  private Hashtable handlers = new Hashtable();
  /**
   * Given to every Session this handler creates, so it must be set before handle is called.
   */
  private StoreSession newsServer;

  public void registerHandler(String command, CommandBase handler)
  {
    handlers.put(command, handler);
  }

  public StoreSession getNewsServer()
  {
    return newsServer;
  }

  public void handle(Connection connection)
          throws IOException, ServerException
  {
    String command = "";
    Session session;
    Request request;
    LineWriter writer;
    int unknownCommands = 0;

    session = new Session(connection, newsServer);
    request = new Request(
            new BufferedInputStream(connection.getInputStream()));

    writer = new LineWriter(
            new BufferedOutputStream(connection.getOutputStream()));

    try
    {
      ReaderCommand.sendWelcome(session, writer);
      writer.flush();

      session.getServer().getConfig().getSettings();

      for (; ;)
      {
        // Only unmatched words raise the counter and any known command resets it to 0, so 50
        // consecutive misses end the connection.
        if (unknownCommands == 50)
        {
          writer.writeNumberedLine(
                  501, "Goodbye.  We don't seem to speak the same language.");
          writer.flush();
          break;
        }

        request.advance();
        command = request.readWord();

        long startTime = System.currentTimeMillis();
        try
        {
          CommandBase handler = (CommandBase)handlers.get(command);
          if (handler == null)
          {
            // A blank line gets no reply but still counts toward the 50-miss limit.
            if (command.length() > 0)
            {
              String message = "Sorry, '" + command + "' not recognized";
              writer.writeNumberedLine(501, message);

              Logger2.getInstance().log(
                      LogLevel.NOTICE, "501 " + message);
            }
            unknownCommands++;
          }
          else
          {
            // Commands built with super(false), such as HelpCommand, QuitCommand and
            // ServerTimeCommand, run without login.
            if (!handler.requiresAuth() || session.isAuthenticated())
            {
              if (!handler.execute(session, request, writer))
              {
                String message = "Invalid '" + command + "' command";
                writer.writeNumberedLine(501, message);
                Logger2.getInstance().log(
                        LogLevel.NOTICE, "501 " + message);
              }
            }
            else
            {
              writer.writeNumberedLine(480, "authentication required");
            }
            // Reset even when the command was refused with 480 or 501, since the word itself was
            // recognised.
            unknownCommands = 0;
          }
          writer.flush();
        }
        finally
        {
          // In finally, so timing is also logged for commands that throw, including QUIT's
          // EOFException.
          long endTime = System.currentTimeMillis();
          if (Logger2.getInstance().isLoggable(LogLevel.INFO))
          {
            Logger2.getInstance().log(LogLevel.INFO,
                    "Command ''{0}'' completed in {1} milliseconds for user {2}",
                    new Object[]{command,
                            new Long(endTime - startTime),
                            session.getFolder().getLabel(),
                    });
          }
        }
      }
    }
    catch (SocketException socketException)
    {
      Logger2.getInstance().log(LogLevel.NOTICE, socketException.toString());
      try
      {
        // The write may fail on the broken socket, and its exception is swallowed so the close in
        // finally still runs.
        writer.writeNumberedLine(503, "Socket error or timeout - goodbye.");
      }
      catch (Exception exc)
      {
        // the connection is already broken
      }
    }
    catch (EOFException eofException)
    {
    }
    finally
    {
      connection.close();
    }
  }

  public void setNewsServer(StoreSession newsServer)
  {
    this.newsServer = newsServer;
  }
}
