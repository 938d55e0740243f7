/*
 * Exposes the article table as a remote store, wrapping each table call in a read or write
 * section, and passes true to endWrite only once the table call has returned. listItemsSince reads
 * the full article list and filters it by age in memory. Deletion is a series of short write
 * sections: reference batches first, then the article itself.
 */
package server;

import app.store.ListenerList;

import mailstore.Folder;
import mailstore.Mailbox;
import mailstore.RemoteStore;

import java.util.Date;
import java.util.Vector;

import net.jalriro.ServerException;

public class ArticleStore 
   implements RemoteStore
{
   private Database database;

   public ArticleStore(Database database)
      throws ServerException
   {
      this.database = database;
   }

   public Mailbox addItem(Folder folder, String name, String email,
      String description)
      throws ServerException
   {
      boolean ok = false;
      database.beginWrite();
      try
      {
         ArticleMailbox m = database.getArticleTable().addArticle(
            folder, name, email, description);
         ok = true;
         return m;
      }
      finally { database.endWrite(ok); }
    }

   public Mailbox getItem(String name)
      throws ServerException
   {
      database.beginRead();
      try
      {
         return database.getArticleTable().getArticle(name);
      }
      finally { database.endRead(); }
   }

   public Mailbox[] listRootItems()
      throws ServerException
   {
      database.beginRead();
      try
      {
         return database.getArticleTable().listArticles();
      }
      finally { database.endRead(); }
   }

   public Mailbox[] listItemsSince(Date earliest)
      throws ServerException
   {
      database.beginRead();
      try
      {
         Vector v = new ListenerList(1000, 0);
         ArticleMailbox[] a = database.getArticleTable().listArticles();
         for (int i = 0; i < a.length; i++)
         {
            // Keeps articles in table order for which isOlderThan reports false against the given
            // date.
            if (!a[i].isOlderThan(earliest))
            {
               v.addElement(a[i]);
            }
         }
         return ArticleMailbox.toArray(v);
      }
      finally { database.endRead(); }
   }
 
   private void deleteArticle(String itemName)
      throws ServerException
   {
      boolean ok = false;
      database.beginWrite();
      try
      {
         ArticleMailbox a = 
            database.getArticleTable().getArticle(itemName);
         // Any references still left are removed before the article row, inside the same write
         // section.
         database.getReferenceTable().removeArticle(a);
         database.getArticleTable().deleteArticle(a);
         ok = true;
      }
      finally { database.endWrite(ok); }
   }

   public void deleteItem(Folder folder, String itemName)
      throws ServerException
   {
      // Each batch ends its own write section before the next begins. With 25 references the
      // batches remove 10, 10 and 5, and the short third batch ends the loop.
      while(removeReferenceBatch(itemName))
      {
         // References are removed in batches until a batch comes back short.
      }
      deleteArticle(itemName);
   }

   private boolean removeReferenceBatch(String itemName)
      throws ServerException
   {
      boolean ok = false;
      database.beginWrite();
      try
      {
         long batchSize = 10L;
	 ArticleMailbox mailbox = 
            database.getArticleTable().getArticle(itemName);
	 long removed = 
            database.getReferenceTable().removeArticleReferences(mailbox,batchSize);
         ok = true;
	 // Exactly batchSize removed means more may remain, while any smaller count, including 0,
	 // stops the caller's loop.
	 return (removed == batchSize);
      }
      finally { database.endWrite(ok); }
   }
}
