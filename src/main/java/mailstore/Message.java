package mailstore;

import net.jalriro.ServerException;

/**
 * A Message is one news article: its text, its id and the
 * mailboxes (newsgroups) it is filed in.
 */
public interface Message
{
    /**
     * The header lines of the overview format, in order, as LIST
     * OVERVIEW.FMT sends them.
     */
    public static final String[] overviewFormat = {
        "Subject:",
        "From:",
        "Date:",
        "Message-ID:",
        "References:",
        "Bytes:",
        "Lines:",
    };


    /**
     * Method getHeader returns the value of the named header, or
     * null if the message has none. Names are matched without case.
     */
    public String getHeader(String name) throws ServerException;


    /**
     * Method getMailboxes returns the mailboxes the message is
     * filed in.
     */
    public Mailbox[] getMailboxes() throws ServerException;


    /**
     * Method ls lists the items of the message, its mailboxes.
     */
    public Mailbox[] ls() throws ServerException;


    /**
     * Method getMessageId returns the message's id, such as
     * "&lt;1@host&gt;".
     */
    public String getMessageId() throws ServerException;


    /**
     * Method setText sets the article: header lines, an empty line
     * and the body, lines ending in CRLF. The id is read from its
     * Message-ID header.
     */
    public void setText(String text) throws ServerException;
}
