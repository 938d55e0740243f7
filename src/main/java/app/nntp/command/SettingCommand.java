/*
 * Base for authenticated commands that report one integer setting by name. Under the session's
 * read lock, it looks the name up in the server settings and replies success with the token's int
 * value. When no token is found, it replies with the default passed to the constructor. The lock
 * is released in finally.
 */
package app.nntp.command;

import app.parse.Token;

import mailstore.LineWriter;
import mailstore.Request;
import mailstore.Session;

import java.io.IOException;

import net.jalriro.ServerException;

public abstract class SettingCommand extends AuthenticatedCommand
{
    private String settingName;

    private int defaultValue;

    protected SettingCommand(String settingName, int defaultValue)
    {
        this.settingName =
            settingName;

        this.defaultValue =
            defaultValue;
    }

    protected boolean executeAuthenticated(Session session, Request request, LineWriter out)
        throws IOException, ServerException
    {
        session.getLock().lockRead();
        try
        {
            Token token =
                session.getServer().getConfig().getSettings().findSetting(settingName);

            out.writeNumberedLine(RESPONSE_SUCCESS, 
                String.valueOf(token == null ? defaultValue :
                                               token.getIntValue()));
        }
        finally
        {
            session.getLock().unlockRead();
        }

        return true;
    }
}
