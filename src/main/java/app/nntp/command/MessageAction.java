/*
 * Base type for actions on a message; subclasses implement perform, which receives the session, a
 * control string and the message.
 */
package app.nntp.command;

import app.store.OptionException;

import mailstore.Message;
import mailstore.Session;

import net.jalriro.ServerException;

/**
 * An action applied to a message.
 */
abstract class MessageAction {
  
  public abstract void perform(Session session, String control, Message message) throws ServerException, OptionException;
}
