/*
 * For an authenticated session, sets the server's low port, high port and address from three
 * request arguments. Both numbers are parsed before the write lock is taken, so a bad value
 * replies with invalid-argument and returns false without touching the settings. An
 * UnknownHostException raised in the try block gets the same code with a hostname message, also
 * returning false.
 */
package app.nntp.command;

import errors.ServerSettings;

import mailstore.LineWriter;
import mailstore.Request;
import mailstore.Session;

import java.io.IOException;
import java.net.UnknownHostException;

import net.jalriro.ServerException;

public class PortSettingsCommand extends AuthenticatedCommand
{
    protected boolean executeAuthenticated(Session session, Request request, LineWriter out)
        throws IOException, ServerException
    {
        try
        {
            String minStr =
                request.readArgument();

            String maxStr =
                request.readArgument();

            String addressStr =
                request.readArgument();

            // An empty second argument makes the range one port, so min "119" gives low and high
            // 119; an empty first argument fails parseInt and gets the invalid-integer reply.
            if (maxStr.length() == 0)
                maxStr = minStr;

            int min =
                Integer.parseInt(minStr);

            int max =
                Integer.parseInt(maxStr);

            session.getLock().lockWrite();
            try
            {
                ServerSettings settings =
                    session.getServer().getConfig().getSettings();

                settings.setAddress(addressStr);
                settings.setLowPort(min);
                settings.setHighPort(max);
            }
            finally
            {
                // Released in finally, so a failing setter cannot leave the write lock held.
                session.getLock().unlockWrite();
            }

            out.writeNumberedLine(RESPONSE_SUCCESS, "ports changed");
        }
        catch (NumberFormatException e)
        {
            out.writeNumberedLine(RESPONSE_INVALID_ARGUMENT, "invalid integer value");
            return false;
        }
        catch (UnknownHostException e)
        {
            out.writeNumberedLine(RESPONSE_INVALID_ARGUMENT, "invalid hostname/address");
            return false;
        }

        return true;
    }
}
