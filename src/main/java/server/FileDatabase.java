package server;

import app.store.ReadWriteLock;
import app.store2.FileRecordStore;
import app.store2.SchemaSource;

import java.io.File;
import java.io.IOException;

import net.jalriro.ServerException;

/**
 * The news database: one FileRecordStore per table in a data folder, described by the schema.
 * Read sections share the lock and write sections hold it alone; a write section's changes are
 * made durable when its outermost endWrite is told it completed, and dropped otherwise.
 */
public class FileDatabase
   implements Database
{
   private ReadWriteLock lock = new ReadWriteLock();
   private FileRecordStore[] stores;
   private ArticleTable articles;
   private MessageTable messages;
   private ReferenceTable references;
   private RoleTable roles;
   private UserTable users;
   private CounterTable counters;
   private MessageStore messageStore;
   private int writeDepth;
   private boolean failed;
   private int articleDays;

   /**
    * Opens the database in the data folder. An empty folder gets a new database holding the
    * reserved roles and users: "admin", with the given password and every right, and
    * "default", the rights of those who have not logged in, with no right at first.
    */
   public FileDatabase(String path, SchemaSource schema, String adminPassword)
      throws ServerException
   {
      File dir = new File(path);
      boolean fresh = !new File(dir, "users.data").exists();
      dir.mkdirs();
      try
      {
         stores = new FileRecordStore[] {
            new FileRecordStore(schema, path, "articles"),
            new FileRecordStore(schema, path, "messages"),
            new FileRecordStore(schema, path, "references"),
            new FileRecordStore(schema, path, "roles"),
            new FileRecordStore(schema, path, "users"),
            new FileRecordStore(schema, path, "counters"),
         };
      }
      catch (IOException e) { throw new ServerException(e); }
      articles = new ArticleTable(this, stores[0]);
      messages = new MessageTable(this, stores[1]);
      references = new ReferenceTable(this, stores[2]);
      roles = new RoleTable(this, stores[3]);
      users = new UserTable(this, stores[4]);
      counters = new CounterTable(this, stores[5]);
      messageStore = new MessageStore(this);
      if (fresh)
      {
         boolean ok = false;
         beginWrite();
         try
         {
            String[] none = new String[0];
            roles.configure(RoleAccess.adminName, "R", none, none, none);
            roles.configure("default", "X", none, none, none);
            users.create(RoleAccess.adminName, adminPassword, "",
               new String[] {RoleAccess.adminName});
            users.create("default", "", "", new String[] {"default"});
            ok = true;
         }
         finally { endWrite(ok); }
      }
   }

   public MessageStore getMessageStore()
   {
      return messageStore;
   }

   public void beginRead()
   {
      lock.lockRead();
   }

   public void endRead()
   {
      lock.unlockRead();
   }

   public void beginWrite()
   {
      lock.lockWrite();
      writeDepth++;
   }

   public void endWrite(boolean status)
   {
      if (!status) failed = true;
      try
      {
         if (--writeDepth == 0)
         {
            for (int i = 0; i < stores.length; i++)
            {
               if (failed) stores[i].rollback();
               else stores[i].sync();
            }
            failed = false;
         }
      }
      finally { lock.unlockWrite(); }
   }

   public ArticleTable getArticleTable()
   {
      return articles;
   }

   public MessageTable getMessageTable()
   {
      return messages;
   }

   public ReferenceTable getReferenceTable()
   {
      return references;
   }

   public RoleTable getRoleTable()
   {
      return roles;
   }

   public UserTable getUserTable()
   {
      return users;
   }

   /**
    * The number of days articles are kept; 0 keeps them for ever.
    */
   public int getArticleDays()
   {
      return articleDays;
   }

   public void setArticleDays(int days)
   {
      articleDays = days;
   }

   /**
    * Returns the counter's next value, from 1; the caller holds a write section.
    */
   public long nextCounterValue(String counter)
      throws ServerException
   {
      try
      {
         return counters.next(counter);
      }
      catch (IOException e) { throw new ServerException(e); }
   }

   /**
    * Empties the object cache of every table.
    */
   public void clearCache()
   {
      for (int i = 0; i < stores.length; i++)
      {
         stores[i].getCache().clear();
      }
   }

   public void close()
   {
      lock.lockWrite();
      try
      {
         for (int i = 0; i < stores.length; i++)
         {
            stores[i].close();
         }
      }
      finally { lock.unlockWrite(); }
   }
}
