/*
 * For admin folders only, lists the folder names from the session's user store; every other folder
 * gets the denied reply. The names are written dot-stuffed after code 281 and closed with a
 * terminator, and the command always returns true.
 */
package app.nntp.command;

import mailstore.LineWriter;
import mailstore.Request;
import mailstore.Session;

import java.io.IOException;

import net.jalriro.ServerException;

public class ListUsersCommand extends CommandBase
{
    public boolean execute(Session session, Request request, LineWriter out)
        throws IOException, ServerException
    {

        if (!session.getFolder().isAdmin())
        {
            out.writeNumberedLine(RESPONSE_DENIED, "permission denied");
            return true;
        }

        out.writeNumberedLine(281, "user names follow");
        out.writeDotStuffedLines(
            session.getUserStore().listAllFolders());
        out.writeTerminator();
        return true;
    }
}
