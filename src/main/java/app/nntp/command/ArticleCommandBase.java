package app.nntp.command;

import app.store.OptionException;
import app.store.TextUtil;

import mailstore.DateFormats;
import mailstore.Folder;
import mailstore.LineWriter;
import mailstore.Mailbox;
import mailstore.Message;
import mailstore.MessageStore;
import mailstore.Request;
import mailstore.Session;

import errors.ServerSettings;

import java.io.IOException;
import java.text.ParsePosition;
import java.util.Date;
import java.util.Hashtable;

import net.jalriro.ServerException;

/**
 * Posts an article (the POST command): asks for it with 340, reads it
 * up to the line holding a single dot, and replies 240 once it is stored
 * and filed into each group of its Newsgroups header that the poster may
 * post to, or 441 when it is refused. An article over max_message_size
 * (in kilobytes) or older than max_message_days is refused; a Control
 * header runs its message action, such as "cancel &lt;id&gt;".
 */
public class ArticleCommandBase extends CommandBase {
  private static int sequence;

  private Hashtable actions;

  public ArticleCommandBase() {
    actions = new Hashtable();
    actions.put("cancel", new CancelMessageAction());
  }

  /**
   * Shares the message actions of the given command.
   */
  public ArticleCommandBase(ArticleCommandBase command) {
    actions = command.actions;
  }

  public boolean execute(Session session, Request request, LineWriter output) throws IOException, ServerException {
    return executeWithCodes(340, 240, 441, session, request, output);
  }

  /**
   * Takes an article with the given codes: send asks for it, ok accepts it
   * and fail refuses it.
   */
  public boolean executeWithCodes(int send, int ok, int fail, Session session, Request request, LineWriter output) throws IOException, ServerException {
    output.writeNumberedLine(send, "send article to be posted. End with <CR-LF>.<CR-LF>");
    output.flush();
    String text = request.readText();
    try {
      post(session, text);
      output.writeNumberedLine(ok, "article posted ok");
    } catch (ServerException e) {
      output.writeNumberedLine(fail, "posting failed: " + e.getMessage());
    } catch (OptionException e) {
      output.writeNumberedLine(fail, "posting failed: " + e.getMessage());
    }
    return true;
  }

  private void post(Session session, String text) throws ServerException, OptionException {
    ServerSettings settings = session.getServer().getConfig().getSettings();
    // Without a setting the limit is the one ShowMaxMessageSizeCommand shows.
    if (text.length() > settings.getInt(Mailbox.MAX_MESSAGE_SIZE_KEY, 32768) * 1024L) {
      throw new ServerException("article too large");
    }
    MessageStore store = session.getMessageStore();
    Message message = store.createMessage();
    message.setText(text);
    String date = message.getHeader("Date");
    int days = settings.getInt(Mailbox.MAX_MESSAGE_DAYS_KEY, 0);
    if (date == null) {
      text = "Date: " + DateFormats.formatMailDate(new Date()) + "\r\n" + text;
    } else if (days > 0 && isBefore(date, DateFormats.daysAgo(days))) {
      throw new ServerException("article too old");
    }
    if (message.getMessageId() == null) {
      text = "Message-ID: " + newMessageId(session) + "\r\n" + text;
    }
    message.setText(text);

    String control = message.getHeader("Control");
    if (control != null) {
      MessageAction action = (MessageAction) actions.get(
        TextUtil.split(control.trim() + " ", ' ')[0].toLowerCase());
      if (action == null) {
        throw new OptionException("unknown control message: " + control);
      }
      action.perform(session, control, message);
      return;
    }

    Folder folder = session.getFolder();
    String[] names = TextUtil.split(String.valueOf(message.getHeader("Newsgroups")), ',');
    Mailbox[] groups = new Mailbox[names.length];
    int count = 0;
    for (int i = 0; i < names.length; i++) {
      Mailbox group = session.getStore().getItem(names[i].trim());
      if (group != null && folder.canAccessItem(group)) {
        groups[count++] = group;
      }
    }
    if (count == 0) {
      throw new ServerException("no newsgroup that you may post to");
    }
    store.storeMessage(folder, message);
    for (int i = 0; i < count; i++) {
      groups[i].storeMessageInto(folder, message);
    }
  }

  private static synchronized String newMessageId(Session session) {
    String host = session.getServer().getContext().getIdentity().getName();
    if (host == null) {
      host = session.getServer().getLocalAddress().getHostName();
    }
    return "<" + System.currentTimeMillis() + "." + (++sequence) + "@" + host + ">";
  }

  /**
   * True when the RFC 822 date parses and lies before the limit.
   */
  private static boolean isBefore(String text, Date limit) {
    synchronized (DateFormats.MAIL_DATE_FORMAT) {
      Date date = DateFormats.MAIL_DATE_FORMAT.parse(text, new ParsePosition(0));
      return date != null && date.before(limit);
    }
  }
}
