package app.nntp.command;

import mailstore.Mailbox;
import mailstore.Session;

import net.jalriro.ServerException;

/**
 * Finds the next article in the current group.
 */
public class NextArticleCommand extends ArticleCommand {

  public NextArticleCommand() {
    noArticleCode = 421;
    noArticleMessage = "no next article in this group";
  }

  protected long findPreviousArticle(Session session, Mailbox mailbox) throws ServerException {
    // The search starts one past the current article and goes up to getHighNumber inclusive. It
    // returns -1 when nothing qualifies.
    long answer = session.getCurrentArticle() + 1;
    
    for (long value = answer; value <= mailbox.getHighNumber(); value++) {
      
      if (mailbox.hasArticle(value)) {
        return value;
      }
    }
    return -1;
  }
}
