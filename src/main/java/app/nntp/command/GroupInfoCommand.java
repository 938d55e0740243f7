/*
 * Replies with one group's definition, where the group is named by the request's next word. A
 * group that is missing from the store and one that the session's folder does not allow get the
 * same unknown-group reply, so the two cases look alike. Otherwise EMAIL and DESCRIPTION lines
 * follow the status line, and a terminator ends them.
 */
package app.nntp.command;

import mailstore.LineWriter;
import mailstore.Mailbox;
import mailstore.Request;
import mailstore.Session;

import java.io.IOException;

import net.jalriro.ServerException;

public class GroupInfoCommand extends CommandBase
{
    public GroupInfoCommand()
    {
    }

    public boolean execute(Session session, Request request, LineWriter out)
        throws IOException, ServerException
    {
        String name =
            request.readWord();

        Mailbox mailbox =
            session.getStore().getItem(name);

        if ((mailbox == null) ||
            (!session.getFolder().isItemAllowed(mailbox)))
        {
            out.writeNumberedLine(RESPONSE_UNKNOWN_NAME, "unknown group " + name);
            return true;
        }

        out.writeNumberedLine(RESPONSE_DEFINITION_FOLLOWS, "group definition follows");
        out.writeLine("EMAIL " + mailbox.getEmail());
        out.writeLine("DESCRIPTION " + mailbox.getDescription());
        out.writeTerminator();

        return true;
    }
}
