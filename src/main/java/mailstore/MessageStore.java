package mailstore;

import java.util.Date;

import net.jalriro.ServerException;

/**
 * MessageStore is a public interface to a set of mailboxes.
 */
public interface MessageStore
{
    /**
     * Method createMessage returns a new, numbered message.
     */
    public Message createMessage() throws ServerException;


    /**
     * Method getByName finds a message by its name.
     */
    public Message getByName(String name) throws ServerException;


    /**
     * Method listSince returns the messages posted since the
     * given date.
     */
    public Message[] listSince(Date date) throws ServerException;


    /**
     * Method exists returns true if the given path denotes an existing
     * entry.
     */
    public boolean exists(String path) throws ServerException;


    /**
     * Method storeMessage stores the message into the given folder.
     */
    public void storeMessage(Folder folder, Message message) throws ServerException;


    /**
     * Method removeMessage removes the message from the given folder.
     */
    public void removeMessage(Folder folder, Message message) throws ServerException;
}
