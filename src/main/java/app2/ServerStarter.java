/*
 * Parses the -window flag, then run reads the settings, locks the data folder, opens the database,
 * starts a backup thread, builds the command handler, binds a socket, may switch the Unix
 * identity, starts a pooled acceptor and blocks until shutdown. Two nested finally blocks undo
 * this in reverse: the database is closed first, then the lock is released and the window
 * disposed. The one ServerStarter instance serves as the acceptor's listener, the window's exit
 * handler and its refresh target. handleExit and refresh use the context, settings and gui fields
 * that start and run set first.
 */
package app2;

import app.nntp.command.*;
import app.store.LockFile;
import app.store.OptionParser;
import app.store.TextUtil;
import app.store2.SchemaLoader;

import errors.ServerIdentity;
import errors.ServerSettings;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import logging.LogLevel;
import logging.Logger2;
import logging.StreamLogger;

import mailstore.StoreSession;

import net.jalriro.Connection;
import net.jalriro.ConnectionHandler;
import net.jalriro.PooledAcceptor;
import net.jalriro.ServerAcceptor;
import net.jalriro.ServerContext;
import net.jalriro.ServerException;
import net.jalriro.ServerListener;
import net.jalriro.ServerPanel;

import server.BackupThread;
import server.FileDatabase;

import unnamed.BccUnix;

/**
 * Starts the news server from the install folder's news.conf and
 * news.schema, and runs it until the shutdown command. Its data lies in
 * the install folder's "data" folder, its backups are "backupN.zip"
 * beside it. With the option -window it shows its log and settings in a
 * window, whose Exit shuts it down.
 */
public class ServerStarter implements ServerListener, ExitHandler, RefreshTarget {

    private String title;
    /**
     * Joined to file names by plain concatenation, so the paths land inside the install folder
     * only if this ends with a path separator.
     */
    private String root = TextUtil.getInstallRoot();
    private ServerSettings settings;
    private ServerContext context;
    /**
     * Stays null unless -window was given; refresh uses it without a null check, and the window
     * that calls refresh is built only when it is set.
     */
    private ServerPanel gui;

    private ServerStarter(String title) {
        this.title = title;
    }

    /**
     * Starts the server and returns when it has been shut down.
     */
    public static void start(String title, String[] args)
        throws Exception
    {
        OptionParser options = new OptionParser(false);
        options.addFlag("window");
        options.parse(args);
        ServerStarter starter = new ServerStarter(title);
        if (options.getFlag("window", false)) {
            ServerWindowPanel panel = new ServerWindowPanel();
            // Set before run, so log lines from startup onwards already reach the panel's log.
            Logger2.getInstance().setWindow(new StreamLogger(panel.getLogStream()));
            starter.gui = panel;
        }
        starter.run();
    }

    private void run()
        throws Exception
    {
        settings = new ServerSettings(root + "news.conf");
        ServerIdentity identity = settings.getServerIdentity();
        // Applied first, so every later step logs to the configured target.
        identity.applyLogging();
        Application window = null;

        String dataPath = root + "data";
        // Creates the folder on first start so the lock file can be made in it; an existing folder
        // is left as it is.
        new File(dataPath).mkdirs();
        LockFile lock = new LockFile(dataPath, "news.lock");
        // This check comes before the try, so a lock held by another server is never released by
        // this one's finally block.
        if (!lock.acquire("locked by the news server started on {0}",
                          new Object[] {new java.util.Date()})) {
            throw new ServerException("the data folder " + dataPath +
                                      " is in use by another server (" + lock.getPath() + ")");
        }
        try {
            FileDatabase database = new FileDatabase(dataPath,
                new SchemaLoader(root, "news.schema"),
                settings.getText("admin_password", ""));
            // The inner try closes the database even when the backup, binding or acceptor steps
            // throw.
            try {
                new BackupThread(database, dataPath, root + "backup",
                                 database.getMessageStore()).start();
                // The NewsStoreSession constructor already calls commit, so the database gets the
                // article retention days from the settings before any connection is accepted.
                NewsServerConfig config = new NewsServerConfig(
                    createHandler(new NewsStoreSession(database, settings)), gui);
                config.setSettings(settings);

                // Binding comes before changeIdentity, so a privileged port can still be bound
                // while the process has root rights; swapping the two would make such a port fail
                // after the rights are dropped.
                ServerSocket socket = bind();
                changeIdentity(identity);
                context = new ServerContext(identity);
                // config is passed twice, as the server configuration and as the factory for the
                // workers' queues, and this instance receives the acceptor's error callbacks.
                ServerAcceptor acceptor = new PooledAcceptor(context, socket, config,
                    this, config, identity.getMaxConnections());
                context.addAcceptor(acceptor);
                acceptor.start();
                // The window is shown only after the context exists, so its Exit always finds one
                // to shut down.
                if (gui != null) {
                    gui.setModel(settings.getModel());
                    window = new Application(title, gui.getPanel(), this, this);
                    window.show();
                }

                System.out.println(title + " running on port " + socket.getLocalPort());
                Logger2.getInstance().log(LogLevel.NOTICE, "{0} running on port {1}",
                    new Object[] {title, String.valueOf(socket.getLocalPort())});
                // Blocks this thread until the context is shut down, for example by handleExit.
                context.waitForShutdown();
                Logger2.getInstance().log(LogLevel.NOTICE, "server shut down");
            } finally {
                database.close();
            }
        } finally {
            lock.release();
            if (window != null) {
                window.dispose();
            }
        }
    }

    /**
     * Runs on as the Unix group and then the user that the settings name,
     * when they name both.
     */
    private void changeIdentity(ServerIdentity identity) {
        String user = identity.getUnixUser();
        String group = identity.getUnixGroup();
        // Both names are needed; if either is empty the process keeps its current identity.
        if (user.length() == 0 || group.length() == 0) {
            return;
        }
        // Without the native library the server goes on as the current user and only logs a
        // warning.
        if (!BccUnix.loadLibrary()) {
            Logger2.getInstance().log(LogLevel.WARNING,
                "cannot load the native library {0}: still running as user {1}",
                new Object[] {BccUnix.LIBRARY_NAME, System.getProperty("user.name")});
            return;
        }
        try {
            // The group is set first because a process that has given up root as its user
            // generally can no longer change its group.
            BccUnix.setGroupID(group);
            BccUnix.setUserID(user);
            Logger2.getInstance().log(LogLevel.NOTICE, "running as user {0}, group {1}",
                                      new Object[] {user, group});
        } catch (Exception e) {
            Logger2.getInstance().log(LogLevel.ERROR, "cannot change the identity: {0}",
                                      new Object[] {e.getMessage()});
        }
    }

    /**
     * Exit in the window: shuts the server down, which then ends.
     */
    public void handleExit() {
        try {
            // A shutdown failure is only logged, so waitForShutdown in run may go on blocking.
            context.shutdown();
        } catch (ServerException e) {
            Logger2.getInstance().log(LogLevel.ERROR, "shutdown failed: {0}",
                                      new Object[] {e.getMessage()});
        }
    }

    /**
     * Refresh in the window: shows the current settings.
     */
    public void refresh() {
        gui.setModel(settings.getModel());
    }

    /**
     * Binds the address and the preferred port, or the alternate port
     * when the preferred one cannot be had.
     */
    private ServerSocket bind()
        throws IOException
    {
        String address = settings.getAddress();
        // An empty address gives a null host, which makes ServerSocket accept on all local
        // addresses.
        InetAddress host = address.length() == 0 ? null : InetAddress.getByName(address);
        try {
            return new ServerSocket(settings.getLowPort(), 50, host);
        } catch (IOException e) {
            // With equal ports there is no alternate to try, so the first bind error is passed on.
            if (settings.getHighPort() == settings.getLowPort()) {
                throw e;
            }
            return new ServerSocket(settings.getHighPort(), 50, host);
        }
    }

    /**
     * Creates the connection handler with every command registered under
     * its word.
     */
    static NntpConnectionHandler createHandler(StoreSession store) {
        NntpConnectionHandler handler = new NntpConnectionHandler();
        // One ArticleCommandBase instance serves both post and ihave, since IHaveCommand is built
        // around it.
        ArticleCommandBase post = new ArticleCommandBase();
        handler.registerHandler("mode", new ReaderCommand());
        handler.registerHandler("list", new ListCommand());
        handler.registerHandler("group", new GroupCommand());
        handler.registerHandler("listgroup", new ListArticlesCommand());
        handler.registerHandler("last", new LastArticleCommand());
        handler.registerHandler("next", new NextArticleCommand());
        handler.registerHandler("newgroups", new ListGroupsCommand());
        handler.registerHandler("newnews", new NewNewsCommand());
        handler.registerHandler("post", post);
        handler.registerHandler("ihave", new IHaveCommand(post));
        handler.registerHandler("date", new ServerTimeCommand());
        handler.registerHandler("help", new HelpCommand());
        handler.registerHandler("quit", new QuitCommand());
        handler.registerHandler("authinfo", new AuthInfoCommand());

        handler.registerHandler("create_newsgroup", new CreateNewsgroupCommand());
        handler.registerHandler("delete_newsgroup", new DeleteGroupCommand());
        handler.registerHandler("show_newsgroup", new GroupInfoCommand());
        handler.registerHandler("create_role", new CreateRoleCommand());
        handler.registerHandler("delete_role", new DeleteRoleCommand());
        handler.registerHandler("show_role", new RoleDefinitionCommand());
        handler.registerHandler("list_roles", new ListRolesCommand());
        handler.registerHandler("add_user", new AddUserCommand());
        handler.registerHandler("delete_user", new DeleteUserCommand());
        handler.registerHandler("show_user", new UserDefinitionCommand());
        handler.registerHandler("list_users", new ListUsersCommand());
        handler.registerHandler("change_password", new ChangePasswordCommand());

        handler.registerHandler("max_message_size", new MessageSizeOption());
        handler.registerHandler("show_max_message_size", new ShowMaxMessageSizeCommand());
        handler.registerHandler("max_message_days", new MessageDaysOption());
        handler.registerHandler("show_max_message_days", new ShowMaxMessageDaysCommand());
        handler.registerHandler("max_connections", new MaxConnectionsCommand());
        handler.registerHandler("show_max_connections", new ShowMaxConnectionsCommand());
        handler.registerHandler("ports", new PortSettingsCommand());
        handler.registerHandler("show_ports", new ShowPortsCommand());
        handler.registerHandler("unixidentity", new UnixIdentityCommand());
        handler.registerHandler("show_unixidentity", new ShowUnixIdentityCommand());
        handler.registerHandler("log_level", new LogLevelCommand());
        handler.registerHandler("show_log_level", new ShowLogLevelCommand());
        handler.registerHandler("log_target", new SetLoggingCommand());
        handler.registerHandler("show_log_target", new ShowLogTargetCommand());
        handler.registerHandler("show_syslog_config", new ShowSyslogConfigCommand());
        handler.registerHandler("save_config", new SaveConfigCommand());
        handler.registerHandler("server_status", new ServerStatusCommand());
        handler.registerHandler("server_version", new ServerVersionCommand());
        handler.registerHandler("shutdown", new ShutdownCommand());
        // The store session is set once, after every command is registered.
        handler.setNewsServer(store);
        return handler;
    }

    public void onAcceptorExit(ServerAcceptor acceptor, Exception err) {
        // String.valueOf prints "null" instead of failing when no exception is given.
        Logger2.getInstance().log(LogLevel.ERROR, "stopped accepting connections: {0}",
                                  new Object[] {String.valueOf(err)});
    }

    public void onHandlerError(Connection connection, ConnectionHandler handler,
                               Exception err) {
        Logger2.getInstance().log(LogLevel.WARNING, "connection from {0} ended: {1}",
                                  new Object[] {connection.getRemoteAddress(), err.toString()});
    }
}
