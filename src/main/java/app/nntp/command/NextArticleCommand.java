package app.nntp.command;

import mailstore.Mailbox;
import mailstore.Session;

import net.jalriro.ServerException;

/**
 * Finds the next article in the current group.
 */
public class NextArticleCommand extends LastArticleCommand {

  public NextArticleCommand() {
    noArticleCode = 421;
    noArticleMessage = "no next article in this group";
  }

  protected long findArticle(Session session, Mailbox mailbox) throws ServerException {
    // The search starts one past the current article and goes up to getHighNumber inclusive. It
    // returns -1 when nothing qualifies.
    for (long value = session.getCurrentArticle() + 1; value <= mailbox.getHighNumber(); value++) {
      
      if (mailbox.hasArticle(value)) {
        return value;
      }
    }
    return -1;
  }
}
