/*
 * Lists the groups the store returns for a date taken from the rest of the request line. execute
 * parses the date with DateParser and passes it to listGroups, which writes code 231, one line per
 * group the session's folder allows, and a terminator. main prints each argument together with the
 * Date that DateParser makes of it.
 */
package app.nntp.command;

import mailstore.AccessRights;
import mailstore.LineWriter;
import mailstore.Mailbox;
import mailstore.Request;
import mailstore.Session;

import java.io.IOException;
import java.util.Date;

import net.jalriro.ServerException;

public class ListGroupsCommand extends CommandBase
{
    public boolean execute(Session session, Request request, LineWriter out)
        throws IOException, ServerException
    {
        String text =
            request.getRemainder();

        // An empty remainder returns false before any reply is written.
        if (text.length() == 0)
            return false;

        Date date =
            DateParser.parseDate(text);

        return listGroups(session, request, out, date);
    }

    public boolean listGroups(Session session, Request request, LineWriter out, Date date)
        throws IOException, ServerException
    {
        AccessRights access =
            session.getFolder();

        Mailbox[] groups =
            session.getStore().listItemsSince(date);

        out.writeNumberedLine(231, "list of newsgroups follows");

        for (int i = 0; i < groups.length; i++)
        {
            Mailbox group =
                groups[i];

            // Groups the folder does not allow are left out entirely rather than shown with an 'n'
            // flag.
            if (access.isItemAllowed(group))
            {
                StringBuffer buf =
                    new StringBuffer();

                // Each line holds the name, high and low article numbers and access flag,
                // separated by single spaces.
                buf.append(group.getName());
                buf.append(" ");
                buf.append(group.getHighNumber());
                buf.append(" ");
                buf.append(group.getLowNumber());

                // The flag is " y" when canAccessItem holds and " n" otherwise; a group g with
                // high 42 and low 3 gives "g 42 3 y".
                buf.append(access.canAccessItem(group) ?
                    " y" : " n");

                out.writeLine(buf.toString());
            }
        }

        out.writeTerminator();
        return true;
    }

    public static void main(String[] args)
    {
        try
        {
            for (int i = 0; i < args.length; i++)
            {
                System.out.print(args[i]);
                System.out.print(": ");
                System.out.println(DateParser.parseDate(args[i]).toString());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
