package server;

import mailstore.DateFormats;
import mailstore.Folder;
import mailstore.Message;

import java.util.Date;

import net.jalriro.ServerException;

public class MessageStore implements mailstore.MessageStore 
{
   private Database database;
   /**
    * Counter name passed to nextCounterValue when a new message record is numbered.
    */
   private final static String messagesKey = "messages";

   MessageStore(Database database)
   {
      this.database = database;
   }

   /**
    * Creates a message record numbered from the messages counter.
    * @return the new message record
    */
   public Message createMessage()
      throws ServerException
   {
      // nextCounterValue runs inside a write section, which ends with false if the counter read or
      // the constructor throws.
      boolean ok = false;
      database.beginWrite();
      try
      {
         MessageRecord mr = new MessageRecord(
            database, database.nextCounterValue(messagesKey));
         ok = true;
         return mr;
      }
      finally { database.endWrite(ok); }
   }

   /**
    * Gets a message by name.
    * @param messageId the message-id of the message
    * @return the message with the given name
    */
   public Message getByName(String messageId)
      throws ServerException
   {
      database.beginRead();
      try
      {
         return database.getMessageTable().getMessage(messageId);
      }
      finally { database.endRead(); }
   }

   /**
    * Lists messages since the given date.
    * @param date the earliest date of returned messages
    * @return the messages since the given date
    */
   public Message[] listSince(Date date)
      throws ServerException
   {
      database.beginRead();
      try
      {
         // The message table is queried with the formatted date string, not the Date itself.
         return database.getMessageTable().listSince(DateFormats.formatCompactDate(date));
      }
      finally { database.endRead(); }
   }

   /**
    * Checks whether a message exists.
    * @param messageName the name of the message
    * @return true if the message exists
    */
   public boolean exists(String messageName)
      throws ServerException
   {
      database.beginRead();
      try
      {
         return database.getMessageTable().contains(messageName);
      }
      finally { database.endRead(); }
   }

   /**
    * Deletes the given message record and releases its articles.
    * Does nothing if the message is null.
    * @param parent the parent folder
    * @param message the message record to delete
    */
   public void removeMessage(Folder parent, Message message)
      throws ServerException
   {
      if (message == null) return;
      boolean ok = false;
      database.beginWrite();
      try
      {
         deleteMessageRecord((MessageRecord)message);
         ok = true;
      }
      finally { database.endWrite(ok); }
   }

   /**
    * Opens no section of its own, so callers must already hold a write section, as removeMessage
    * and BackupThread.deleteOldArticles do.
    */
   public void deleteMessageRecord(MessageRecord message)
      throws ServerException
   {
      // Article ids are collected before the message row is removed. Each referenced article is
      // released afterwards in the caller's section.
      Long[] refs = database.getReferenceTable().getArticleIds(message);
      database.getMessageTable().remove(message);
      for (int i = 0; i < refs.length; i++)
      {
         database.getArticleTable().getArticle(refs[i].longValue()).release();
      }
   }

   public void storeMessage(Folder folder, Message message)
      throws ServerException
   {
      boolean ok = false;
      database.beginWrite();
      try
      {
         if (database.getMessageTable().contains(message.getMessageId()))
         {
            throw new ServerException("Duplicate Message Ignored");
         }
         database.getMessageTable().add((MessageRecord)message);
         ok = true;
      }
      finally { database.endWrite(ok); }
   }
}
