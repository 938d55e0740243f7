/*
 * Replies 111 with the current GMT time as fourteen digits, from year down to seconds, and runs
 * without login.
 */
package app.nntp.command;

import mailstore.LineWriter;
import mailstore.Request;
import mailstore.Session;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import net.jalriro.ServerException;

/**
 * Responds with server time.
 */
public class ServerTimeCommand extends CommandBase
{
  public ServerTimeCommand()
  {
    super(false);
  }

  public boolean execute(Session session, Request request, LineWriter writer)
          throws IOException, ServerException
  {
    Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
    SimpleDateFormat date = new SimpleDateFormat("yyyyMMddHHmmss");
    // A new formatter uses the JVM's default zone, so it is set to the calendar's GMT zone or
    // local time would be sent.
    date.setTimeZone(cal.getTimeZone());
    writer.writeNumberedLine(111, date.format(cal.getTime()));
    return true;
  }
}
