/*
 * Moves the session's current article back to an earlier article in the selected group and replies
 * 223 with its number and message-id. With no group selected it replies 412. When findArticle
 * finds nothing or the store returns no message, it sends noArticleCode and noArticleMessage. A
 * message the folder does not allow gets sendAccessError. Every path returns true.
 */
package app.nntp.command;

import mailstore.LineWriter;
import mailstore.Mailbox;
import mailstore.Message;
import mailstore.Request;
import mailstore.Session;

import java.io.IOException;

import net.jalriro.ServerException;

public class LastArticleCommand extends CommandBase
{
    /**
     * These fields are protected, so a subclass can reuse execute with its own failure code and
     * text.
     */
    protected int noArticleCode =
        422;

    protected String noArticleMessage =
        "no previous article in this group";

    public boolean execute(Session session, Request request, LineWriter out)
        throws IOException, ServerException
    {
        Mailbox mailbox =
            session.getCurrentGroup();

        if (mailbox == null)
        {
            out.writeNumberedLine(412, "no news group selected");
            return true;
        }

        long number =
            findArticle(session, mailbox);

        if (number < 0)
        {
            out.writeNumberedLine(noArticleCode, noArticleMessage);
            return true;
        }

        Message message =
            mailbox.getMessage(number);

        if (message == null)
        {
            out.writeNumberedLine(noArticleCode, noArticleMessage);
            return true;
        }

        if (!session.getFolder().anyItemAllowed(message))
        {
            sendAccessError(session, out);
            return true;
        }

        // Set only after the access check, so a missing or refused article leaves the pointer
        // unchanged.
        session.setCurrentArticle(number);

        StringBuffer response =
            new StringBuffer();

        response.append(number);
        response.append(" ");
        response.append(message.getHeader("message-id"));
        response.append(" article retrieved - request text separately");

        out.writeNumberedLine(223, response.toString());
        return true;
    }

    /**
     * Walks down from the current article to the group's sequence value and returns the first
     * number for which hasArticle holds, or -1.
     */
    protected long findArticle(Session session, Mailbox mailbox)
        throws ServerException
    {
        long current =
            session.getCurrentArticle();

        // Starts one below the current article and includes the low number: current 10 with low 7
        // checks 9, 8 and 7, while current 7 with low 7 checks nothing.
        for (long i = current - 1; i >= mailbox.getLowNumber(); i--)
        {
            if (mailbox.hasArticle(i))
                return i;
        }

        return -1;
    }
}
