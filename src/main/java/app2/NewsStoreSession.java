package app2;

import errors.ServerSettings;

import mailstore.FolderAccess;
import mailstore.MailServer;
import mailstore.Mailbox;
import mailstore.MessageStore;
import mailstore.RemoteStore;
import mailstore.StoreSession;

import net.jalriro.ServerConfig;
import net.jalriro.ServerException;

import server.ArticleStore;
import server.FileDatabase;
import server.RoleManager;
import server.UserManager;

/**
 * The news database as the sessions see it: its newsgroups, articles,
 * users and roles. The database stays open while the server runs; commit
 * hands changed settings on to it.
 */
class NewsStoreSession implements StoreSession {

    private FileDatabase database;
    private ServerSettings settings;
    private RemoteStore groups;
    private MailServer roles;
    private FolderAccess users;

    NewsStoreSession(FileDatabase database, ServerSettings settings)
        throws ServerException
    {
        this.database = database;
        this.settings = settings;
        groups = new ArticleStore(database);
        roles = new RoleManager(database);
        users = new UserManager(database);
        commit();
    }

    public void connect() {
    }

    public void disconnect() {
    }

    public int getStatus() {
        return ServerConfig.STATE_RUNNING;
    }

    public int getCapabilities() {
        return 0;
    }

    public MessageStore getMessageStore() {
        return database.getMessageStore();
    }

    public RemoteStore getRemoteStore() {
        return groups;
    }

    public MailServer getServer() {
        return roles;
    }

    public FolderAccess getFolderAccess() {
        return users;
    }

    public void clearCache() {
        database.clearCache();
    }

    /**
     * Hands the settings that the database uses on to it: the days that
     * articles are kept.
     */
    public void commit() {
        database.setArticleDays(settings.getInt(Mailbox.MAX_MESSAGE_DAYS_KEY, 0));
    }

    public void rollback() {
    }
}
