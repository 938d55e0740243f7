package mailstore;

import java.util.Date;

import net.jalriro.ServerException;

/**
 * The RemoteStore is a public interface to a remote mailstore.
 */
public interface RemoteStore
{
    /**
     * Add an item to the mailstore.
     * @return the Mailbox for the new item
     */
    Mailbox addItem(Folder folder, String name, String email, String description)
        throws ServerException;

    /**
     * Get an item by its ID.
     */
    Mailbox getItem(String itemId) throws ServerException;


    /**
     * List items in the root of the store.
     */
    Mailbox[] listRootItems() throws ServerException;


    /**
     * List items modified since the given date.
     */
    Mailbox[] listItemsSince(Date date) throws ServerException;

    /**
     * Delete an item by its ID.
     */
    void deleteItem(Folder folder, String itemId) throws ServerException;

}
