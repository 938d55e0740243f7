package mailstore;

import java.util.Date;

import net.jalriro.ServerException;

/**
 * Mailboxes are high-level message representation objects
 * that are used by the MessageStore to create, retrieve
 * and store messages.
 */
public interface Mailbox
{
    /**
     * These are key names for a byte size limit and a day count limit. isLargerThan takes a byte
     * count directly, while isOlderThan takes a Date, so a day count has to be turned into a date
     * before it is compared.
     */
    public static final String MAX_MESSAGE_SIZE_KEY = "max_message_size";
    public static final String MAX_MESSAGE_DAYS_KEY = "max_message_days";


    /**
     * Method storeAttributes stores the given attributes.
     *
     * @param title - new title for the item
     * @param flags - new flags for this item
     * @param meta - metadata for this item
     */
    public void storeAttributes(String title, String flags, String meta)
        throws ServerException;


    /** 
     * Method getSize returns the size of the mailbox in bytes.
     */
    public long getSize() throws ServerException;


    /**
     * Method getTitle returns the title of the item.
     */
    public String getTitle() throws ServerException;


    /**
     * Method getSender returns the sender of this item
     */
    public String getSender() throws ServerException;


    /**
     * Method getMessageNumber returns the message number of this mailbox.
     */
    public long getMessageNumber() throws ServerException;


    /**
     * Method getSequence returns the sequence number of the item within
     * its parent node.
     */
    public long getSequence() throws ServerException;
    


    /**
     * Method getMessage returns a Message pointing to the content of 
     * this mailbox.
     */
    public Message getMessage(long start) throws ServerException;


    /**
     * Method getLastModified gets the time that this message was 
     * last changed.
     */
    public long getLastModified() throws ServerException;


    /**
     * Method getHeader returns a formatted header for the item.
     */
    public String getHeader(long uidNext) throws ServerException;


    /**
     * Method getFlagString returns the flags that should be displayed 
     * to the user.
     */
    public String getFlagString() throws ServerException;


    /**
     * Method isOlderThan returns true if this message is older than the 
     * given date and false otherwise.
     */
    public boolean isOlderThan(Date date) throws ServerException;


    /**
     * Method isLargerThan returns true if the message is larger than 
     * maxSize bytes.
     */
    public boolean isLargerThan(long maxSize) throws ServerException;


    /**
     * Reads a range of the mailbox contents.
     *
     * @param offset of the first requested byte
     * @param cbuf array receiving the data
     * @param n size of the requested range
     * @return number of entries read
     */
    public int readRange(long offset, long[] cbuf, long n) throws ServerException;

    
    /**
     * Method storeMessageInto stores a mailbox's contents into the given
     * message in the given folder.
     */
    public void storeMessageInto(Folder folder, Message message) 
        throws ServerException;
}
