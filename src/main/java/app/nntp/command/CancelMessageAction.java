/*
 * Removes the message named in a cancel control line. perform takes the text from the first '<' to
 * the end of buffer as the message name and looks it up in the session's message store. It checks
 * that the message is visible to the session folder before removing it. It then logs the name and
 * the folder label at INFO level.
 */
package app.nntp.command;

import logging.LogLevel;
import logging.Logger2;

import mailstore.Folder;
import mailstore.Message;
import mailstore.MessageStore;
import mailstore.Session;

import app.store.OptionException;

import net.jalriro.ServerException;

/**
 * Responsible for getting rid of a single message.
 */
class CancelMessageAction extends MessageAction {
  
  public void perform(Session session, String buffer, Message message) throws ServerException, OptionException {
    int index = buffer.indexOf('<');
    
    if (index == -1) {
      throw new OptionException(new StringBuffer().append("invalid cancel command: no message id: ").append(buffer).toString());
    }
    // For example, "cancel <abc@host>" yields the name "<abc@host>", with the angle brackets
    // included.
    String name = buffer.substring(index);
    
    MessageStore store = session.getMessageStore();
    Message target = store.getByName(name);
    
    if (target == null) {
      throw new OptionException(new StringBuffer().append("invalid cancel command: unknown message: ").append(buffer).toString());
    }
    Folder folder = session.getFolder();

    // Each check throws OptionException carrying the whole buffer. No message is removed unless the
    // target exists and is visible to the folder.
    if (!folder.isVisible(target)) {
      throw new OptionException(new StringBuffer().append("invalid cancel command: permission denied: ").append(buffer).toString());
    }
    store.removeMessage(folder, target);

    if (Logger2.getInstance().isLoggable(LogLevel.INFO)) {
      Object[] args = new Object[2];
      args[0] = name;
      args[1] = session.getFolder().getLabel();
      Logger2.getInstance().log(LogLevel.INFO, "message {0} cancelled by user {1}", args);
    }
  }
}
