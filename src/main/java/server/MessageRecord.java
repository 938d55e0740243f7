/*
 * Holds one article in memory, filled either from a message-table record or by setText, and finds
 * its headers by scanning the text. setText derives the message-id from the Message-ID header and
 * stamps the current compact date, and MessageTable.add then stores both. getMailboxes goes back
 * to the database through the reference table.
 */
package server;

import app.store2.Record;

import mailstore.DateFormats;
import mailstore.Mailbox;
import mailstore.Message;

import java.io.IOException;
import java.util.Vector;

import net.jalriro.ServerException;

/**
 * A news article: its number from the "messages" counter, its message-id, its arrival time as a
 * compact date, and its text.
 */
public class MessageRecord
   implements Message
{
   private Database database;
   private long number;
   private String messageId;
   private String date;
   /**
    * Starts empty, so getHeader on a new record finds nothing and returns null.
    */
   private String text = "";

   public MessageRecord(Database database, long number)
   {
      this.database = database;
      this.number = number;
   }

   MessageRecord(Database database, Record r)
      throws IOException
   {
      this(database, r.getLong("Number"));
      messageId = r.getString("MessageId");
      date = r.getString("Date");
      text = Table.getText(r, "Text");
   }

   long getNumber()
   {
      return number;
   }

   String getDate()
   {
      return date;
   }

   String getText()
   {
      return text;
   }

   public void setText(String text)
   {
      this.text = text;
      // Every call rereads the message-id, which is null when the text has no Message-ID header,
      // and resets the date to now.
      messageId = getHeader("Message-ID");
      date = DateFormats.now();
   }

   public String getHeader(String name)
   {
      // Matching ignores case and stops at the first blank line, the end of the headers. For
      // "Subject: Hi\n\nbody", getHeader("subject") returns "Hi", while a Subject line after the
      // blank line is not found. Lines are trimmed, so a line of spaces also ends the headers, and
      // only the first line of a folded header is returned.
      String prefix = name.toLowerCase() + ":";
      int start = 0;
      while (start < text.length())
      {
         int end = text.indexOf('\n', start);
         if (end < 0) end = text.length();
         String line = text.substring(start, end).trim();
         if (line.length() == 0)
         {
            break;
         }
         if (line.toLowerCase().startsWith(prefix))
         {
            return line.substring(prefix.length()).trim();
         }
         start = end + 1;
      }
      return null;
   }

   public String getMessageId()
   {
      return messageId;
   }

   /**
    * Lists the newsgroups the article is filed in.
    */
   public Mailbox[] getMailboxes()
      throws ServerException
   {
      database.beginRead();
      try
      {
         Long[] ids = database.getReferenceTable().getArticleIds(this);
         Vector v = new Vector(ids.length);
         for (int i = 0; i < ids.length; i++)
         {
            ArticleMailbox m =
               database.getArticleTable().getArticle(ids[i].longValue());
            // Groups deleted since the reference was made are skipped, so the array may be shorter
            // than the id list.
            if (m != null) v.addElement(m);
         }
         return ArticleMailbox.toArray(v);
      }
      finally { database.endRead(); }
   }

   public Mailbox[] ls()
      throws ServerException
   {
      return getMailboxes();
   }

   public static MessageRecord[] toArray(Vector v)
   {
      MessageRecord[] a = new MessageRecord[v.size()];
      v.copyInto(a);
      return a;
   }
}
