/*
 * Accepts a request whose next word is "reader" and answers it with the 200 welcome line; any
 * other word returns false without writing. sendWelcome is public and static, so other code can
 * send the same greeting for a session.
 */
package app.nntp.command;

import mailstore.LineWriter;
import mailstore.Request;
import mailstore.Session;

import java.io.IOException;

import net.jalriro.ServerException;

public class ReaderCommand extends CommandBase
{
    private static final String READER_NAME =
        "reader";

    private static final boolean ALLOW_ANY =
        true;

    public ReaderCommand()
    {
        super(false);
    }

    public boolean execute(Session session, Request request, LineWriter out)
        throws IOException, ServerException
    {
        if (request.readWord().equals(READER_NAME))
        {
            sendWelcome(session, out);
            return true;
        }

        return false;
    }

    public static void sendWelcome(Session session, LineWriter out)
        throws IOException, ServerException
    {
        session.getFolder();

        out.writeNumberedLine(200, "Welcome to CoffeeLink News Server http://www.vendor.example");
    }
}
