package app.nntp.command;

import mailstore.Folder;
import mailstore.LineWriter;
import mailstore.Mailbox;
import mailstore.Message;
import mailstore.Request;
import mailstore.Session;

import java.io.IOException;

import net.jalriro.ServerException;

/**
 * The LIST command is used to obtain various bits of information about the news
 * service, and information about the discussion groups for which information
 * can be retrieved.  The command takes the form:
 * <p/>
 * <tt>LIST keyword</tt>
 * <p/>
 * The keyword indicates the information to be listed.  If no keyword is
 * present, the "active" format is used.  An unrecognized keyword is rejected.
 * <p/>
 * A LIST ACTIVE command retrieves the list of valid newsgroups and associated
 * information, followed by the posting status:
 * <p/>
 * <tt>y  Posting is allowed.</tt>
 * <p/>
 * <tt>n  Posting is not permitted.</tt>
 * <p/>
 * A LIST ACTIVE.TIMES command returns a list of newsgroups, in the format:
 * <p/>
 * <tt>groupname  <space> timestamp <space> attribution</tt>
 * <p/>
 * A LIST DISTRIB.PATS command retrieves the distribution patterns of this
 * server.
 * <p/>
 * A LIST DISTRIBUTIONS command retrieves a list of recognized distributions.
 * <p/>
 * A LIST EXTENSIONS command retrieves a list of extensions supported by the
 * server, one extension per line.
 * <p/>
 * A LIST NEWSGROUPS command retrieves a description of newsgroups, one per
 * line, in the form:
 * <p/>
 * <tt>groupname <space> description</tt>
 * <p/>
 * A LIST OVERVIEW.FMT command retrieves information about the format of the
 * lines returned by the OVER command.
 */
public class ListCommand extends CommandBase
{
  /**
   * Keywords are compared with equals, so only these exact lower-case spellings are recognised.
   */
  private static final String subscriptionsKeyword = "subscriptions";
  private static final String newsgroupsKeyword = "newsgroups";
  private static final String overviewFmtKeyword = "overview.fmt";
  private static final String extensionsKeyword = "extensions";
  private static final String distribPatsKeyword = "distrib.pats";
  private static final String distributionsKeyword = "distributions";
  private static final String activeTimesKeyword = "active.times";
  private static final String activeKeyword = "active";

  private static final boolean enabled = true;

  /**
   * Handles LIST ACTIVE with an optional glob pattern. With no pattern every mailbox is listed,
   * the same as a bare LIST.
   */
  public boolean listActive(Session session, Request request, LineWriter writer)
          throws IOException, ServerException
  {
    // The pattern is the word after the keyword. An empty word means no pattern was given.
    String patternString = request.readWord();
    if (patternString.length() == 0)
    {
      return listSubscriptions(session, request, writer, null);
    }

    return listSubscriptions(session, request, writer,
                             new GlobMatcher(patternString));
  }

  /**
   * Lists the newsgroups matching the optional pattern of the request.
   *
   * @param session mailstore session
   * @param request client request
   * @param writer  response output writer
   * @return true on successful processing
   * @throws ServerException if an error occurs
   * @throws IOException     for socket I/O errors
   */
  public boolean listActiveTimes(
          Session session, Request request, LineWriter writer)
          throws IOException, ServerException
  {
    // The same flow as listSubscriptions, but each line carries the size and sender instead of the
    // article numbers and posting status.
    Folder folder = session.getFolder();
    Mailbox[] boxes = session.getStore().listRootItems();

    GlobMatcher filter = null;
    String pattern = request.readWord();
    if (pattern.length() > 0)
      filter = new GlobMatcher(pattern);

    // Matching mailboxes are written between this 215 line and the terminator. An empty store
    // still gets both lines.
    writer.writeNumberedLine(215, "list of newsgroups follows");

    for (int i = 0; i < boxes.length; i++)
    {
      Mailbox box = boxes[i];

      if (matchesFilter(filter, box, folder))
      {
        StringBuffer line = new StringBuffer();
        line.append(box.getName());
        line.append(" ");
        line.append(box.getCreationTime());
        line.append(" ");
        line.append(box.getEmail());
        writer.writeLine(line.toString());
      }
    }
    writer.writeTerminator();
    return true;
  }

  /**
   * Fixed reply: a single "local" distribution that applies to every group.
   */
  public boolean listDistribPats(
          Session session, Request request, LineWriter writer)
          throws IOException, ServerException
  {
    writer.writeNumberedLine(215, "information follows");
    writer.writeLine("1:*:local");
    writer.writeTerminator();
    return true;
  }

  public boolean listDistributions(
          Session session, Request request, LineWriter writer)
          throws IOException, ServerException
  {
    writer.writeNumberedLine(215, "information follows");
    writer.writeLine("local:To this news server only.");
    writer.writeTerminator();
    return true;
  }

  /**
   * Dispatches on the first word. Returning false makes the connection handler reply 501 "Invalid
   * 'LIST' command".
   */
  public boolean execute(Session session, Request request, LineWriter writer)
          throws IOException, ServerException
  {
    String keyword = request.readWord();
    // A bare LIST gives the unfiltered active listing.
    if (keyword.length() == 0)
    {
      return listSubscriptions(session, request, writer, null);
    }

    if (keyword.equals(activeKeyword))
    {
      return listActive(session, request, writer);
    }
    else if (keyword.equals(activeTimesKeyword))
    {
      return listActiveTimes(session, request, writer);
    }
    else if (keyword.equals(distribPatsKeyword))
    {
      return listDistribPats(session, request, writer);
    }
    else if (keyword.equals(distributionsKeyword))
    {
      return listDistributions(session, request, writer);
    }
    else if (keyword.equals(extensionsKeyword))
    {
      return listExtensions(session, request, writer);
    }
    else if (keyword.equals(newsgroupsKeyword))
    {
      return listNewsgroups(session, request, writer);
    }
    else if (keyword.equals(overviewFmtKeyword))
    {
      return listOverviewFmt(session, request, writer);
    }
    else if (keyword.equals(subscriptionsKeyword))
    {
      return listSubscriptions(session, request, writer, null);
    }
    else
    {
      return false;
    }
  }

  /**
   * Unlike the other listings this one opens with 202. Each extension name is sent with a leading
   * space.
   */
  public boolean listExtensions(
          Session session, Request request, LineWriter writer)
          throws IOException, ServerException
  {
    writer.writeNumberedLine(202, "list of extensions follows");
    writer.writeLine(" LISTGROUP");
    writer.writeLine(" AUTHINFO");
    writer.writeLine(" OVER");
    writer.writeLine(" PAT");
    writer.writeTerminator();
    return true;
  }

  /**
   * A null filter accepts everything. Only the group's name, which is the first column of every
   * listing, is matched. Groups the folder may not see are left out, as GROUP refuses them.
   */
  private boolean matchesFilter(
          GlobMatcher filter, Mailbox mailbox, Folder folder)
          throws ServerException
  {
    return (filter == null || filter.matches(mailbox.getName())) &&
           folder.isItemAllowed(mailbox);
  }

  /**
   * A null filter lists all mailboxes the folder may see. Each line is "<name> <high number>
   * <low number> y|n", for example "grp 10 1 y". The trailing flag comes from
   * folder.canAccessItem.
   */
  public boolean listSubscriptions(
          Session session, Request request, LineWriter writer, GlobMatcher filter)
          throws IOException, ServerException
  {
    Folder folder = session.getFolder();
    Mailbox[] boxes = session.getStore().listRootItems();
    writer.writeNumberedLine(215, "list of newsgroups follows");

    for (int i = 0; i < boxes.length; i++)
    {
      Mailbox box = boxes[i];

      if (matchesFilter(filter, box, folder))
      {
        StringBuffer line = new StringBuffer();
        line.append(box.getName());
        line.append(" ");
        line.append(box.getHighNumber());
        line.append(" ");
        line.append(box.getLowNumber());
        line.append(folder.canAccessItem(box) ? " y" : " n");
        writer.writeLine(line.toString());
      }
    }
    writer.writeTerminator();
    return true;
  }

  public boolean listNewsgroups(
          Session session, Request request, LineWriter writer)
          throws IOException, ServerException
  {
    Folder folder = session.getFolder();
    Mailbox[] boxes = session.getStore().listRootItems();

    GlobMatcher filter = null;
    String pattern = request.readWord();
    if (pattern.length() > 0)
      filter = new GlobMatcher(pattern);

    writer.writeNumberedLine(215, "list of newsgroups follows");

    for (int i = 0; i < boxes.length; i++)
    {
      Mailbox box = boxes[i];

      if (matchesFilter(filter, box, folder))
      {
        StringBuffer line = new StringBuffer();
        line.append(box.getName());
        line.append(" ");
        line.append(box.getDescription());
        writer.writeLine(line.toString());
      }
    }
    writer.writeTerminator();
    return true;
  }

  /**
   * Sends the lines of Message.overviewFormat unchanged, in array order.
   */
  public boolean listOverviewFmt(
          Session session, Request request, LineWriter writer)
          throws IOException, ServerException
  {
    writer.writeNumberedLine(215, "information follows");
    String[] fmtLines = Message.overviewFormat;
    for (int i = 0; i < fmtLines.length; i++)
    {
      writer.writeLine(fmtLines[i]);
    }
    writer.writeTerminator();
    return true;
  }
}
