package server;

import app.store2.FileRecordStore;
import app.store2.Record;
import app.store2.RecordCursor;

import java.io.IOException;
import java.util.Vector;

import net.jalriro.ServerException;

/**
 * Which article stands in which newsgroup under which number: one record per filing, with the
 * group's id, the article number in the group and the article's own number. The "Article" index
 * orders filings by group and article number, the "Message" index by article and group.
 */
public class ReferenceTable extends Table
{
   ReferenceTable(Database database, FileRecordStore store)
   {
      super(database, store);
   }

   void add(long group, long article, long message)
      throws IOException
   {
      Record r = key(group, article);
      r.setLong("Message", message);
      store.add(r);
   }

   /**
    * Returns the number of the article filed in the group as article, or -1.
    */
   long getMessageNumber(long group, long article)
      throws IOException
   {
      Record r = find("Article", key(group, article));
      return r == null ? -1 : r.getLong("Message");
   }

   /**
    * Reads up to n article numbers of the group, from offset upwards, into numbers.
    */
   int readRange(long group, long offset, long[] numbers, int n)
      throws IOException
   {
      Record[] r = list("Article", "Group", key(group, offset), n);
      for (int i = 0; i < r.length; i++)
      {
         numbers[i] = r[i].getLong("Article");
      }
      return r.length;
   }

   /**
    * Returns the lowest article number of the group, or next when it holds none.
    */
   long firstArticle(long group, long next)
      throws IOException
   {
      long[] first = new long[1];
      return readRange(group, 0, first, 1) == 0 ? next : first[0];
   }

   /**
    * Returns the ids of the newsgroups the article is filed in.
    */
   public Long[] getArticleIds(MessageRecord message)
      throws ServerException
   {
      try
      {
         Record[] r = listMessage(message.getNumber());
         Long[] ids = new Long[r.length];
         for (int i = 0; i < r.length; i++)
         {
            ids[i] = new Long(r[i].getLong("Group"));
         }
         return ids;
      }
      catch (IOException e) { throw new ServerException(e); }
   }

   void removeMessage(long message)
      throws IOException
   {
      remove(listMessage(message));
   }

   /**
    * Removes every filing in the newsgroup.
    */
   public void removeArticle(ArticleMailbox article)
      throws ServerException
   {
      removeArticleReferences(article, Integer.MAX_VALUE);
   }

   /**
    * Removes at most limit filings in the newsgroup and returns how many it removed, so that a
    * result equal to limit means more may remain.
    */
   public long removeArticleReferences(ArticleMailbox article, long limit)
      throws ServerException
   {
      try
      {
         Record[] r = list("Article", "Group", key(article.getId(), 0), (int) limit);
         remove(r);
         return r.length;
      }
      catch (IOException e) { throw new ServerException(e); }
   }

   private Record key(long group, long article)
      throws IOException
   {
      Record key = store.newRecord();
      key.setLong("Group", group);
      key.setLong("Article", article);
      return key;
   }

   private Record[] listMessage(long message)
      throws IOException
   {
      Record key = store.newRecord();
      key.setLong("Message", message);
      return list("Message", "Message", key, Integer.MAX_VALUE);
   }

   /**
    * Lists at most max records from the key onwards in the index, while their field equals the
    * key's.
    */
   private Record[] list(String index, String field, Record from, int max)
      throws IOException
   {
      long value = from.getLong(field);
      Vector v = new Vector();
      RecordCursor c = store.openCursor(index, from);
      try
      {
         for (; c.hasNext() && v.size() < max; c.next())
         {
            if (c.getRecord().getLong(field) != value) break;
            v.addElement(c.getRecord());
         }
      }
      finally { c.close(); }
      Record[] a = new Record[v.size()];
      v.copyInto(a);
      return a;
   }

   private void remove(Record[] records)
      throws IOException
   {
      for (int i = 0; i < records.length; i++)
      {
         store.remove(records[i]);
      }
   }
}
