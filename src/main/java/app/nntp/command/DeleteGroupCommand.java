/*
 * Deletes the news group named by the request's next word from the session's store. An unknown
 * name gets the unknown-name reply, and a group the session's folder may not delete gets the
 * denied reply; neither case touches the store. Every path returns true, and the success reply is
 * written only after deleteItem returns.
 */
package app.nntp.command;

import mailstore.Folder;
import mailstore.LineWriter;
import mailstore.Mailbox;
import mailstore.Request;
import mailstore.Session;

import java.io.IOException;

import net.jalriro.ServerException;

public class DeleteGroupCommand extends CommandBase
{
    public boolean execute(Session session, Request request, LineWriter out)
        throws IOException, ServerException
    {
        String name =
            request.readWord();

        Mailbox mailbox =
            session.getStore().getItem(name);

        if (mailbox == null)
        {
            out.writeNumberedLine(RESPONSE_UNKNOWN_NAME, "unknown group " + name);
            return true;
        }

        Folder folder =
            session.getFolder();

        if (!folder.canDeleteItem(mailbox))
        {
            out.writeNumberedLine(RESPONSE_DENIED, "permission denied");
            return true;
        }

        session.getStore().deleteItem(folder, name);
        out.writeNumberedLine(RESPONSE_SUCCESS, "operation successful");

        return true;
    }
}
