package mailstore;

import app.store.ReadWriteLock;

import net.jalriro.Connection;
import net.jalriro.ServerException;

/**
 * Session holds one client's state: its rights, its current newsgroup
 * and article, and the stores it works on. Before login the client has
 * the rights of the store's root folder, the "default" user.
 */
public class Session
{
    /**
     * Guards the server's settings, for every session.
     */
    private static final ReadWriteLock lock = new ReadWriteLock();

    private Connection connection;
    private StoreSession store;
    private Folder folder;
    private boolean authenticated;
    private String userName;
    private Mailbox currentGroup;
    private long currentArticle;


    public Session(Connection connection, StoreSession store)
    {
        this.connection = connection;
        this.store = store;
    }


    /**
     * The connection, which leads to the server's context and settings.
     */
    public Connection getServer()
    {
        return connection;
    }


    public StoreSession getStoreSession()
    {
        return store;
    }


    public ReadWriteLock getLock()
    {
        return lock;
    }


    public boolean isAuthenticated()
    {
        return authenticated;
    }


    /**
     * Method getFolder returns the rights of the logged-in user, or of the
     * "default" user before login.
     */
    public Folder getFolder() throws ServerException
    {
        if (folder == null) {
            folder = store.getFolderAccess().getRootFolder();
            folder.setLabel(folder.getName());
        }
        return folder;
    }


    /**
     * Sets the user name that the next login gives its password for.
     */
    public void setUserName(String userName)
    {
        this.userName = userName;
    }


    public String getUserName()
    {
        return userName;
    }


    /**
     * Logs in as the user named before; a wrong password or an unknown
     * user gives AccessDeniedException.
     */
    public void login(String password) throws ServerException
    {
        Folder user = store.getFolderAccess().getFolder(userName, password);
        user.setLabel(userName);
        folder = user;
        authenticated = true;
    }


    public Mailbox getCurrentGroup()
    {
        return currentGroup;
    }


    /**
     * Selects the newsgroup; its first article becomes the current one.
     */
    public void setCurrentGroup(Mailbox group) throws ServerException
    {
        currentGroup = group;
        currentArticle = group.getLowNumber();
    }


    public long getCurrentArticle()
    {
        return currentArticle;
    }


    public void setCurrentArticle(long article)
    {
        currentArticle = article;
    }


    public MessageStore getMessageStore()
    {
        return store.getMessageStore();
    }


    /**
     * The newsgroups.
     */
    public RemoteStore getStore()
    {
        return store.getRemoteStore();
    }


    /**
     * The users.
     */
    public FolderAccess getUserStore()
    {
        return store.getFolderAccess();
    }


    /**
     * The roles.
     */
    public MailServer getRoleStore()
    {
        return store.getServer();
    }
}
