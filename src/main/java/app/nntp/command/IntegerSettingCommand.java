/*
 * Lets a subclass change one named integer server setting after login, given the setting name, an
 * inclusive range and a success message. executeAuthenticated parses one word and range-checks it.
 * It then writes the setting between a disconnect and a commit of the store session.
 */
package app.nntp.command;

import app.parse.Token;

import mailstore.LineWriter;
import mailstore.Request;
import mailstore.Session;

import java.io.IOException;

import net.jalriro.ServerException;

public abstract class IntegerSettingCommand extends AuthenticatedCommand
{
  private int minValue, maxValue;
  private String settingName;
  private String successMessage;

  protected IntegerSettingCommand(int min, int max, String setting,
                                  String successMessage)
  {
    minValue = min;
    maxValue = max;
    settingName = setting;
    this.successMessage = successMessage;
  }

  protected boolean executeAuthenticated(Session session, Request request,
                                         LineWriter writer)
          throws IOException, ServerException
  {
    try
    {
      int value = Integer.parseInt(request.readWord());
      // Bounds are inclusive: with min 1 and max 10, both 1 and 10 pass, while 0 and 11 get 580.
      // Returning false also makes the handler add a 501 line.
      if (value < minValue || value > maxValue)
      {
        writer.writeNumberedLine(RESPONSE_INVALID_ARGUMENT,
                "invalid integer value");
        return false;
      }
      session.getStoreSession().disconnect();
      try
      {
        session.getServer().getConfig().getSettings().setSetting(settingName,
                Token.newInteger(value));
      }
      finally
      {
        // In finally, so the commit still runs when setSetting throws.
        session.getStoreSession().commit();
      }
      writer.writeNumberedLine(RESPONSE_SUCCESS, successMessage);
      return true;
    }
    catch (NumberFormatException nfe)
    {
      // An empty or non-numeric word, or one outside int range, lands here and gets the same reply
      // as an out-of-range value.
      writer.writeNumberedLine(RESPONSE_INVALID_ARGUMENT,
              "invalid integer value");
      return false;
    }
  }
}
