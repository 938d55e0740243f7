/*
 * Creates, finds, lists and deletes newsgroup records in one FileRecordStore. Each record is
 * wrapped as an ArticleMailbox that keeps only the database, the id and the name. Lookups go
 * through the store's Id and Name indexes. No method here opens a database section, so locking is
 * left to callers such as ArticleMailbox, which calls find and update inside its own sections.
 */
package server;

import app.store2.ByteUtil;
import app.store2.FileRecordStore;
import app.store2.Record;
import app.store2.RecordCursor;

import mailstore.Folder;

import java.io.IOException;
import java.util.Vector;

import net.jalriro.ServerException;

/**
 * The newsgroups: name, id, contact e-mail, description, creation time and article counters.
 */
public class ArticleTable extends Table
{
   /**
    * Field positions used with the position-based setters; the other fields are set by name.
    */
   static final int NAME = 0;
   static final int EMAIL = 2;
   static final int DESCRIPTION = 3;

   ArticleTable(Database database, FileRecordStore store)
   {
      super(database, store);
   }

   /**
    * Creates a newsgroup; a second one of the same name is refused.
    */
   public ArticleMailbox addArticle(Folder folder, String name, String email,
      String description)
      throws ServerException
   {
      try
      {
         // The id comes from the "articles" counter, which per nextCounterValue requires the
         // caller to hold a write section.
         long id = database.nextCounterValue("articles");
         Record r = store.newRecord();
         r.setString(NAME, name);
         r.setLong("Id", id);
         r.setString(EMAIL, email);
         r.setBytes(DESCRIPTION, ByteUtil.toBytes(description));
         r.setLong("Created", System.currentTimeMillis());
         // A new group starts empty, with HighNum below LowNum, so storeMessageInto gives its
         // first article number 1.
         r.setLong("NextNum", 1);
         r.setLong("LowNum", 1);
         r.setLong("HighNum", 0);
         r.setLong("MsgCount", 0);
         store.add(r);
         return new ArticleMailbox(database, id, name);
      }
      catch (IOException e) { throw new ServerException(e); }
   }

   /**
    * Returns the newsgroup of this name, or null.
    */
   public ArticleMailbox getArticle(String name)
      throws ServerException
   {
      try
      {
         Record r = findByName(name);
         return r == null ? null : toMailbox(r);
      }
      catch (IOException e) { throw new ServerException(e); }
   }

   /**
    * Returns the newsgroup of this id, or null.
    */
   public ArticleMailbox getArticle(long id)
      throws ServerException
   {
      try
      {
         Record r = find(id);
         return r == null ? null : toMailbox(r);
      }
      catch (IOException e) { throw new ServerException(e); }
   }

   /**
    * Lists the newsgroups in name order.
    */
   public ArticleMailbox[] listArticles()
      throws ServerException
   {
      try
      {
         Vector v = new Vector();
         // Walks the Name index, so the groups come out in name order.
         RecordCursor c = store.openCursor("Name", "");
         try
         {
            for (; c.hasNext(); c.next())
            {
               v.addElement(toMailbox(c.getRecord()));
            }
         }
         finally { c.close(); }
         return ArticleMailbox.toArray(v);
      }
      catch (IOException e) { throw new ServerException(e); }
   }

   /**
    * Removes only the group's record; the references filed under its id are left untouched here.
    */
   public void deleteArticle(ArticleMailbox article)
      throws ServerException
   {
      try
      {
         Record r = find(article.getId());
         if (r != null)
         {
            store.remove(r);
         }
      }
      catch (IOException e) { throw new ServerException(e); }
   }

   Record find(long id)
      throws IOException
   {
      // A blank record carrying only the Id serves as the search key for the Id index.
      Record key = store.newRecord();
      key.setLong("Id", id);
      return find("Id", key);
   }

   void update(Record r)
      throws IOException
   {
      store.update(r);
   }

   private ArticleMailbox toMailbox(Record r)
      throws IOException
   {
      return new ArticleMailbox(database, r.getLong("Id"), r.getString("Name"));
   }
}
