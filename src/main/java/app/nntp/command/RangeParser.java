/*
 * Reads an article range written as "n", "n-" or "n-m", using the session for defaults. Empty text
 * gives the current article for both ends.
 */
package app.nntp.command;

import mailstore.Session;

import net.jalriro.ServerException;

public class RangeParser
{
    private Session session;

    private String text;

    public RangeParser(Session session, String text)
    {
        this.session = session;

        this.text = text;
    }

    public long parseStart()
        throws NumberFormatException
    {
        if (text.length() == 0)
            return session.getCurrentArticle();

        int index =
            text.indexOf("-");

        if (index < 0)
            return Long.parseLong(text);

        return Long.parseLong(text.substring(0, index));
    }

    public long parseEnd()
        throws ServerException, NumberFormatException
    {
        if (text.length() == 0)
            return session.getCurrentArticle();

        int index =
            text.indexOf("-");

        if (index < 0)
            return Long.parseLong(text);

        // A trailing '-' runs to the current group's high number, so "5-" gives start 5 and that
        // high number; this case needs a selected group.
        if (index == (text.length() - 1))
            return session.getCurrentGroup().getHighNumber();

        return Long.parseLong(text.substring(index + 1));
    }
}
