/*
 * Parses a group name and optional keyword clauses, then checks write permission and a
 * license-level cap on new groups. It then either updates the existing group's attributes or adds
 * a new group to the store. checkCreatePermission is public and static and needs no request, only
 * the session, folder, name and whether the group is new.
 */
package app.nntp.command;

import mailstore.Folder;
import mailstore.LineWriter;
import mailstore.Mailbox;
import mailstore.Request;
import mailstore.Session;

import logging.LogLevel;
import logging.Logger2;

import java.io.IOException;

import net.jalriro.ServerException;

/**
 * This command creates a newsgroup, or updates the attributes of an existing
 * one.  The arguments take the form:
 * <tt>name [DESCRIPTION description] [EMAIL email address]</tt>
 */
public class CreateNewsgroupCommand extends CommandBase
{
  private static final String descriptionKeyword = "description";
  private static final String emailKeyword = "email";

  /**
   * Returns false when the folder may not write the name, and for an existing group that is the
   * only check. For a new group the license level sets the cap: level 1 allows 2 root groups,
   * level 2 allows 3, level 3 has no cap, and any other level allows none.
   */
  public static boolean checkCreatePermission(
          Session session, Folder folder, String name, boolean isNewBox)
          throws ServerException
  {
    if (!folder.canWrite(name))
    {
      Logger2.getInstance().log(
              LogLevel.ERROR,
              "user {0} not authoized to create news groups",
              new Object[]{folder.getOwner()});
      return false;
    }
    if (!isNewBox)
    {
      return true;
    }

    // the license level limits the number of news groups
    switch (session.getServer().getConfig().getLicenseLevel())
    {
      case 1:
        return checkNewsgroupLimit(session, "EVALUATION", 2);

      case 2:
        return checkNewsgroupLimit(session, "UNREGISTERED", 3);

      case 3:
        return true;

      default:
        return checkNewsgroupLimit(session, "UNLICENSED", 0);
    }
  }

  public boolean execute(Session session, Request request, LineWriter writer)
          throws IOException, ServerException
  {
    String name = request.readWord();

    String email = "";
    String description = "";

    // Each pass reads one keyword and its argument. An absent clause keeps its empty-string
    // default, and a repeated clause overwrites the earlier value.
    for (; ;)
    {
      request.advance();

      if (request.getTokenType().equals(Request.END))
      {
        break;
      }

      String keyword = request.readWord();

      if (keyword.equals(descriptionKeyword))
      {
        description = request.readArgument();
      }
      else if (keyword.equals(emailKeyword))
      {
        email = request.readArgument();
      }
      else
      {
        // An unknown keyword is answered with 580, and returning true keeps the handler from
        // sending a 501 as well.
        request.pushBack();
        writer.writeNumberedLine(
                RESPONSE_INVALID_ARGUMENT, "invalid command: " + keyword);
        return true;
      }
    }

    Mailbox box = session.getStore().getItem(name);

    Folder folder = session.getFolder();

    // box == null marks a new group, which is the only case that counts against the license cap.
    if (!checkCreatePermission(session, folder, name, (box == null)))
    {
      writer.writeNumberedLine(RESPONSE_DENIED, "permission denied");
      return true;
    }

    if (box != null)
    {
      box.storeAttributes(name, email, description);
    }
    else
    {
      session.getStore().addItem(folder, name, email, description);
    }

    writer.writeNumberedLine(RESPONSE_SUCCESS, "operation successful");
    return true;
  }

  private static boolean checkNewsgroupLimit(
          Session session, String license, int limit)
          throws ServerException
  {
    // Counts every root item in the store. With limit 2, one existing group passes since 1 < 2,
    // while two are refused. A limit of 0 refuses every request.
    if (session.getStore().listRootItems().length < limit)
      return true;

    Logger2.getInstance().log(
            LogLevel.ERROR,
            "create news group request denied: {0} servers limited to {1} news groups",
            new Object[]{license, new Integer(limit)});
    return false;
  }
}
