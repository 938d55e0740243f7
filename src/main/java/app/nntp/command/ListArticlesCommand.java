/*
 * Lists article numbers for LISTGROUP. It resolves the named group, or the current group when no
 * name is given, and checks that the folder may see it. It then streams the group's article
 * numbers in batches of 500 until a short batch ends the list.
 */
package app.nntp.command;

import mailstore.LineWriter;
import mailstore.Mailbox;
import mailstore.Request;
import mailstore.Session;

import java.io.IOException;

import net.jalriro.ServerException;

/**
 * <tt>LISTGROUP newsgroup</tt>
 * <tt>211 articles follow</tt>
 * <tt>article</tt>
 * <tt>[...]</tt>
 * <tt>.</tt>
 */
public class ListArticlesCommand extends CommandBase
{
  private static final int batchSize = 500;

  public boolean execute(Session session, Request request, LineWriter writer)
          throws IOException, ServerException
  {
    session.getCurrentGroup();
    String groupName = request.readWord();
    Mailbox box;

    // A missing group gets 411 and a missing current group 412. A group the folder may not see
    // gets 480 or 502 from sendAccessError.
    if (groupName.length() > 0)
    {
      box = session.getStore().getItem(groupName);
      if (box == null)
      {
        writer.writeNumberedLine(411, "No such news group");
        return true;
      }
      if (!session.getFolder().isItemAllowed(box))
      {
        sendAccessError(session, writer);
        return true;
      }
    }
    else
    {
      box = session.getCurrentGroup();
      if (box == null)
      {
        writer.writeNumberedLine(412, "no news group selected");
        return true;
      }
      if (!session.getFolder().isItemAllowed(box))
      {
        sendAccessError(session, writer);
        return true;
      }
    }
    writer.writeNumberedLine(211, "articles follow");

    long temporaryArticleList[] = new long[batchSize];
    // Starting at 1 makes the first pass read temporaryArticleList[0], still zero, so numbers are
    // requested from 1.
    int itemCount = 1;
    // A batch of exactly 500 triggers another read, which may return 0 and end the loop without
    // writing more lines.
    do
    {
      // Each later pass resumes after the last number of the previous full batch: if that batch
      // ended at 742, the next starts at 743.
      itemCount = box.readRange(temporaryArticleList[itemCount - 1] + 1,
              temporaryArticleList, temporaryArticleList.length);
      for (int i = 0; i < itemCount; i++)
      {
        writer.writeLine(String.valueOf(temporaryArticleList[i]));
      }
    }
    while (itemCount == temporaryArticleList.length);

    writer.writeTerminator();
    return true;
  }
}
