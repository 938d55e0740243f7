package app.nntp.command;

import mailstore.Folder;
import mailstore.LineWriter;
import mailstore.Mailbox;
import mailstore.Message;
import mailstore.Request;
import mailstore.Session;

import java.io.IOException;
import java.util.Date;

import net.jalriro.ServerException;

/**
 * Lists the ids of the messages posted since a date in groups
 * matching a pattern.
 */
public class NewNewsCommand extends CommandBase {
  
  /**
   * Prepares the newnews command
   */
  public boolean execute(Session session, Request request, LineWriter output) throws IOException, ServerException {
    
    // The first word is a pattern for the group names
    //
    String newsGroup = request.readWord();
    // The pattern is matched against each mailbox's name in matchesFilter.
    GlobMatcher globber = new GlobMatcher(newsGroup);
    
    // The date follows, to the end of the line
    //
    String text = request.getRemainder();
    
    // The date needs to be parsed into something usable
    //
    if (text.length() == 0) {
      // An empty date returns false without writing any response.
      return false;
      
    } else {
      // A malformed date makes parseDate throw ServerException, which leaves execute before the
      // 230 line is written.
      Date sinceDate = DateParser.parseDate(text);
      return writeNewArticles(session, request, output, globber, sinceDate);
    }
  }
  
  /**
   * Decides if the mailbox matches the pattern and is allowed for
   * the folder.
   */
  private boolean matchesFilter(GlobMatcher globber, Mailbox mailbox, Folder folder) throws ServerException {
    // Both the pattern match and the folder permission must hold for a mailbox to count.
    return globber.matches(mailbox.getName()) && folder.isItemAllowed(mailbox);
  }
  
  
  /**
   * Writes the result of looking up a bunch of messages by time. The
   * answer is the message-id of each message listed since the indicated
   * time that is in at least one mailbox matching the pattern.
   * Responds with code 230 followed by a list of message ids.
   * 
   * This function does not handle the actual argument parsing for which
   * the execute() function should be called instead with client
   * input.
   */
  public boolean writeNewArticles(
          Session  session, 
          Request  request,
          LineWriter output, 
          GlobMatcher globber, 
          Date sinceDate) 
      throws IOException, ServerException {
    
    Folder folder = session.getFolder();
    Message[] messages = session.getMessageStore().listSince(sinceDate);
    Mailbox messageMailbox;
    
    // Once 230 is written, the list must always end with the terminator below.
    output.writeNumberedLine(230, "list of new messages follows");
    
    for (int i = 0; i < messages.length; i++) {
      Mailbox[] mailboxes = messages[i].getMailboxes();
      
      // The break after the first match writes each message id at most once, even when several of
      // its mailboxes match.
      for (int j = 0; j < mailboxes.length; j++) {
        messageMailbox = mailboxes[j];
        
        if (matchesFilter(globber, messageMailbox, folder)) {
          output.writeLine(messages[i].getMessageId());
          break;
        }
      }
      // Let other threads run now and then during long listings
      if (i % 300 == 0) {
        // Runs after messages 0, 300, 600 and so on.
        Thread.yield();
      }
    }
    output.writeTerminator();
    return true;
  }
}
