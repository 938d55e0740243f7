/*
 * Reads and updates one newsgroup's record, found by its id in the article table, and files
 * articles into the group through the reference table. Each public method except release opens its
 * own read or write section and closes it in finally, so two calls may see different states of the
 * group. Write sections end with a flag that is set only after every step has returned, so an
 * IOException ends the section as not completed. The counters NextNum, LowNum, HighNum and
 * MsgCount change only through GroupCounters, which is loaded from the record and saved back into
 * it.
 */
package server;

import app.store2.ByteUtil;
import app.store2.Record;

import mailstore.Folder;
import mailstore.Mailbox;
import mailstore.Message;

import java.io.IOException;
import java.util.Date;
import java.util.Vector;

import net.jalriro.ServerException;

/**
 * A newsgroup; its creation time is counted in seconds. Each call reads the group afresh
 * in a section of its own.
 */
public class ArticleMailbox
   implements Mailbox
{
   private Database database;
   private long id;
   /**
    * Fixed at construction and never reread, so getName and getHeader need no section.
    */
   private String name;

   ArticleMailbox(Database database, long id, String name)
   {
      this.database = database;
      this.id = id;
      this.name = name;
   }

   long getId()
   {
      return id;
   }

   public static ArticleMailbox[] toArray(Vector v)
   {
      ArticleMailbox[] a = new ArticleMailbox[v.size()];
      v.copyInto(a);
      return a;
   }

   /**
    * Reads the group's record; the caller holds a section.
    */
   private Record read()
      throws IOException, ServerException
   {
      // Thrown when the record is gone, for example after deleteArticle, so every reader reports a
      // missing group as ServerException rather than returning null.
      Record r = database.getArticleTable().find(id);
      if (r == null)
      {
         throw new ServerException("no such news group: " + name);
      }
      return r;
   }

   private long readLong(String field)
      throws ServerException
   {
      // Each field read opens its own section, so reading two counters takes two separate
      // sections.
      database.beginRead();
      try
      {
         return read().getLong(field);
      }
      catch (IOException e) { throw new ServerException(e); }
      finally { database.endRead(); }
   }

   public String getDescription()
      throws ServerException
   {
      database.beginRead();
      try
      {
         return Table.getText(read(), "Description");
      }
      catch (IOException e) { throw new ServerException(e); }
      finally { database.endRead(); }
   }

   public String getEmail()
      throws ServerException
   {
      database.beginRead();
      try
      {
         return read().getString("Email");
      }
      catch (IOException e) { throw new ServerException(e); }
      finally { database.endRead(); }
   }

   /**
    * Stores the contact e-mail and description; the name stays.
    */
   public void storeAttributes(String name, String email, String description)
      throws ServerException
   {
      // Stays false unless update returns, which lets endWrite know whether the change completed.
      boolean ok = false;
      database.beginWrite();
      try
      {
         Record r = read();
         r.setString(ArticleTable.EMAIL, email);
         r.setBytes(ArticleTable.DESCRIPTION, ByteUtil.toBytes(description));
         database.getArticleTable().update(r);
         ok = true;
      }
      catch (IOException e) { throw new ServerException(e); }
      finally { database.endWrite(ok); }
   }

   public long getCreationTime()
      throws ServerException
   {
      // addArticle stores milliseconds, so a stored 12345 gives 12.
      return readLong("Created") / 1000;
   }

   public long getHighNumber()
      throws ServerException
   {
      return readLong("HighNum");
   }

   public long getLowNumber()
      throws ServerException
   {
      return readLong("LowNum");
   }

   /**
    * Returns the article numbered start in this group, or null.
    */
   public Message getMessage(long start)
      throws ServerException
   {
      database.beginRead();
      try
      {
         // The reference table maps a group id and an article number to the article's number in
         // the message table. A negative result means the group has no article under start.
         long number = database.getReferenceTable().getMessageNumber(id, start);
         return number < 0 ? null : database.getMessageTable().getMessage(number);
      }
      catch (IOException e) { throw new ServerException(e); }
      finally { database.endRead(); }
   }

   public long getArticleCount()
      throws ServerException
   {
      return readLong("MsgCount");
   }

   public String getHeader(long uidNext)
      throws ServerException
   {
      return name;
   }

   public String getName()
      throws ServerException
   {
      return name;
   }

   /**
    * True when the group was created before the date.
    */
   public boolean isOlderThan(Date date)
      throws ServerException
   {
      // Compares milliseconds with milliseconds, unlike getCreationTime, which reports seconds.
      return readLong("Created") < date.getTime();
   }

   /**
    * True when the group holds an article numbered number.
    */
   public boolean hasArticle(long number)
      throws ServerException
   {
      database.beginRead();
      try
      {
         return database.getReferenceTable().getMessageNumber(id, number) >= 0;
      }
      catch (IOException e) { throw new ServerException(e); }
      finally { database.endRead(); }
   }

   /**
    * Reads up to n article numbers from offset upwards into numbers.
    */
   public int readRange(long offset, long[] numbers, long n)
      throws ServerException
   {
      database.beginRead();
      try
      {
         // The count is cast to int before it reaches the reference table.
         return database.getReferenceTable().readRange(id, offset, numbers, (int) n);
      }
      catch (IOException e) { throw new ServerException(e); }
      finally { database.endRead(); }
   }

   /**
    * Files the stored message into this group under the group's next article number.
    */
   public void storeMessageInto(Folder folder, Message message)
      throws ServerException
   {
      boolean ok = false;
      database.beginWrite();
      try
      {
         Record r = read();
         GroupCounters counters = new GroupCounters(r);
         // On a fresh group (NextNum 1, HighNum 0, MsgCount 0) the article gets number 1: NextNum
         // becomes 2 and HighNum 1, and because MsgCount was 0, LowNum is set to 1. The next
         // article gets number 2 and leaves LowNum alone.
         long number = counters.nextNum++;
         counters.highNum = number;
         if (counters.msgCount++ == 0)
         {
            counters.lowNum = number;
         }
         counters.save(r);
         database.getArticleTable().update(r);
         // The cast requires the message to be a MessageRecord. The reference links the group's
         // article number to the message-table number.
         database.getReferenceTable().add(id, number,
            ((MessageRecord) message).getNumber());
         ok = true;
      }
      catch (IOException e) { throw new ServerException(e); }
      finally { database.endWrite(ok); }
   }

   /**
    * Counts one article of the group gone; the caller holds a write section and has removed the
    * article's references.
    */
   public void release()
      throws ServerException
   {
      // Opens no section, so the read, the recount and the update all run inside the caller's
      // write section.
      try
      {
         Record r = read();
         GroupCounters counters = new GroupCounters(r);
         counters.msgCount--;
         // LowNum comes from the reference table's firstArticle, given the group id and NextNum,
         // so it reflects the references left after the caller's removal. NextNum and HighNum stay
         // as they are, so article numbers are not handed out twice.
         counters.lowNum = database.getReferenceTable().firstArticle(id, counters.nextNum);
         counters.save(r);
         database.getArticleTable().update(r);
      }
      catch (IOException e) { throw new ServerException(e); }
   }
}
