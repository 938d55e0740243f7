/*
 * Exercises FileDatabase and the stores built on it against a data folder inside a temporary
 * directory. Before opens a database for each test and After closes it; reopen builds another
 * instance over the same folder with the schema from src/main/install and the admin password that
 * the login checks use. Tests cover newsgroups, article numbering per group, users and roles with
 * their rights, aborted and committed writes across a reopen, and backup and expiry through
 * private BackupThread methods. post is the shared helper that stores one article and files it
 * into the given groups.
 */
package server;

import static org.junit.Assert.*;

import app.store2.SchemaLoader;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.zip.ZipFile;

import mailstore.AccessDeniedException;
import mailstore.Folder;
import mailstore.Mailbox;
import mailstore.Message;

import net.jalriro.ServerException;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NewsDatabaseTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private FileDatabase db;
    private String dataPath;

    @Before
    public void open() throws Exception {
        dataPath = new File(tmp.getRoot(), "data").getPath();
        db = reopen();
    }

    @After
    public void close() {
        db.close();
    }

    /**
     * Every test database uses the same data path, so a second instance sees what the first
     * committed once it is closed.
     */
    private FileDatabase reopen() throws Exception {
        return new FileDatabase(dataPath, new SchemaLoader("src/main/install", "news.schema"), "secret");
    }

    /**
     * Stores the article once in the message store, then files it into each given group; with no
     * groups it is only stored, which is enough for the duplicate check.
     */
    private Message post(String id, Mailbox... groups) throws Exception {
        Message m = db.getMessageStore().createMessage();
        m.setText("From: a@b\r\nMessage-ID: " + id + "\r\nNewsgroups: x\r\n\r\nbody\r\n");
        db.getMessageStore().storeMessage(null, m);
        for (int i = 0; i < groups.length; i++)
            groups[i].storeMessageInto(null, m);
        return m;
    }

    @Test
    public void newsgroupsAreCreatedFoundListedAndDeleted() throws Exception {
        ArticleStore groups = new ArticleStore(db);
        // One second in the past, so groups made now count as created after it.
        Date before = new Date(System.currentTimeMillis() - 1000);
        groups.addItem(null, "local.test", "news@here", "Tests");
        groups.addItem(null, "local.b", "", "");
        Mailbox g = groups.getItem("local.test");
        assertEquals("local.test", g.getName());
        assertEquals("news@here", g.getEmail());
        assertEquals("Tests", g.getDescription());
        assertEquals(0, g.getArticleCount());
        // Creation time is in seconds, so it is compared with the current milliseconds divided by
        // 1000, allowing 5 seconds of slack.
        assertTrue(Math.abs(g.getCreationTime() - System.currentTimeMillis() / 1000) < 5);
        assertEquals(2, groups.listRootItems().length);
        // Root items come back sorted by name, local.b before local.test.
        assertEquals("local.b", groups.listRootItems()[0].getName());
        assertEquals(2, groups.listItemsSince(before).length);
        assertEquals(0, groups.listItemsSince(new Date(System.currentTimeMillis() + 60000)).length);
        assertFalse(g.isOlderThan(before));
        assertTrue(g.isOlderThan(new Date(System.currentTimeMillis() + 60000)));
        g.storeAttributes("local.test", "x@y", "New");
        assertEquals("New", groups.getItem("local.test").getDescription());
        groups.deleteItem(null, "local.test");
        assertNull(groups.getItem("local.test"));
        // After local.test is deleted, adding the still present local.b again must throw
        // ServerException.
        try {
            groups.addItem(null, "local.b", "", "");
            fail();
        } catch (ServerException e) {
        }
    }

    @Test
    public void articlesAreNumberedFiledCountedAndDeleted() throws Exception {
        ArticleStore groups = new ArticleStore(db);
        Mailbox a = groups.addItem(null, "local.a", "", "");
        Mailbox b = groups.addItem(null, "local.b", "", "");
        MessageStore store = db.getMessageStore();
        post("<1@x>", a);
        Message m = post("<2@x>", a, b);

        assertEquals("<2@x>", store.getByName("<2@x>").getMessageId());
        assertEquals("a@b", store.getByName("<2@x>").getHeader("from"));
        assertNull(store.getByName("<3@x>"));
        // Both articles were stored within the last minute.
        assertEquals(2, store.listSince(new Date(System.currentTimeMillis() - 60000)).length);
        assertEquals(2, store.getByName("<2@x>").getMailboxes().length);
        assertEquals(2, a.getArticleCount());
        // Numbers are kept per group: a numbered its two articles 1 and 2, while b gave <2@x> the
        // number 1.
        assertEquals(1, a.getLowNumber());
        assertEquals(2, a.getHighNumber());
        assertEquals(1, b.getHighNumber());
        assertTrue(a.hasArticle(2));
        assertEquals("<2@x>", a.getMessage(2).getMessageId());
        long[] numbers = new long[5];
        // Asking for up to 5 numbers from 2 on finds only article 2, so the count is 1 and
        // numbers[0] is 2.
        assertEquals(1, a.readRange(2, numbers, 5));
        assertEquals(2, numbers[0]);

        try {
            // A repeated Message-ID is refused even when no group is given.
            post("<2@x>");
            fail();
        } catch (ServerException e) {
            assertEquals("Duplicate Message Ignored", e.getMessage());
        }

        // Removing article 1 raises a's low number to 2; removing article 2 then empties both
        // groups that held it.
        store.removeMessage(null, store.getByName("<1@x>"));
        assertFalse(store.exists("<1@x>"));
        assertEquals(1, a.getArticleCount());
        assertEquals(2, a.getLowNumber());
        store.removeMessage(null, store.getByName("<2@x>"));
        assertEquals(0, a.getArticleCount());
        assertEquals(0, b.getArticleCount());
        assertNull(a.getMessage(2));
    }

    @Test
    public void usersAndRolesDecideRights() throws Exception {
        ArticleStore groups = new ArticleStore(db);
        Mailbox g = groups.addItem(null, "local.a", "", "");
        Mailbox other = groups.addItem(null, "local.b", "", "");
        RoleManager roles = new RoleManager(db);
        UserManager users = new UserManager(db);
        roles.configure("readers", "X", new String[0], new String[] {"local.a"}, new String[] {"R"});
        // staff includes the readers role; its definition lists "ADMIN U" for the second argument,
        // the group with right P and the included role.
        roles.configure("staff", "U", new String[] {"readers"}, new String[] {"local.a"}, new String[] {"P"});
        // Names come back sorted and include the admin and default roles next to the two
        // configured here.
        assertEquals("[admin, default, readers, staff]", java.util.Arrays.asList(roles.listAll()).toString());
        assertEquals("[ADMIN U, GROUP local.a P, ROLE readers]",
            java.util.Arrays.asList(roles.getRoleDefinition("staff")).toString());
        users.createFolder("ann", "pw", "ann@x", new String[] {"readers"});
        users.createFolder("bob", "pw2", "", new String[] {"staff"});
        assertEquals("[PASSWORD pw, EMAIL ann@x, ROLE readers]",
            java.util.Arrays.asList(users.getUserDefinition("ann")).toString());
        // ann and bob plus the admin and default users that the logins below use.
        assertEquals(4, users.listAllFolders().length);

        Folder ann = users.getFolder("ann", "pw");
        // With readers' R right ann's folder allows local.a but cannot access it, while bob,
        // through staff's P right, can.
        assertTrue(ann.isItemAllowed(g));
        assertFalse(ann.canAccessItem(g));
        assertFalse(ann.isItemAllowed(other));
        assertFalse(ann.canLogin());
        assertFalse(ann.canSubscribe("bob"));
        Folder bob = users.getFolder("bob", "pw2");
        assertTrue(bob.canAccessItem(g));
        assertTrue(bob.canSubscribe("ann"));
        // hasFlags is expected true for readers, the role that staff includes, and false for staff
        // itself.
        assertTrue(bob.hasFlags(new String[] {"readers"}));
        assertFalse(bob.hasFlags(new String[] {"staff"}));
        assertFalse(bob.isAdmin());
        Folder admin = users.getFolder("admin", "secret");
        assertTrue(admin.canLogin());
        assertTrue(admin.isAdmin());
        assertTrue(admin.canDeleteItem(other));
        // Even the admin may not rename the default user.
        assertFalse(admin.canRename("default"));
        assertFalse(users.getRootFolder().isItemAllowed(g));
        try {
            users.getFolder("ann", "wrong");
            fail();
        } catch (AccessDeniedException e) {
        }
        try {
            // The default user is refused login, even with an empty password.
            users.getFolder("default", "");
            fail();
        } catch (AccessDeniedException e) {
        }

        users.deleteFolder("ann");
        assertNull(users.getUserDefinition("ann"));
        roles.deleteRole("staff");
        assertNull(roles.getRoleDefinition("staff"));
        // Deleting the role also changes rights on the Folder fetched before the deletion.
        assertFalse(bob.canAccessItem(g));

        // Renaming moves the whole definition, password included, to the new name.
        users.renameFolder("bob", "rob");
        assertNull(users.getUserDefinition("bob"));
        assertEquals("[PASSWORD pw2, EMAIL , ROLE staff]",
            java.util.Arrays.asList(users.getUserDefinition("rob")).toString());
        assertNotNull(users.getFolder("rob", "pw2"));
    }

    @Test
    public void committedDataOutlivesReopenAndFailedWritesLeaveNothing() throws Exception {
        ArticleStore groups = new ArticleStore(db);
        Mailbox g = groups.addItem(null, "local.a", "", "");
        post("<1@x>", g);
        // endWrite(false) drops the whole write: the created user is gone, and the counter step is
        // undone too, as the message number 2 checked after the reopen shows.
        db.beginWrite();
        db.getUserTable().create("gone", "pw", "", new String[0]);
        db.nextCounterValue("messages");
        db.endWrite(false);
        assertNull(db.getUserTable().getRoles("gone"));

        // Closing and reopening shows that the committed group, article and admin user were kept
        // on disk.
        db.close();
        db = reopen();
        groups = new ArticleStore(db);
        assertEquals(1, groups.getItem("local.a").getArticleCount());
        assertEquals("<1@x>", groups.getItem("local.a").getMessage(1).getMessageId());
        assertNotNull(new UserManager(db).getFolder("admin", "secret"));
        assertEquals(2, ((MessageRecord) db.getMessageStore().createMessage()).getNumber());
    }

    @Test
    public void backupZipsTheDataFolderAndCleanupRemovesOldArticles() throws Exception {
        Mailbox g = new ArticleStore(db).addItem(null, "local.a", "", "");
        post("<1@x>", g);
        String prefix = new File(tmp.getRoot(), "backup").getPath();
        BackupThread backup = new BackupThread(db, dataPath, prefix, db.getMessageStore());
        // The private methods are called through reflection, so one backup and one cleanup run
        // without starting the thread.
        Method write = BackupThread.class.getDeclaredMethod("writeBackup");
        write.setAccessible(true);
        write.invoke(backup);
        // The first backup is named after the prefix plus "1.zip" and holds the data folder under
        // data/.
        ZipFile zip = new ZipFile(prefix + "1.zip");
        assertNotNull(zip.getEntry("data/users.data"));
        zip.close();

        Method remove = BackupThread.class.getDeclaredMethod("removeOldArticles");
        remove.setAccessible(true);
        remove.invoke(backup);
        // With the default article days the fresh article is kept.
        assertTrue(db.getMessageStore().exists("<1@x>"));
        // A negative day count moves the cutoff into the future, so the new article counts as old
        // and is removed from the store and from its group.
        db.setArticleDays(-2);
        remove.invoke(backup);
        assertFalse(db.getMessageStore().exists("<1@x>"));
        assertEquals(0, g.getArticleCount());
    }
}
