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
     * These are key names for a byte size limit and a day count limit. isOlderThan takes a Date, so
     * a day count has to be turned into a date before it is compared.
     */
    public static final String MAX_MESSAGE_SIZE_KEY = "max_message_size";
    public static final String MAX_MESSAGE_DAYS_KEY = "max_message_days";


    /**
     * Method storeAttributes stores the given attributes.
     *
     * @param name - the newsgroup's name
     * @param email - new contact e-mail for the newsgroup
     * @param description - new description of the newsgroup
     */
    public void storeAttributes(String name, String email, String description)
        throws ServerException;


    /** 
     * Method getCreationTime returns the time the newsgroup was created, in seconds.
     */
    public long getCreationTime() throws ServerException;


    /**
     * Method getDescription returns the description of the newsgroup.
     */
    public String getDescription() throws ServerException;


    /**
     * Method getEmail returns the contact e-mail of the newsgroup.
     */
    public String getEmail() throws ServerException;


    /**
     * Method getHighNumber returns the number of the newsgroup's last article.
     */
    public long getHighNumber() throws ServerException;


    /**
     * Method getLowNumber returns the number of the newsgroup's first
     * article.
     */
    public long getLowNumber() throws ServerException;
    


    /**
     * Method getMessage returns a Message pointing to the content of 
     * this mailbox.
     */
    public Message getMessage(long start) throws ServerException;


    /**
     * Method getArticleCount returns the number of articles in the
     * newsgroup.
     */
    public long getArticleCount() throws ServerException;


    /**
     * Method getHeader returns a formatted header for the item.
     */
    public String getHeader(long uidNext) throws ServerException;


    /**
     * Method getName returns the name of the newsgroup.
     */
    public String getName() throws ServerException;


    /**
     * Method isOlderThan returns true if this message is older than the 
     * given date and false otherwise.
     */
    public boolean isOlderThan(Date date) throws ServerException;


    /**
     * Method hasArticle returns true if the newsgroup holds an article
     * with the given number.
     */
    public boolean hasArticle(long number) throws ServerException;


    /**
     * Reads a range of the mailbox contents.
     *
     * @param offset the first article number requested
     * @param numbers array receiving the article numbers
     * @param n the most numbers to read
     * @return number of entries read
     */
    public int readRange(long offset, long[] numbers, long n) throws ServerException;

    
    /**
     * Method storeMessageInto stores a mailbox's contents into the given
     * message in the given folder.
     */
    public void storeMessageInto(Folder folder, Message message) 
        throws ServerException;
}
