package mailstore;

import net.jalriro.ServerException;

/**
 * StoreSession is an interface to a mail store.
 */
public interface StoreSession
{
    /**
     * Connect connects the current user to the mail store. 
     */
    public void connect() throws ServerException;
    

    /**
     * Disconnect disconnects the current user from the mail store.
     */
    public void disconnect() throws ServerException;
    

    /**
     * Method getStatus returns the current status of the store.
     */
    public int getStatus();


    /**
     * Method getCapabilities returns a bitfield indicating
     * the capabilities of the current store.
     */
    public int getCapabilities();


    /**
     * Method getMessageStore() returns the MessageStore for the mail store.
     */
    public MessageStore getMessageStore();


    /**
     * Get the RemoteStore for this store.
     */
    public RemoteStore getRemoteStore();


    /**
     * Method getServer returns the server object for the given store.
     */
    public MailServer getServer();


    /**
     * Method getFolderAccess returns the interface to the 
     * folder hierarchy for the store.
     */
    public FolderAccess getFolderAccess();


    /**
     * Method clearCache empties the message store cache.
     */
    public void clearCache();


    /**
     * Commit the current transaction.
     */
    public void commit() throws ServerException;


    /**
     * Rollback the current transaction.
     */
    public void rollback() throws ServerException;
}
