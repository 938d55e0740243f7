package server;

import app.store2.ByteUtil;
import app.store2.FileRecordStore;
import app.store2.Record;
import app.store2.RecordCursor;

import mailstore.DateFormats;
import mailstore.Message;

import java.io.IOException;
import java.util.Vector;

import net.jalriro.ServerException;

/**
 * The articles: number, message-id, arrival date and text. The "Date" index orders them by
 * arrival date and number.
 */
public class MessageTable extends Table
{
   private static final int MESSAGE_ID = 1;
   private static final int DATE = 2;
   private static final int TEXT = 3;

   MessageTable(Database database, FileRecordStore store)
   {
      super(database, store);
   }

   /**
    * Stores the article; a second one with the same message-id is refused.
    */
   public void add(MessageRecord message)
      throws ServerException
   {
      try
      {
         Record r = store.newRecord();
         r.setLong("Number", message.getNumber());
         r.setString(MESSAGE_ID, message.getMessageId());
         r.setString(DATE, message.getDate());
         r.setBytes(TEXT, ByteUtil.toBytes(message.getText()));
         store.add(r);
      }
      catch (IOException e) { throw new ServerException(e); }
   }

   public boolean contains(String messageId)
      throws ServerException
   {
      try
      {
         return findById(messageId) != null;
      }
      catch (IOException e) { throw new ServerException(e); }
   }

   /**
    * Returns the article with this message-id, or null.
    */
   public Message getMessage(String messageId)
      throws ServerException
   {
      try
      {
         Record r = findById(messageId);
         return r == null ? null : new MessageRecord(database, r);
      }
      catch (IOException e) { throw new ServerException(e); }
   }

   /**
    * Returns the article with this number, or null.
    */
   Message getMessage(long number)
      throws IOException
   {
      Record r = findByNumber(number);
      return r == null ? null : new MessageRecord(database, r);
   }

   /**
    * Removes the article and its filing in every newsgroup.
    */
   public void remove(MessageRecord message)
      throws ServerException
   {
      try
      {
         Record r = findByNumber(message.getNumber());
         if (r != null)
         {
            store.remove(r);
         }
         database.getReferenceTable().removeMessage(message.getNumber());
      }
      catch (IOException e) { throw new ServerException(e); }
   }

   /**
    * Lists the articles that arrived at or after the compact date.
    */
   public Message[] listSince(String date)
      throws ServerException
   {
      return list(date, DateFormats.MAX_DATE_STRING, Integer.MAX_VALUE);
   }

   /**
    * Lists at most max articles that arrived before the compact date, oldest first.
    */
   public MessageRecord[] listOlderThan(String date, int max)
      throws ServerException
   {
      return list(DateFormats.MIN_DATE_STRING, date, max);
   }

   private MessageRecord[] list(String from, String before, int max)
      throws ServerException
   {
      try
      {
         Vector v = new Vector();
         Record key = store.newRecord();
         key.setString(DATE, from);
         RecordCursor c = store.openCursor("Date", key);
         try
         {
            for (; c.hasNext() && v.size() < max; c.next())
            {
               Record r = c.getRecord();
               if (r.getString("Date").compareTo(before) >= 0) break;
               v.addElement(new MessageRecord(database, r));
            }
         }
         finally { c.close(); }
         return MessageRecord.toArray(v);
      }
      catch (IOException e) { throw new ServerException(e); }
   }

   private Record findById(String messageId)
      throws IOException
   {
      Record key = store.newRecord();
      key.setString(MESSAGE_ID, messageId);
      return find("MessageId", key);
   }

   private Record findByNumber(long number)
      throws IOException
   {
      Record key = store.newRecord();
      key.setLong("Number", number);
      return find("Number", key);
   }
}
